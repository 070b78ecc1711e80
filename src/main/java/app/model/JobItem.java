package app.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One job as a record of String fields (title, overview, original_url, location, loc1, lat1, ...).
 * A put stores null too, and a later put of the same key replaces the earlier value.
 */
public class JobItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public HashMap<String, String> columns = new HashMap<>();

	public String get(String key) {
		return columns.get(key);
	}

	public void put(String key, String value) {
		columns.put(key, value);
	}

	/**
	 * Display text of a job's location and company: both joined by HtmlUtils.separator (", " when
	 * unset) when both are given, else the one given, else "".
	 */
	public static String join(String location, String company) {
		boolean hasLocation = location != null && !location.isEmpty();
		boolean hasCompany = company != null && !company.isEmpty();
		if (hasLocation && hasCompany) {
			String separator = app.jobs.HtmlUtils.separator;
			return location + (separator == null ? ", " : separator) + company;
		}
		return hasLocation ? location : hasCompany ? company : "";
	}
}
