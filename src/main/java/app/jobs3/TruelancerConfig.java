/*
 * Searches a job board through a JSON POST API, gathers every result page of one search into a
 * single cached list and returns slices of it. buildQuery writes the JSON body for a given page.
 * fetchJobs posts page after page and converts each returned object with parseJob. loadLocations
 * fills the category choices. The static pageCache is shared by all instances and keyed by the
 * first-page body, so other offsets of the same search are served without posting again.
 */
package app.jobs3;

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

public final class TruelancerConfig extends AbstractJobSource {

	public TruelancerConfig(int format) {
		super(format);
	}

	public static final HashMap headers = new HashMap();
	/**
	 * Holds two kinds of entry: parameter names mapped to the site's field names, and sort choices
	 * (date, orderby_salary, relevance) mapped to the site's sort values, which buildQuery looks
	 * up by the orderby value.
	 */
	public static final HashMap paramNames = new HashMap();

	static {
		headers.put("Content-Type", "application/json");

		paramNames.put("query", "q");
		paramNames.put("location_id", "category");
		paramNames.put("salary", "pmin");
		paramNames.put("salaryMax", "pmax");
		paramNames.put("orderby", "sort");
		paramNames.put("date", "latest");
		paramNames.put("orderby_salary", "desc");
		paramNames.put("relevance", "popular");
	}

	@Override
	public final void loadLocations() {
		// Each entry is an id, a slash and a display name. The leading entry has an empty id and
		// stands for no category.
		ArrayList list = ListUtils.listOf("/ ", "1/IT, Programming", "2/Graphic Design, Multimedia", "3/Writing, Content, Translation", "4/Data Entry, Admin");
		ListUtils.addAllTo(list, "5/Finance, Accounting", "6/Sales, Marketing", "7/Customer Support, Service", "8/Social Media, SEO, SEM");
		list.add("9/Mobile Application");
		list.add("10/Others");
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

	/**
	 * Each present field is written with a trailing comma, and the last comma is cut before the
	 * object is closed. For page 2, location_id "3" and orderby "date" this gives
	 * {"page":"2","category":"3","sort":"latest"}.
	 */
	public static String buildQuery(HashMap params, int page) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"page\":\"").append(page).append("\",");

		String locId = (String) params.get("location_id");
		if (locId != null && !locId.isEmpty()) {
			ListUtils.appendAll(sb, "\"category\":\"", locId, "\",");
		}

		String sort = (String) params.get("orderby");
		if (sort != null && !sort.isEmpty()) {
			sort = (String) paramNames.get(sort);
			if (sort != null) {
				ListUtils.appendAll(sb, "\"sort\":\"", sort, "\",");
			}
		}

		String q = (String) params.get("query");
		if (q != null && !q.isEmpty()) {
			// Only the query goes through JSONObject.quote, which adds the surrounding quotes and
			// escapes quotes and backslashes in the text.
			sb.append("\"q\":").append(JSONObject.quote(q)).append(",");
		}

		String s = (String) params.get("salary");
		if (s != null && !s.isEmpty()) {
			ListUtils.appendAll(sb, "\"pmin\":\"", s, "\",");

			// The upper bound is read only when a lower bound is present, and any salary filter
			// also fixes the currency to USD.
			s = (String) params.get("salaryMax");
			if (s != null && !s.isEmpty()) {
				ListUtils.appendAll(sb, "\"pmax\":\"", s, "\",");
			}
			sb.append("\"currency\":\"USD\",");
		}

		q = sb.toString();
		if (q.endsWith(",")) {
			q = q.substring(0, q.length() - 1);
		}
		return q.concat("}");
	}

	public static final HashMap pageCache = new HashMap();

	@Override
	public final JobPage fetchJobs(Map mapParams) {
		HashMap params = (HashMap) mapParams;

		// results of all pages are cached under the query of the first page
		int p = 1;
		String q = buildQuery(params, p);
		final String firstQuery = q;

		JobPage result = (JobPage) pageCache.get(q);
		if (result == null) {
			// The empty page is cached before fetching starts. A failed fetch or a bad response
			// takes it out again, so a later identical search fetches anew.
			result = new JobPage(0);
			pageCache.put(q, result);

			HttpClient client = HttpClient.shared;

			// Up to 30 pages are posted. The loop ends early on a response without the result
			// object or with an empty item array. A parse error also ends it and uncaches the
			// search.
			while (p <= 30) {
				String s = client.post(searchUrl, q, headers);
				if (s == null) pageCache.remove(firstQuery);
				// An empty response skips parsing but still moves on to the next page.
				if (s != null && !s.isEmpty()) {
					try {
						JSONObject json = (new JSONObject(s)).optJSONObject(resultKey);
						if (json == null) {
							break;
						}
						JSONArray jobs = json.optJSONArray(itemsKey);
						if (jobs == null || jobs.length() == 0) {
							break;
						}
						int count = jobs.length();
						for (int i = 0; i < count; i++) {
							json = jobs.getJSONObject(i);
							JobItem item = new JobItem();
							parseJob(item, json);
							result.add(item);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						pageCache.remove(firstQuery);
						break;
					}
				}
				q = buildQuery(params, ++p);
			}

			result.total = result.items.size();
		}
		return result.slice(parseOffset((String) params.get("position")), pageSize);
	}

	@Override
	public final JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
		putJsonField(job, json, "jobkey", "id");

		String s = ListUtils.copyField(json, "title", job, "title", "description");
		if (!s.isEmpty()) {
			job.put("overview", s);
			job.put("html_desc", s);
		}

		s = json.optString("created_at");
		if (s.length() > 10) { // keep only the first 10 characters (the date)
			job.put("age", s.substring(0, 10));
		}

		JSONArray skills = json.optJSONArray("skills");
		if (skills != null) {
			StringBuilder sb = new StringBuilder();
			int c = skills.length();
			for (int i = 0; i < c; i++) {
				JSONObject obj = skills.optJSONObject(i);
				// Each skill becomes "[tag] ", so two skills give "[Java] [SQL] " with a trailing
				// space.
				sb.append("[").append(obj.optString("tag")).append("] ");
			}
			job.put("tags", sb.toString());
		}

		s = JobPostingParser.getStringByPath("link", json);
		job.put("original_url", s);

		s = JobPostingParser.getStringByPath("jobTypeName", json);
		job.put("employment", s);

		int i = json.optInt("budget");
		if (i > 0) {
			s = json.optString("currency");
			// Budget 500 with currency USD gives "500 USD". Without a currency the number goes
			// through formatNumber with an empty prefix.
			s = s.isEmpty() ? ListUtils.formatNumber("", i) : (i + " " + s);
			job.put("salary", s);
		}

		i = json.optInt("total_proposals");
		if (i > 0) {
			// A job with 12 proposals shows "12 proposals". Zero or a missing field leaves bids
			// unset.
			job.put("bids", i + " proposals");
		}

		return job;
	}
}
