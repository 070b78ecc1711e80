/*
 * Checks that the category-page scraper builds a category path and estimates the total from the
 * pager. It also checks that later site pages are cut into six-item UI pages and that the
 * description comes from a detail page. The registry source gets its searchUrl and homepage
 * pointed at the local server, and detail_url is made absolute against that homepage.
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
public class FreelanceCatalogSiteTest {
	@Test
	public void searchReadsTheCategoryPagesAndDetailsTheDescription() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/work/cat14", "/jobs2/kadrof.html");
			// The description is the text between these two divs, as the later check on html_desc
			// shows.
			server.route("/work/1", "<div class=\"clear\"></div>Full text<div class=\"employer\">");
			JobSource source = SiteRegistry.getSite("Kadrof.ru");
			source.searchUrl = server.url() + "/work";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("location_id", "14");

			JobPage page = source.search(args);
			assertEquals("GET /work/cat14", server.lastRequest());
			// the last pager link "page=4" is the zero-based index of page 5: 5 times L = 10
			assertEquals(50, page.total);
			assertEquals(3, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Logo design", job.get("title"));
			assertEquals(server.url() + "/work/1", job.get("detail_url"));
			assertEquals("Need a logo", job.get("overview"));
			assertEquals("5 000 руб.", job.get("salary"));
			assertEquals("Ivan", job.get("company"));
			assertEquals("05.03.2024", job.get("age"));
			// A listing item without a price has a null salary, not an empty string.
			assertNull(page.items.get(1).get("salary"));

			// L = 10, S = 6: UI page 2 is the zero-based site page 1, from item 2
			args.putString("position", "2");
			page = source.loadJobs(args);
			assertEquals("GET /work/cat14?page=1", server.lastRequest());
			assertEquals(1, page.items.size());
			assertEquals("P3", page.items.get(0).get("title"));

			source.loadDetails(job);
			assertEquals("Full text", job.get("html_desc"));

			source.loadLocations();
			assertEquals("Разработка сайтов", source.locationNames.get("14"));
			// Equal sizes mean every location id maps to one name, with no id repeated.
			assertEquals(source.locations.length, source.locationNames.size());

			source.searchUrl = server.url() + "/missing";
			// A missing category page makes search return null rather than an empty page.
			assertNull(source.search(new Bundle()));
		}
	}
}
