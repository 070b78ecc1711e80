/*
 * Checks the path-category scraper. The category id goes into the path before the search URL's
 * query string, and query and sort become parameters followed by an explicit page. The total is
 * read from the reply. Later UI pages map to site pages of 24 items, and a reply with a count but
 * no listing gives null.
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
public class JobSiteScraperTest {
	@Test
	public void searchPutsTheCategoryInThePathAndReadsTheListing() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/public/browse_projects/listing", "/jobs2/projects-id.html");
			JobSource source = SiteRegistry.getSite("Projects.co.id");
			source.searchUrl = server.url() + "/public/browse_projects/listing?ajax=1";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location_id", "4_mobile-programming");
			args.putString("orderby", "date");

			JobPage page = source.search(args);
			// Sort "date" goes out as filter=newest, and the query parameters follow the category
			// segment.
			assertEquals("GET /public/browse_projects/listing/4_mobile-programming?ajax=1&search=java&filter=newest&page=1",
				server.lastRequest());
			assertEquals(1234, page.total);
			assertEquals(2, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Build app", job.get("title"));
			assertEquals("https://pid.example/p/1", job.get("detail_url"));
			// The apply link is the detail link itself.
			assertEquals("https://pid.example/p/1", job.get("apply"));
			assertEquals("Android app", job.get("overview"));
			assertEquals("[Java][Kotlin]", job.get("tags"));
			assertEquals("https://img.example/u.png", job.get("thumbnail"));
			assertEquals("05/03/2024", job.get("age"));
			assertEquals("Rp 2.000.000", job.get("salary"));
			assertEquals("Budi", job.get("company"));
			assertEquals("Jakarta", job.get("location"));

			// L = 24, S = 6: UI page 4 is site page 2
			args.putString("position", "4");
			// Without a category the path stays as given, so only the page number changes.
			args.remove("location_id");
			// Four times six is item 24, exactly the start of site page 2, so the first fixture
			// item comes back.
			page = source.loadJobs(args);
			assertEquals("GET /public/browse_projects/listing?ajax=1&search=java&filter=newest&page=2", server.lastRequest());
			assertEquals("Build app", page.items.get(0).get("title"));

			source.loadLocations();
			assertEquals("Mobile Programming", source.locationNames.get("4_mobile-programming"));
			assertEquals(source.locations.length, source.locationNames.size());

			server.route("/nolist", "Total Rows: 3 ");
			source.searchUrl = server.url() + "/nolist?a=1";
			// The reply has a row count but no listing, which gives null instead of a page.
			assertNull(source.search(new Bundle()));
		}
	}
}
