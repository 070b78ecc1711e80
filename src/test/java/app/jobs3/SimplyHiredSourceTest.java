/*
 * Checks the Simply Hired source, which scrapes a search results page. It reads jobs from the
 * page's embedded data and serves UI pages of 5 out of site pages of 20. Links are resolved
 * against the homepage. Details come from a JSON script block on the job page, and a failed detail
 * fetch yields null.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class SimplyHiredSourceTest {
	@Test
	public void searchReadsThePageDataAndSlicesFivesOutOfTwenty() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/search", "/country/simplyhired.html").route("/job/",
				"<script type=\"application/json\">{\"props\":{\"pageProps\":{\"jobDescriptionHtml\":\"\\u003cp>Full\\u003c/p>\"}}}</script>");
			JobSource source = SiteRegistry.getSite("Simply Hired us");
			source.homepage = server.url();
			source.searchUrl = server.url() + "/search";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("location", "austin");
			JobPage page = source.search(args);
			String request = server.lastRequest();
			// the freelance build always asks for freelance jobs
			assertTrue(request, request.startsWith("GET /search?") && request.contains("q=java")
				&& request.contains("l=austin") && request.contains("jt=NJXCK") && request.endsWith("&pn=1"));
			// The total of 57 comes from the page, while only the first 5 items are returned.
			assertEquals(57, page.total);
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals(server.url() + "/job/k1", job.get("original_url"));
			assertEquals("Code", job.get("overview"));
			assertEquals("$50k", job.get("salary"));
			assertEquals("Austin, TX", job.get("location"));
			assertEquals("ACME", job.get("company"));
			assertEquals(server.url() + "/apply/k1", job.get("apply"));
			// Employment types are joined with ", ". Each tag is bracketed and followed by a
			// space.
			assertEquals("Full-time, Contract", job.get("employment"));
			assertEquals("[Java] [SQL] ", job.get("tags"));
			assertEquals("2024-03-01", job.get("age"));

			// UI page 5 is item 25: the site's page 2 from item 5
			args.putString("position", "5");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&pn=2"));
			// The same canned page answers pn=2. Item 5 of it is the sixth entry, k6.
			assertEquals("k6", page.items.get(0).get("id"));

			// The escaped description is unescaped back into plain HTML.
			assertEquals("<p>Full</p>", source.loadDetails(job).get("html_desc"));
			// a failed detail fetch gives no job
			job.put("details_url", server.url() + "/gone");
			assertNull(source.loadDetails(job));
		}
	}
}
