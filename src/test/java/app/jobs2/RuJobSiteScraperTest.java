/*
 * Checks the category scraper, which shapes the URL from the category alone and reads items from
 * the page. It reports no total and maps later UI pages to site pages of twenty. Its category list
 * starts with an entry "/  ", and a page without items gives null.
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
public class RuJobSiteScraperTest {
	@Test
	public void searchReadsTheCategoryPageAndLaterPagesAskForThePage() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/freelance/", "/jobs2/weblancer.html");
			JobSource source = SiteRegistry.getSite("Weblancer");
			source.searchUrl = server.url() + "/freelance/";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location_id", "veb-programmirovanie-31");

			JobPage page = source.search(args);
			// only the category shapes the URL; the total is always 0
			assertEquals("GET /freelance/veb-programmirovanie-31/", server.lastRequest());
			assertEquals(0, page.total);
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Site on PHP", job.get("title"));
			assertEquals(server.url() + "/freelance/job-1/", job.get("detail_url"));
			assertEquals("Need a site", job.get("overview"));
			assertEquals("2 дня назад", job.get("age"));
			// Bids and schedule keep the site's own wording.
			assertEquals("5 заявок", job.get("bids"));
			assertEquals("Открыт", job.get("schedule"));
			assertEquals("https://wl.example/2", page.items.get(1).get("original_url"));

			// L = 20, S = 6: UI page 4 is site page 2 from item 4
			args.putString("position", "4");
			// Four times six is item 24: site page 2 adds ?page=2 after the category path, and one
			// of the five items remains.
			page = source.loadJobs(args);
			assertEquals("GET /freelance/veb-programmirovanie-31/?page=2", server.lastRequest());
			assertEquals(1, page.items.size());
			assertEquals("P5", page.items.get(0).get("title"));

			source.loadLocations();
			// The list's first entry is "/  ", not a category name.
			assertEquals("/  ", source.locations[0]);
			assertEquals("1С-программирование", source.locationNames.get("1s-programmirovanie-83"));

			server.route("/empty", "<section></section>");
			source.searchUrl = server.url() + "/empty";
			// A section with no items in it gives null.
			assertNull(source.search(new Bundle()));
		}
	}
}
