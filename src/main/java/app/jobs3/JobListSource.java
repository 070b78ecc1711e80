/*
 * Defines a search source that scrapes a job-search web page instead of calling a JSON API.
 * fetchJobs loads the page, cuts the job data out of an escaped script payload and parses the
 * total and the job list. It maps each entry through parseJob and returns the pageSize window for
 * the requested position. buildUrl converts the posting-age day count into the site's word values
 * and adds the page number. loadDetails fetches an item's details page and geocodes its first
 * location.
 */
package app.jobs3;

import app.util.ListUtils;
import sources.JobSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobListSource extends AbstractJobSource {

    /**
     * Several app choices share one site value: "contract" and "freelance" both map to
     * "CONTRACTS".
     */
    public static final HashMap paramNames = new HashMap<>();

    static {
        paramNames.put("query", "q");
        paramNames.put("location", "location");
        paramNames.put("radius", "radius");
        paramNames.put("age", "filters.postedDate");
        paramNames.put("employment", "filters.employmentType");
        paramNames.put("fulltime", "FULLTIME");
        paramNames.put("parttime", "PARTTIME");
        paramNames.put("contract", "CONTRACTS");
        paramNames.put("freelance", "CONTRACTS");
        paramNames.put("partner", "THIRD_PARTY");
        paramNames.put("internship", "INTERNSHIP");
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        // The day counts 1, 3 and 7 are rewritten in the caller's params map to "ONE", "THREE" and
        // "SEVEN" before the base class reads it; any other value passes through unchanged, and a
        // later call finds the word already in place and leaves it.
        Object age = params.get("age");
        if (age != null) {
            switch ((String) age) {
                case "1":
                    params.put("age", "ONE");
                    break;
                case "3":
                    params.put("age", "THREE");
                    break;
                case "7":
                    params.put("age", "SEVEN");
                    break;
            }
        }
        String query = super.buildUrl("UTF-8", params);
        StringBuilder sb = new StringBuilder(query);
        Object position = params.get("position");
        int page = parsePage((String) position);
        // The page number is appended for every request, including the first.
        sb.append("&page=").append(page);
        return sb.toString();
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        // parseJob sets detail_url; when it is missing or the fetch yields nothing, the item is
        // returned as it was and no geocoding runs.
        String surl = item.get("detail_url");
        if (surl != null) {
            String content = HttpClient.shared.fetchText(surl, null);
            if (content != null && !content.isEmpty()) {
                JobSource.parseDetails(item, content);
                Geocoding.INSTANCE.fillFirstLocation(item, null);
            }
        }
        return item;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        String url = buildUrl("UTF-8", params);
        String response = HttpClient.shared.fetchText(url, null);
        if (response == null || response.isEmpty()) {
            return null;
        }
        ArrayList<JobItem> jitems = new ArrayList<>();
        // the job data is embedded as escaped JSON in the page's script payload
        String js = HtmlUtils.substringBetween(response, "[1,\"7:[[\\\"$\\\",\\\"$L3b\\\",null,", "],false]\\n\"]");
        if (js == null) {
            return null;
        }
        // Removing every backslash undoes the escaping of the embedded JSON so that it can be
        // parsed as an object.
        js = js.replace("\\", "");

        int totalCount = 0;
        try {
            JSONObject json = new JSONObject(js);
            JSONObject jdata = json.optJSONObject("searchAnalyticsData");
            // Each level of the expected structure must be present; a missing analytics object,
            // job list or data array makes the call return null rather than an empty page.
            if (jdata == null) {
                return null;
            }
            // The total comes from the analytics data, not from the number of parsed items.
            totalCount = jdata.optInt("searchNumberResults");
            JSONObject joblist = json.optJSONObject("jobList");
            if (joblist == null) {
                return null;
            }
            JSONArray jitemArr = joblist.optJSONArray("data");
            if (jitemArr == null) {
                return null;
            }
            for (int i = 0; i < jitemArr.length(); i++) {
                JSONObject object = jitemArr.optJSONObject(i);
                JobItem item = new JobItem();
                parseJob(item, object);
                jitems.add(item);
            }
        } catch (JSONException error) {
            // A parse error anywhere discards the items gathered so far and returns null.
            error.printStackTrace();
            return null;
        }

        Object position = params.get("position");
        int offset = parseOffset((String) position);
        JobPage page = new JobPage(totalCount);
        // For example, offset 12 with pageSize 6 takes items 12 to 17, or fewer when the list is
        // shorter.
        for (int i = offset; i < offset + pageSize && i < jitems.size(); i++) {
            JobItem item = jitems.get(i);
            page.items.add(item);
        }
        return page;
    }

    @Override
    public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
        putJsonField(item, object, "id", "id");
        item.put("title", JobPostingParser.getStringByPath("title", object));
        item.put("company", JobPostingParser.getStringByPath("companyName", object));
        // The same details page URL serves both as the detail_url that loadDetails fetches and as
        // the original link.
        item.put("detail_url", JobPostingParser.getStringByPath("detailsPageUrl", object));
        item.put("original_url", JobPostingParser.getStringByPath("detailsPageUrl", object));
        item.put("image", JobPostingParser.getStringByPath("companyLogoUrl", object));
        item.put("thumbnail", JobPostingParser.getStringByPath("companyLogoUrl", object));
        item.put("employment", JobPostingParser.getStringByPath("employmentType", object));
        item.put("location", JobPostingParser.getStringByPath("jobLocation.displayName", object));
        item.put("overview", JobPostingParser.getStringByPath("summary", object));
        item.put("html_desc", JobPostingParser.getStringByPath("summary", object));
        // The returned string is used as the posting date and cut to its first 10 characters.
        String age = ListUtils.copyField(object, "salary", item, "salary", "postedDate");
        if (age.length() > 10) {
            age = age.substring(0, 10);
        }
        item.put("age", age);
        return item;
    }

    public JobListSource(int format) {
        super(format);
    }
}
