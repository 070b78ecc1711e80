/*
 * Queries a JSON search API, one preconfigured instance per country, each with its own host, flag
 * and withPath setting. fetchJobs POSTs a body from buildQuery, to the init endpoint for page 1
 * and to the jobs endpoint after that. It follows one redirect reply by rewriting the region, and
 * it keeps the resolved region and the page-1 total on the instance for later pages. parseJob maps
 * each result to JobItem fields, absoluteUrl completes logo paths, and loadDetails only geocodes
 * with the country code.
 */
package app.jobs3;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;
import app.util.ListUtils;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per country, listed in countries. Instances keep state between calls (the region and
 * total from page 1), so later pages expect page 1 to have been fetched on the same instance.
 */
public final class JoobleSite extends AbstractJobSource {

    public static final HashMap headers;
    public static final HashMap paramNames;
    /**
     * Filled once in the static block; every entry is a separate instance, so location and
     * jobsAmount are held per country.
     */
    public static final ArrayList countries = new ArrayList();

    static {
        countries.add(new JoobleSite("ae", true, R.drawable.flag_ae)); // United Arab Emirates
        countries.add(new JoobleSite("ar", true, R.drawable.flag_ar)); // Argentina
        countries.add(new JoobleSite("at", true, R.drawable.flag_at)); // Austria
        countries.add(new JoobleSite("au", true, R.drawable.flag_au)); // Australia
        countries.add(new JoobleSite("az", false, R.drawable.flag_az));
        countries.add(new JoobleSite("ba", true, R.drawable.flag_ba));
        countries.add(new JoobleSite("be", true, R.drawable.flag_be));
        countries.add(new JoobleSite("bg", true, R.drawable.flag_bg));
        countries.add(new JoobleSite("bh", true, R.drawable.flag_bh));
        countries.add(new JoobleSite("br", false, R.drawable.flag_br)); // Brazil
        countries.add(new JoobleSite("ca", false, R.drawable.flag_ca));
        countries.add(new JoobleSite("ch", false, R.drawable.flag_ch));
        countries.add(new JoobleSite("cl", false, R.drawable.flag_cl)); // Chile
        countries.add(new JoobleSite("co", true, R.drawable.flag_co)); // Colombia
        countries.add(new JoobleSite("cr", true, R.drawable.flag_cr));
        countries.add(new JoobleSite("cz", true, R.drawable.flag_cz));
        countries.add(new JoobleSite("de", true, R.drawable.flag_de)); // Deutschland
        countries.add(new JoobleSite("dk", false, R.drawable.flag_dk)); // Denmark
        countries.add(new JoobleSite("do", true, R.drawable.flag_do));
        countries.add(new JoobleSite("ec", false, R.drawable.flag_ec));
        countries.add(new JoobleSite("eg", true, R.drawable.flag_eg));
        countries.add(new JoobleSite("es", true, R.drawable.flag_es));
        countries.add(new JoobleSite("fi", true, R.drawable.flag_fi)); // Finland
        countries.add(new JoobleSite("fr", true, R.drawable.flag_fr)); // France
        countries.add(new JoobleSite("gr", true, R.drawable.flag_gr));
        countries.add(new JoobleSite("hk", true, R.drawable.flag_hk));
        countries.add(new JoobleSite("hr", true, R.drawable.flag_hr)); // Croatia
        countries.add(new JoobleSite("hu", true, R.drawable.flag_hu)); // Hungary
        countries.add(new JoobleSite("id", true, R.drawable.flag_id)); // Indonesia
        countries.add(new JoobleSite("ie", true, R.drawable.flag_ie)); // Ireland
        countries.add(new JoobleSite("in", true, R.drawable.flag_in)); // India
        countries.add(new JoobleSite("it", true, R.drawable.flag_it)); // Italy
        countries.add(new JoobleSite("kr", true, R.drawable.flag_kr)); // South Korea
        countries.add(new JoobleSite("kw", true, R.drawable.flag_kw));
        countries.add(new JoobleSite("kz", true, R.drawable.flag_kz));
        countries.add(new JoobleSite("ma", true, R.drawable.flag_ma));
        countries.add(new JoobleSite("mx", false, R.drawable.flag_mx));
        countries.add(new JoobleSite("my", true, R.drawable.flag_my)); // Malaysia
        countries.add(new JoobleSite("ng", false, R.drawable.flag_ng));
        countries.add(new JoobleSite("nl", true, R.drawable.flag_nl)); // the Netherlands
        countries.add(new JoobleSite("no", true, R.drawable.flag_no)); // Norway
        countries.add(new JoobleSite("nz", true, R.drawable.flag_nz)); // New Zealand
        countries.add(new JoobleSite("pe", false, R.drawable.flag_pe));
        countries.add(new JoobleSite("ph", true, R.drawable.flag_ph));
        countries.add(new JoobleSite("pk", true, R.drawable.flag_pk));
        countries.add(new JoobleSite("pl", true, R.drawable.flag_pl)); // Poland
        countries.add(new JoobleSite("pr", true, R.drawable.flag_pr));
        countries.add(new JoobleSite("pt", true, R.drawable.flag_pt)); // Portugal
        countries.add(new JoobleSite("qa", true, R.drawable.flag_qa));
        countries.add(new JoobleSite("ro", false, R.drawable.flag_ro)); // Romania
        countries.add(new JoobleSite("rs", false, R.drawable.flag_rs));
        countries.add(new JoobleSite("sa", true, R.drawable.flag_sa));
        countries.add(new JoobleSite("se", true, R.drawable.flag_se)); // Sweden
        countries.add(new JoobleSite("sg", true, R.drawable.flag_sg));
        countries.add(new JoobleSite("sk", true, R.drawable.flag_sk));
        countries.add(new JoobleSite("sv", true, R.drawable.flag_sv)); // El Salvador
        countries.add(new JoobleSite("th", true, R.drawable.flag_th));
        countries.add(new JoobleSite("tr", true, R.drawable.flag_tr));
        countries.add(new JoobleSite("tw", true, R.drawable.flag_tw)); // Taiwan
        countries.add(new JoobleSite("ua", true, R.drawable.flag_ua));
        countries.add(new JoobleSite("uk", true, R.drawable.flag_gb));
        countries.add(new JoobleSite("uy", false, R.drawable.flag_uy));
        countries.add(new JoobleSite("uz", true, R.drawable.flag_uz));
        countries.add(new JoobleSite("za", false, R.drawable.flag_za));
        countries.add(new JoobleSite("us", false, R.drawable.flag_us));


        // Sent with every POST, the redirect retry included.
        headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        // Keys are the app's filter names and values are JSON field names. Employment values such
        // as fulltime map to jobTypes arrays, and contract and temporary share [2]. buildQuery
        // walks every key here, the value names included.
        paramNames = new HashMap();
        paramNames.put("query", "search");
        paramNames.put("location", "region");
        paramNames.put("age", "date");
        paramNames.put("radius", "location");
        paramNames.put("salary", "salaryMin");
        paramNames.put("employment", "jobTypes");
        paramNames.put("fulltime", "[1]");
        paramNames.put("parttime", "[3]");
        paramNames.put("contract", "[2]");
        paramNames.put("temporary", "[2]");
        paramNames.put("internship", "internship");
    }

    /**
     * Region reused for pages after the first; it is set from the request or from a redirect once
     * a page reply with jobs has been read.
     */
    public String location = null;
    /**
     * Total read from the page-1 reply and reused for every later page.
     */
    public int jobsAmount = 0;
    public String initUrl;
    /**
     * When true, buildQuery also sends the query and region as a search path.
     */
    public final boolean withPath;

    public JoobleSite(String country, boolean withPath, int flagRes) {
        super(0);
        this.logo = R.drawable.logo_jooble;
        this.group = "Jooble";
        this.limit = 10;
        this.retries = 20;
        this.pageSize = 5;
        this.flag = flagRes;
        this.countryCodes = country;
        this.name = "Jooble ".concat(country);
        // The country code becomes a subdomain of the host, except for us, which uses the bare
        // host; both endpoints are built on this homepage.
        this.homepage = "https://" + ("us".equals(country) ? "" : country.concat(".")) + "jooble.org";
        this.initUrl = homepage + "/api/serp/init";
        this.searchUrl = homepage + "/api/serp/jobs";
        this.withPath = withPath;
    }


    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem job) {
        // No detail request is made; the job is only geocoded with this instance's country code.
        Geocoding.INSTANCE.fillFirstLocation(job, countryCodes);
        return job;
    }

    @Override
    public final JobPage fetchJobs(Map arguments) {

        // Replaces any employment filter: freelance when that field is enabled, contract
        // otherwise, so the map must accept put. In buildQuery, contract gives [2], but freelance
        // has no entry in paramNames, so it adds no job type.
        if (JobSource.freelanceOnly) {
            final String employment = isFieldEnabled("freelance") ? "freelance" : "contract";
            arguments.put("employment", employment);
        }
        final HashMap params = (HashMap) arguments;
        final int position = parsePage((String) params.get("position"));

        // the first page comes from the init endpoint, later pages from the jobs endpoint
        final String jobsUrlUsed;
        if (position == 1) {
            jobsUrlUsed = initUrl;
        } else {
            jobsUrlUsed = searchUrl;
        }

        // later pages reuse the location resolved for the first page
        if (position == 1) {
            // Page 1 starts a new search and drops the region of an earlier one; later pages
            // overwrite the caller's location with the stored region.
            location = null;
        } else { // position > 1
            params.put("location", location);
        }

        final String jsonBody = buildQuery(params);
        final HttpClient httpClient = HttpClient.shared;
        String jsonReply = httpClient.post(jobsUrlUsed, jsonBody, headers);
        JobPage page = null;
        if (jsonReply != null && !jsonReply.isEmpty()) {
            try {
                JSONObject root = new JSONObject(jsonReply);
                String httpCode = root.optString("httpCode");
                // on a redirect, take the location from the last path segment and ask again
                if ("301".equals(httpCode)) {
                    String url301 = root.optString("url");
                    String[] parts = url301.split("/");
                    int count = parts.length;
                    // At least three path segments are needed. A last segment "Berlin%2C-Mitte"
                    // becomes "Berlin, Mitte". Only one retry is made, and its reply is read as a
                    // result page whatever its httpCode.
                    if (count > 2) {
                        location = parts[count - 1];
                        location = location.replace("%2C-", ", ").replace("-", " ");
                        params.put("location", location); // retry param

                        // arguments and params are the same map, so the retry body carries the new
                        // location.
                        final String retryJsonBody = buildQuery((HashMap) arguments);
                        jsonReply = httpClient.post(jobsUrlUsed, retryJsonBody, headers);
                        if (jsonReply == null || jsonReply.isEmpty()) {
                            return null;
                        }
                        root = new JSONObject(jsonReply);
                    }
                }

                if (position == 1) {
                    // Only page 1 reads the total; later pages build their JobPage from the stored
                    // value.
                    jobsAmount = root.optInt("jobsAmount");
                }
                page = new JobPage(jobsAmount);

                final JSONArray items = root.optJSONArray("jobs");
                if (items == null) {
                    // A reply without a jobs array yields null and leaves the stored location as
                    // it was.
                    return null;
                }
                location = (String) params.get("location"); // preserve updated param for next requests
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    final JobItem job = new JobItem();
                    parseJob(job, item);
                    page.add(job);
                }
            } catch (Exception ex) {
                // Errors are logged. A page created before the error is returned with the jobs
                // added so far.
                ex.printStackTrace();
            }
        }

        if (page == null) return null;
        // The slice holds at most pageSize jobs, set to 5 in the constructor.
        final int offset = parseOffset((String) params.get("position"));

        return page.slice(offset, this.pageSize);
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject item) throws JSONException {
        putJsonField(job, item, "jobkey", "uid");

        // Newlines are removed, then runs of whitespace shrink to one space, and only after that
        // is the HTML stripped.
        String title = item.optString("position");
        title = title.replaceAll("\\n", "");
        title = title.replaceAll("\\s+", " ");
        title = HtmlUtils.stripHtml(title);
        job.put("title", title);

        job.put("original_url", JobPostingParser.getStringByPath("url", item));

        // Depends on the jobkey stored by putJsonField above.
        job.put("details_url", homepage + "/desc/" + job.get("jobkey"));
        job.put("age", JobPostingParser.getStringByPath("dateCaption", item));

        // The string that copyField returns is the description: html_desc keeps its markup and
        // overview has it stripped.
        final String description = ListUtils.copyField(item, "salary", job, "salary", "content");
        job.put("html_desc", description);
        job.put("overview", HtmlUtils.stripHtml(description));

        job.put("company", JobPostingParser.getStringByPath("company.name", item));
        job.put("location", JobPostingParser.getStringByPath("location.name", item));
        job.put("thumbnail", absoluteUrl(JobPostingParser.getStringByPath("projectLogoUrl", item)));
        // The company logo replaces the project logo when present; otherwise thumbnail keeps the
        // project logo or null.
        final String companyLogo = absoluteUrl(JobPostingParser.getStringByPath("company.logoUrl", item));
        if (companyLogo != null) {
            job.put("thumbnail", companyLogo);
        }

        return job;
    }

    /**
     * Returns null for null, empty or the text "null". Anything starting with "http" is kept; any
     * other value is appended to homepage, so relative paths need a leading "/".
     */
    public final String absoluteUrl(String url) {
        if (url == null || url.isEmpty() || "null".equals(url)) {
            return null;
        }
        if (url.startsWith("http")) return url;
        return homepage + url;
    }

    // Builds the JSON request body for the search API
    public final String buildQuery(HashMap params) {
        final StringBuilder buf = new StringBuilder();
        final StringBuilder pathParams = new StringBuilder();
        final HashMap map = paramNames;
        for (final Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            final String key = (String) it.next();
            String value = (String) params.get(key);

            // Ages 1, 3 and 7 become the API codes 8, 2 and 3; any other age is dropped.
            if ("age".equals(key)) {
                if ("1".equals(value)) value = "8"; // today
                else if ("3".equals(value)) value = "2"; // week
                else if ("7".equals(value)) value = "3"; // month
                else value = null;
            }

            // Only radius 10 and 25 are sent, as location codes 5 and 6; other radii are dropped.
            if ("radius".equals(key)) {
                if ("10".equals(value)) value = "5";
                else if ("25".equals(value)) value = "6";
                else value = null;
            }
            if ("employment".equals(key)) {
                // The employment value is looked up again in paramNames, e.g. fulltime gives [1].
                // Values with no entry become null and are skipped.
                if (value != null) value = (String) paramNames.get(value);
            }

            if (value != null && !value.isEmpty()) {
                // Every value sent is lowercased, the query and region included.
                value = value.toLowerCase(Locale.ENGLISH);
                if (buf.length() > 0) buf.append(",");

                // internship maps to itself and is sent as a workExp field instead of jobTypes.
                if ("employment".equals(key) && "internship".equals(value)) {
                    buf.append("\"workExp\":2");
                } else {
                    buf.append("\"").append(map.get(key)).append("\":");
                    // Only query and region are quoted as JSON strings; the others, such as [1] or
                    // 5, are written raw. The same two values are also collected as ukw and rgns
                    // for the search path.
                    if ("query".equals(key) || "location".equals(key)) {
                        buf.append(JSONObject.quote(value));

                        if (pathParams.length() > 0) pathParams.append("&");
                        if ("query".equals(key)) pathParams.append("ukw=").append(value);
                        if ("location".equals(key)) pathParams.append("rgns=").append(value);

                    } else {
                        buf.append(value);
                    }
                }
            }
        }

        // With query "Java", location "Berlin" and page 2 on a withPath instance, the body is
        // {"search":"java","region":"berlin","requestPathAndQuery":"/SearchResult?ukw=java&rgns=berlin","page":2}.
        // Field order follows the HashMap's key order.
        if (withPath && pathParams.length() > 0) {
            if (buf.length() > 0) buf.append(",");
            buf.append("\"requestPathAndQuery\":").append(JSONObject.quote("/SearchResult?" + pathParams));
        }

        if (buf.length() > 0) buf.append(",");
        // The page is always appended as the last field, so a call with no filters still sends a
        // body that holds the page.
        int position = parsePage((String) params.get("position"));
        buf.append("\"page\":").append(position);

        return "{" + buf + "}";
    }
}
