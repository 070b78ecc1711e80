/*
 * Checks the Workana source, which POSTs the search with its filters in the URL query. It adds a
 * page parameter only after the first server page, and slices UI pages of 6 from server pages of
 * 8. The second test maps age in days to publication codes, and the third counts the countries.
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
public class WorkanaConfigTest {
	private final JobSource source = SiteRegistry.getSite("Workana");

	/**
	 * Takes key and value pairs in turn, so the number of arguments must be even.
	 */
	private static Bundle args(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
		return b;
	}

	@Test
	public void postsTheSearchAndSlicesServerPagesOf8() throws Exception {
		try (LocalServer server = new LocalServer().routeResource("/jobs", "/jobs3b/workana.json")) {
			source.searchUrl = server.url() + "/jobs";
			// " Java " is trimmed and lowercased into skills, and location_id becomes country.
			JobPage page = source.search(args("query", " Java ", "location_id", "AR"));
			String req = server.lastRequest();
			assertTrue(req, req.startsWith("POST /jobs?") && req.contains("skills=java&") && req.contains("country=AR&"));
			assertFalse(req.contains("page="));
			assertEquals(40, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Logo design", job.get("title"));
			assertEquals("https://www.workana.com/job/logo-1", job.get("original_url"));
			assertEquals("Ana", job.get("company"));
			assertEquals("Need a logo", job.get("overview"));
			assertEquals("4", job.get("bids"));
			assertEquals("Argentina", job.get("location"));
			assertEquals("flag_ar", job.get("thumbnail"));
			// Tags are joined with single spaces, with no trailing space.
			assertEquals("[php] [mysql]", job.get("tags"));
			assertEquals("USD 100 - 250", job.get("salary"));

			// Position 1 starts at item 6, which is still on server page 1, so no page parameter
			// is sent. Items 6 and 7 make the last two jobs of that page.
			page = source.loadJobs(args("query", "java", "position", "1"));
			assertFalse(server.lastRequest().contains("page="));
			assertEquals("Job 7", page.items.get(0).get("title"));
			assertEquals(2, page.items.size());
			// Job 8's logo tag has no src: the job comes without a thumbnail.
			assertEquals("Job 8", page.items.get(1).get("title"));
			assertNull(page.items.get(1).get("thumbnail"));
			// Position 2 starts at item 12, which is item 4 of server page 2. The same canned
			// reply answers, so the fifth job, Job 5, comes first.
			page = source.loadJobs(args("query", "java", "position", "2"));
			assertTrue(server.lastRequest().endsWith("&page=2"));
			assertEquals("Job 5", page.items.get(0).get("title"));
			source.searchUrl = server.url() + "/none";
			assertNull(source.search(args("query", "java")));
		}
	}

	@Test
	public void mapsTheAgeInDaysToPublication() throws Exception {
		try (LocalServer server = new LocalServer().routeResource("/jobs", "/jobs3b/workana.json")) {
			source.searchUrl = server.url() + "/jobs";
			// The day counts 1 and 3 are sent as days, 7 as one week, and 15 as over a week.
			String[][] cases = {{"1", "publication=1d"}, {"3", "publication=3d"}, {"7", "publication=1w"}, {"15", "publication=gt1w"}};
			for (String[] c : cases) {
				source.search(args("age", c[0]));
				assertTrue(server.lastRequest(), server.lastRequest().contains(c[1]));
			}
			// An empty age adds no publication parameter at all.
			source.search(args("age", ""));
			assertFalse(server.lastRequest().contains("publication"));
		}
	}

	@Test
	public void loadsTheCountries() {
		source.loadLocations();
		assertEquals(21, source.locations.length);
		assertEquals("Argentina", source.locationNames.get("AR"));
	}
}
