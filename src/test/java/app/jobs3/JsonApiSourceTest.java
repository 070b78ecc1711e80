/*
 * Checks the GULP source, which POSTs a fixed JSON body of query, cities with radius, limit and a
 * zero-based page. It then maps each project to a job. UI pages of 6 are cut from site pages of
 * 30. A failed fetch gives null.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class JsonApiSourceTest {
	@Test
	public void searchPostsAJsonBodyAndReadsTheProjects() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/rest/projects/", "/jobs3a/gulp.json");
			JobSource source = SiteRegistry.getSite("GULP");
			// The "[EEE]" marker in the configured URL is gone from the path that is actually
			// requested.
			source.searchUrl = server.url() + "/rest/projects/[EEE]search";
			Bundle args = new Bundle();
			args.putString("query", "java \"ee\"");
			args.putString("location", "Berlin");
			args.putString("radius", "50");
			args.putString("employment", "permanent");

			JobPage page = source.search(args);
			// the freelance build always searches the freelance path
			assertEquals("POST /rest/projects/search", server.lastRequest());
			// The body is compared exactly. The query's quotes are escaped, the radius is a JSON
			// number, the page starts at 0, and employment does not appear.
			assertEquals("{\"query\":\"java \\\"ee\\\"\",\"cities\":[{\"name\":\"Berlin\",\"radius\":50}],\"limit\":30,\"page\":0}",
				server.bodies.get(0));
			assertEquals(40, page.total);
			assertEquals(6, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("p1", job.get("id"));
			assertEquals("Java Dev", job.get("title"));
			assertEquals("Berlin", job.get("loc1"));
			assertEquals("ACME", job.get("company"));
			assertEquals("https://example.org/l.png", job.get("image"));
			assertEquals("2024-03-05", job.get("age"));
			assertEquals("FREELANCE", job.get("employment"));
			assertEquals("https://example.org/p1", job.get("original_url"));
			// The description lines and the skills list are joined into one HTML string with <br/>
			// breaks.
			assertEquals("Java<br/>Spring<br/><b>Skills:</b><br/>- Java<br/>- SQL", job.get("html_desc"));
			assertEquals("01.04.2024", page.items.get(1).get("age"));

			// Position 1 covers items 6 to 11 of the first site page. The reply holds seven items,
			// so only p7 remains.
			args.putString("position", "1");
			page = source.loadJobs(args);
			assertEquals(1, page.items.size());
			assertEquals("p7", page.items.get(0).get("id"));
			// Position 5 starts at item 30, the first item of site page 1, so the third body ends
			// with "page":1.
			args.putString("position", "5");
			source.loadJobs(args);
			assertEquals(true, server.bodies.get(2).endsWith("\"limit\":30,\"page\":1}"));
			// A path with no route makes loadJobs return null.
			source.searchUrl = server.url() + "/missing/[EEE]";
			assertNull(source.loadJobs(args));
		}
	}
}
