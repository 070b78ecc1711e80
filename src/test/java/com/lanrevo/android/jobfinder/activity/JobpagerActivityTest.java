/*
 * Runs the Working Nomads results screen against a LocalServer whose JSON replies reply() builds.
 * It checks the count in the title, the first page's cards and the loading of page two. It also
 * checks that a recycled grid cell shows again the fields the previous job lacked, and that an
 * empty result shows a toast and closes the screen.
 */
package com.lanrevo.android.jobfinder.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import app.sites.SiteRegistry;
import com.lanrevo.android.jobfinder.freelance.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import sources.JobSource;
import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class JobpagerActivityTest {
	final JobSource site = SiteRegistry.getSite("Working Nomads");
	/**
	 * Read once per test instance, so restore can put back the shared site's URL after
	 * serveLocally has pointed it at the server.
	 */
	final String searchUrl = site.searchUrl;
	LocalServer server;

	@Before
	public void serveLocally() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new LocalServer();
		// Requests for this site now reach the local server, under the "/wn" prefix that the tests
		// route.
		site.searchUrl = server.url() + "/wn?size=30";
	}

	@After
	public void restore() {
		site.searchUrl = searchUrl;
		server.close();
	}

	/** A Working Nomads reply: the total and the jobs "Job 1" .. "Job count". */
	static String reply(int total, int count) {
		// For example, reply(40, 8) gives total 40 and eight hits with ids "1" to "8" and titles
		// "Job 1" to "Job 8". reply(0, 0) gives total 0 and an empty hits array.
		StringBuilder sb = new StringBuilder("{\"hits\":{\"total\":{\"value\":" + total + "},\"hits\":[");
		for (int i = 1; i <= count; i++) {
			// A comma goes only before the second and later hits, which keeps the array valid
			// JSON.
			sb.append(i > 1 ? "," : "").append("{\"_id\":\"" + i + "\",\"_source\":{\"title\":\"Job " + i + "\",\"slug\":\"j" + i + "\"}}");
		}
		return sb.append("]}}").toString();
	}

	JobpagerActivity search(String query) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobpagerActivity.class)
			.putExtra("query", query).putExtra("sourceKey", "Working Nomads");
		JobpagerActivity pager = Robolectric.buildActivity(JobpagerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return pager;
	}

	/** The titles on the cards of result page n. */
	static List<String> cards(JobpagerActivity pager, int n) {
		// Result page n sits in the fragment tagged "f" + n.
		GridView grid = pager.getSupportFragmentManager().findFragmentByTag("f" + n).getView().findViewById(R.id.gridview);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built fresh, with no view to recycle, and only its title is read.
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void showsCountAndFirstPageThenLoadsPageTwo() {
		server.route("/wn", reply(40, 8));
		JobpagerActivity pager = search("java");
		// With reply(40, 8), the title gives the total from the reply, not the eight hits
		// received.
		assertEquals("40 java jobs", pager.getTitle().toString());
		assertEquals(7, pager.adapter.getItemCount());
		assertEquals(List.of("Job 1", "Job 2", "Job 3", "Job 4", "Job 5", "Job 6"), cards(pager, 0));
		// The first page was served by a single request.
		assertEquals(1, server.requests.size());

		shadowOf(pager).clickMenuItem(R.id.action_next);
		shadowOf(Looper.getMainLooper()).idle();
		// Jobs 7 and 8 reach page 2 only through a new request (page 3 is prefetched too).
		assertTrue(server.requests.size() > 1);
		assertEquals(List.of("Job 7", "Job 8"), cards(pager, 1));
		// The next action is relabelled to name the page after the one now shown.
		assertEquals("Page 3 >", pager.nextMenuItem.getTitle().toString());
	}

	@Test
	public void recycledCellShowsTheFieldsAndImageThatTheLastJobLacked() {
		// Job 1 has neither a description nor an image; job 2 has a description.
		server.route("/wn", "{\"hits\":{\"total\":{\"value\":2},\"hits\":[{\"_id\":\"1\",\"_source\":{\"title\":\"Job 1\"}},"
			+ "{\"_id\":\"2\",\"_source\":{\"title\":\"Job 2\",\"description\":\"Builds APIs\"}}]}}");
		JobpagerActivity pager = search("java");
		GridView grid = pager.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.gridview);
		// Working Nomads gives no logos; a one-pixel PNG stands in for job 2's.
		((app.model.JobItem) grid.getAdapter().getItem(1)).put("thumbnail", "data:image/png;base64,"
			+ "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
		// A fresh cell for job 1 hides both its overview and its image.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.tv_overview).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.image).getVisibility());

		// Passing the cell in as convertView makes the adapter reuse it for job 2, so the asserts
		// below catch fields left hidden from job 1.
		assertSame(cell, grid.getAdapter().getView(1, cell, grid));
		assertEquals("Builds APIs", ((TextView) cell.findViewById(R.id.tv_overview)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_overview).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.image).getVisibility());
	}

	@Test
	public void noJobsShowsToastAndCloses() {
		server.route("/wn", reply(0, 0));
		JobpagerActivity pager = search("nothing");
		assertEquals(pager.getString(R.string.no_jobs), ShadowToast.getTextOfLatestToast());
		// The toast shows the no_jobs text and the screen finishes itself.
		assertTrue(pager.isFinishing());
	}
}
