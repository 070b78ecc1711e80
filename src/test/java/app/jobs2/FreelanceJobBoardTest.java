/*
 * Checks the freelance listing scraper. It rewrites the search path to the freelance listing and
 * fetches listing pages until one fails. It keeps every item and hands out six-item slices on
 * later calls. The first test covers field mapping, detail loading and the category list, and the
 * second covers slicing the kept listing and a failed fetch. Both tests point searchUrl, and the
 * first also homepage, of the registry source at a local server.
 */
package app.jobs2;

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
public class FreelanceJobBoardTest {
	@Test
	public void searchScrapesTheFreelanceListingAndLoadsDetails() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Only page 1 is routed, so the page 2 request that follows gets a 404 and ends the
			// fetch loop.
			server.routeResource("/freelance-jobs?utf8=%E2%9C%93&keyword=java&&page=1", "/jobs2/dribbble.html");
			server.routeResource("/jobs/1-ui", "/jobs2/dribbble-detail.html");
			JobSource source = SiteRegistry.getSite("Dribbble");
			source.searchUrl = server.url() + "/jobs?utf8=%E2%9C%93";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location", "Berlin");
			args.putString("radius", "10");
			args.putString("employment", "fulltime");

			JobPage page = source.search(args);
			// freelanceOnly: the freelance listing, without location and radius; page 2 answers 404
			assertEquals("GET /freelance-jobs?utf8=%E2%9C%93&keyword=java&&page=1", server.requests.get(0));
			assertEquals(2, server.requests.size());
			assertEquals(2, page.total);
			JobItem job = page.items.get(0);
			assertEquals("UI Designer", job.get("title"));
			assertEquals(server.url() + "/jobs/1-ui", job.get("detail_url"));
			assertEquals("https://apply.example/1", job.get("apply"));
			assertEquals("Acme", job.get("company"));
			assertEquals("Remote", job.get("location"));
			assertEquals("2 days ago", job.get("age"));
			assertEquals("https://img.example/1.png", job.get("thumbnail"));
			// Employment comes from the listing's own labels, not from the fulltime filter sent in
			// the bundle.
			assertEquals("Freelance, Remote", job.get("employment"));
			assertEquals("Design screens", job.get("overview"));
			assertEquals("$500", job.get("salary"));
			// Tag groups are bracketed and joined with no separator between the groups.
			assertEquals("[UI, UX][Web]", job.get("tags"));
			assertEquals("Logo work", page.items.get(1).get("title"));
			assertEquals("https://dribbble.example/jobs/2", page.items.get(1).get("original_url"));

			// loadDetails returns the filled item, and its age is now a date instead of the
			// listing's relative age.
			job = source.loadDetails(job);
			assertEquals("Remote job for designers", job.get("html_desc"));
			assertEquals("2024-03-05", job.get("age"));
			assertEquals("Remote", job.get("loc1"));

			source.loadLocations();
			assertEquals(10, source.locations.length);
			assertEquals("Illustration", source.locationNames.get("3"));
		}
	}

	@Test
	public void laterPagesSliceTheCachedListingAndAFailedFetchGivesAnEmptyPage() throws Exception {
		try (LocalServer server = new LocalServer()) {
			StringBuilder html = new StringBuilder("<ol>");
			// Fifty minimal items, each an h4 title and a link, are enough to reach past UI page
			// 8.
			for (int i = 0; i < 50; i++) html.append("<li><h4>t").append(i).append("</h4><a href=\"/j").append(i).append("\"></a></li>");
			server.route("/freelance-jobs?x=1&&page=1", html.append("</ol>").toString());
			JobSource source = SiteRegistry.getSite("Dribbble");
			source.searchUrl = server.url() + "/jobs?x=1";
			// Only six of the fifty items come back, but all fifty are kept for later calls.
			assertEquals(6, source.search(new Bundle()).items.size());
			Bundle args = new Bundle();
			args.putString("position", "8");
			JobPage page = source.loadJobs(args);
			// the whole listing is cached: no new request, and page 8 starts at item 48 (L = 48)
			assertEquals(2, server.requests.size());
			assertEquals(50, page.total);
			assertEquals(2, page.items.size());
			// Only items 48 and 49 remain, so this page holds two.
			assertEquals("t48", page.items.get(0).get("title"));

			source.searchUrl = server.url() + "/jobs?missing=1";
			page = source.search(new Bundle());
			assertEquals(0, page.total);
			// A failed first page gives an empty page here, not null.
			assertEquals(0, page.items.size());
			// the failed fetch is not kept: once the site answers, the same query finds its jobs
			server.route("/freelance-jobs?missing=1&&page=1", html.toString());
			assertEquals(50, source.search(new Bundle()).total);
		}
	}
}
