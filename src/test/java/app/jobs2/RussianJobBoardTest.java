/*
 * Checks the project-card scraper. It fetches listing pages until one fails, collects every card
 * into one kept list and serves later six-item UI pages from it. The query and minimum price are
 * appended to the search URL, followed by page=1. A reply without cards ends the fetch and gives
 * an empty page rather than null.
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
public class RussianJobBoardTest {
	@Test
	public void searchCollectsTheProjectCardsAndLaterPagesSliceThem() throws Exception {
		try (LocalServer server = new LocalServer()) {
			String first = "/project/search/pro?c=&o=1&q=java&f=100&&page=1";
			server.routeResource(first, "/jobs2/freelance-ru.html");
			JobSource source = SiteRegistry.getSite("Freelance.ru");
			source.searchUrl = server.url() + "/project/search/pro?c=&o=1";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("salary", "100");

			JobPage page = source.search(args);
			// page 1 and page 2 (404, which ends the loop)
			assertEquals("GET " + first, server.requests.get(0));
			assertEquals(2, server.requests.size());
			// Seven cards in all, of which the first six fill UI page 0.
			assertEquals(7, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Logo design", job.get("title"));
			assertEquals(server.url() + "/projects/1.html", job.get("detail_url"));
			assertEquals("5000 руб.", job.get("salary"));
			assertEquals("Need a logo", job.get("overview"));
			assertEquals("2024-03-05", job.get("age"));
			assertEquals("10 дней", job.get("age_max"));
			// bids holds the bare count.
			assertEquals("3", job.get("bids"));
			assertEquals("Ivan", job.get("company"));
			assertEquals("https://img.example/i.png", job.get("image"));

			args.putString("position", "1");
			// Position 1 starts at item 6, so only the seventh card remains, and the total stays
			// 7.
			page = source.loadJobs(args);
			assertEquals(7, page.total);
			assertEquals(1, page.items.size());
			assertEquals("P7", page.items.get(0).get("title"));

			source.loadLocations();
			assertEquals("IT, программирование", source.locationNames.get("4"));
			// Equal sizes mean no location id repeats.
			assertEquals(source.locations.length, source.locationNames.size());
		}
	}

	@Test
	public void aReplyWithoutProjectsGivesAnEmptyPage() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.route("/empty", "<html></html>");
			JobSource source = SiteRegistry.getSite("Freelance.ru");
			source.searchUrl = server.url() + "/empty?c=";
			JobPage page = source.search(new Bundle());
			// An empty reply stops after one request, so no second page is asked for.
			assertEquals(1, server.requests.size());
			assertEquals(0, page.total);
			assertEquals(0, page.items.size());
		}
	}
}
