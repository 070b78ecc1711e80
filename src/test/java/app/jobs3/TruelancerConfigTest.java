/*
 * Checks the Truelancer source, which POSTs one JSON body per page number. It keeps fetching until
 * 30 requests are made or a reply has no projects. The collected list is cached, so later
 * positions are sliced from it without new requests. A failed fetch is not kept, so the next
 * search fetches again. The last test counts the categories.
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
public class TruelancerConfigTest {
	private final JobSource source = SiteRegistry.getSite("Truelancer");

	@Test
	public void postsEachPageUpTo30AndPagesTheCachedList() throws Exception {
		// The "/api" route also answers "/api/v1/projects" below it.
		try (LocalServer server = new LocalServer().routeResource("/api", "/jobs3b/truelancer.json")) {
			source.searchUrl = server.url() + "/api/v1/projects";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location_id", "1");
			args.putString("orderby", "date");
			args.putString("salary", "100");
			JobPage page = source.search(args);
			// The canned reply has projects every time, so fetching stops only at the cap of 30
			// requests.
			assertEquals(30, server.requests.size());
			assertEquals("POST /api/v1/projects", server.requests.get(0));
			// The body fields are strings: location_id becomes category, "date" becomes sort
			// "latest", salary becomes pmin, and currency is fixed to USD.
			assertEquals("{\"page\":\"1\",\"category\":\"1\",\"sort\":\"latest\",\"q\":\"java\",\"pmin\":\"100\",\"currency\":\"USD\"}", server.bodies.get(0));
			assertTrue(server.bodies.get(29).startsWith("{\"page\":\"30\""));
			// The cached list holds 30 jobs. Position 4 covers items 24 to 29, and position 5
			// starts at 30 and comes back empty.
			assertEquals(30, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("7", job.get("jobkey"));
			assertEquals("Logo design", job.get("title"));
			assertEquals("Need a logo", job.get("overview"));
			assertEquals("2024-05-01", job.get("age"));
			assertEquals("[php] ", job.get("tags"));
			assertEquals("https://www.truelancer.com/p/7", job.get("original_url"));
			assertEquals("500 USD", job.get("salary"));
			assertEquals("3 proposals", job.get("bids"));

			args.putString("position", "4");
			assertEquals(6, source.loadJobs(args).items.size());
			args.putString("position", "5");
			page = source.loadJobs(args);
			assertEquals(0, page.items.size());
			assertEquals(30, page.total);
			// Both later pages come from the cache, with no new requests.
			assertEquals(30, server.requests.size());
		}
	}

	@Test
	public void replyWithoutProjectsEndsWithAnEmptyPage() throws Exception {
		// A reply with no projects ends the fetching after the first request.
		try (LocalServer server = new LocalServer().route("/api", "{}")) {
			source.searchUrl = server.url() + "/api";
			Bundle args = new Bundle();
			args.putString("query", "none");
			JobPage page = source.search(args);
			assertEquals(1, server.requests.size());
			assertEquals(0, page.total);
			assertTrue(page.items.isEmpty());
		}
	}

	@Test
	public void failedFetchIsNotCachedAndTheNextSearchFetchesAgain() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// With no route yet, the fetch fails and search returns a page with total 0, not null.
			source.searchUrl = server.url() + "/api";
			Bundle args = new Bundle();
			args.putString("query", "C++ Müller");
			assertEquals(0, source.search(args).total);
			// The "+" signs and the umlaut reach the body unescaped.
			assertTrue(server.bodies.get(0).contains("\"q\":\"C++ Müller\""));
			server.routeResource("/api", "/jobs3b/truelancer.json");
			// The second search succeeds with 30 jobs, so the failed result was not cached.
			assertEquals(30, source.search(args).total);
		}
	}

	@Test
	public void loadsTheCategories() {
		source.loadLocations();
		assertEquals(11, source.locations.length);
		assertEquals("Mobile Application", source.locationNames.get("9"));
	}
}
