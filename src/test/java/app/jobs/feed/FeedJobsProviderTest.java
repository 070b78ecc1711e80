/*
 * Runs the Jobspresso feed site against a local server serving a canned feed: how search form
 * values become query parameters, which fields each feed item fills, how later UI pages are sliced
 * from the same feed, and how the category list is loaded.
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
public class FeedJobsProviderTest {
	@Test
	public void searchMapsParamsReadsTheFeedAndSlicesPages() throws Exception {
		JobSource source = SiteRegistry.getSite("Jobspresso");
		try (LocalServer server = new LocalServer().routeResource("/feed", "/feed/jobspresso.xml")) {
			source.searchUrl = server.url() + "/feed?feed=job_feed";
			Bundle args = new Bundle();
			args.putString("query", "java dev");
			args.putString("location_id", "developer");
			args.putString("employment", "freelance");
			JobPage page = source.search(args);
			String request = server.lastRequest();
			assertTrue(request, request.startsWith("GET /feed?feed=job_feed&"));
			// URLEncoder turns the space into a plus; each parameter ends with an ampersand, as
			// encodeParams writes it.
			assertTrue(request, request.contains("search_keywords=java+dev&"));
			assertTrue(request, request.contains("job_categories=developer&"));
			// The freelance choice goes out as the site's mapped value, its comma encoded as %2C.
			assertTrue(request, request.contains("job_types=freelance%2Ccontract&"));
			assertEquals(7, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals("https://j.example/1", job.get("original_url"));
			assertEquals("01.02.2024", job.get("age"));
			assertEquals("Short & sweet", job.get("overview").trim());
			assertEquals("<p>Full text</p>", job.get("html_desc"));
			assertEquals("101", job.get("jobkey"));
			assertEquals("Freelance", job.get("employment"));
			assertEquals("Berlin", job.get("location"));
			assertEquals("Acme", job.get("company"));
			assertEquals("Plain bold text", page.items.get(1).get("html_desc"));

			args.putString("position", "1");
			// Position 1 at six items a page starts at item 6, so only the seventh of the seven
			// jobs is left, and the total is kept.
			page = source.loadJobs(args);
			assertEquals(7, page.total);
			assertEquals(1, page.items.size());
			assertEquals("T7", page.items.get(0).get("title"));

			assertEquals("Berlin", source.loadDetails(job).get("loc1"));

			source.searchUrl = server.url() + "/missing";
			// With no route at /missing, search is expected to give null rather than an empty
			// page.
			assertNull(source.search(args));
		}
	}

	@Test
	public void loadLocationsFillsTheCategoryList() {
		JobSource source = SiteRegistry.getSite("Jobspresso");
		source.loadLocations();
		assertEquals(10, source.locations.length);
		assertEquals("DevOps", source.locationNames.get("devops"));
		assertEquals("Writing", source.locationNames.get("writing"));
	}
}
