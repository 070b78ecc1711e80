/*
 * Checks that the feed source from the registry fetches one category feed from a local server and
 * maps an entry onto a job item. It also checks that a later page is cut from the same result.
 * searchUrl and the category table are fields on the shared source, so the test overwrites
 * searchUrl before calling search.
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
public class RemoteJobsProviderTest {
	@Test
	public void searchReadsTheCategoryFeedAndSplitsTitleAndDescription() throws Exception {
		JobSource source = SiteRegistry.getSite("We Work Remotely");
		try (LocalServer server = new LocalServer().routeResource("/categories/", "/feed/wwr.xml")) {
			// The category id replaces the literal [cat] marker, as the request check below shows.
			source.searchUrl = server.url() + "/categories/[cat].rss";
			Bundle args = new Bundle();
			args.putString("location_id", "remote-design-jobs");
			JobPage page = source.search(args);
			assertEquals("GET /categories/remote-design-jobs.rss", server.lastRequest());
			assertEquals(1, page.total);
			JobItem job = page.items.get(0);
			assertEquals("Senior Dev", job.get("title"));
			assertEquals("Acme", job.get("company"));
			assertEquals("https://w.example/1", job.get("original_url"));
			assertEquals("https://w.example/logo.png", job.get("image"));
			// The location keeps its leading space, and the overview joins its parts with no
			// separator, so these checks pin the exact split.
			assertEquals(" Boston", job.get("location"));
			assertEquals("https://acme.example/apply", job.get("apply"));
			assertFalse(job.get("html_desc").contains("<img"));
			assertEquals("Build it.To apply: here", job.get("overview"));
			assertEquals("01.02.2024", job.get("age"));
			assertEquals("[java] [remote]", job.get("tags"));

			// With six items per UI page, position 1 starts at item 6. That is past the single
			// job, so the total stays 1 and the page is empty.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertEquals(1, page.total);
			assertEquals(0, page.items.size());
		}
	}

	@Test
	public void loadLocationsFillsTheCategoryFeeds() {
		JobSource source = SiteRegistry.getSite("We Work Remotely");
		source.loadLocations();
		assertEquals(10, source.locations.length);
		assertEquals("DevOps and Sysadmin", source.locationNames.get("remote-devops-sysadmin-jobs"));
	}
}
