/*
 * Checks the Jobs in Network source, which GETs a JSON-LD job list. It reads the jobs from the
 * reply's member list, and each job's locations become loc1 plus one joined location string. The
 * employment choice picks which query parameter is sent, and the page number is 1-based with 30
 * jobs per request. A failed request gives null, and a reply without a total falls back to the
 * number of items.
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
public class LocationJobSiteTest {
	@Test
	public void searchReadsTheMembersAndFlattensTheirLocations() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/api/jobs.jsonld", "/jobs3a/jobsinnetwork.json");
			JobSource source = SiteRegistry.getSite("Jobs in Network");
			// Only the host is swapped, so the configured query parameters stay in the request.
			source.searchUrl = source.searchUrl.replace("https://search-api.jobsinnetwork.services", server.url());
			Bundle args = new Bundle();
			args.putString("employment", "fulltime");

			JobPage page = source.search(args);
			// Decoding makes the bracketed parameter names readable. "fulltime" becomes
			// workHours[]=full_time, and the doubled "&" before page is part of the expected URL.
			assertEquals("GET /api/jobs.jsonld?limit=30&cache=true&published=true&workHours[]=full_time&&page=1",
				URLDecoder.decode(server.lastRequest(), "UTF-8"));
			assertEquals(40, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Nurse", job.get("title"));
			assertEquals("NHS", job.get("company"));
			assertEquals("https://example.org/31", job.get("original_url"));
			assertEquals("2024-03-05", job.get("age"));
			assertEquals("2024-04-30", job.get("age_max"));
			// loc1 is the first "city, country" pair, and location joins all pairs with ", ".
			assertEquals("Leeds, GB", job.get("loc1"));
			assertEquals("Leeds, GB, York, GB", job.get("location"));
			assertEquals("full_time", job.get("employment"));
			// a job without locations is kept, and so are the ones after it
			assertEquals("no locations", page.items.get(1).get("title"));
			// A job with no locations gets an empty string, not null.
			assertEquals("", page.items.get(1).get("location"));

			// "permanent" is sent under employmentType[] instead of workHours[].
			args.putString("employment", "permanent");
			// Position 5 starts at item 30, the first of site page 2.
			args.putString("position", "5");
			page = source.loadJobs(args);
			assertTrue(URLDecoder.decode(server.lastRequest(), "UTF-8").endsWith("&employmentType[]=permanent&&page=2"));
			// The same canned reply answers page 2, so its first job, id 31, comes first.
			assertEquals("31", page.items.get(0).get("id"));
			source.searchUrl = server.url() + "/missing?";
			assertNull(source.loadJobs(args));
			// a reply without a total gives the items it holds, and their number as the total
			server.route("/nototal", "{\"hydra:member\":[{\"id\":\"7\",\"title\":\"Cook\"}]}");
			source.searchUrl = server.url() + "/nototal?";
			page = source.search(new Bundle());
			assertEquals(1, page.total);
			assertEquals("Cook", page.items.get(0).get("title"));
		}
	}
}
