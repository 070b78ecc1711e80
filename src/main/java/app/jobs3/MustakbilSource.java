/*
 * Reads a site's JSON job search by fetching up to four numbered pages for each request and
 * cutting the requested window out of all collected items. parseJob fills each item from the list
 * JSON, and loadDetails later fetches the job's own JSON for company, experience and a longer
 * description. paramAliases maps the app's parameter and value names to the site's names for the
 * inherited buildUrl. parseJob also derives detail_url, which loadDetails fetches, and the
 * original and apply links from the same job id.
 */
package app.jobs3;

import app.util.ListUtils;
import app.jobs.Geocoding;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public final class MustakbilSource extends AbstractJobSource {

	public static final HashMap paramAliases = new HashMap();

	@Override
	public final HashMap getParamNames() {
		return paramAliases;
	}

	static {
		paramAliases.put("query", "keywords");
		paramAliases.put("location", "city");
		paramAliases.put("employment", "typeId");
		paramAliases.put("fulltime", "1");
		paramAliases.put("internship", "2");
		paramAliases.put("parttime", "3");
		paramAliases.put("seasonal", "5");
		paramAliases.put("temporary", "6");
		paramAliases.put("contract", "6");
		paramAliases.put("experience", "experienceLevelId");
		paramAliases.put("salary", "salaryMin");
		paramAliases.put("salaryMax", "salaryMax");
	}

	public MustakbilSource(int format) {
		super(format);
	}

	@Override
	public final JobItem loadDetails(final JobItem job) {
		String jobURL = job.get("detail_url");
		if (jobURL != null) {
			String jsonText = HttpClient.shared.fetchText(jobURL, null);
			if (jsonText != null && !jsonText.isEmpty()) {
				try {
					JSONObject json = new JSONObject(jsonText);
					job.put("company", JobPostingParser.getString("company", json));
					job.put("experience", JobPostingParser.getString("experienceLevel", json));

					String desc1 = json.optString("description");
					String desc2 = json.optString("requiredSkills");
					String desc3 = json.optString("companyAbout");
					StringBuilder sb = new StringBuilder();
					if (!desc1.isEmpty()) sb.append(desc1);
					if (!desc2.isEmpty()) sb.append(desc2);
					if (!desc3.isEmpty()) sb.append(desc3);
					job.put("html_desc", sb.toString());
				} catch (JSONException e) {
					// keep what the list already gave
				}
			}
		}

		Geocoding.INSTANCE.fillMissingCoordinates(job, null);

		return job;
	}

	@Override
	public final JobPage fetchJobs(final Map params) {
		ArrayList<JobItem> items = new ArrayList<JobItem>();

		String query = buildUrl("UTF-8", params);
		// This local pageSize holds how many items the last page had and starts at 20 so page 1 is
		// always read; the window below uses the field this.pageSize instead.
		int pageSize = 20;
		// read up to four pages, stop after a page that is not full
		for (int page = 1; page < 5 && pageSize == 20; page++) {
			String response = HttpClient.shared.fetchText(query + "&page=" + page, null);
			if (response != null && !response.isEmpty()) {
				try {
					JSONObject json = new JSONObject(response);
					JSONArray arr = JobPostingParser.getArrayByPath(itemsKey, json);
					if (arr != null) {
						pageSize = arr.length();
						for (int i = 0; i < pageSize; i++) {
							JSONObject arrItem = arr.getJSONObject(i);
							JobItem item = new JobItem();
							parseJob(item, arrItem);
							items.add(item);
						}
					} else {
						// No item array ends the loop, while a failed parse leaves pageSize
						// unchanged, so the next page is still tried.
						pageSize = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Get requested sub-list
		int total = items.size();
		// The total is the count of everything collected, e.g. 80 after four full pages of 20; the
		// window starts at the offset parsed from position and takes at most this.pageSize items.
		int startIndex = parseOffset((String) params.get("position"));
		JobPage page = new JobPage(total);

		for (int index = startIndex; index < (startIndex + this.pageSize) && (index < items.size()); ++index) {
			JobItem item = items.get(index); 
			page.items.add(item);
		}

		return page;
	}

	@Override
	public final int readTotalCount(final JSONObject json) {
		// Fixed at 100 whatever the JSON holds; this class's fetchJobs does not call it.
		return 100;
	}

	@Override
	public final JobItem parseJob(final JobItem job, final JSONObject json) throws JSONException {
		putJsonField(job, json, "jobkey", "id");

		job.put("title", JobPostingParser.getString("title", json));
		job.put("employment", JobPostingParser.getString("type", json));

		// When salaryMax is non-empty and differs from the minimum it is joined with "-", and a
		// currency follows after a space, so min 50000, max 80000 and currency "PKR" give
		// "50000-80000 PKR"; equal min and max show once.
		String salary = ListUtils.copyField(json, "experienceLevel", job, "experience", "salaryMin");
		if (!salary.isEmpty()) {
			String max = json.optString("salaryMax");
			if (!max.isEmpty() && !max.equals(salary)) salary = ListUtils.concat(salary, "-", max);
			String currency = json.optString("currency");
			if (!currency.isEmpty()) salary = ListUtils.concat(salary, " ", currency);
		}
		job.put("salary", salary);

		String txt = JobPostingParser.getString("description", json);
		job.put("overview", txt);
		job.put("html_desc", txt);

		job.put("age", JobPostingParser.getString("postedOn", json));

		// cities may hold several names separated by commas: location keeps the whole list with
		// the country once, while each name becomes loc1, loc2 and so on with its own country,
		// e.g. "A,B" and "C" give loc1 "A, C" and loc2 "B, C".
		String city = ListUtils.copyField(json, "company", job, "company", "cities");
		if (city != null) {
			String[] parts = city.split(",");
			String country = json.optString("country");
			if (country != null && country.isEmpty()) country = null; // no country given
			String locString = (country != null) ? ListUtils.concat(city, ", ", country) : city;
			job.put("location", locString);

			for (int i = 0; i < parts.length; i++) {
				city = parts[i] + (country == null ? "" : ", " + country);
				job.put("loc" + (i+1), city);
			}
		}

		// detail_url is detailUrl plus the id; removing "ws/" from it gives the page link, and
		// adding "/apply" to that gives the apply link.
		String detail = this.detailUrl + job.get("jobkey");
		job.put("detail_url", detail);
		String jobURL = detail.replace("ws/", "");
		job.put("original_url", jobURL);
		jobURL += "/apply";
		job.put("apply", jobURL);

		String logo = json.optString("logo");
		// The literal text "null" counts as no logo; a path not starting with "http" is made
		// absolute on the site's static host.
		if (logo != null && !logo.isEmpty() && !"null".equals(logo)) {
			if (!logo.startsWith("http")) logo = "https://s.mustakbil.com" + logo;
			job.put("image", logo);
		}
		return job;
	}

	@Override
	public final JobItem parseXmlJob(final JobItem job, final Element elem) {
		// Returns the job as given, unfilled.
		return job;
	}
}
