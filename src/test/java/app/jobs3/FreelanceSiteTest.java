/*
 * Checks the Freelance gb source: a GET search with zero-based site pages, a JSON list read into
 * jobs whose links are built on the source's homepage, and a loadDetails that replaces the
 * description with a summary from the project page when there is one. Both homepage and searchUrl
 * point at the local server, so original_url leads there too.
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
public class FreelanceSiteTest {
	@Test
	public void searchPagesFromZeroAndDetailsReadTheProjectPage() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// The project page holds two fl-panel blocks, and the summary sits in the second.
			server.routeResource("/api/", "/country/freelance.json").route("/project/", "<ng-view><div class=\"fl-panel\">A</div>"
				+ "<div class=\"fl-panel\"><div class=\"profile-summary clearfix\">Full</div></div></ng-view>");
			JobSource source = SiteRegistry.getSite("Freelance gb");
			source.homepage = server.url();
			source.searchUrl = server.url() + "/api/list.json?itemsPerPage=12";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location", "london");
			// Order "date" becomes order=updated with a descending direction, and the first site
			// page is page=0.
			args.putString("orderby", "date");
			JobPage page = source.search(args);
			String request = server.lastRequest();
			assertTrue(request, request.startsWith("GET /api/list.json?itemsPerPage=12&") && request.contains("term=java")
				&& request.contains("location=london") && request.contains("order=updated&orderDir=desc") && request.endsWith("&page=0"));
			// The reply reports 30 jobs while a UI page shows 6.
			assertEquals(30, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals("London, UK", job.get("location"));
			assertEquals("51.5", job.get("lat1"));
			assertEquals("remote", job.get("employment"));
			assertEquals("Line1<br/>Line2", job.get("html_desc"));
			assertEquals("2024-03-01", job.get("age"));
			assertEquals("2024-06-01", job.get("age_max"));
			assertEquals("[Java] [SQL] ", job.get("tags"));
			// Links are built from the homepage, /project/ and the key.
			assertEquals(server.url() + "/project/p1", job.get("original_url"));

			// UI page 3 is item 18: the site's second page (page=1) from item 6
			args.putString("position", "3");
			page = source.loadJobs(args);
			// With 12 items per site page, item 18 falls on page=1, six items into it.
			assertTrue(server.lastRequest().endsWith("&page=1"));
			// The canned reply reaches only to p7 at that point, so the page has a single item.
			assertEquals(1, page.items.size());
			assertEquals("p7", page.items.get(0).get("jobkey"));

			// loadDetails fetches original_url and takes the profile-summary text as html_desc.
			assertEquals("Full", source.loadDetails(job).get("html_desc"));
			// a project page without the summary keeps the description
			server.route("/project/", "<ng-view><div class=\"fl-panel\">A</div><div class=\"fl-panel\">B</div></ng-view>");
			// The job already holds "Full" from the call above, so a page without the summary
			// leaves that value in place.
			assertEquals("Full", source.loadDetails(job).get("html_desc"));
		}
	}
}
