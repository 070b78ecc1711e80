/*
 * Uses the main screen's menu to open the links and about screens, checking each time that the
 * started intent names the expected activity. Tapping the Freelancer row on the links screen must
 * start a view intent for that site's homepage. The about text must begin with the app name and
 * version.
 */
package com.lanrevo.android.jobfinder.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lanrevo.android.jobfinder.freelance.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksActivityTest extends ScreenTestBase {
	/**
	 * Built anew for each test, since JUnit makes one instance per test method.
	 */
	MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Picks the main menu's item and returns the screen it starts. */
	<T extends android.app.Activity> T open(int menuItem, Class<T> screen) {
		shadowOf(main).clickMenuItem(menuItem);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The intent taken from the main screen is used to build the screen, as the system would
		// do.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void tapOnASiteOpensItsHomepage() {
		LinksActivity links = open(R.id.menu_links, LinksActivity.class);
		ListView list = links.findViewById(R.id.list);
		View row = null;
		// Stops at the first row named Freelancer. If there is none, row stays null and the click
		// below throws, which fails the test.
		for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.name)).getText().toString().equals("Freelancer")) row = v;
		}
		row.performClick();
		Intent view = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected URL comes from the registry, not from a literal.
		assertEquals(app.sites.SiteRegistry.getSite("Freelancer").homepage, view.getDataString());
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		AboutActivity about = open(R.id.menu_about, AboutActivity.class);
		String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
		assertTrue(text, text.startsWith("Freelance jobs 3.3.0"));
	}
}
