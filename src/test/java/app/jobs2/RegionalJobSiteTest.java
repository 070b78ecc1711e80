/*
 * Checks the orders scraper. Query, price and location go out as parameters, and a city id also
 * adds its country. A total is read from the page, and later UI pages map to server pages of ten.
 * Listing items carry price, tags, place, two ages and employment, and detail loading replaces
 * description and employment. A page without a count gives null.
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
public class RegionalJobSiteTest {
	@Test
	public void searchReadsTheOrdersAndDetailsFillDescriptionAndEmployment() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/orders/", "/jobs2/freelance-ua.html");
			server.route("/orders/1.html", "<article>Full text</article><strong>Разовый проект</strong>");
			JobSource source = SiteRegistry.getSite("Freelance.ua");
			source.searchUrl = server.url() + "/orders/";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("salary", "100");

			JobPage page = source.search(args);
			// Page 1 still carries page=1, after an empty parameter slot.
			assertEquals("GET /orders/?q=java&pf=100&&page=1", server.lastRequest());
			assertEquals(25, page.total);
			assertEquals(3, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Site Java fix", job.get("title"));
			assertEquals("https://ua.example/orders/1.html", job.get("detail_url"));
			assertEquals("500 грн", job.get("salary"));
			// Tags keep a trailing space after the last bracket.
			assertEquals("[Java] [PHP] ", job.get("tags"));
			assertEquals("Fix a site", job.get("overview"));
			assertEquals("Kyiv", job.get("location"));
			assertEquals("2 дня", job.get("age"));
			assertEquals("10 дней", job.get("age_max"));
			// The listing gives a short employment label, and the detail page later replaces it
			// with the longer one.
			assertEquals("Проект", job.get("employment"));
			// a price span with more classes keeps its salary, and a zero price gives none
			assertEquals("300 грн", page.items.get(1).get("salary"));
			assertNull(page.items.get(2).get("salary"));

			job.put("detail_url", server.url() + "/orders/1.html");
			source.loadDetails(job);
			assertEquals("Full text", job.get("html_desc"));
			assertEquals("Разовый проект", job.get("employment"));

			source.loadLocations();
			assertEquals("Russia", source.locationNames.get("1000"));
			// City names are indented by two spaces under their country in the same list.
			assertEquals("  Vladivostok", source.locationNames.get("3644"));
		}
	}

	@Test
	public void locationsAddTheirCountryPagesCountByTenAndNoCountGivesNull() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/orders/", "/jobs2/freelance-ua.html");
			JobSource source = SiteRegistry.getSite("Freelance.ua");
			source.searchUrl = server.url() + "/orders/";
			Bundle args = new Bundle();
			args.putString("location_id", "3644");
			source.search(args);
			// City 3644 brings its country 1000 along, placed after the city parameter.
			assertEquals("GET /orders/?ct=3644&&c=1000&page=1", server.lastRequest());
			args.putString("location_id", "1000");
			source.search(args);
			// A country id goes out alone, with no extra country added.
			assertEquals("GET /orders/?c=1000&&page=1", server.lastRequest());
			// the blank entry of the list adds no country
			args.putString("location_id", "");
			// L = 10, S = 6: UI page 2 is server page 2 from item 2
			args.putString("position", "2");
			JobPage page = source.loadJobs(args);
			// An empty location leaves only "?&" before the page parameter.
			assertEquals("GET /orders/?&page=2", server.lastRequest());
			assertEquals(1, page.items.size());
			assertEquals("P3", page.items.get(0).get("title"));

			server.route("/nocount", "<div class=\"l-mainContent\"> </section>");
			source.searchUrl = server.url() + "/nocount";
			// The main content is present but holds no count, so search gives null.
			assertNull(source.search(new Bundle()));
		}
	}
}
