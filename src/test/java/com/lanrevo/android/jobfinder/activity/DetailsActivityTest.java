/*
 * Opens the details screen for a Workana job with the extras a job card tap gives. It checks that
 * the description page shows the HTML as plain text and that the map page draws one marker per
 * location. It also checks that, where the site sets linkDisclaimer, a tap on the description asks
 * for confirmation before a view intent for the job's URL is started.
 */
package com.lanrevo.android.jobfinder.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.jobs.ui.MapFragment;
import app.model.JobItem;
import app.sites.SiteRegistry;
import com.google.android.gms.maps.model.Marker;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import sources.JobSource;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends ScreenTestBase {
	final JobSource site = SiteRegistry.getSite("Workana");
	DetailsActivity details;

	@Before
	public void openJob() {
		// AsyncTask background work runs at once on the calling thread, so setup does not have to
		// wait for it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// MainActivity starts the app: it turns geocoding (and with it the map page) on.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The numbered loc/lat/lng pairs are the two places the map test expects as markers,
		// Berlin first, then Paris.
		JobItem job = new JobItem();
		job.put("title", "Android developer");
		job.put("html_desc", "<p>Build <b>apps</b></p>");
		job.put("original_url", "https://www.workana.com/job/android");
		job.put("location", "Berlin; Paris");
		job.put("loc1", "Berlin");
		job.put("lat1", "52.52");
		job.put("lng1", "13.40");
		job.put("loc2", "Paris");
		job.put("lat2", "48.86");
		job.put("lng2", "2.35");
		// The extras a tap on a job card gives (JobListFragment.onClick).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("item", job).putExtra("sourceKey", site.name);
		details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// Runs the main-thread work posted during setup, so the pager's pages exist before the
		// tests look them up by tag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void restore() {
		// The site is the registry's shared object, so a flag set by one test would otherwise
		// carry over into later tests.
		site.linkDisclaimer = false;
	}

	TextView description() {
		return details.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.tv_desc);
	}

	@Test
	public void showsDescriptionAndMapWithTwoMarkers() {
		// The markup is dropped from "<p>Build <b>apps</b></p>", leaving "Build apps".
		assertEquals("Build apps", description().getText().toString().trim());
		// Two pages: "f0" holds the description and "f1" holds the map.
		assertEquals(2, details.adapter.getItemCount());

		shadowOf(details).clickMenuItem(R.id.action_next);
		shadowOf(Looper.getMainLooper()).idle();
		MapFragment map = (MapFragment) details.getSupportFragmentManager().findFragmentByTag("f1");
		List<Marker> markers = new ArrayList<>();
		// getMapAsync only posts the callback to the main looper, so the list stays empty until
		// the idle on the next line.
		map.mapView.getMapAsync(m -> markers.addAll(m.getMarkers()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, markers.size());
		assertEquals("Berlin", markers.get(0).getTitle());
		assertEquals(48.86, markers.get(1).getPosition().latitude, 1e-9);
	}

	@Test
	public void linkAsksBeforeOpeningWhereTheSiteSetsTheDisclaimer() {
		site.linkDisclaimer = true;
		description().performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Workana"));
		// Nothing has been started while the dialog waits for an answer.
		assertNull(shadowOf(details).getNextStartedActivity());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.workana.com/job/android", view.getDataString());
	}
}
