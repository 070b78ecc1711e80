/*
 * Checks that the Adzuna de source turns a search form into a GET request against a local server,
 * reads the canned JSON into a page of jobs, and pages by a site page number set in the request
 * path. The test points the source's searchUrl at the server, with PPP where the page number goes.
 * It runs a search, checks the recorded request and the parsed fields, then moves to a later
 * position and checks the page number again.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import sources.JobSource;
import testutil.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdzunaJobSourceTest {
	@Test
	public void searchMapsTheFormAndPagesByPageNumber() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/de/search/", "/country/adzuna.json");
			JobSource source = SiteRegistry.getSite("Adzuna de");
			source.searchUrl = server.url() + "/de/search/PPP?results_per_page=6";
			Bundle args = new Bundle();
			args.putString("query", "java dev");
			args.putString("location", "berlin");
			args.putString("employment", "fulltime");
			args.putString("orderby", "orderby_salary");
			JobPage page = source.search(args);
			String request = server.lastRequest();
			// The first search puts page 1 in place of PPP, and the form fields follow the fixed
			// results_per_page parameter.
			assertTrue(request, request.startsWith("GET /de/search/1?results_per_page=6&"));
			assertTrue(request, request.contains("what=java+dev") && request.contains("where=berlin")
				&& request.contains("sort_by=salary") && request.endsWith("&full_time=1"));
			// The total comes from the response, not from the number of items on the page.
			assertEquals(42, page.total);
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals("Berlin", job.get("location"));
			assertEquals("52.5", job.get("lat1"));
			assertEquals("ACME", job.get("company"));
			assertEquals("Code", job.get("overview"));
			assertEquals("http://127.0.0.1/7", job.get("original_url"));
			assertEquals("contract", job.get("employment"));
			assertEquals("2024-03-01", job.get("age"));
			assertEquals("30000-45000", job.get("salary"));
			// equal bounds give one number
			assertEquals("45000", page.items.get(1).get("salary"));

			// Position 2, counted from zero, puts page 3 in the path: one more than the position.
			args.putString("position", "2");
			source.loadJobs(args);
			assertTrue(server.lastRequest().startsWith("GET /de/search/3?"));
		}
	}
}
