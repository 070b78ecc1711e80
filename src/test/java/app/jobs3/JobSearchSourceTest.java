/*
 * Checks the YouDo source against a local server that serves canned JSON. The first test points
 * the source's URL fields at the server, then runs a POST search, a detail fetch and a second page
 * on the same source object. Later checks depend on earlier steps: the job filled by the search is
 * the one passed to loadDetails, and bodies index 2 is the third request, after search and detail.
 * The second test loads the category list without any server.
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
public class JobSearchSourceTest {
	/**
	 * The tests overwrite this source's public URL and homepage fields before any network call.
	 */
	private final JobSource source = SiteRegistry.getSite("YouDo");

	@Test
	public void postsTheSearchBodyPagesAndLoadsDetails() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// The detail route also answers the request that carries "?taskId=101" after its path.
			server.routeResource("/api/tasks/tasks/", "/jobs3b/youdo.json").routeResource("/api/tasks/taskmodel/", "/jobs3b/youdo_detail.json");
			source.searchUrl = server.url() + "/api/tasks/tasks/";
			source.detailUrl = server.url() + "/api/tasks/taskmodel/?taskId=";
			source.homepage = "https://youdo.test";
			Bundle args = new Bundle();
			// The quotes and Cyrillic text must come back unchanged once the posted JSON body is
			// parsed.
			args.putString("query", "курьер \"срочно\"");
			args.putString("location_id", "16384");
			args.putString("orderby", "date");
			JobPage page = source.search(args);
			assertEquals("POST /api/tasks/tasks/", server.lastRequest());
			JSONObject body = new JSONObject(server.bodies.get(0));
			assertEquals("курьер \"срочно\"", body.getString("q"));
			assertEquals("16384", body.getJSONArray("categories").getString(0));
			// The orderby value "date" is sent as sortType "1". The page number goes as the string
			// "1", not a number.
			assertEquals("1", body.getString("sortType"));
			assertEquals("1", body.getString("page"));
			assertEquals(60, page.total);
			JobItem job = page.items.get(0);
			assertEquals("101", job.get("jobkey"));
			assertEquals("Курьер на день", job.get("title"));
			assertEquals("до 500 ₽", job.get("salary"));
			assertEquals("Москва", job.get("location"));
			assertEquals("https://youdo.test/t101", job.get("original_url"));
			assertEquals("Ivan", job.get("company"));
			assertEquals("[courier]", job.get("tags"));

			// loadDetails fills the same job object in place. It replaces the list's tags, salary
			// and location with the detail forms, so "[courier]" becomes the two bracketed lines.
			source.loadDetails(job);
			assertEquals("GET /api/tasks/taskmodel/?taskId=101", server.lastRequest());
			assertEquals("line1<br/>line2", job.get("html_desc"));
			assertEquals("[Курьеры] \n[Пешие] ", job.get("tags"));
			assertEquals("500 ₽", job.get("salary"));
			assertEquals("Тверская 1, Арбат 2", job.get("location"));
			assertEquals("Арбат 2", job.get("loc2"));
			assertEquals("55.76", job.get("lat1"));

			// The same canned reply answers page 2. The slice for position 9 is still empty, while
			// the total of 60 is kept from the reply.
			args.putString("position", "9");
			page = source.loadJobs(args);
			assertEquals("2", new JSONObject(server.bodies.get(2)).getString("page"));
			assertEquals(0, page.items.size());
			assertEquals(60, page.total);
			// An unrouted path makes search return null rather than an empty page.
			source.searchUrl = server.url() + "/none";
			assertNull(source.search(args));
		}
	}

	@Test
	public void loadsTheCategories() {
		// Locations come with no server set up; locationNames maps the id "512" to its display
		// name.
		source.loadLocations();
		assertEquals(17, source.locations.length);
		assertEquals("Дизайн", source.locationNames.get("512"));
	}
}
