/*
 * Reads a freelance board whose search returns JSON rows that carry HTML fragments. buildUrl
 * normalizes query and age in the caller's map and adds a page parameter, and fetchPage posts that
 * URL. The inherited fetchJobs turns the response into a page that is then sliced at the requested
 * offset. parseJob pulls the link, title, logo, country and skills out of the embedded markup.
 */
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

public final class WorkanaConfig extends AbstractJobSource {

	public WorkanaConfig(int format) {
		super(format);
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
	public final String fetchPage(Map params) {
		// buildUrl rewrites query and age in the given map before the parameters are posted through
		// the shared client.
		String url = buildUrl("UTF-8", params);
		return HttpClient.shared.post(url, headers);
	}

	@Override
	public final JobPage fetchJobs(Map params) {
		JobPage result = super.fetchJobs(params);
		if (result == null) {
			return null;
		}
		return result.slice(parseOffset((String) params.get("position")), pageSize);
	}

	@Override
	public final int readTotalCount(JSONObject json) {
		int result = super.readTotalCount(json);
		// Scales the inherited total by 8/20 with the multiplication done first, because 8 / 20 in
		// integer math is 0. A total of 100 gives 40, and a total of 2 gives 0.
		return result == 0 ? 0 : result * 8 / 20;
	}

	@Override
	public final void loadLocations() {
		// Country codes become location_id values and the names their labels. The leading entry
		// has an empty code, meaning all countries.
		ArrayList list = ListUtils.listOf("/ ", "AR/Argentina", "BR/Brasil", "CL/Chile", "CO/Colombia");
		ListUtils.addAllTo(list, "CR/Costa Rica", "CU/Cuba", "EC/Ecuador", "SV/El Salvador");
		ListUtils.addAllTo(list, "ES/España", "GT/Guatemala", "HN/Honduras", "MX/Mexico");
		ListUtils.addAllTo(list, "NI/Nicaragua", "PE/Peru", "PT/Portugal", "PA/Panama");
		list.add("PY/Paraguay");
		list.add("US/United States");
		list.add("UY/Uruguay");
		list.add("VE/Venezuela");
		locations = (String[]) list.toArray(new String[list.size()]);

		HashMap categories = locationNames;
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
	public final String buildUrl(String enc, Map params) {
		// This changes the caller's map: query is lowercased and trimmed, and age is replaced by
		// its code. It runs once per request map, since "1d" is no day count.
		String q = (String) params.get("query");
		if (q != null) {
			params.put("query", q.toLowerCase().trim());
		}

		String d = (String) params.get("age");
		if (d != null && !d.isEmpty()) {
			// days: 1 -> 1d, below 4 -> 3d, below 8 -> 1w, else gt1w; "" (any time) sends none
			int n = Integer.parseInt(d);
			// For age "5": 5 is not 1 and not below 4, but it is below 8, so "1w" is sent. A
			// non-numeric age makes parseInt throw NumberFormatException.
			enc = n == 1 ? "1d"
				: (n < 4 ? "3d"
					: (n < 8 ? "1w" : "gt1w"));
			params.put("age", enc);
		}

		// The encoding argument was reused above as scratch, so the parent always receives UTF-8.
		StringBuilder sb = new StringBuilder(super.buildUrl("UTF-8", params));

		int p = parsePage((String) params.get("position"));
		// Page 1 sends no page parameter. Later pages add page=N, with an ampersand inserted only
		// when the parent URL does not already end with one.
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
		// Only fills in coordinates; no job page is fetched here.
		Geocoding.INSTANCE.fillMissingCoordinates(job, null);
		return job;
	}

	@Override
	public final JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
		String s = json.optString("title");
		// The title field is an HTML anchor, so the link and the readable title are taken from its
		// href and title attributes.
		String url = HtmlUtils.substringBetween(s, " href=\"", "\"");
		String title = HtmlUtils.substringBetween(s, " title=\"", "\"");

		// Returning null instead of the job marks a row without a usable link or title.
		if (url == null || url.isEmpty() || title == null || title.isEmpty()) {
			return null;
		}
		// Relative links are prefixed with homepage.
		job.put("original_url", url.startsWith("http") ? url : ListUtils.appendPrefixed(new StringBuilder(), homepage, url));
		job.put("title", title);
		job.put("jobkey", JobPostingParser.getStringByPath("slug", json));

		String desc = ListUtils.copyField(json, "authorName", job, "company", "description");
		job.put("overview", HtmlUtils.stripHtml(desc));
		job.put("html_desc", desc);

		job.put("age", JobPostingParser.getStringByPath("publishedDate", json));
		job.put("age", JobPostingParser.getStringByPath("postedDate", json));
		job.put("age_max", JobPostingParser.getStringByPath("deadlineValue", json));
		job.put("salary", JobPostingParser.getStringByPath("budget", json));

		// profileLogo holds an image tag, its src is used as thumbnail
		s = ListUtils.copyField(json, "totalBids", job, "bids", "profileLogo");
		s = HtmlUtils.substringBetween(s, " src=\"", "\"");
		if (s != null && !s.startsWith("http")) {
			s = ListUtils.appendPrefixed(new StringBuilder(), homepage, s);
		}
		job.put("thumbnail", s);
		job.put("image", s);

		s = json.optString("country");
		// The country cell is markup. Its link text is the location name, and its country= value,
		// such as AR, becomes a flag name like flag_ar that replaces the logo as thumbnail and
		// image.
		s = HtmlUtils.substringBetween(s, "><a href", "/span>");
		if (s != null) {
			String t = HtmlUtils.substringBetween(s, ">", "<");
			job.put("location", t);

			t = HtmlUtils.substringBetween(s, "country=", "\"");
			if (t != null && !t.isEmpty()) {
				job.put("thumbnail", "flag_".concat(t.toLowerCase()));
				job.put("image", "flag_".concat(t.toLowerCase()));
			}
		}

		JSONArray skills = json.optJSONArray("skills");
		if (skills != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0, c = skills.length(); i < c; i++) {
				JSONObject obj = skills.optJSONObject(i);
				// Skills are joined so the result reads "[Java] [SQL]". An empty array still gives
				// "[]".
				if (sb.length() > 0) {
					sb.append("] [");
				}
				sb.append(obj.optString("anchorText"));
			}
			job.put("tags", "[" + sb + "]");
		}
		return job;
	}
}
