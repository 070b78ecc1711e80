/*
 * Checks the Freelancermap de source. It fetches an HTML results page, reads a job list embedded
 * in it, and slices that list into UI pages of six. Its loadDetails cuts the description out of a
 * project page. Sorting by date maps to sort=1, the site page goes in pagenr, and the second UI
 * position stays on site page 1 while the slice moves on.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import sources.JobSource;
import testutil.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreelancermapSourceTest {
	@Test
	public void searchSlicesTheEmbeddedListAndDetailsCutTheDescription() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/projektboerse.html", "/country/freelancermap.html")
				.route("/projekt/", "<div class=\"project-body-description\"><p>Full</p><div class=\"hide-on-print\">");
			JobSource source = SiteRegistry.getSite("Freelancermap de");
			source.searchUrl = server.url() + "/projektboerse.html?countries[]=1";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("orderby", "date");
			JobPage page = source.search(args);
			String request = server.lastRequest();
			assertTrue(request, request.startsWith("GET /projektboerse.html?countries[]=1&"));
			assertTrue(request, request.contains("query=java") && request.contains("sort=1") && request.endsWith("&pagenr=1"));
			// The page reports 8 jobs, and the first UI page shows 6.
			assertEquals(8, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals("ACME", job.get("company"));
			assertEquals("Berlin", job.get("location"));
			assertEquals("contracting", job.get("employment"));
			assertEquals("Build it", job.get("overview"));
			assertEquals("[Java] ", job.get("tags"));
			assertEquals("https://www.freelancermap.de/projekt/java-dev", job.get("original_url"));

			// UI page 1 with 6 a page lies in the site's first page of 22, from item 6 on
			args.putString("position", "1");
			// The same site page is requested again, and the slice keeps the two items after the
			// first six.
			JobPage next = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&pagenr=1"));
			assertEquals(2, next.items.size());
			assertEquals("7", next.items.get(0).get("id"));

			// The links name the site's one host: the details are read here from the local copy.
			job.put("detail_url", server.url() + "/projekt/java-dev");
			// Only the inner paragraph is kept; the wrapping div and the trailing block are
			// dropped.
			assertEquals("<p>Full</p>", source.loadDetails(job).get("html_desc"));
		}
	}
}
