package app.jobs3;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form parameters with JSON and XMLHttpRequest headers, and reports a scaled-down total
 * count.
 */
public final class WorkanaConfig extends AbstractJobSource {

	public WorkanaConfig(int i) {
		super(i);
	}

	public static final HashMap headers = new HashMap();
	static {
		headers.put("Content-Type", "application/json");
		headers.put("X-Requested-With", "XMLHttpRequest");
	}
	public static final HashMap paramNames = new HashMap();

	static {
		paramNames.put("query", "skills");
		paramNames.put("location_id", "country");
		paramNames.put("age", "publication");
	}

	@Override
	public final String encodeParams(Map params) {
		// format rewrites query and age in the given map before the parameters are posted through
		// the shared client.
		String enc = format("UTF-8", params);
		return HttpClient.shared.post(enc, headers);
	}

	@Override
	public final JobPage fetchJobs(Map params) {
		JobPage result = super.fetchJobs(params);
		if (result == null) {
			return null;
		}
		return result.slice(getOffset((String) ((HashMap) params).get("position")), pageLimit);
	}

	@Override
	public final int readTotalCount(JSONObject json) {
		int result = super.readTotalCount(json);
		// Multiplying before dividing keeps precision. For example, 100 becomes 40 and 3 becomes
		// 1, while 1 or 2 become 0.
		return result == 0 ? 0 : result * 8 / 20;
	}

	@Override
	public final void loadCategories() {
		// The leading "/ " gives an empty key with a blank name.
		ArrayList list = ListUtils.listOf("/ ", "AR/Argentina", "BR/Brasil", "CL/Chile", "CO/Colombia");
		ListUtils.addAllTo(list, "CR/Costa Rica", "CU/Cuba", "EC/Ecuador", "SV/El Salvador");
		ListUtils.addAllTo(list, "ES/España", "GT/Guatemala", "HN/Honduras", "MX/Mexico");
		ListUtils.addAllTo(list, "NI/Nicaragua", "PE/Peru", "PT/Portugal", "PA/Panama");
		list.add("PY/Paraguay");
		list.add("US/United States");
		list.add("UY/Uruguay");
		list.add("VE/Venezuela");
		categoryEntries = (String[]) list.toArray(new String[list.size()]);

		HashMap categories = categoryNames;
		categories.clear();
		for (Iterator it = list.iterator(); it.hasNext();) {
			String item = (String) it.next();
			String[] parts = item.split("/");
			categories.put(parts[0], parts[1]);
		}
	}

	@Override
	public final HashMap getParamNames() {
		return paramNames;
	}

	@Override
	public final String format(String enc, Map params) {
		// This changes the caller's map: query is lowercased and trimmed, and age is replaced by
		// its code. Running it twice on one map changes the result, because "1d" sorts below "4"
		// and becomes "3d".
		String q = (String) params.get("query");
		if (q != null) {
			params.put("query", q.toLowerCase().trim());
		}

		String d = (String) params.get("age");
		if (d != null) {
			// "1" -> 1d, below "4" -> 3d, below "8" -> 1w, else gt1w (string comparison)
			enc = d.equals("1") ? "1d"
				: (d.compareTo("4") < 0 ? "3d"
					: (d.compareTo("8") < 0 ? "1w" : "gt1w"));
			// Since the comparison is by characters, "10" maps to "3d", not "gt1w".
			params.put("age", enc);
		}

		StringBuilder sb = new StringBuilder(super.format("UTF-8", params));

		// Page 1 sends no page parameter. Later pages add "page=N", with "&" added only if the
		// string does not already end in one.
		int p = getPage((String) params.get("position"));
		if (p > 1) {
			if (!sb.toString().endsWith("&")) {
				sb.append("&");
			}
			sb.append("page=").append(p);
		}

		return sb.toString();
	}

	@Override
	public final JobItem loadDetails(JobItem job) {
		// No page is fetched here; only missing coordinates are filled.
		Geocoding.INSTANCE.fillMissingCoordinates(job, null);
		return job;
	}

	@Override
	public final JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
		String s = json.optString("title");
		// The title field holds an anchor tag, and the link and text come from its href and title
		// attributes. Without both, null is returned instead of the job.
		String url = HtmlUtils.substringBetween(s, " href=\"", "\"");
		String title = HtmlUtils.substringBetween(s, " title=\"", "\"");

		if (url == null || url.isEmpty() || title == null || title.isEmpty()) {
			return null;
		}
		// Relative links are prefixed with siteUrl.
		job.setField("original_url", url.startsWith("http") ? url : ListUtils.appendPrefixed(new StringBuilder(), siteUrl, url));
		job.setField("title", title);
		job.setField("jobkey", JobPostingParser.getStringByPath("slug", json));

		String desc = ListUtils.copyField(json, "authorName", job, "company", "description");
		job.setField("overview", HtmlUtils.stripHtml(desc));
		job.setField("html_desc", desc);

		job.setField("age", JobPostingParser.getStringByPath("publishedDate", json));
		job.setField("age", JobPostingParser.getStringByPath("postedDate", json));
		job.setField("age_max", JobPostingParser.getStringByPath("deadlineValue", json));
		job.setField("salary", JobPostingParser.getStringByPath("budget", json));

		// profileLogo holds an image tag, its src is used as thumbnail
		s = ListUtils.copyField(json, "totalBids", job, "bids", "profileLogo");
		s = HtmlUtils.substringBetween(s, " src=\"", "\"");
		if (!s.startsWith("http")) {
			s = ListUtils.appendPrefixed(new StringBuilder(), siteUrl, s);
		}
		job.setField("thumbnail", s);
		job.setField("image", s);

		s = json.optString("country");
		// The country field is HTML. Its link text becomes the location, and a country= code such
		// as "AR" replaces the logo with "flag_ar".
		s = HtmlUtils.substringBetween(s, "><a href", "/span>");
		if (s != null) {
			String t = HtmlUtils.substringBetween(s, ">", "<");
			job.setField("location", t);

			t = HtmlUtils.substringBetween(s, "country=", "\"");
			if (t != null && !t.isEmpty()) {
				job.setField("thumbnail", "flag_".concat(t.toLowerCase()));
				job.setField("image", "flag_".concat(t.toLowerCase()));
			}
		}

		JSONArray skills = json.optJSONArray("skills");
		if (skills != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0, c = skills.length(); i < c; i++) {
				JSONObject obj = skills.optJSONObject(i);
				// Yields "[php] [mysql]". An empty array yields "[]".
				if (sb.length() > 0) {
					sb.append("] [");
				}
				sb.append(obj.optString("anchorText"));
			}
			job.setField("tags", "[" + sb + "]");
		}
		return job;
	}
}
