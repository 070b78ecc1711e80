/*
 * Checks the ITJobs PT source: a GET search with an API key and 30 results per site page, where
 * region and contract type become parameters, read into jobs of six per UI page. The second test
 * loads the 22 regions used as locations.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class ItJobsPtSourceTest {
	@Test
	public void searchMapsTheParametersAndReadsTheJobs() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/job/search.json", "/jobs3a/itjobs.json");
			JobSource source = SiteRegistry.getSite("ITJobs PT");
			// Only the host is swapped, so the key and limit from the source's URL stay.
			source.searchUrl = source.searchUrl.replace("https://api.itjobs.pt", server.url());
			Bundle args = new Bundle();
			args.putString("location_id", "14");
			args.putString("employment", "contract");

			JobPage page = source.search(args);
			String request = server.lastRequest();
			// contract maps to contract=4, and location_id is sent as location.
			assertTrue(request, request.startsWith("GET /job/search.json?api_key=YOUR_API_KEY&limit=30&")
				&& request.contains("&location=14&") && request.contains("&contract=4&") && request.endsWith("&page=1"));
			assertEquals(40, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("501", job.get("jobkey"));
			assertEquals("ACME", job.get("company"));
			// Several locations are joined with commas, and loc2 holds the second.
			assertEquals("Lisboa, Porto", job.get("location"));
			assertEquals("Porto", job.get("loc2"));
			assertEquals("We build", job.get("overview"));
			assertEquals("<p>Java</p>", job.get("html_desc"));
			assertEquals("Full-time", job.get("employment"));
			assertEquals("Permanent, Contract", job.get("experience"));
			assertEquals("2024-03-05 10:00:00", job.get("age"));
			assertEquals("https://www.itjobs.pt/oferta/501/java-dev", job.get("original_url"));

			// fulltime sends type=1 instead; position 1 stays on site page 1 and starts at item 6,
			// which is job 507.
			args.putString("employment", "fulltime");
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().contains("&type=1&") && server.lastRequest().endsWith("&page=1"));
			assertEquals("507", page.items.get(0).get("jobkey"));
			// Position 5 starts at item 30, past the first 30 results, so page 2 is requested.
			args.putString("position", "5");
			source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&page=2"));
			// A path with no route makes loadJobs return null.
			source.searchUrl = server.url() + "/missing?";
			assertNull(source.loadJobs(args));
		}
	}

	@Test
	public void loadLocationsFillsTheRegionList() {
		JobSource source = SiteRegistry.getSite("ITJobs PT");
		source.loadLocations();
		// Entries read id/name; Lisboa has id 14 and sits at index 13.
		assertEquals(22, source.locations.length);
		assertEquals("14/Lisboa", source.locations[13]);
		assertEquals("Lisboa", source.locationNames.get("14"));
	}
}
