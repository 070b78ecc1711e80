/*
 * Checks the path-filter scraper. It writes query, category, minimum price and sort as path
 * segments joined by "&", and it estimates the total from the last pager page. Later UI pages map
 * to site pages of fifty. Detail loading reads the description and a newer date, then follows the
 * employer's profile page for city and image.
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
public class ProjectCatalogSiteTest {
	@Test
	public void searchPutsTheFiltersInThePathAndDetailsReadTheEmployer() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/jobs/", "/jobs2/pchel.html");
			server.routeResource("/jobs/1/", "/jobs2/pchel-detail.html");
			// The profile page gives the city after its label and a relative image path in an
			// "image" field.
			server.route("/users/ivan/", "<div><b>Город работодателя:</b><span>Москва</span></div>\"image\":  \"/img/ivan.png\"");
			JobSource source = SiteRegistry.getSite("Pchel.net");
			source.searchUrl = server.url() + "/jobs/";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location_id", "programming");
			args.putString("salary", "100");
			args.putString("orderby", "relevance");

			JobPage page = source.search(args);
			// the sort choice goes out under its mapped name
			assertEquals("GET /jobs/search=java&programming&price-from=100&offers=desc/", server.lastRequest());
			// last pager page 3: (3 - 1) * L = 100, plus the 5 items of this short page
			assertEquals(105, page.total);
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Logo design", job.get("title"));
			assertEquals(server.url() + "/jobs/1/", job.get("detail_url"));
			assertEquals("5000 руб.", job.get("salary"));
			assertEquals("Need a logo", job.get("overview"));
			assertEquals("05.03.2024", job.get("age"));
			assertEquals("Ivan", job.get("company"));
			// Tags are bracketed and joined with single spaces.
			assertEquals("[Web] [Java]", job.get("tags"));

			// L = 50, S = 6: UI page 9 is site page 2 from item 4
			args.putString("position", "9");
			// orderby_salary goes out as price=desc in place of offers=desc.
			args.putString("orderby", "orderby_salary");
			page = source.loadJobs(args);
			// Site page 2 adds a page-2/ segment, and of its five items only the fifth is past
			// item 4.
			assertEquals("GET /jobs/search=java&programming&price-from=100&price=desc/page-2/", server.lastRequest());
			assertEquals(1, page.items.size());
			assertEquals("P5", page.items.get(0).get("title"));

			source.loadDetails(job);
			assertEquals("06.03.2024", job.get("age"));
			// The description keeps its markup, with an absolute image link.
			assertEquals("<p>Full text<img src=\"https://img.example/d.png\"></p>", job.get("html_desc"));
			assertEquals("Москва", job.get("location"));
			// The employer image path is prefixed with the homepage.
			assertEquals(server.url() + "/img/ivan.png", job.get("image"));

			source.loadLocations();
			assertEquals("Программирование", source.locationNames.get("programming"));
			assertEquals(source.locations.length, source.locationNames.size());

			// the query is encoded, so "&" and "/" stay inside it
			args = new Bundle();
			args.putString("query", "R&D ui/ux");
			source.search(args);
			// With only a query, the path holds just the search segment, with spaces sent as "+".
			assertEquals("GET /jobs/search=R%26D+ui%2Fux/", server.lastRequest());

			source.searchUrl = server.url() + "/none/";
			// An unrouted listing path gives null.
			assertNull(source.search(new Bundle()));
		}
	}
}
