/*
 * Checks the Freelance.nl source, which POSTs a GraphQL-style JSON body whose variables hold a
 * query object, a limit and an offset, and reads the reply into jobs. The search test inspects
 * those variables on the first search and after paging; paging moves the offset in steps of the
 * 18-item limit. The province test checks the location list, and that each province code appears
 * in the code list of the whole-country entry.
 */
package app.jobs3;

import static org.junit.Assert.*;

import android.os.Bundle;
import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sources.JobSource;
import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DutchFreelanceSiteTest {
	private final JobSource source = SiteRegistry.getSite("Freelance.nl");

	/**
	 * Returns the variables object of the most recent POST body the server recorded.
	 */
	private static JSONObject vars(LocalServer server) throws Exception {
		return new JSONObject(server.bodies.get(server.bodies.size() - 1)).getJSONObject("variables");
	}

	@Test
	public void postsTheGraphQlSearchAndPagesByOffset() throws Exception {
		try (LocalServer server = new LocalServer().routeResource("/public-api", "/jobs3b/freelance_nl.json")) {
			source.searchUrl = server.url() + "/public-api";
			Bundle args = new Bundle();
			args.putString("query", "java \"ee\"");
			args.putString("location_id", "nl_UT");
			JobPage page = source.search(args);
			assertEquals("POST /public-api", server.lastRequest());
			JSONObject q = vars(server).getJSONObject("query");
			// A province id leaves onLocation false; the quoted query goes in unchanged as a
			// single search tag.
			assertFalse(q.getBoolean("onLocation"));
			assertEquals("nl_UT", q.getJSONArray("locations").getString(0));
			assertEquals("java \"ee\"", q.getJSONArray("searchTags").getString(0));
			// One request asks for 18 items, and the first UI page starts at offset 0.
			assertEquals(18, vars(server).getInt("limit"));
			assertEquals(0, vars(server).getInt("offset"));
			assertEquals(25, page.total);
			// The fixture holds one item even though its total is 25.
			assertEquals(1, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("a1", job.get("jobkey"));
			assertEquals("Java ontwikkelaar", job.get("title"));
			assertEquals("Bouw API's", job.get("overview"));
			assertEquals("Utrecht", job.get("location"));
			assertEquals("2024-05-01", job.get("age"));
			assertEquals("32-40", job.get("age_max"));
			assertEquals("https://www.freelance.nl/opdracht/a1", job.get("original_url"));

			// Position 3 is item 18 with 6 per UI page, so the offset is 18 and the page starts
			// with the first item of that batch. An empty location_id still leaves onLocation
			// false.
			args.putString("position", "3");
			args.putString("location_id", "");
			page = source.loadJobs(args);
			assertEquals(18, vars(server).getInt("offset"));
			assertFalse(vars(server).getJSONObject("query").getBoolean("onLocation"));
			assertEquals("a1", page.items.get(0).get("jobkey"));
			// Position 1 covers items 6 to 11 of the first batch, which the one-item fixture
			// lacks, so the page is empty.
			args.putString("position", "1");
			assertEquals(0, source.loadJobs(args).items.size());
			// A path with no route makes search return null.
			source.searchUrl = server.url() + "/none";
			assertNull(source.search(args));
		}
	}

	@Test
	public void loadsTheProvinces() {
		source.loadLocations();
		assertEquals(15, source.locations.length);
		// Names carry a leading space and a country suffix, and "true" is a key of its own in the
		// map.
		assertEquals(" Utrecht, NL", source.locationNames.get("nl_UT"));
		assertTrue(source.locationNames.containsKey("true"));
		// each province is sent under the code that the whole-country entry lists for it
		String country = "\"" + source.locations[2].split("/")[0] + "\"";
		// The key is the text before "/" in each entry, quoted on both sides so one code cannot
		// match inside a longer one.
		for (int i = 3; i < source.locations.length; i++) {
			assertTrue(source.locations[i], country.contains("\"" + source.locations[i].split("/")[0] + "\""));
		}
	}
}
