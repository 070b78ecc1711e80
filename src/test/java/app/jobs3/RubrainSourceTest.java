/*
 * Checks the Rubrain source, which GETs a project feed with search and category parameters and a
 * 1-based page number last. The projects map to jobs served in UI pages of 6. The second test
 * loads the category list, where each entry is an "id/name" string and locationNames maps the id
 * to the name.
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
public class RubrainSourceTest {
	@Test
	public void searchReadsTheProjectsPageByPage() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/api/projects/lenta/", "/jobs3a/rubrain.json");
			JobSource source = SiteRegistry.getSite("Rubrain.com");
			// Swapping only the host keeps the configured type and format parameters.
			source.searchUrl = source.searchUrl.replace("https://rubrain.com", server.url());
			Bundle args = new Bundle();
			args.putString("query", "site");
			args.putString("location_id", "8");

			JobPage page = source.search(args);
			String request = server.lastRequest();
			// location_id "8" is sent as specs=8, and the page parameter ends the URL.
			assertTrue(request, request.startsWith("GET /api/projects/lenta/?type=projects&format=json&")
				&& request.contains("&search=site&") && request.contains("&specs=8&") && request.endsWith("&page=1"));
			assertEquals(25, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("901", job.get("jobkey"));
			assertEquals("Site", job.get("title"));
			assertEquals("Make a<br/>site", job.get("html_desc"));
			assertEquals("2024-03-05", job.get("age"));
			assertEquals("project", job.get("employment"));
			assertEquals("https://rubrain.com/jobs/project/901", job.get("original_url"));
			assertEquals("5000 rub", job.get("salary"));
			// A project without a budget leaves salary null, not empty.
			assertNull(page.items.get(1).get("salary"));

			// Position 1 covers items 6 to 11 of the first site page, so the seventh project, 907,
			// comes first.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertEquals("907", page.items.get(0).get("jobkey"));
			args.putString("position", "2");
			source.loadJobs(args);
			// Position 2 starts at item 12 and already needs site page 2.
			assertTrue(server.lastRequest().endsWith("&page=2"));

			// Replacing the route gives a reply with count 10 and no results. Its total comes out
			// as 100, not 10.
			server.route("/api/projects/lenta/", "{\"count\": 10, \"results\": []}");
			assertEquals(100, source.search(args).total);
			source.searchUrl = server.url() + "/missing?";
			assertNull(source.search(args));
		}
	}

	@Test
	public void loadLocationsFillsTheCategoryList() {
		JobSource source = SiteRegistry.getSite("Rubrain.com");
		source.loadLocations();
		assertEquals(7, source.locations.length);
		// The fourth entry carries the id before the slash, and the name alone goes into
		// locationNames.
		assertEquals("8/IT, программирование", source.locations[3]);
		assertEquals("IT, программирование", source.locationNames.get("8"));
	}
}
