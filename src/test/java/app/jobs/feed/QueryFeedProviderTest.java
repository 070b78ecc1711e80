/*
 * Checks the RemoteOk.io site, whose feed URL carries the query in its path: filling the [query]
 * placeholder, the fields read from the canned feed, and paging past the feed's end.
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
public class QueryFeedProviderTest {
	@Test
	public void searchPutsTheFirstWordIntoTheUrlAndReadsTheFeed() throws Exception {
		JobSource source = SiteRegistry.getSite("RemoteOk.io");
		try (LocalServer server = new LocalServer().routeResource("/remote-", "/feed/remoteok.xml")) {
			source.searchUrl = server.url() + "/remote-[query]jobs.rss";
			Bundle args = new Bundle();
			args.putString("query", " Java Developer");
			JobPage page = source.search(args);
			// Only the first word, trimmed and lowercased, goes into the path, followed by a
			// hyphen; no query string is appended.
			assertEquals("GET /remote-java-jobs.rss", server.lastRequest());
			assertEquals(2, page.total);
			assertEquals(2, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Engineer", job.get("title"));
			assertEquals("77", job.get("jobkey"));
			assertEquals("Acme", job.get("company"));
			assertEquals("https://r.example/77", job.get("original_url"));
			assertEquals("https://r.example/77.png", job.get("image"));
			assertEquals("Build APIs", job.get("overview"));
			assertEquals("01.02.2024", job.get("age"));
			assertEquals("[java] [remote]", job.get("tags"));

			args.putString("query", " ");
			args.putString("position", "1");
			page = source.loadJobs(args);
			// A blank query inserts nothing at [query]; page 1 lies past the feed's two items, so
			// the page is empty while the total stays 2.
			assertEquals("GET /remote-jobs.rss", server.lastRequest());
			assertEquals(2, page.total);
			assertEquals(0, page.items.size());
		}
	}
}
