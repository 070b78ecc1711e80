package com.lanrevo.android.jobfinder.activity;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import java.util.Locale;
import org.junit.After;

/**
 * MainActivity sets app-wide statics at start (HtmlUtils' locale fields, which some sources read,
 * and the geocoder, whose lookups time out under Robolectric). Each screen test puts them back, so
 * the tests that run after it in the same JVM see them as they were.
 */
public abstract class ScreenTestBase {
	private final Locale locale = HtmlUtils.locale;
	private final String country = HtmlUtils.country, language = HtmlUtils.language;
	private final android.location.Geocoder geocoder = Geocoding.INSTANCE.geocoder;
	private final boolean geocoding = Geocoding.INSTANCE.enabled;
	private final android.content.Context context = HttpClient.shared.context;

	@After
	public void restoreStatics() {
		HtmlUtils.locale = locale;
		HtmlUtils.country = country;
		HtmlUtils.language = language;
		Geocoding.INSTANCE.geocoder = geocoder;
		Geocoding.INSTANCE.enabled = geocoding;
		HttpClient.shared.context = context;
	}
}
