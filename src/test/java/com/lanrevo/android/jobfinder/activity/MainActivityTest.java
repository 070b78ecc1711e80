/*
 * Checks which sites the main list shows, depending on the device locale and on the saved set of
 * active sites. It also checks that both Up and Back ask for confirmation, and that the main
 * screen finishes only after the positive answer.
 */
package com.lanrevo.android.jobfinder.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import com.lanrevo.android.jobfinder.freelance.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import sources.JobSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {
	/** The site names the main list shows, in order. */
	static List<String> rows(MainActivity main) {
		Adapter adapter = ((ListView) main.findViewById(R.id.list)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows whose item is null are not sites and are left out, so the result holds site
			// names only.
			if (adapter.getItem(i) != null) names.add(((JobSource) adapter.getItem(i)).name);
		}
		return names;
	}

	@Test
	@Config(qualifiers = "ru-rRU")
	public void russianDeviceListsRussianAndWorldwideSites() {
		List<String> rows = rows(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(rows.toString(), rows.containsAll(List.of("Freelance.ru", "Weblancer", "YouDo", "Working Nomads", "Freelancer")));
		// Sites of other countries must not appear.
		assertFalse(rows.contains("GULP") || rows.contains("Arbeitsagentur DE") || rows.contains("Dice US"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void germanDeviceListsGermanSitesAndKeepsActiveOnes() {
		Context app = RuntimeEnvironment.getApplication();
		// Writes the "active" string set to the package-named preferences before the activity
		// starts. This makes Freelance.ru listed even on a German device.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
			.putStringSet("active", Collections.singleton("Freelance.ru")).commit();
		List<String> rows = rows(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(rows.toString(), rows.containsAll(List.of("GULP", "Arbeitsagentur DE", "Working Nomads", "Freelance.ru")));
		assertFalse(rows.contains("Weblancer") || rows.contains("Dice US"));
	}

	@Test
	public void upAndBackAskBeforeFinishing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// android.R.id.home is the Up action.
		shadowOf(main).clickMenuItem(android.R.id.home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.confirm), shadowOf(dialog).getMessage().toString());
		// The negative answer closes the dialog and leaves the screen open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// Back raises a new dialog, so the latest one is fetched again.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
