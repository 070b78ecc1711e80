/*
 * Checks the Allfreelancers.su source, which makes a single GET with a filter parameter and cuts
 * UI pages of 6 from that reply. The second test shows the ends: a failed request returns null,
 * and a reply with total 0 yields an empty page even when it lists a project.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class SkillsJobSourceTest {
	@Test
	public void searchReadsTheProjectsAndPagesThemLocally() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/projects/search/", "/jobs3a/skills.json");
			JobSource source = SiteRegistry.getSite("Allfreelancers.su");
			source.searchUrl = server.url() + "/projects/search/";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("query", "java");

			JobPage page = source.search(args);
			// No page parameter is sent; the URL ends with the "&" after the search filter.
			assertEquals("GET /projects/search/?filter[search]=java&", URLDecoder.decode(server.lastRequest(), "UTF-8"));
			assertEquals(8, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("11", job.get("jobkey"));
			assertEquals("Java bot", job.get("title"));
			assertEquals("Write a bot", job.get("overview"));
			assertEquals("05.03.2024", job.get("age"));
			// Each skill is bracketed and followed by a space.
			assertEquals("[Java] [SQL] ", job.get("tags"));
			// The budget text gets a fixed Russian prefix.
			assertEquals("Бюджет 500-1000", job.get("salary"));
			assertEquals(server.url() + "/projects/11", job.get("original_url"));

			// Position 1 takes items 6 and 7, and the total stays 8.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertEquals(8, page.total);
			assertEquals(2, page.items.size());
			assertEquals("t7", page.items.get(0).get("title"));
		}
	}

	@Test
	public void aFailedOrEmptyReplyEndsAsTheCodeHasIt() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// The reply's total of 0 wins over its one-item project list.
			server.route("/empty", "{\"total\": 0, \"projects\": [{\"id\": 1}]}");
			JobSource source = SiteRegistry.getSite("Allfreelancers.su");
			source.searchUrl = server.url() + "/missing";
			assertNull(source.search(new Bundle()));
			source.searchUrl = server.url() + "/empty";
			JobPage page = source.search(new Bundle());
			assertEquals(0, page.total);
			assertEquals(0, page.items.size());
		}
	}
}
