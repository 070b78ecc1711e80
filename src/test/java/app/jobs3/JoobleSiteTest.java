/*
 * Checks the Jooble de source, which POSTs its searches as JSON. The first page goes to the init
 * URL, and later pages go to the search URL. The body carries a lowercased query and region, with
 * age and radius turned into numeric codes. Item links and images are resolved against the
 * homepage, which the test sets to the server.
 */
package app.jobs3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.model.JobItem;
import app.model.JobPage;
import app.sites.SiteRegistry;
import testutil.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoobleSiteTest {
	@Test
	public void firstPageUsesInitAndLaterPagesKeepTheRegion() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/api/serp/", "/country/jooble.json");
			// The cast is needed to reach initUrl, which is reassigned below.
			JoobleSite source = (JoobleSite) SiteRegistry.getSite("Jooble de");
			source.homepage = server.url();
			source.searchUrl = server.url() + "/api/serp/jobs";
			source.initUrl = server.url() + "/api/serp/init";
			Bundle args = new Bundle();
			args.putString("query", "Java");
			args.putString("location", "Berlin");
			args.putString("age", "3");
			args.putString("radius", "25");
			JobPage page = source.search(args);
			assertEquals("POST /api/serp/init", server.lastRequest());
			String body = server.bodies.get(0);
			// Each fragment must appear in the first body. "Java" and "Berlin" are lowercased, age
			// "3" is sent as date 2 and radius "25" as location 6. The path's slash appears
			// JSON-escaped as "\/".
			for (String part : new String[] {"\"search\":\"java\"", "\"region\":\"berlin\"", "\"date\":2", "\"location\":6",
					"\"jobTypes\":[2]", "\"requestPathAndQuery\":\"\\/SearchResult?", "\"page\":1}"}) {
				assertTrue(body, body.contains(part));
			}
			// The reply's total of 12 is kept, but only the first 5 items form this UI page.
			assertEquals(12, page.total);
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("SeniorJava Dev", job.get("title"));
			// details_url and thumbnail are built from the relative paths in the reply plus the
			// homepage.
			assertEquals(server.url() + "/desc/u1", job.get("details_url"));
			assertEquals("2 days ago", job.get("age"));
			assertEquals("50k", job.get("salary"));
			assertEquals("Code", job.get("overview"));
			assertEquals("ACME", job.get("company"));
			assertEquals("Berlin", job.get("location"));
			assertEquals(server.url() + "/logo.png", job.get("thumbnail"));

			// UI page 2 (5 a page) is the site's page 2 (10 a page), with the region of page 1
			args.putString("position", "2");
			args.putString("location", "Hamburg");
			source.loadJobs(args);
			// A page other than the first goes to searchUrl instead of initUrl.
			assertEquals("POST /api/serp/jobs", server.lastRequest());
			body = server.bodies.get(1);
			assertTrue(body, body.contains("\"region\":\"berlin\"") && body.contains("\"page\":2}"));
			// UI page 1 is the second half of the site's page 1
			args.putString("position", "1");
			// Position 1 asks for items 5 to 9 of the site's first page. The canned reply holds
			// six items, so only u6 is left, and the request returns to the init URL.
			page = source.loadJobs(args);
			assertEquals("POST /api/serp/init", server.lastRequest());
			assertEquals(1, page.items.size());
			assertEquals("u6", page.items.get(0).get("jobkey"));
		}
	}
}
