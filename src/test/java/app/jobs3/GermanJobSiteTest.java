/*
 * Checks the Jobs CH source: a GET search with 18 rows per site page returns documents that are
 * read into jobs, six per UI page. loadDetails opens a job's page and fills employment and an end
 * date from its linked data. The fixture's URL token is replaced with the server address so that
 * job links reach the /job/ route.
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
public class GermanJobSiteTest {
	private static String text(String file) throws Exception {
		return LocalServer.resource("/jobs3a/" + file);
	}

	@Test
	public void searchReadsTheDocumentsAndDetailsFillFromLinkedData() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.route("/api/v1/public/search", text("jobsch.json").replace("URL", server.url()));
			server.routeResource("/job/", "/jobs3a/ld-job.html");
			JobSource source = SiteRegistry.getSite("Jobs CH");
			source.searchUrl = source.searchUrl.replace("https://www.jobs.ch", server.url());
			Bundle args = new Bundle();
			// freelance maps to employment-type-ids[]=2.
			args.putString("employment", "freelance");

			JobPage page = source.search(args);
			// Decoded so the brackets in the parameter name compare literally.
			assertEquals("GET /api/v1/public/search?rows=18&employment-type-ids[]=2&&page=1",
				URLDecoder.decode(server.lastRequest(), "UTF-8"));
			assertEquals(40, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("j1", job.get("id"));
			assertEquals("Koch", job.get("title"));
			assertEquals("Kochen gern", job.get("overview"));
			assertEquals("Hotel A", job.get("company"));
			assertEquals("2024-03-05", job.get("age"));
			assertEquals("Bern", job.get("loc2"));
			assertEquals("47.37", job.get("lat1"));
			assertEquals("https://example.org/i.png", job.get("image"));

			// The details come from the linked data in ld-job.html, fetched from the job's link.
			job = source.loadDetails(job);
			assertEquals("GET /job/1", server.lastRequest());
			assertEquals("FULL_TIME", job.get("employment"));
			assertEquals("2024-04-30", job.get("age_max"));

			// Position 1 begins at item 6 of site page 1, which is j7; position 3 starts at item
			// 18, on site page 2.
			args.putString("position", "1");
			assertEquals("j7", source.loadJobs(args).items.get(0).get("id"));
			args.putString("position", "3");
			source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&page=2"));
			// A path with no route makes loadJobs return null.
			source.searchUrl = server.url() + "/missing?";
			assertNull(source.loadJobs(args));
		}
	}
}
