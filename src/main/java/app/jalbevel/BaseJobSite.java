/*
 * Adapts one family of job-search sites to the shared AbstractJobSource pipeline. The constructor
 * fixes the search endpoint and JSON keys. buildUrl turns generic search parameters into the
 * site's query string, and fetchJobs cuts the inherited result down to one slice. parseJob maps a
 * JSON search result onto a JobItem, and loadDetails later downloads the posting page to set the
 * full description. Subclasses only create the country-specific instances.
 */
package app.jalbevel;

import app.util.ListUtils;

import app.model.JobItem;
import app.model.JobPage;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;

import app.jobs3.AbstractJobSource;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJobSite extends AbstractJobSource {

    /**
     * Target layout for listing dates once parseJob has replaced the ISO 'T' separator and dropped
     * the 'Z'; one static formatter is shared by every instance.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Translates the app's generic parameter and option names into this site's query names and
     * values. Employment options map to fixed worktype codes, with contract and temporary sharing
     * one code, and orderby options map to the two sort modes; getParamNames returns it as is.
     */
    public static final HashMap PARAM_MAP = new HashMap();

    /**
     * Location that buildUrl substitutes whenever the caller gives none, so every search is scoped
     * to the instance's country.
     */
    public final String defaultLocation;

    static {
        PARAM_MAP.put("query", "keywords");
        PARAM_MAP.put("location", "where");
        PARAM_MAP.put("age", "daterange");
        PARAM_MAP.put("employment", "worktype");
        PARAM_MAP.put("fulltime", "242");
        PARAM_MAP.put("parttime", "243");
        PARAM_MAP.put("contract", "244");
        PARAM_MAP.put("temporary", "244");
        PARAM_MAP.put("seasonal", "245");
        PARAM_MAP.put("salary", "salary");
        PARAM_MAP.put("salaryMax", "salaryMax");
        PARAM_MAP.put("orderby", "sortmode");
        PARAM_MAP.put("relevance", "KeywordRelevance");
        PARAM_MAP.put("date", "ListedDate");
    }

    public BaseJobSite(int flagResId, String siteKey, String baseUrl, String defaultLocation) {
        super(0);
        this.retries = 9;
        this.limit = 20;
        // pageSize is also the slice length that fetchJobs takes from each fetched page.
        this.pageSize = 5;
        this.totalKey = "totalCount";
        this.itemsKey = "data";
        // The site key is upper-cased inside the endpoint, so siteKey "sg" gives
        // ...search?siteKey=SG-Main&include=seodata, while countryCodes keeps the lower-case key.
        this.searchUrl = baseUrl + "api/jobsearch/v5/search?siteKey=" + siteKey.toUpperCase() + "-Main&include=seodata";
        this.flag = flagResId;
        this.countryCodes = siteKey;
        this.homepage = baseUrl;
        this.defaultLocation = defaultLocation;
    }

    /**
     * Changes the caller's map in place: the salary keys are removed and a missing location is
     * filled in before the superclass encodes the rest. The salary range and a page number are
     * then appended to that result.
     */
    @Override
    public final String buildUrl(String charset, Map params) {
        String salary = (String) params.get("salary");
        String salaryMax = (String) params.get("salaryMax");
        StringBuilder salaryRange = new StringBuilder();
        // A range is built when either bound is present, with open ends filled by 0 or 999999:
        // salary "50000" with no max gives salaryrange=50000-999999, and only max "80000" gives
        // 0-80000.
        if ((salary != null && !salary.isEmpty()) || (salaryMax != null && !salaryMax.isEmpty())) {
            salaryRange.append(salary == null || salary.isEmpty() ? "0" : salary);
            salaryRange.append("-");
            salaryRange.append(salaryMax == null || salaryMax.isEmpty() ? "999999" : salaryMax);
            // With both keys removed, the superclass call below no longer sees them, so the bounds
            // reach the URL only through salaryrange.
            params.remove("salary");
            params.remove("salaryMax");
        }
        String location = (String) params.get("location");
        // A null or empty location falls back to the instance default, e.g. "Malaysia" for the my
        // site.
        if (location == null || location.isEmpty()) {
            params.put("location", defaultLocation);
        }
        StringBuilder query = new StringBuilder(super.buildUrl("UTF-8", params));
        if (salaryRange.length() > 0) {
            query.append("&salaryrange=");
            query.append(salaryRange);
        }
        // page is appended on every call, with or without a salary range; it comes from the same
        // "position" string that fetchJobs turns into an offset.
        int page = parsePage((String) params.get("position"));
        query.append("&page=");
        query.append(page);
        return query.toString();
    }

    @Override
    public final HashMap getParamNames() {
        return PARAM_MAP;
    }

    /**
     * Enriches a job after parseJob. It asks Geocoding to fill missing coordinates, downloads the
     * page at original_url and cuts out the JSON assigned to the page's embedded redux data
     * variable. jobdetails.result.job.content from that JSON becomes html_desc. An empty download,
     * a missing marker or a parse exception leaves html_desc as it was; the exception is only
     * printed, and the job is returned in every case.
     */
    @Override
    public final JobItem loadDetails(JobItem job) {
        Geocoding.INSTANCE.fillMissingCoordinates(job, null);
        String url = job.get("original_url");
        String html = HttpClient.shared.fetchText(url, null);
        if (html != null && !html.isEmpty()) {
            String json = HtmlUtils.substringBetween(html, "window.SEEK_REDUX_DATA = ", "};");
            if (json != null && !json.isEmpty()) {
                try {
                    // The cut text ends before the "};" marker, so its brace is appended back: a
                    // script holding = {"a":{"b":1}}; yields {"a":{"b":1} and then parses as
                    // {"a":{"b":1}}.
                    JSONObject root = new JSONObject(json + "}");
                    String desc = JobPostingParser.getStringByPath("jobdetails.result.job.content", root);
                    job.put("html_desc", desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return job;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        JobPage page = super.fetchJobs(params);
        // A null page from the superclass is passed on unchanged, so callers of fetchJobs must
        // still check for it.
        if (page == null) return null;
        // The same "position" that picked the page is passed to pagination, along with pageSize
        // 5.
        int start = parseOffset((String) ((HashMap) params).get("position"));
        return page.slice(start, pageSize);
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject item) throws JSONException {
        AbstractJobSource.putJsonField(job, item, "id", "id");
        String jobId = job.get("id");
        // Without an id the job is returned straight after the id copy, with no title, URLs or any
        // of the fields below.
        if (jobId == null) return job;
        String title = JobPostingParser.getStringByPath("title", item);
        job.put("title", title);
        job.put("overview", title);
        // For id "123" this is homepage + "job/123", and the apply link ends with "/123/apply".
        String jobUrl = homepage + "job/" + jobId;
        job.put("original_url", jobUrl);
        job.put("apply", jobUrl + "/apply");

        // The returned string is tested with isEmpty directly, so copyField must not return null
        // here.
        String listingDateDisplay = ListUtils.copyField(item, "listingDateDisplay", job, "age", "listingDate");
        if (!listingDateDisplay.isEmpty()) {
            // Replacing 'T' with a space and dropping 'Z' brings an ISO timestamp into the
            // yyyy-MM-dd HH:mm:ss shape before reformatDate applies DATE_FORMAT.
            String cleanDate = listingDateDisplay.replace("T", " ").replace("Z", "");
            cleanDate = HtmlUtils.reformatDate(cleanDate, DATE_FORMAT);
            job.put("age", cleanDate);
        }

        // html_desc is the teaser followed by the bullet points as one list: teaser "Great role"
        // with bullets A and B gives "Great role<ul><li>A</li><li>B</li></ul>". An empty array
        // still adds "<ul></ul>", and a missing one adds nothing. overview is the same text with
        // the markup stripped.
        StringBuilder htmlDesc = new StringBuilder();
        htmlDesc.append(item.optString("teaser"));
        JSONArray bulletPoints = item.optJSONArray("bulletPoints");
        if (bulletPoints != null) {
            htmlDesc.append("<ul>");
            for (int i = 0; i < bulletPoints.length(); i++) {
                htmlDesc.append("<li>");
                htmlDesc.append(bulletPoints.optString(i));
                htmlDesc.append("</li>");
            }
            htmlDesc.append("</ul>");
        }
        String htmlDescStr = htmlDesc.toString();
        String overview = HtmlUtils.stripHtml(htmlDescStr);
        job.put("overview", overview);
        job.put("html_desc", htmlDescStr);

        // Each location is written as its own numbered field loc1, loc2 and so on, in the form
        // "label, countryCode". The entries are also joined with "; " into location, e.g. "Sydney,
        // AU; Melbourne, AU"; location is written only when the array exists.
        StringBuilder loc = new StringBuilder();
        JSONArray locations = item.optJSONArray("locations");
        if (locations != null) {
            for (int i = 0; i < locations.length(); i++) {
                if (loc.length() > 0) loc.append("; ");
                JSONObject location = locations.optJSONObject(i);
                String entry = location.optString("label") + ", " + locations.optJSONObject(i).optString("countryCode");
                job.put("loc" + (i + 1), entry);
                loc.append(entry);
            }
            job.put("location", loc.toString());
        }

        // Work types are joined the same way into employment; an empty array writes an empty
        // string, while a missing array leaves employment untouched.
        StringBuilder emp = new StringBuilder();
        JSONArray workTypes = item.optJSONArray("workTypes");
        if (workTypes != null) {
            for (int i = 0; i < workTypes.length(); i++) {
                if (emp.length() > 0) emp.append("; ");
                emp.append(workTypes.optString(i));
            }
            job.put("employment", emp.toString());
        }

        job.put("company", JobPostingParser.getStringByPath("advertiser.description", item));
        job.put("company", JobPostingParser.getStringByPath("companyName", item));
        job.put("company", JobPostingParser.getStringByPath("employer.name", item));
        job.put("salary", JobPostingParser.getStringByPath("salaryLabel", item));
        job.put("image", JobPostingParser.getStringByPath("branding.serpLogoUrl", item));
        job.put("thumbnail", JobPostingParser.getStringByPath("branding.serpLogoUrl", item));

        return job;
    }
}
