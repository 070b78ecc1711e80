/*
 * Reads a job board's JSON results through the shared query-string source, appending a page number
 * to the URL and slicing each fetched page. parseJob maps company, links, summary, dates and a
 * list of structured locations into JobItem fields; loadDetails only fills missing coordinates.
 */
package app.jobs3;

import app.jobs.Geocoding;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import app.util.ListUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationJobSite extends AbstractJobSource {

    public static final HashMap paramNames;

    static {
        // fulltime and parttime carry ready query fragments that start with &workHours[]=, while
        // the other employment values are plain names.
        paramNames = new HashMap();
        paramNames.put("query", "q");
        paramNames.put("location", "location.address");
        paramNames.put("employment", "employmentType[]");
        paramNames.put("permanent", "permanent");
        paramNames.put("contract", "contract");
        paramNames.put("temporary", "temporary");
        paramNames.put("fulltime", "&workHours[]=full_time");
        paramNames.put("parttime", "&workHours[]=part_time");
    }

    public LocationJobSite(int format) {
        super(format);
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        final StringBuilder buf = new StringBuilder(super.buildUrl("UTF-8", params));
        final int page = parsePage((String) params.get("position"));
        buf.append("&page=").append(page);
        return buf.toString();
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem job) {
        Geocoding.INSTANCE.fillMissingCoordinates(job, null);
        return job;
    }


    @Override
    public final JobPage fetchJobs(Map params) {

        final JobPage page = super.fetchJobs(params);
        if (page == null) return null;

        final int offset = parseOffset((String) params.get("position"));
        // Returns at most 6 jobs from the offset, not pageSize.
        return page.slice(offset, 6);
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject item) throws JSONException {
        putJsonField(job, item, "id", "id");
        job.put("company", JobPostingParser.getStringByPath("company.name", item));
        job.put("thumbnail", JobPostingParser.getStringByPath("company.logo", item));
        job.put("image", JobPostingParser.getStringByPath("company.logo", item));

        job.put("original_url", JobPostingParser.getStringByPath("application_url", item));
        job.put("original_url", JobPostingParser.getStringByPath("url", item));

        job.put("overview", JobPostingParser.getStringByPath("summary", item));
        job.put("html_desc", JobPostingParser.getStringByPath("description", item));

        final String dateFrom = ListUtils.copyField(item, "title", job, "title", "start_date");
        // copyField is given title for the job's title field, and the string it returns is used as
        // the start date. Only values longer than 10 characters set age, cut to their first 10;
        // end_date is handled the same way for age_max.
        if (dateFrom.length() > 10) job.put("age", dateFrom.substring(0, 10));
        final String dateTo = item.optString("end_date");
        if (dateTo.length() > 10) job.put("age_max", dateTo.substring(0, 10));

        final String jobUrl = item.optString("url");
        // This put comes after the two above, so original_url ends as the item's url, the same
        // value as apply.
        job.put("original_url", jobUrl);
        job.put("apply", jobUrl);


        final StringBuilder buf = new StringBuilder();
        final JSONArray locations = item.optJSONArray("locations");
        // Each location joins city, region, state and country code with ", ", skipping empty or
        // "null" parts. For example, city "Leeds", state "null" and country code "GB" give "Leeds,
        // GB". Each result goes to loc1, loc2 and so on, and all of them are joined into location;
        // with no locations array, location is empty.
        for (int i = 0; locations != null && i < locations.length(); i++) {
            if (buf.length() > 0) buf.append(", ");
            final JSONObject location = locations.optJSONObject(i);
            StringBuilder locBuf = new StringBuilder();
            final String city = location.optString("city");
            if (city != null && !city.isEmpty() && !"null".equals(city)) {
                locBuf.append(city);
            }
            final String region = location.optString("region");
            if (region != null && !region.isEmpty() && !"null".equals(region)) {
                if (locBuf.length() > 0) locBuf.append(", ");
                locBuf.append(region);
            }
            final String state = location.optString("state");
            if (state != null && !state.isEmpty() && !"null".equals(state)) {
                if (locBuf.length() > 0) locBuf.append(", ");
                locBuf.append(state);
            }
            final String cc = location.optString("country_code");
            if (!cc.isEmpty() && !"null".equals(cc)) {
                if (locBuf.length() > 0) locBuf.append(", ");
                locBuf.append(cc);
            }
            final String locationString = locBuf.toString();
            job.put("loc" + (i + 1), locationString);
            buf.append(locationString);
        }
        job.put("location", buf.toString());
        // work_hours is stored as the employment text as given.
        job.put("employment", JobPostingParser.getStringByPath("work_hours", item));

        return job;
    }

}
