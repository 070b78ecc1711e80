/*
 * Checks the Dice US source, which scrapes its job data from an HTML results page, pages by site
 * page number, and takes the title and full description from a detail page. The fixture's HOST
 * token points job links at the local server. A page without the embedded data makes search return
 * null.
 */
package app.jobs3;

import static org.junit.Assert.*;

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
public class JobListSourceTest {
	private final JobSource source = SiteRegistry.getSite("Dice US");

	@Test
	public void scrapesTheResultsPagesThemAndLoadsDetails() throws Exception {
		try (LocalServer server = new LocalServer()) {
			String html = LocalServer.resource("/jobs3b/dice.html");
			server.route("/jobs", html.replace("HOST", server.url())).routeResource("/job-detail/", "/jobs3b/dice_detail.html");
			source.searchUrl = server.url() + "/jobs";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location", "Austin");
			args.putString("age", "3");
			args.putString("employment", "freelance");
			JobPage page = source.search(args);
			String req = server.lastRequest();
			// age 3 becomes THREE, and freelance becomes CONTRACTS.
			for (String p : new String[] {"GET /jobs?", "q=java&", "location=Austin&", "filters.postedDate=THREE&", "filters.employmentType=CONTRACTS&"}) {
				assertTrue(req, req.contains(p));
			}
			assertTrue(req.endsWith("&page=1"));
			assertEquals(30, page.total);
			JobItem job = page.items.get(0);
			assertEquals("d1", job.get("id"));
			assertEquals("Java Engineer", job.get("title"));
			assertEquals("ACME", job.get("company"));
			assertEquals("Contract", job.get("employment"));
			assertEquals("Austin, TX", job.get("location"));
			assertEquals("Build things", job.get("overview"));
			assertEquals("$60/hr", job.get("salary"));
			assertEquals("2024-05-01", job.get("age"));

			// loadDetails overwrites the listed title with the one on the detail page.
			source.loadDetails(job);
			assertEquals("GET /job-detail/d1", server.lastRequest());
			assertEquals("Java Engineer II", job.get("title"));
			assertEquals("<p>Full job text</p>", job.get("html_desc"));

			// Position 5 requests site page 3, where the slice holds one item; position 1 gives an
			// empty page from this fixture.
			args.putString("position", "5");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&page=3"));
			assertEquals(1, page.items.size());
			args.putString("position", "1");
			assertEquals(0, source.loadJobs(args).items.size());
			// Without the embedded payload, search returns null rather than an empty page.
			server.route("/jobs", "<html>no payload</html>");
			assertNull(source.search(args));
		}
	}
}
