/*
 * Drives the Working Nomads search screen. It opens the screen from the main list, moves to the
 * advanced page and fills in the query, location and employment. It then checks the extras handed
 * to the results screen, and that a newly opened search screen shows the same choices again.
 */
package com.lanrevo.android.jobfinder.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import app.jobs.ui.AdvancedSearchFragment;
import com.lanrevo.android.jobfinder.freelance.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ScreenTestBase {
	@Before
	public void runTasksInPlace() {
		// doInBackground runs inside execute(); onPostExecute still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Taps the main list's row of the site and opens the search screen it starts. */
	static SearchActivity openSearch(String site) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list);
		// Starts at 1 and stops one row before the end, so the first and last rows, which are not
		// sites, are skipped. Each remaining row's tag holds its JobSource.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((sources.JobSource) row.getTag()).name.equals(site)) row.performClick();
		}
		// Only the latest started activity is read; its sourceKey must be the site that was
		// tapped.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(site, intent.getStringExtra("sourceKey"));
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Goes to the advanced page (the "next" action) and returns its form, its location list loaded. */
	static View advancedPage(SearchActivity search) {
		shadowOf(search).clickMenuItem(R.id.action_next);
		// Lets the location list's results reach the page before the form is returned.
		shadowOf(Looper.getMainLooper()).idle();
		AdvancedSearchFragment page = (AdvancedSearchFragment) search.getSupportFragmentManager().findFragmentByTag("f1");
		return page.getView();
	}

	static void select(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// The selection moves only on a matching label, so an unknown label leaves a different
			// selection and the assert below fails.
			if (label.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
		}
		assertEquals(label, spinner.getSelectedItem());
	}

	@Test
	public void locationListFillsAndSearchCarriesQueryAndLocationId() {
		SearchActivity search = openSearch("Working Nomads");
		View form = advancedPage(search);
		Spinner location = form.findViewById(R.id.spinner_location);
		// The Working Nomads location list loads 15 entries.
		assertEquals(15, location.getCount());
		((EditText) form.findViewById(R.id.edit_query)).setText("java");
		select(location, "Design");
		select(form.findViewById(R.id.spinner_employment), "Contract");
		form.findViewById(R.id.bt_search).performClick();

		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(JobpagerActivity.class.getName(), results.getComponent().getClassName());
		Bundle extras = results.getExtras();
		assertEquals("java", extras.getString("query"));
		// The labels shown map to lower-case ids: "Design" becomes "design" and "Contract" becomes
		// "contract".
		assertEquals("design", extras.getString("location_id"));
		assertEquals("contract", extras.getString("employment"));
		assertEquals("Working Nomads", extras.getString("sourceKey"));

		// A second, new search screen comes back with the same query and choices, so these outlive
		// the first activity.
		form = advancedPage(openSearch("Working Nomads"));
		assertEquals("java", ((EditText) form.findViewById(R.id.edit_query)).getText().toString());
		assertEquals("Design", ((Spinner) form.findViewById(R.id.spinner_location)).getSelectedItem());
		assertEquals("Contract", ((Spinner) form.findViewById(R.id.spinner_employment)).getSelectedItem());
	}
}
