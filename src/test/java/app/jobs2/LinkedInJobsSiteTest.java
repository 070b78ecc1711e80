/*
 * Checks a two-URL scheme: page 1 comes from the homepage's search page using the query part of
 * searchUrl, and later pages come from searchUrl itself with a start offset. A later reply without
 * a count keeps the earlier total. Employment goes out as contract even when none is given, and
 * details come from the posting's embedded JSON.
 */
package app.jobs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class LinkedInJobsSiteTest {
	@Test
	public void firstPageIsTheSearchPageAndLaterPagesTheApiWithStart() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/jobs/search", "/jobs2/linkedin.html");
			server.route("/api", "<li><a href=\"https://li.example/view/30\"></a><h3 class=\"x__title\">P30</h3></li>");
			server.route("/view/1", "<script type=\"application/ld+json\">{\"@type\":\"JobPosting\",\"description\":\"A Java job\"}</script>");
			JobSource source = SiteRegistry.getSite("Linkedin");
			source.searchUrl = server.url() + "/api?geoId=";
			// a reply without the count marker, and no earlier total: null
			source.homepage = server.url() + "/api/";
			// Page 1 is requested under /api/, so the /api reply answers it, and that reply has no
			// count marker.
			assertNull(source.search(new Bundle()));
			source.homepage = server.url() + "/";

			Bundle args = new Bundle();
			args.putString("query", "java");
			JobPage page = source.search(args);
			// freelanceOnly sends employment as contract (f_JT=C)
			assertEquals("GET /jobs/search?geoId=&trk=public_jobs_jobs-search-bar_search-submit&redirect=false"
				+ "&position=1&pageNum=0&keywords=java&f_JT=C&", server.lastRequest());
			assertEquals(1234, page.total);
			assertEquals(2, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Developer", job.get("title"));
			assertEquals("https://li.example/view/1", job.get("detail_url"));
			// Thumbnail and company come out with a plain "&".
			assertEquals("https://media.example/1.png?a=1&b=2", job.get("thumbnail"));
			assertEquals("Acme & Co", job.get("company"));
			assertEquals("Berlin", job.get("location"));
			assertEquals("2024-03-05", job.get("age"));

			// L = 24, S = 6: UI page 4 is the API page from start=24; its reply keeps the total
			args.putString("position", "4");
			// Four times six gives start=24, and the query follows the existing geoId parameter.
			page = source.loadJobs(args);
			assertEquals("GET /api?geoId=&keywords=java&f_JT=C&&start=24", server.lastRequest());
			assertEquals(1234, page.total);
			assertEquals("P30", page.items.get(0).get("title"));

			job.put("detail_url", server.url() + "/view/1");
			// The description is the JobPosting's description from the ld+json script, and loc1
			// copies the location.
			source.loadDetails(job);
			assertEquals("A Java job", job.get("html_desc"));
			assertEquals("Berlin", job.get("loc1"));

			// a search URL without "?": page 1 keeps the search page's one "?"
			source.searchUrl = server.url() + "/api";
			args.remove("position");
			// Removing position makes this page 1 again, which is fetched from the search page.
			source.search(args);
			assertEquals("GET /jobs/search?geoId=&trk=public_jobs_jobs-search-bar_search-submit&redirect=false"
				+ "&position=1&pageNum=0&keywords=java&f_JT=C&", server.lastRequest());
		}
	}
}
