/*
 * Opens the settings screen for result from the main menu and ticks or unticks sites there. Going
 * back with Up delivers the result, and the test checks that the main list follows. For a group
 * site such as Jooble, tapping its row opens a nested settings screen of its countries, also for
 * result, whose result updates the group's row.
 */
package com.lanrevo.android.jobfinder.activity;

import static com.lanrevo.android.jobfinder.activity.MainActivityTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.model.SettingsEntry;
import com.lanrevo.android.jobfinder.freelance.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ScreenTestBase {
	/** The row that the settings list draws for the entry named name. */
	static View row(SettingsActivity settings, String name) {
		ListView list = settings.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView is called with no view to recycle, so a fresh row is built. When no entry
			// matches, the loop falls through to the AssertionError.
			if (((SettingsEntry) list.getAdapter().getItem(i)).getName().equals(name)) return list.getAdapter().getView(i, null, list);
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Goes back (Up) from a screen started for result, handing its result to the screen that started it.
	 * Robolectric's Activity.onBackPressed marks the activity finished without calling its finish(),
	 * so a system Back would skip SettingsActivity.finish here; Up takes the same finish().
	 */
	static void back(Activity child, Activity parent, Intent request) {
		shadowOf(child).clickMenuItem(android.R.id.home);
		assertTrue(child.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		// Hands the child's result code and intent to the parent as though the system delivered
		// the result for that request.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * A new main screen is built for each test, so its list starts from the same state in every
	 * test.
	 */
	MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	SettingsActivity openSettings() {
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		// The request intent is also the settings screen's launch intent, so settings.getIntent()
		// later stands for the same request.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
	}

	@Test
	public void untickingASiteRemovesItFromTheMainList() {
		assertTrue(rows(main).contains("Working Nomads"));
		SettingsActivity settings = openSettings();
		// The checkbox click unticks the site; the main list changes only once the result is
		// delivered.
		row(settings, "Working Nomads").findViewById(R.id.checkBox).performClick();
		back(settings, main, settings.getIntent());
		assertFalse(rows(main).contains("Working Nomads"));
		// Other sites stay listed.
		assertTrue(rows(main).contains("Freelancer"));
	}

	@Test
	public void tickingACountryOfAGroupAddsIt() {
		assertFalse(rows(main).contains("Jooble ar"));
		SettingsActivity settings = openSettings();
		// A tap on the row itself, not on its checkbox, opens the nested screen for the group,
		// with sourceKey "Jooble".
		row(settings, "Jooble").performClick();
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("Jooble", request.getStringExtra("sourceKey"));
		SettingsActivity group = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
		row(group, "Jooble ar").findViewById(R.id.checkBox).performClick();
		back(group, settings, request);
		// After the nested result arrives, the group row's text lists the ticked code.
		assertTrue(((TextView) row(settings, "Jooble").findViewById(R.id.text)).getText().toString().contains("ar"));
		back(settings, main, settings.getIntent());
		assertTrue(rows(main).containsAll(java.util.List.of("Jooble ar", "Jooble us")));
	}
}
