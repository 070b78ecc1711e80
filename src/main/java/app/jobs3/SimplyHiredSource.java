/*
 * Reads a job search site's result pages, where the job data sits in a JSON script block of the
 * HTML, with one instance for each country. The static block creates the instances, only the US
 * one when freelanceOnly is set. fetchPage fetches the HTML and cuts out the JSON, the base
 * fetchJobs walks props.pageProps to the jobs array and resultCount, and this fetchJobs returns a
 * window of pageSize from that page. loadDetails fetches the job's own page and runs parseJob
 * again on its pageProps, so detail fields overwrite list fields of the same key.
 */
package app.jobs3;

import app.util.ListUtils;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;

import com.lanrevo.android.jobfinder.freelance.R;

import app.model.JobItem;
import app.model.JobPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public final class SimplyHiredSource extends AbstractJobSource {
	/**
	 * Used by parseJob to turn dateOnIndeed milliseconds into year-month-day text.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	/**
	 * Each entry carries its flag, country code and domain suffix; for za the constructor builds
	 * the homepage on its own, so that entry's domain argument is not used.
	 */
	public static final ArrayList<SimplyHiredSource> countries = new ArrayList<>();

	static {
		if (!freelanceOnly) {
			countries.add(new SimplyHiredSource(R.drawable.flag_ar, "ar", "com.ar"));
			countries.add(new SimplyHiredSource(R.drawable.flag_au, "au", "com.au"));
			countries.add(new SimplyHiredSource(R.drawable.flag_at, "at", "at"));
			countries.add(new SimplyHiredSource(R.drawable.flag_be, "be", "be"));
			countries.add(new SimplyHiredSource(R.drawable.flag_br, "br", "com.br"));
			countries.add(new SimplyHiredSource(R.drawable.flag_ca, "ca", "ca"));
			countries.add(new SimplyHiredSource(R.drawable.flag_cn, "cn", "cn"));
			countries.add(new SimplyHiredSource(R.drawable.flag_fr, "fr", "fr"));
			countries.add(new SimplyHiredSource(R.drawable.flag_de, "de", "de"));
			countries.add(new SimplyHiredSource(R.drawable.flag_in, "in", "co.in"));
			countries.add(new SimplyHiredSource(R.drawable.flag_ie, "ie", "ie"));
			countries.add(new SimplyHiredSource(R.drawable.flag_it, "it", "it"));
			countries.add(new SimplyHiredSource(R.drawable.flag_jp, "jp", "jp"));
			countries.add(new SimplyHiredSource(R.drawable.flag_kr, "kr", "kr"));
			countries.add(new SimplyHiredSource(R.drawable.flag_mx, "mx", "mx"));
			countries.add(new SimplyHiredSource(R.drawable.flag_nl, "nl", "nl"));
			countries.add(new SimplyHiredSource(R.drawable.flag_pt, "pt", "pt"));
			countries.add(new SimplyHiredSource(R.drawable.flag_za, "za", "za.simplyhired.com"));
			countries.add(new SimplyHiredSource(R.drawable.flag_es, "es", "es"));
			countries.add(new SimplyHiredSource(R.drawable.flag_se, "se", "se"));
			countries.add(new SimplyHiredSource(R.drawable.flag_ch, "ch", "ch"));
			countries.add(new SimplyHiredSource(R.drawable.flag_gb, "gb", "co.uk"));
		}
		countries.add(new SimplyHiredSource(R.drawable.flag_us, "us", "com"));
	}

	public static final HashMap paramAliases = new HashMap();

	@Override
	public final HashMap getParamNames() {
		return paramAliases;
	}

	static {
		paramAliases.put("query", "q");
		paramAliases.put("location", "l");
		paramAliases.put("radius", "sr");
		paramAliases.put("age", "t");
		paramAliases.put("employment", "jt");
		paramAliases.put("fulltime", "CF3CP");
		paramAliases.put("parttime", "75GKK");
		paramAliases.put("internship", "VDTG7");
		paramAliases.put("contract", "NJXCK");
		paramAliases.put("freelance", "NJXCK");
		paramAliases.put("temporary", "4HKF7");
		paramAliases.put("orderby", "s");
		paramAliases.put("date", "d");
		paramAliases.put("relevance", "");
	}

	public SimplyHiredSource(int imageRes, String country, String domain) {
		// Format 0 makes the base fetchJobs parse JSON; pageSize 5 is the window that fetchJobs
		// cuts from each fetched page.
		super(0);
		logo = R.drawable.logo_simplyhired;
		retries = 8;
		limit = 20;
		pageSize = 5;
		// A dotted path, so the base fetchJobs walks props and then pageProps.
		resultKey = "props.pageProps";
		totalKey = "resultCount";
		itemsKey = "jobs";
		homepage = "za".equals(country) ? "https://za.simplyhired.com" : "https://www.simplyhired." + domain;
		searchUrl = new StringBuilder(homepage).append("/search").toString();

		group = "Simply Hired";
		this.flag = imageRes;
		countryCodes = country;
		name = "Simply Hired " + countryCodes;
	}

	@Override
	public final String buildUrl(final String encoding, final Map params) {
		// With freelanceOnly set, the employment parameter is forced to freelance in the caller's
		// own map before the URL is built.
		if (freelanceOnly) params.put("employment", "freelance");
		StringBuilder bld = new StringBuilder( super.buildUrl("UTF-8", params));
		String position = (String) params.get("position");
		// The site page number derived from position is sent as pn.
		bld.append("&pn=").append(parsePage(position));
		return bld.toString();
	}

	@Override
	public final JobItem loadDetails(final JobItem job) {
		// details_url is set by parseJob from botUrl. A failed fetch returns null and skips
		// geocoding, while a page without the JSON block keeps the job as it is and is still
		// geocoded.
		String detailURL = job.get("details_url");
		if (detailURL != null) {
			String json = HttpClient.shared.fetchText(detailURL, null);
			if (json == null) return null;
			String tmp = HtmlUtils.substringBetween(json, " type=\"application/json\">", "<");
			if (tmp != null) {
				try {
					json = tmp;
					JSONObject node = new JSONObject(json);
					JSONObject props = node.optJSONObject("props");
					if (props != null) {
						JSONObject pageProps = props.optJSONObject("pageProps");
						if (pageProps != null) {
							// The detail page's pageProps go through the same parseJob, so every
							// key it finds overwrites the list value.
							parseJob(job, pageProps);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Geocoding.INSTANCE.fillFirstLocation(job, this.countryCodes);

		return job;
	}

	@Override
	public final String fetchPage(final Map params) {
		String query = buildUrl("UTF-8", params);
		String json = HttpClient.shared.fetchText(query, null);
		if (json == null) return null;
		// the data sits in a JSON script block of the page
		json = HtmlUtils.substringBetween(json, " type=\"application/json\">", "<");
		// A page without the block gives null, which makes the base fetchJobs return a null page.
		return json;
	}

	@Override
	public final JobPage fetchJobs(final Map params) {
		JobPage page = super.fetchJobs(params);
		if (page == null) return null;

		// parseOffset picks which slice of 5 inside the fetched page of 20 is returned.
		int startIndex = parseOffset((String)params.get("position"));
		page = page.slice(startIndex, pageSize);

		return page;
	}

	@Override
	public final JobItem parseJob(final JobItem job, final JSONObject json) throws JSONException {
		// The site's jobKey is stored under "id" here.
		putJsonField(job, json, "id", "jobKey");

		job.put("title", JobPostingParser.getString("title", json));
		String url = ListUtils.copyField(json, "jobTitle", job, "title", "botUrl");
		if (!url.isEmpty()) {
			if (!url.startsWith("http")) url = homepage + url;
			job.put("original_url", url);
			job.put("details_url", url);
		}

		// snippet first fills html_desc and, stripped of tags, overview; jobDescriptionHtml then
		// puts html_desc again.
		String shtml = json.optString("snippet");
		job.put("html_desc", shtml);
		shtml = HtmlUtils.stripHtml(shtml);
		job.put("overview", shtml);

		shtml = JobPostingParser.getString("jobDescriptionHtml", json);
		job.put("html_desc", shtml);

		// parseJob serves both search items and detail pages, so several fields are put twice from
		// different source names; the second put always runs last.
		job.put("salary", JobPostingParser.getString("salaryInfo", json));
		job.put("salary", JobPostingParser.getString("compensation", json));

		job.put("location", JobPostingParser.getString("location", json));

		job.put("thumbnail", JobPostingParser.getString("viewJobData.employerSquareLogoUrl", json));
		job.put("thumbnail", JobPostingParser.getString("employerSquareLogoUrl", json));
		job.put("image", JobPostingParser.getString("viewJobData.employerSquareLogoUrl", json));
		job.put("image", JobPostingParser.getString("employerSquareLogoUrl", json));
		
		job.put("company", JobPostingParser.getString("company_name", json));
		job.put("company", JobPostingParser.getString("company", json));

		// A relative apply link is made absolute on homepage, as botUrl is above.
		String applyUrl = ListUtils.copyField(json, "employerName", job, "company", "applyUrl");
		if (!applyUrl.isEmpty()) {
			if (!applyUrl.startsWith("http")) applyUrl = homepage + applyUrl;
			job.put("apply", applyUrl);
		}

		StringBuilder sb = new StringBuilder();

		// jobTypes are joined with ", ", e.g. ["Full-time", "Contract"] gives "Full-time,
		// Contract"; an empty array puts empty text.
		JSONArray arr = json.optJSONArray("jobTypes");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				if (sb.length() > 0) sb.append(", ");
				sb.append(arr.optString(i));
			}
			job.put("employment", sb.toString());
		}

		// Each qualification is wrapped in brackets with a trailing space, so ["A", "B"] gives
		// "[A] [B] ".
		sb = new StringBuilder();
		arr = json.optJSONArray("qualifications");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				sb.append("[").append(arr.optString(i)).append("] ");
			}
			job.put("tags", sb.toString());
		}

		// optLong gives 0 when the key is absent, so a missing or zero dateOnIndeed puts no age.
		long value = json.optLong("dateOnIndeed");
		if (value > 0) {
			Date dt = new Date(value);
			job.put("age", dateFormat.format(dt));
		}

		return job;
	}

	@Override
	public final JobItem parseXmlJob(final JobItem job, final Element elem) {
		return job;
	}
}
