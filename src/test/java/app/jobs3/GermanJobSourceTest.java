/*
 * Checks the Arbeitsagentur DE source, which POSTs its search with German parameter names in the
 * URL and reads jobs keyed by an opaque id. loadDetails POSTs to a detail URL built from that id
 * and adds the description, qualification and working time. The test then moves to a later
 * position with another employment choice, to check the swapped parameter, the page number and the
 * slice size.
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
public class GermanJobSourceTest {
	private final JobSource source = SiteRegistry.getSite("Arbeitsagentur DE");

	@Test
	public void searchMapsTheFormPagesAndLoadsDetails() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/jobs", "/jobs3b/arbeitsagentur.json").routeResource("/details/", "/jobs3b/arbeitsagentur_detail.json");
			source.searchUrl = server.url() + "/jobs";
			// The III in detailUrl is filled with the jobkey.
			source.detailUrl = server.url() + "/details/III";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location", "Berlin");
			args.putString("radius", "25");
			args.putString("age", "7");
			args.putString("employment", "freelance");
			JobPage page = source.search(args);
			String req = server.lastRequest();
			// freelance becomes angebotsart=2, and age 7 becomes veroeffentlichtseit=7.
			for (String p : new String[] {"POST /jobs?", "was=java&", "wo=Berlin&", "umkreis=25&", "veroeffentlichtseit=7&", "angebotsart=2&"}) {
				assertTrue(req, req.contains(p));
			}
			// The first request carries no page parameter.
			assertFalse(req.contains("page="));
			assertEquals(100, page.total);
			JobItem job = page.items.get(0);
			// The jobkey is kept exactly as received and reappears in the detail path below.
			assertEquals("MTAwMDAtMQ==", job.get("jobkey"));
			assertEquals("Java Entwickler (m/w/d)", job.get("title"));
			assertEquals("Kurz", job.get("overview"));
			assertEquals("ACME GmbH", job.get("company"));
			assertEquals("2024-05-01", job.get("age"));
			assertEquals("https://acme.example/job/1", job.get("original_url"));
			assertEquals("10115, Berlin, Deutschland", job.get("location"));
			assertEquals("52.53", job.get("lat1"));

			// loadDetails changes the passed job in place; its return value is not used here.
			source.loadDetails(job);
			assertEquals("POST /details/MTAwMDAtMQ==", server.lastRequest());
			assertEquals("Aufgaben<br/>Java", job.get("html_desc"));
			assertEquals("Informatiker", job.get("experience"));
			assertEquals("Vollzeit", job.get("employment"));

			// fulltime replaces angebotsart with arbeitszeit=vz.
			args.putString("employment", "fulltime");
			// Position 8 requests page 2, and the fixture gives one item in that slice.
			args.putString("position", "8");
			page = source.loadJobs(args);
			req = server.lastRequest();
			assertTrue(req, req.contains("arbeitszeit=vz&") && !req.contains("angebotsart") && req.endsWith("&page=2"));
			assertEquals(1, page.items.size());
			// Position 1 gives an empty page for this fixture.
			args.putString("position", "1");
			assertEquals(0, source.loadJobs(args).items.size());
			source.searchUrl = server.url() + "/none";
			assertNull(source.search(args));
		}
	}
}
