/*
 * Checks the Working Nomads source, which GETs a search endpoint with a q query that combines
 * category, tag and position type. It uses a from offset in steps of 30 and slices UI pages of 6.
 * Locations are loaded first so a category id can be turned into its name in the query. Details
 * come from the job's own page.
 */
package app.jobs3;

import static org.junit.Assert.*;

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
public class WorkingNomadsConfigTest {
	private final JobSource source = SiteRegistry.getSite("Working Nomads");

	@Test
	public void searchFiltersPagesByFromAndLoadsDetails() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/jobsapi/", "/jobs3b/workingnomads.json").routeResource("/jobs/", "/jobs3b/wn_detail.html");
			source.searchUrl = server.url() + "/jobsapi/_search?track_total_hits=true&size=30";
			source.homepage = server.url() + "/";
			// This must run before the search, since the query uses the category's display name,
			// not its id.
			source.loadLocations();
			assertEquals("System Administration", source.locationNames.get("system-administration"));
			Bundle args = new Bundle();
			args.putString("query", "Java");
			args.putString("location_id", "system-administration");
			args.putString("employment", "freelance");
			JobPage page = source.search(args);
			String req = URLDecoder.decode(server.lastRequest(), "UTF-8");
			// The query is lowercased into the tag clauses, "freelance" becomes position_type
			// "fr", and the offset comes last.
			assertEquals("GET /jobsapi/_search?track_total_hits=true&size=30&q=(category_name.raw:\"System Administration\")"
				+ " AND (all_tags:\"java\" OR tags:\"java\") AND (position_type:\"fr\")&from=0", req);
			assertEquals(40, page.total);
			// The reply's total of 40 is kept, though the canned reply holds only two jobs.
			assertEquals(2, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("7", job.get("jobkey"));
			assertEquals("Java Developer", job.get("title"));
			assertEquals(server.url() + "/jobs/java-dev-7", job.get("original_url"));
			assertEquals("Acme", job.get("company"));
			assertEquals("Build APIs", job.get("overview"));
			assertEquals("2024-05-01", job.get("age"));
			// The tag string starts with a space before the first bracket.
			assertEquals(" [java] [remote]", job.get("tags"));
			assertEquals("Full-Time", job.get("employment"));
			assertEquals("Europe", job.get("location"));
			assertEquals("$50k - $70k", job.get("salary"));
			assertEquals("8", page.items.get(1).get("jobkey"));

			assertEquals("Full <b>text</b></p>", source.loadDetails(job).get("html_desc"));
			// The detail request follows the job's original_url path.
			assertEquals("GET /jobs/java-dev-7", server.lastRequest());

			// Position 5 starts at item 30, so from=30 with offset 0, and the first canned job
			// comes first.
			args.putString("position", "5");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&from=30"));
			assertEquals("7", page.items.get(0).get("jobkey"));
			// Position 1 starts at item 6 with from=0. The reply has only two jobs, so the page is
			// empty but keeps the total.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertTrue(server.lastRequest().endsWith("&from=0"));
			assertEquals(0, page.items.size());
			assertEquals(40, page.total);
			source.searchUrl = server.url() + "/none?";
			assertNull(source.search(args));
		}
	}
}
