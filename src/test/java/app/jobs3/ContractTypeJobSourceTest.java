/*
 * Checks the Careerjet source. A search POSTs to a query endpoint with the keywords and paging in
 * the URL, and the JSON reply becomes jobs. loadDetails then fetches a job's page and fills extra
 * fields from the linked data in it. The canned search reply carries a URL token that is swapped
 * for the local server's address, so job links lead back to the server. A second test calls
 * buildUrl directly to see how employment values split between contracttype and contractperiod,
 * and how the location is trimmed.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import java.net.URLDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sources.JobSource;
import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ContractTypeJobSourceTest {
	@Test
	public void searchPostsTheQueryAndReadsTheJobsAndTheirDetails() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Replacing URL in the fixture with the local address makes the job links that the
			// source reads lead to the /job/ route.
			server.route("/v4/query", text("careerjet.json").replace("URL", server.url()));
			// The id attribute is stripped from the fixture, so the detail fields below must be
			// found without that id.
			server.route("/job/", text("ld-job.html").replace(" id=\"linkeddata\"", ""));
			JobSource source = SiteRegistry.getSite("Careerjet");
			// Only the host is swapped; the source's own path and fixed parameters stay.
			source.searchUrl = source.searchUrl.replace("https://search.api.careerjet.net", server.url());
			Bundle args = new Bundle();
			args.putString("query", "java");

			JobPage page = source.search(args);
			assertTrue(server.lastRequest().startsWith("POST /v4/query?locale_code=en_US&user_ip="));
			assertTrue(server.lastRequest().endsWith("%22&keywords=java&&page=1&pagesize=6"));
			// The reply reports 8 jobs, but the first UI page holds only 6.
			assertEquals(8, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals("ACME", job.get("company"));
			assertEquals("05.03.2024", job.get("age"));
			assertEquals("Berlin - Hamburg", job.get("location"));
			assertEquals("Java work", job.get("overview"));
			assertEquals("50000 EUR", job.get("salary"));

			// loadDetails follows the job's link to /job/1 and adds loc2, employment and age_max
			// from that page.
			job = source.loadDetails(job);
			assertEquals("GET /job/1", server.lastRequest());
			assertEquals("Hamburg", job.get("loc2"));
			assertEquals("FULL_TIME", job.get("employment"));
			assertEquals("2024-04-30", job.get("age_max"));

			// Position 1 asks for page 2 of size 6; its second item comes from the same fixture.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&page=2&pagesize=6"));
			assertEquals("t2", page.items.get(1).get("title"));
			source.searchUrl = server.url() + "/missing";
			assertNull(source.search(args));
		}
	}

	/**
	 * Reads a fixture from the jobs3a resource folder as text.
	 */
	private static String text(String file) throws Exception {
		return LocalServer.resource("/jobs3a/" + file);
	}

	@Test
	public void employmentGoesToContracttypeOrContractperiodAndTheLocationIsCutAtTheComma() throws Exception {
		JobSource source = SiteRegistry.getSite("Careerjet");
		// buildUrl needs only a searchUrl, so this test contacts no server.
		source.searchUrl = "http://127.0.0.1/q?";
		// Each pair is a form employment value and the parameter it must produce: permanent and
		// contract set contracttype, while parttime and fulltime set contractperiod.
		String[][] cases = {{"permanent", "contracttype=p"}, {"parttime", "contractperiod=p"},
			{"fulltime", "contractperiod=f"}, {"contract", "contracttype=c"}};
		for (String[] c : cases) {
			java.util.HashMap<String, String> params = new java.util.HashMap<>();
			params.put("employment", c[0]);
			params.put("location", "Berlin, DE");
			// Decoding lets the check match "location=Berlin&" whatever encoding the source
			// applies; the value "Berlin, DE" must be cut at its comma.
			String url = URLDecoder.decode(source.buildUrl("UTF-8", params), "UTF-8");
			assertTrue(url, url.contains(c[1] + "&") && url.contains("location=Berlin&"));
		}
	}
}
