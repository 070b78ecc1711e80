package sources;

import android.os.Bundle;

import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every job site. SiteRegistry configures each instance through the public fields; the
 * screens call search, loadJobs, loadDetails and loadLocations, and each site overrides the hooks
 * it needs (fetchJobs, fetchPage, buildUrl, getParamNames, loadDetails, loadLocations).
 */
public class JobSource implements Comparable<JobSource> {
	/** The freelance build's flag: employment is forced to freelance/contract where a site has it. */
	public static boolean freelanceOnly;
	/** Shared default of periods, assigned, not copied. */
	public static int[] defaultPeriods = {0};
	/** Shared default of fallbackPeriods. */
	public static int[] defaultFallbackPeriods = {};
	/** Detail pages of a job without a location: the overview only (0 overview, 1 map). */
	public static int[] defaultPages = {0};

	/** Unique registry key and label. */
	public String name;
	/** Brand of a per-country family, shown as one row in Settings; null when ungrouped. */
	public String group;
	public int logo;
	public int flag;
	/** Country codes such as "ru;ua;by", or one code; null for every country. */
	public String countryCodes;
	public boolean linkDisclaimer;

	public String searchUrl;
	public String homepage;
	public String detailUrl;

	public String resultKey;
	public String itemsKey;
	public String totalKey;

	/** Items a results page shows. */
	public int pageSize = 6;
	/** Items the site returns per request. */
	public int limit;
	public int timeoutSec;
	public int retries;
	public int[] periods;
	public int[] fallbackPeriods;

	/** "id/label" entries of the location (or category) list. */
	public String[] locations;
	/** id to label of the same list, refilled in place. */
	public final HashMap<String, String> locationNames = new HashMap<>();

	/** Search pages (0 simple, 1 advanced, 2 location list) and their menu labels (0 simple). */
	public int[] pageFlags = {0, 1};
	public int[] pageTypes = {0, 1};
	/** Detail pages of a job with a location: overview and map. */
	public int[] pagesWithMap = {0, 1};

	public JobSource() {
	}

	/** First page of a search; args holds the search form's String extras. Null on failure. */
	public JobPage search(Bundle args) {
		return fetchJobs(toParams(args));
	}

	/** A later page of a search: args also holds "position", the 0-based page. */
	public JobPage loadJobs(Bundle args) {
		return fetchJobs(toParams(args));
	}

	private static HashMap<String, String> toParams(Bundle args) {
		HashMap<String, String> params = new HashMap<>();
		if (args != null) {
			for (String key : args.keySet()) {
				Object value = args.get(key);
				if (value != null) params.put(key, value.toString());
			}
		}
		return params;
	}

	/** Fills a job with what its detail page or request gives; returns it. */
	public JobItem loadDetails(JobItem item) {
		return item;
	}

	/** Loads locations and locationNames. */
	public void loadLocations() {
	}

	/** Whether the site takes the field or option key (its parameter map holds it). */
	public boolean isFieldEnabled(String key) {
		HashMap names = getParamNames();
		return names != null && names.containsKey(key);
	}

	/** App parameter to site parameter, and option ids to the site's values. */
	public HashMap getParamNames() {
		return new HashMap();
	}

	/** Fetches and parses one page of results; null on failure. */
	public JobPage fetchJobs(Map params) {
		return null;
	}

	/** The raw reply of the site's listing request. */
	public String fetchPage(Map params) {
		return HttpClient.shared.fetchText(buildUrl("UTF-8", params), null);
	}

	/** The full listing URL: searchUrl followed by the encoded parameters. */
	public String buildUrl(String charset, Map params) {
		String url = searchUrl == null ? "" : searchUrl;
		if (!url.isEmpty() && !url.endsWith("?") && !url.endsWith("&")) {
			url += url.contains("?") ? "&" : "?";
		}
		return url + encodeParams(charset, params);
	}

	/**
	 * "name=value&" for each parameter that getParamNames maps, under the site's name. A choice
	 * (employment, orderby, schedule, age, radius) whose value the map also holds is sent as the
	 * mapped value, and a mapped value starting with "&" already carries its own key.
	 */
	public String encodeParams(String charset, Map params) {
		HashMap names = getParamNames();
		StringBuilder sb = new StringBuilder();
		if (names == null || params == null) return "";
		for (Object key : params.keySet()) {
			String name = (String) names.get(key);
			String value = (String) params.get(key);
			if (name == null || value == null || value.isEmpty()) continue;
			if (isChoice((String) key) && names.get(value) != null) value = (String) names.get(value);
			if (value.startsWith("&")) {
				sb.append(value.substring(1)).append('&');
			} else {
				sb.append(name).append('=').append(encode(value, charset)).append('&');
			}
		}
		return sb.toString();
	}

	private static boolean isChoice(String key) {
		return "employment".equals(key) || "orderby".equals(key) || "schedule".equals(key)
			|| "age".equals(key) || "radius".equals(key);
	}

	private static String encode(String value, String charset) {
		try {
			return URLEncoder.encode(value, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 1-based number of the site's page that holds the UI page position (null is page 0). */
	public int parsePage(String position) {
		return position(position) * pageSize / batch() + 1;
	}

	/** Offset of the UI page position inside the site's page that holds it. */
	public int parseOffset(String position) {
		return position(position) * pageSize % batch();
	}

	private int batch() {
		return limit > 0 ? limit : pageSize;
	}

	private static int position(String position) {
		try {
			return position == null ? 0 : Integer.parseInt(position.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Fills a job from the schema.org JobPosting (ld+json) block of its detail page. */
	public static void parseDetails(JobItem item, String html) {
		String block = HtmlUtils.substringBetween(html, "application/ld+json", "</script>");
		if (block != null && block.indexOf('>') >= 0) {
			JobPostingParser.parseJobPosting(item, block.substring(block.indexOf('>') + 1));
		}
	}

	@Override
	public int compareTo(JobSource other) {
		return String.valueOf(name).compareTo(String.valueOf(other.name));
	}
}
