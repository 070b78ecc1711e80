/*
 * Checks the list scraper, which sends query and employment as parameters, reads a total and the
 * list items, and asks for later server pages with Page_No. The registry source is pointed at the
 * local server, whose URL also prefixes detail and apply links. A reply with a total but no list
 * gives null.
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
public class KoreanJobSiteTest {
	@Test
	public void searchReadsTheListAndLaterPagesAskForPageNo() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.routeResource("/Search/RecruitList", "/jobs2/jobkorea.html");
			JobSource source = SiteRegistry.getSite("Jobkorea");
			source.searchUrl = server.url() + "/Search/RecruitList?tabType=recruit";
			source.homepage = server.url();
			Bundle args = new Bundle();
			args.putString("query", "java");
			args.putString("employment", "contract");

			JobPage page = source.search(args);
			// employment goes out as its jobtype codes; page 1 carries no Page_No
			assertEquals("GET /Search/RecruitList?tabType=recruit&stext=java&jobtype=2%2C5&", server.lastRequest());
			assertEquals(45, page.total);
			assertEquals(5, page.items.size());
			JobItem job = page.items.get(0);
			assertEquals("Java developer", job.get("title"));
			assertEquals(server.url() + "/Recruit/GI_Read/111", job.get("detail_url"));
			// The job key is the last path segment of the detail link.
			assertEquals("111", job.get("jobkey"));
			assertEquals("Samsung", job.get("company"));
			assertEquals("경력3년↑", job.get("experience"));
			assertEquals("대졸↑", job.get("education"));
			assertEquals("~03/05(화)", job.get("age"));
			assertEquals("서울 강남구", job.get("location"));
			assertEquals("[Java] [Spring]", job.get("tags"));
			// The apply field is a relative image path made absolute against the homepage.
			assertEquals(server.url() + "/apply.png", job.get("apply"));

			// L = 20, S = 6: UI page 4 is server page 2 from item 4
			args.putString("position", "4");
			// Four times six is item 24: server page 2 of twenty from item 4, which leaves one of
			// the five fixture items.
			page = source.loadJobs(args);
			assertEquals("GET /Search/RecruitList?tabType=recruit&stext=java&jobtype=2%2C5&&Page_No=2", server.lastRequest());
			assertEquals(1, page.items.size());
			assertEquals("P5", page.items.get(0).get("title"));

			source.loadLocations();
			assertEquals("서울", source.locationNames.get("I000"));
			// Equal sizes mean no location id repeats.
			assertEquals(source.locations.length, source.locationNames.size());

			server.route("/nolist", "<div total-count=\"3\"></div>");
			source.searchUrl = server.url() + "/nolist";
			assertNull(source.search(new Bundle()));
		}
	}
}
