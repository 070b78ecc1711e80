/*
 * Checks the skill-page scraper. A location_id of the form name#number becomes a skill path, and
 * every request, the first one too, carries an explicit page number. Later UI pages map to server
 * pages of fifteen items. The second test fills description, company, place, image and age from a
 * detail page, and shows that a missing listing gives null.
 */
package app.jobs2;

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
public class FreelanceSourceTest {
	@Test
	public void searchReadsTheSkillPageAndLaterPagesAskForTheServerPage() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/projects/skill/java/13.html", "/jobs2/freelancehunt.html");
			JobSource source = SiteRegistry.getSite("Freelancehunt UA");
			source.searchUrl = server.url() + "/projects";
			source.homepage = server.url() + "/";
			Bundle args = new Bundle();
			// The part before "#" and the part after it become the two path segments.
			args.putString("location_id", "java#13");

			JobPage page = source.search(args);
			assertEquals("GET /projects/skill/java/13.html?page=1", server.lastRequest());
			// Fourteen is the listing's total, while only five items sit on this fixture page.
			assertEquals(14, page.total);
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Bot in Java", job.get("title"));
			assertEquals(server.url() + "/project/1.html", job.get("detail_url"));
			assertEquals("15000 UAH", job.get("salary"));
			assertEquals("05.03.2024 10:00", job.get("age"));
			assertEquals("Write a bot", job.get("overview"));
			// Tags are bracketed and joined with single spaces.
			assertEquals("[Java] [PHP] [CSS]", job.get("tags"));

			// L = 15, S = 6: UI page 3 is server page 2 from item 3
			args.putString("position", "3");
			// 3 times 6 is 18; 18 div 15 is 1, plus one for 1-based server pages, and 18 mod 15 is
			// 3, so two of the five fixture items remain.
			page = source.loadJobs(args);
			assertEquals("GET /projects/skill/java/13.html?page=2", server.lastRequest());
			assertEquals(2, page.items.size());
			assertEquals("P4", page.items.get(0).get("title"));

			source.loadLocations();
			assertEquals("Java", source.locationNames.get("java#13"));
			assertEquals(source.locations.length, source.locationNames.size());
		}
	}

	@Test
	public void detailsFillDescriptionCompanyAndPlaceAndAFailedSearchIsNull() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/project/1.html", "/jobs2/freelancehunt-detail.html");
			JobSource source = SiteRegistry.getSite("Freelancehunt UA");
			JobItem job = new JobItem();
			job.put("detail_url", server.url() + "/project/1.html");
			source.loadDetails(job);
			// The description keeps its inner markup, such as br.
			assertEquals("Need a bot<br>soon", job.get("html_desc"));
			assertEquals("Ivan", job.get("company"));
			assertEquals("Kyiv, Ukraine", job.get("location"));
			assertEquals("https://img.example/ivan.png", job.get("image"));
			assertEquals("2 days ago", job.get("age"));

			source.searchUrl = server.url() + "/missing";
			assertNull(source.search(new Bundle()));
			// Even with no arguments and no skill, page=1 is appended to the bare search URL.
			assertEquals("GET /missing?page=1", server.lastRequest());
		}
	}
}
