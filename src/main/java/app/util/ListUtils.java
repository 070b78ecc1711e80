package app.util;

import app.jobs.HtmlUtils;
import app.jobs.JobPostingParser;
import app.model.JobItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small static list and string helpers shared by the sources.
 */
public final class ListUtils {
	private ListUtils() {
	}

	public static ArrayList<String> listOf(String... values) {
		ArrayList<String> list = new ArrayList<>();
		Collections.addAll(list, values);
		return list;
	}

	public static void addAllTo(ArrayList list, String... values) {
		Collections.addAll(list, values);
	}

	public static void appendAll(StringBuilder sb, String... parts) {
		for (String part : parts) sb.append(part);
	}

	public static String appendPrefixed(StringBuilder sb, String a, String b) {
		return sb.append(a).append(b).toString();
	}

	public static StringBuilder builderOf(String a, String b, String c) {
		return new StringBuilder(a).append(b).append(c);
	}

	public static String concat(String a, String b, String c) {
		return a + b + c;
	}

	public static String formatNumber(String prefix, int n) {
		return prefix + n;
	}

	/**
	 * Puts the value at src (a key or dotted path) into item under dst, and returns the value at
	 * ret, "" when absent.
	 */
	public static String copyField(JSONObject json, String src, JobItem item, String dst, String ret) throws JSONException {
		item.put(dst, JobPostingParser.getStringByPath(src, json));
		String value = JobPostingParser.getStringByPath(ret, json);
		return value == null ? "" : value;
	}

	/** Puts the text of src between start and end into item under key (null when absent). */
	public static void putBetween(String src, String start, String end, JobItem item, String key) {
		item.put(key, HtmlUtils.substringBetween(src, start, end));
	}
}
