package app.jobs;

import static org.junit.Assert.*;

import android.location.Address;
import android.location.Geocoder;

import app.model.JobItem;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeocodingTest {
	@After
	public void dropTheGeocoder() {
		// Later tests in this JVM would wait on Robolectric's Geocoder for each lookup.
		Geocoding.INSTANCE.geocoder = null;
	}

	@Test
	public void fillMissingCoordinatesKeepsGivenOnesAndGeocodesTheNextWithTheCountry() {
		// ShadowGeocoder answers only the listener calls (SDK 33+), so the synchronous lookup
		// Geocoding makes is served from its own cache, which it consults first.
		Address munich = new Address(Locale.ENGLISH);
		munich.setLatitude(48.1);
		munich.setLongitude(11.5);
		Geocoding.addressCache.put("Munich, DE", munich);
		Geocoding.INSTANCE.geocoder = new Geocoder(RuntimeEnvironment.getApplication());

		JobItem job = new JobItem();
		job.put("location", "Berlin");
		job.put("lat1", "52,5");
		job.put("lng1", "13.4");
		job.put("loc2", "Munich");
		Geocoding.INSTANCE.fillMissingCoordinates(job, "de");
		assertEquals("Berlin, DE", job.get("loc1"));
		assertEquals("52.5", job.get("lat1"));
		assertEquals("13.4", job.get("lng1"));
		assertEquals("Munich, DE", job.get("loc2"));
		assertEquals("48.1", job.get("lat2"));
		assertEquals("11.5", job.get("lng2"));
		assertNull(job.get("loc3"));
	}
}
