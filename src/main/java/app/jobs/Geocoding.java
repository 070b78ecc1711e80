/*
 * Fills the latitude and longitude columns of a JobItem from its address columns, using a platform
 * Geocoder and a static cache from address text to Address. fillMissingCoordinates walks the
 * numbered loc/lat/lng columns and rewrites the ones it resolves from index 1 upwards, while
 * fillFirstLocation fills loc1/lat1/lng1 only when one of them is absent. Both rely on
 * geocodeAddress, which yields null until a caller assigns geocoder and stores only lookups that
 * succeed.
 */
package app.jobs;

import android.location.Address;
import android.location.Geocoder;

import app.model.JobItem;
import app.util.ListUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public final class Geocoding {
	public static final Geocoding INSTANCE = new Geocoding();

	/**
	 * Starts null and must be assigned by a caller; while it is null, geocodeAddress skips even
	 * the cache and returns null.
	 */
	public Geocoder geocoder = null;

	/**
	 * Keyed by the exact address text, including any appended country; failed lookups are not
	 * stored, so they are tried again on each call.
	 */
	public final static HashMap<String, Address> addressCache = new HashMap<>();
	
	public boolean enabled = false;

	public final void fillMissingCoordinates(JobItem jobItem, String country) {
		String address;
		Double latitude, longitude;
		String latitudeStr, longitudeStr;
		LatLng location;
		boolean done = false;
		int foundNum = 0;
		int locNum = 1;

		// Scans loc1, loc2 and so on, and stops at the first index with no address; only index 1
		// falls back to the plain location column.
		while (!done) {
			latitude = null;
			longitude = null;
			address = jobItem.get("loc" + locNum);
			if (address == null && locNum == 1) {
				address = jobItem.get("location");
			}
			if (address != null) {
				// The upper-cased country is added unless the address already holds it in either
				// case form, e.g. "Berlin" with "de" becomes "Berlin, DE".
				if (country != null) {
					String countryEn = country.toUpperCase(java.util.Locale.ENGLISH);
					if (!address.contains(country) && !address.contains(countryEn)) {
						address = ListUtils.concat(address, ", ", countryEn);
					}
				}
				latitudeStr = jobItem.get("lat" + locNum);
				longitudeStr = jobItem.get("lng" + locNum);
				location = null;
				if (latitudeStr != null && longitudeStr != null) {
					try {
						// Commas become dots so that "52,5" parses as 52.5; if either number fails
						// to parse, location stays null and the address is geocoded instead.
						latitude = Double.parseDouble(latitudeStr.replace(",", "."));
						longitude = Double.parseDouble(longitudeStr.replace(",", "."));
					} catch (NumberFormatException ex) {
					}
					if (latitude != null && longitude != null) {
						location = new LatLng(latitude, longitude);
					}
				}
				if (location == null) {
					location = geocodeAddress(address);
				}

				if (location != null) {
					// found locations are stored consecutively from number 1 on
					foundNum++;
					latitudeStr = "" + location.latitude;
					longitudeStr = "" + location.longitude;
					jobItem.put(ListUtils.formatNumber("lat", foundNum), latitudeStr);
					jobItem.put(ListUtils.formatNumber("lng", foundNum), longitudeStr);
					jobItem.put("loc" + foundNum, address);
				}
			}
			else {
				done = true;
			}
			locNum++;
		} // while
	} // fillMissingCoordinates

	public final void fillFirstLocation(JobItem jobItem, String country) {
		String address = jobItem.get("location");
		String address1 = jobItem.get("loc1");
		String latitudeStr = jobItem.get("lat1");
		String longitudeStr = jobItem.get("lng1");

		LatLng location = null;
		// ensure loc1, lat1 and lng1 are present
		if (address1 == null || latitudeStr == null || longitudeStr == null) {
			// loc1 receives the location column first, so an empty or "Remote" location still
			// lands in loc1, without coordinates.
			jobItem.put("loc1", address);
			if (address != null && !address.isEmpty()) {
				if (!"Remote".equals(address)) {
					if (country != null) {
						String countryEn = country.toUpperCase(java.util.Locale.ENGLISH);
						if (!address.contains(country) && !address.contains(countryEn)) {
							address = ListUtils.concat(address, ", ", countryEn);
						}
					}
					jobItem.put("loc1", address);

					location = geocodeAddress(address);
					if (location != null) {
						latitudeStr = "" + location.latitude;
						longitudeStr = "" + location.longitude;
						jobItem.put("lat1", latitudeStr);
						jobItem.put("lng1", longitudeStr);
					}
				} // if != "Remote"
			}
		} // if (address1 == null || latitudeStr == null || longitudeStr == null)
	} // fillFirstLocation

	/**
	 * Asks the geocoder for up to 5 matches and uses the first; a null address, a missing
	 * geocoder, an empty result or an exception all give null.
	 */
	public final LatLng geocodeAddress(String address) {
		LatLng location = null;
		if (address != null) {
			Address addressDetails = null;
			if (geocoder != null) {
				addressDetails = addressCache.get(address);
				if (addressDetails == null) {
					try {
						List<Address> m_vecAddresses = geocoder.getFromLocationName(address, 5);
				
						if (m_vecAddresses != null && !m_vecAddresses.isEmpty()) {
							addressDetails = m_vecAddresses.get(0);
							addressCache.put(address, addressDetails);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (addressDetails != null) {
				location = new LatLng(
					addressDetails.getLatitude(), addressDetails.getLongitude());
			}
		}
		return location;
	} // geocodeAddress
} // class Geocoding
