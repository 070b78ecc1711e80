/*
 * Checks the JobStreet sg site against a local server: the listing request it builds from the
 * search form, the fields it reads from a canned reply, paging into the site's larger result
 * pages, and the detail fetch.
 */
package app.jalbevel;

import static org.junit.Assert.assertEquals;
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
public class BaseJobSiteTest {
	@Test
	public void searchSendsTheSalaryRangeAndDefaultLocationAndSlicesFives() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/api/", "/country/jobstreet.json").route("/job/",
				"<script>window.SEEK_REDUX_DATA = {\"jobdetails\":{\"result\":{\"job\":{\"content\":\"<p>Full</p>\"}}}};</script>");
			JobSource source = SiteRegistry.getSite("JobStreet sg");
			// Both URLs point at the local server, so the listing request and the job links built
			// from homepage go there.
			source.homepage = server.url() + "/";
			source.searchUrl = server.url() + "/api/jobsearch/v5/search?siteKey=SG-Main";
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("salary", "3000");
			args.putString("employment", "fulltime");
			JobPage page = source.search(args);
			String request = server.lastRequest();
			// The request line is the assertion message, so a failure shows it whole; the salary
			// goes out as a range with a high upper bound, and a location is sent though the form
			// gave none.
			assertTrue(request, request.startsWith("GET /api/jobsearch/v5/search?siteKey=SG-Main&") && request.contains("keywords=java")
				&& request.contains("where=Singapore") && request.contains("worktype=242")
				&& request.endsWith("&salaryrange=3000-999999&page=1"));
			assertEquals(40, page.total);
			// The reply reports 40 jobs, but only five, one UI page, come back.
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java Dev", job.get("title"));
			assertEquals(server.url() + "/job/101", job.get("original_url"));
			assertEquals(server.url() + "/job/101/apply", job.get("apply"));
			assertEquals("01.03.2024", job.get("age"));
			assertEquals("Build<ul><li>Java</li><li>SQL</li></ul>", job.get("html_desc"));
			assertEquals("Central, SG", job.get("location"));
			assertEquals("Full time", job.get("employment"));
			assertEquals("ACME", job.get("company"));
			assertEquals("$5k", job.get("salary"));

			// UI page 5 is item 25: the site's page 2 (20 a page) from item 5
			args.putString("position", "5");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&page=2"));
			assertEquals("Sixth", page.items.get(0).get("title"));

			// loadDetails fetches the job's /job/ page and replaces html_desc with the content
			// held in that page's embedded data.
			assertEquals("<p>Full</p>", source.loadDetails(job).get("html_desc"));
		}
	}
}
