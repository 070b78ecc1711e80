/*
 * Reads a site's JSON job list, one site page per request, with the category chosen through the
 * location_id parameter, which is sent as specs. loadLocations fills the category list and the
 * id-to-name map. buildUrl adds the page number, and fetchJobs trims the base class's result to
 * the requested window after parseJob has filled each item.
 */
package app.jobs3;

import app.util.ListUtils;

import app.model.JobItem;
import app.model.JobPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public final class RubrainSource extends AbstractJobSource {

	public static final HashMap paramAliases = new HashMap();

	@Override
	public final HashMap getParamNames() {
		return paramAliases;
	}

	static {
		paramAliases.put("query", "search");
		paramAliases.put("location_id", "specs");
	}

	public RubrainSource(int format) {
		super(format);
	}

	@Override
	public final void loadLocations() {
		ArrayList<String> catList = ListUtils.listOf(
			"/ ",
			"3/Дизайн, мультимедиа",
			"4/Тексты, переводы",
			"8/IT, программирование",
			"7/Бизнес-услуги"
		);
		catList.add("5/Маркетинг");
		catList.add("9/Административная, клиентская поддержка");
		// locations keeps each "id/name" entry whole, while locationNames maps the part before the
		// first "/" to the part after it.
		locations = catList.toArray(new String[catList.size()]);
		// entries are "id/name"
		HashMap categoryMap = this.locationNames;
		categoryMap.clear();
		for (String entry : catList) {
			String[] parts = entry.split("/");
			categoryMap.put(parts[0], parts[1]);
		}
	}

	@Override
	public final String buildUrl(final String encoding, final Map params) {
		StringBuilder bld = new StringBuilder( super.buildUrl("UTF-8", params));
		int pageNumber = parsePage((String)params.get("position"));
		// The site page comes from position here; the window inside that page comes from
		// parseOffset in fetchJobs.
		bld.append("&page=").append(pageNumber);
		return bld.toString();
	}

	@Override
	public final JobPage fetchJobs(final Map params) {
		JobPage jobPage = super.fetchJobs(params);
		if (jobPage == null) return null;

		// A total equal to limit is replaced by 100.
		if (jobPage.total == limit) jobPage.total = 100;
		int offset = parseOffset((String) params.get("position"));
		jobPage = jobPage.slice(offset, pageSize);
		return jobPage;
	}

	@Override
	public final JobItem parseJob(final JobItem job, final JSONObject json) throws JSONException {
		putJsonField(job, json, "jobkey", "id");

		String body = ListUtils.copyField(json, "name", job, "title", "descr");

		if (body != null) {
			job.put("overview", body);
			job.put("html_desc", body.replace("\r\n", "<br/>"));
		}

		String txt = json.optString("created");
		// Only text longer than ten characters is cut to its first ten; shorter values put no age.
		if (txt != null && txt.length() > 10) {
			txt = txt.substring(0, 10);
			job.put("age", txt);
		}

		txt = json.optString("type");
		// The type defaults to "project" and also forms the path segment of original_url.
		if (txt == null || txt.isEmpty()) txt = "project";
		job.put("employment", txt);

		job.put("original_url", "https://rubrain.com/jobs/" + txt + "/" + job.get("jobkey"));

		txt = json.optString("budjet");
		// compareTo compares text, not numbers: "500" and "10" pass, while "1.0", "1" and "0.5" do
		// not.
		if (txt != null && !"null".equals(txt) && txt.compareTo("1.0") > 0) {
			StringBuilder sb = new StringBuilder(txt);
			txt = json.optString("currency");
			// Currency codes 0, 1 and 2 become rub, usd and eur; any other value is appended as it
			// is.
			switch (txt) {case "0": txt = "rub"; break; case "1": txt = "usd"; break; case "2": txt = "eur";}
			sb.append(" ").append(txt);
			job.put("salary", sb.toString());
		}

		return job;
	}

	@Override
	public final JobItem parseXmlJob(final JobItem job, final Element elem) {
		return job;
	}
}
