/*
 * Checks the Freelancer source. A search sends the query, the category, an offset and a limit of
 * 30, and each project comes back with fields from its owner such as name, location and flag
 * image. Paging slices the 30-item server batch into UI pages of 6 and moves the offset by 30 once
 * a position passes the batch. The second test loads the category list that serves as locations.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import app.jobs.HtmlUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import java.net.URLDecoder;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sources.JobSource;
import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FreelancerSourceTest {
	@Test
	public void searchSendsOffsetAndLimitAndReadsProjectsWithTheirOwners() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/api/projects/", "/jobs3a/freelancer.json");
			JobSource source = SiteRegistry.getSite("Freelancer");
			source.searchUrl = server.url() + "/api/projects/active/?compact=true";
			// The III in detailUrl is replaced by the project id to give each job's detail_url.
			source.detailUrl = server.url() + "/api/projects/III?compact=true";
			Bundle args = new Bundle();
			args.putString("query", "logo");
			args.putString("location_id", "3");

			JobPage page = source.search(args);
			// The request is decoded so the categories[] brackets compare literally; location_id
			// is sent as the category.
			assertEquals("GET /api/projects/active/?compact=true&query=logo&categories[]=3&&offset=0&limit=30",
				URLDecoder.decode(server.lastRequest(), "UTF-8"));
			assertEquals(40, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Logo", job.get("title"));
			assertEquals("Need a logo", job.get("overview"));
			assertEquals("https://m.freelancer.com/projects/design/logo", job.get("original_url"));
			assertEquals(server.url() + "/api/projects/7?compact=true", job.get("detail_url"));
			assertEquals("USD 250 - 500", job.get("salary"));
			// The expected age is the fixture's timestamp plus seven days: 1709632800 plus 604800
			// seconds, times 1000 for milliseconds, in the app's dotted date format.
			assertEquals(HtmlUtils.dottedDateFormat.format(new Date((1709632800L + 7 * 86400) * 1000)), job.get("age"));
			assertEquals("[PHP] [HTML] ", job.get("tags"));
			assertEquals("bob", job.get("company"));
			assertEquals("Leeds, England, UK", job.get("location"));
			assertEquals("53.8", job.get("lat1"));
			assertEquals("https://cdn.example/gb.png", job.get("image"));
			assertEquals("bids 12 / 345", job.get("bids"));

			// Position 1 reads items 6 to 11 of the same batch; only two remain, and the second is
			// t14.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertEquals(2, page.items.size());
			assertEquals("t14", page.items.get(1).get("title"));
			// Position 5 starts at item 30, past the first 30-item batch, so offset 30 is
			// requested.
			args.putString("position", "5");
			source.loadJobs(args);
			assertEquals(true, server.lastRequest().endsWith("&offset=30&limit=30"));
			// A path with no route makes loadJobs return null.
			source.searchUrl = server.url() + "/missing?";
			assertNull(source.loadJobs(args));
		}
	}

	@Test
	public void loadLocationsFillsTheCategoryList() {
		JobSource source = SiteRegistry.getSite("Freelancer");
		source.loadLocations();
		// 13 categories fill the list. Each entry reads id/name, and the map holds the name under
		// the id.
		assertEquals(13, source.locations.length);
		assertEquals("3/Design, Media, Architecture", source.locations[3]);
		assertEquals("Design, Media, Architecture", source.locationNames.get("3"));
		assertEquals(13, source.locationNames.size());
	}
}
