/*
 * Checks the Free-Work FR source. A search maps form fields onto query parameters of a JSON API,
 * and each posting is read with its company and location. Site pages of 18 items are split into UI
 * pages of 6. The salary field becomes a daily or an annual minimum depending on employment, and a
 * posting without a location of its own takes its company's. The second test checks that the city
 * list has one name for each key.
 */
package app.jobs3;

import static org.junit.Assert.*;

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
public class FrenchJobSiteTest {
	private final JobSource source = SiteRegistry.getSite("Free-Work FR");

	@Test
	public void mapsTheSearchReadsPostingsAndPages() throws Exception {
		try (LocalServer server = new LocalServer().routeResource("/api/", "/jobs3b/freework.json")) {
			source.searchUrl = server.url() + "/api/job_postings?itemsPerPage=18";
			Bundle args = new Bundle();
			args.putString("query", "java");
			// location_id is sent as it stands, as locationKeys.
			args.putString("location_id", "fr~bourgogne-franche-comte~cote-d-or~dijon");
			args.putString("employment", "freelance");
			args.putString("salary", "400");
			args.putString("age", "3");
			JobPage page = source.search(args);
			String req = URLDecoder.decode(server.lastRequest(), "UTF-8");
			// Each fragment ends with "&" so that a longer value cannot pass as a match; freelance
			// becomes contractor, and age 3 becomes a range label.
			for (String p : new String[] {"GET /api/job_postings?itemsPerPage=18&", "searchKeywords=java&", "contracts=contractor&",
					"locationKeys=fr~bourgogne-franche-comte~cote-d-or~dijon&", "minDailySalary=400&", "publishedSince=from_1_to_7_days&"}) {
				assertTrue(req, req.contains(p));
			}
			assertTrue(req.endsWith("&page=1"));
			assertEquals(40, page.total);
			JobItem job = page.items.get(0);
			assertEquals("9", job.get("jobkey"));
			assertEquals("Dev Java", job.get("title"));
			assertEquals("Missions<br/>Java", job.get("html_desc"));
			assertEquals("ACME", job.get("company"));
			assertEquals("Paris", job.get("location"));
			assertEquals("45.76", job.get("lat1"));
			assertEquals("Paris", job.get("loc1"));
			assertEquals("s.png", job.get("thumbnail"));
			assertEquals("2024-05-01", job.get("age"));
			// Salary is built as amount/period from the posting.
			assertEquals("500/daily", job.get("salary"));
			assertEquals("contractor", job.get("employment"));
			assertEquals("[Java] ", job.get("tags"));

			// Switching to permanent moves the salary to minAnnualSalary and sets contracts to
			// permanent.
			args.putString("employment", "permanent");
			// Position 3 is item 18, the first of site page 2 at 18 per page; the fixture gives
			// one item there.
			args.putString("position", "3");
			page = source.loadJobs(args);
			req = server.lastRequest();
			assertTrue(req, req.endsWith("&page=2") && req.contains("minAnnualSalary=400&") && req.contains("contracts=permanent&"));
			assertEquals(1, page.items.size());
			// Position 1 covers items 6 to 11 of site page 1, which is empty for this fixture.
			args.putString("position", "1");
			assertEquals(0, source.loadJobs(args).items.size());
			// A path with no route makes search return null.
			source.searchUrl = server.url() + "/none?";
			assertNull(source.search(args));
			// a posting without a location of its own shows its company's
			server.route("/nolabel", "{\"hydra:totalItems\":1,\"hydra:member\":[{\"id\":10,\"company\":{\"location\":{\"label\":\"Lyon\",\"latitude\":45.76,\"longitude\":4.83}}}]}");
			source.searchUrl = server.url() + "/nolabel?";
			// An empty Bundle searches with no form fields at all.
			job = source.search(new Bundle()).items.get(0);
			assertEquals("Lyon", job.get("location"));
			assertEquals("Lyon", job.get("loc1"));
		}
	}

	@Test
	public void loadsTheCitiesWithOneKeyEach() {
		source.loadLocations();
		// Equal sizes mean no two entries share a key.
		assertEquals(source.locations.length, source.locationNames.size());
		assertEquals("Grenoble", source.locationNames.get("fr~auvergne-rhone-alpes~isere~grenoble"));
	}
}
