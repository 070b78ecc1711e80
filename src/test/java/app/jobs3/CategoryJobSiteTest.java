/*
 * Checks the I-Lance EU source, which POSTs a JSON body holding the query, a page number and a
 * filters object, and reads the reply into jobs. The main test decodes the recorded request body
 * to see how form fields become filter arrays. It then walks paging, where two UI positions share
 * one server page, and ends with an unrouted URL that gives null. The second test loads the skill
 * categories that serve as this source's location list.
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
public class CategoryJobSiteTest {
	/**
	 * Fetched from the registry by its display name; each test sets searchUrl itself where it
	 * needs the server.
	 */
	private final JobSource source = SiteRegistry.getSite("I-Lance EU");

	@Test
	public void postsTheFiltersAndPagesTwoPositionsPerServerPage() throws Exception {
		try (LocalServer server = new LocalServer().routeResource("/api/v1/jobs", "/jobs3b/ilance.json")) {
			source.searchUrl = server.url() + "/api/v1/jobs";
			Bundle args = new Bundle();
			args.putString("query", "sap");
			args.putString("location_id", "1771");
			args.putString("experience", "3");
			// The age field must be enabled for this source before its value is expected among the
			// filters.
			assertTrue(source.isFieldEnabled("age"));
			args.putString("age", "7");
			JobPage page = source.search(args);
			assertEquals("POST /api/v1/jobs", server.lastRequest());
			JSONObject body = new JSONObject(server.bodies.get(0));
			JSONObject filters = body.getJSONObject("filters");
			assertEquals(1, body.getInt("page"));
			assertEquals("sap", body.getString("query"));
			// location_id 1771 goes out as a number in skillCategory, experience 3 as "middle",
			// and age 7 as the projectLengths range "28-84".
			assertEquals(1771, filters.getJSONArray("skillCategory").getInt(0));
			assertEquals("middle", filters.getJSONArray("expertiseLevel").getString(0));
			assertEquals("28-84", filters.getJSONArray("projectLengths").getString(0));
			assertEquals(20, page.total);
			JobItem job = page.items.get(0);
			assertEquals("5", job.get("jobkey"));
			assertEquals("SAP Berater", job.get("title"));
			assertEquals("senior", job.get("experience"));
			assertEquals("Line1<br/>Line2", job.get("html_desc"));
			assertEquals("Berlin, DE", job.get("location"));
			assertEquals("90/hour", job.get("salary"));
			assertEquals("freelance, remote", job.get("employment"));
			assertEquals("[SAP] [ABAP] ", job.get("tags"));
			assertEquals("https://www.i-lance.eu/app/jobs/view/sap-berater-5", job.get("original_url"));

			// Each row is position, server page sent, items returned. Positions 2 and 3 both fetch
			// server page 2, so each server page serves two positions, and the counts show how the
			// canned items fall into each half.
			String[][] cases = {{"1", "1", "0"}, {"2", "2", "1"}, {"3", "2", "0"}};
			for (String[] c : cases) {
				args.putString("position", c[0]);
				page = source.loadJobs(args);
				assertEquals(c[1], "" + new JSONObject(server.bodies.get(server.bodies.size() - 1)).getInt("page"));
				// c[0] is the assertion message, so a failure names the position that broke.
				assertEquals(c[0], Integer.parseInt(c[2]), page.items.size());
			}
			// An empty age must leave projectLengths as an empty array. A query with an umlaut and
			// quotes must reach the JSON body unchanged.
			args.putString("age", "");
			args.putString("query", "SAP Müller \"HR\"");
			source.search(args);
			assertEquals("SAP Müller \"HR\"", new JSONObject(server.bodies.get(server.bodies.size() - 1)).getString("query"));
			assertEquals(0, new JSONObject(server.bodies.get(server.bodies.size() - 1)).getJSONObject("filters").getJSONArray("projectLengths").length());
			// A path with no route makes search return null rather than throw.
			source.searchUrl = server.url() + "/none";
			assertNull(source.search(args));
		}
	}

	@Test
	public void loadsTheSkillCategories() {
		// Skill categories fill both the locations array and the id-to-name map.
		source.loadLocations();
		assertEquals(14, source.locations.length);
		assertEquals("IT, Netzwerke, Datenbanken", source.locationNames.get("1771"));
	}
}
