/*
 * Checks that a search on the feed source fetches a run of fifteen result pages in one go, merges
 * their items and serves later pages from that merged list without new requests. It also checks
 * that a failed first fetch gives total 0 and is not kept, so a repeat search asks the server
 * again.
 */
package app.jobs.feed;

import static org.junit.Assert.*;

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
public class VirtualVocationsProviderTest {
	@Test
	public void searchCollectsUpTo15PagesOnceAndSlicesTheCache() throws Exception {
		JobSource source = SiteRegistry.getSite("VirtualVocations US");
		try (LocalServer server = new LocalServer().routeResource("/jobs/", "/feed/vv.xml")) {
			source.searchUrl = server.url() + "/jobs";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("employment", "fulltime");
			JobPage page = source.search(args);
			assertEquals(15, server.requests.size());
			String first = server.requests.get(0);
			// Query and employment each become a path segment, and page numbers step by 10 from
			// p-0 to p-140, which makes the fifteen requests.
			assertTrue(first, first.matches("GET /jobs/([qc]-[^/]+/){2}p-0/rss"));
			assertTrue(first, first.contains("/q-java/") && first.contains("c-full%2Btime/"));
			assertTrue(server.lastRequest().endsWith("/p-140/rss"));
			// Every request gets the same two-item feed, so 15 replies make 30 items alternating
			// keys 55 and 56, and one UI page shows six of them.
			assertEquals(30, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("55", job.get("jobkey"));
			assertEquals("Java Developer in Texas", job.get("title"));
			assertEquals("https://v.example/55", job.get("original_url"));
			assertEquals("Feb 1", job.get("age"));
			assertEquals("Code", job.get("overview"));
			assertEquals("https://www.virtualvocations.com/apply/job/55", job.get("apply"));
			assertEquals("Texas", job.get("location"));
			assertEquals("Texas, US", source.loadDetails(job).get("loc1"));

			args.putString("position", "4");
			// Position 4 times six is item 24, an even index, so the slice starts at 55 again; the
			// unchanged request count shows nothing was refetched.
			page = source.loadJobs(args);
			assertEquals(15, server.requests.size());
			assertEquals(6, page.items.size());
			assertEquals("55", page.items.get(0).get("jobkey"));
			assertEquals("56", page.items.get(1).get("jobkey"));

			source.searchUrl = server.url() + "/none";
			page = source.search(args);
			// Only one request is made, not fifteen, because the failing first page stops the run.
			assertEquals(16, server.requests.size());
			assertEquals(0, page.total);

			server.routeResource("/none/", "/feed/vv.xml");
			page = source.search(args);
			assertEquals(31, server.requests.size());
			assertEquals(30, page.total);
		}
	}
}
