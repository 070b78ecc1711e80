/*
 * Reads a remote-job board that is searched through a URL filter string and answers with hits
 * wrapped in _source objects. loadLocations fills the category slugs and display names, which
 * buildUrl needs to turn a location_id into the category filter. The inherited fetchJobs uses that
 * URL, and the result is sliced at the requested offset. parseJob maps each hit, and loadDetails
 * fetches the job page to cut out the full description.
 */
package app.jobs3;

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

public final class WorkingNomadsConfig extends AbstractJobSource {

	public WorkingNomadsConfig(int format) {
		super(format);
	}

	public static final HashMap paramNames = new HashMap();
	/**
	 * Contract and freelance both map to "fr" in paramNames, so a job under either filter is
	 * labeled Contract when read back.
	 */
	public static final HashMap employmentLabels = new HashMap();

	static {
		paramNames.put("query", "tags");
		paramNames.put("location_id", "category_name.raw");
		paramNames.put("employment", "position_type");
		paramNames.put("fulltime", "ft");
		paramNames.put("contract", "fr");
		paramNames.put("freelance", "fr");
		paramNames.put("parttime", "pt");

		employmentLabels.put("ft", "Full-Time");
		employmentLabels.put("pt", "Part-Time");
		employmentLabels.put("fr", "Contract");
	}

	@Override
	public final void loadLocations() {
		// Keys are the slugs and values the labels that buildUrl puts into the filter. The first
		// entry has an empty slug.
		ArrayList list = ListUtils.listOf("/     ", "development/Development", "management/Management", "marketing/Marketing", "sales/Sales");

		ListUtils.addAllTo(list, "system-administration/System Administration", "design/Design", "customer-success/Customer Success", "writing/Writing");
		ListUtils.addAllTo(list, "consulting/Consulting", "finance/Finance", "human-resources/Human Resources", "education/Education");
		list.add("health-care/Health Care");
		list.add("legal/Legal");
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
		// Clauses are joined with AND. Location design, query Java and employment parttime give
		// (category_name.raw:"Design") AND (all_tags:"java" OR tags:"java") AND
		// (position_type:"pt").
		StringBuilder filter = new StringBuilder();

		String loc = (String) params.get("location_id");
		if (loc != null && !loc.isEmpty()) {
			// A location id missing from locationNames adds no clause, so this filter depends on
			// loadLocations having filled the map.
			String v = (String) locationNames.get(loc);
			if (v != null) {
				ListUtils.appendAll(filter, "(category_name.raw:\"", v, "\")");
			}
		}

		String q = (String) params.get("query");
		if (q != null && !q.isEmpty()) {
			q = q.toLowerCase();
			if (filter.length() > 0) {
				filter.append(" AND ");
			}
			ListUtils.appendAll(filter, "(all_tags:\"", q, "\" OR tags:\"", q);
			filter.append("\")");
		}

		q = (String) params.get("employment");
		if (q != null && !q.isEmpty()) {
			q = (String) paramNames.get(q);
			if (q != null) {
				if (filter.length() > 0) {
					filter.append(" AND ");
				}
				ListUtils.appendAll(filter, "(position_type:\"", q, "\")");
			}
		}

		StringBuilder sb = new StringBuilder(searchUrl);

		if (filter.length() > 0) {
			// The whole filter is URL-encoded as one value and appended after searchUrl with an
			// ampersand.
			sb.append("&q=").append(HtmlUtils.urlEncode(filter.toString(), "UTF-8"));
		}

		// This is an item offset, not a page number. Page 3 with limit 20 gives from=40, and
		// page 1 gives 0.
		enc = "&from=".concat(String.valueOf((parsePage((String) params.get("position")) - 1) * limit));
		sb.append(enc);

		return sb.toString();
	}

	@Override
	public final JobItem loadDetails(JobItem job) {
		// the description is cut out of the job page
		String s = job.get("original_url");
		if (s != null) {
			s = HttpClient.shared.fetchText(s, null);
			if (s != null) {
				// Takes the text from the description paragraph's opening tag up to the next div.
				s = HtmlUtils.substringBetween(s, "<p class=\"jobDescription\" >", "<div");
				job.put("html_desc", s);
			}
		}
		return job;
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
	public final JobItem parseJob(JobItem job, JSONObject json) throws JSONException {
		// The key sits on the hit itself and every other field is read from _source. Without
		// _source the job keeps only its key.
		putJsonField(job, json, "jobkey", "_id");

		json = json.optJSONObject("_source");
		if (json == null) {
			return job;
		}
		String s = JobPostingParser.getStringByPath("title", json);
		job.put("title", s);
		// overview starts as the title and is overwritten below by the stripped description.
		job.put("overview", s);

		s = ListUtils.copyField(json, "title", job, "html_desc", "slug");
		// The slug is joined as homepage + "jobs/" + slug, so homepage needs its trailing slash.
		s = homepage + "jobs/" + s;
		job.put("original_url", s);
		job.put("detail_url", s);

		String dsc = ListUtils.copyField(json, "company", job, "company", "description");

		job.put("overview", HtmlUtils.stripHtml(dsc));
		job.put("html_desc", dsc);

		s = json.optString("pub_date");
		if (s.length() > 10) {
			s = s.substring(0, 10);
			job.put("age", s);
		}

		JSONArray tags = json.optJSONArray("tags");
		if (tags != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0, c = tags.length(); i < c; i++) {
				sb.append(" [").append(tags.optString(i)).append("]");
			}
			job.put("tags", sb.toString());
		}

		s = json.optString("position_type");
		// A code other than ft, pt or fr gives a null employment label.
		s = (String) employmentLabels.get(s);
		job.put("employment", s);

		s = json.optString("category_name");
		job.put("education", s);

		s = json.optString("location_base");
		job.put("location", s);

		s = json.optString("apply_url");
		job.put("apply", s);

		s = json.optString("salary_range");
		job.put("salary", s);

		return job;
	}
}
