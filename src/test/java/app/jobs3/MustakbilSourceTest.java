/*
 * Checks the Mustakbil source, which GETs search pages of twenty. The first page is built inline
 * with exactly twenty entries, so the source goes on to request a second page and collects both
 * into one list. UI pages of 6 are sliced from that list, and a detail request adds company,
 * experience and description. A failed search yields a page with total 0.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sources.JobSource;
import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MustakbilSourceTest {
	@Test
	public void searchCollectsPagesOfTwentyAndServesSlicesOfThem() throws Exception {
		try (LocalServer server = new LocalServer()) {
			StringBuilder full = new StringBuilder("{\"list\": [");
			// Twenty entries fill page 1 completely, which makes the source ask for page 2.
			for (int i = 1; i <= 20; i++) full.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append("}");
			String search = "/ws/jobs/search/?countryId=162&keywords=java&";
			// The route keys repeat the exact URL, including the doubled "&" before the page
			// parameter.
			server.route(search + "&page=1", full.append("]}").toString());
			server.routeResource(search + "&page=2", "/jobs3a/mustakbil-2.json");
			server.routeResource("/ws/jobs/job/", "/jobs3a/mustakbil-job.json");
			JobSource source = SiteRegistry.getSite("Mustakbil PK");
			source.searchUrl = server.url() + "/ws/jobs/search/?countryId=162";
			source.detailUrl = server.url() + "/ws/jobs/job/";
			Bundle args = new Bundle();
			args.putString("query", "java");

			JobPage page = source.search(args);
			// Only two requests are made, and page 2 is the last one asked for.
			assertEquals(2, server.requests.size());
			assertEquals("GET " + search + "&page=2", server.lastRequest());
			assertEquals(23, page.total);
			assertEquals(6, page.items.size());

			// Position 3 starts at index 18. Five items come back, so the collected list has 23
			// entries: ids 19 and 20 from page 1, then the page 2 jobs.
			args.putString("position", "3");
			page = source.loadJobs(args);
			assertEquals(5, page.items.size());
			assertEquals("19", page.items.get(0).get("jobkey"));
			JobItem job = page.items.get(2);
			assertEquals("Accountant", job.get("title"));
			assertEquals("Full Time", job.get("employment"));
			assertEquals("Mid", job.get("experience"));
			assertEquals("50000-80000 PKR", job.get("salary"));
			assertEquals("05 Mar 2024", job.get("age"));
			// location joins the cities with the country, and loc2 holds only the second city.
			assertEquals("Lahore,Karachi, PK", job.get("location"));
			assertEquals("Karachi, PK", job.get("loc2"));
			// Job and apply links are built on the server's address, while the image URL keeps its
			// own host.
			assertEquals(server.url() + "/jobs/job/77", job.get("original_url"));
			assertEquals(server.url() + "/jobs/job/77/apply", job.get("apply"));
			assertEquals("https://s.mustakbil.com/logo/77.png", job.get("image"));

			// The detail GET is detailUrl plus the job id 77. Its reply overwrites the experience
			// that came from the list.
			job = source.loadDetails(job);
			assertEquals("GET /ws/jobs/job/77", server.lastRequest());
			assertEquals("Bank Ltd", job.get("company"));
			assertEquals("Senior", job.get("experience"));
			assertEquals("<p>Books</p><p>Excel</p>", job.get("html_desc"));

			source.searchUrl = server.url() + "/missing?";
			// Unlike most sources here, a failed search gives a page with total 0, not null.
			assertEquals(0, source.search(args).total);
		}
	}
}
