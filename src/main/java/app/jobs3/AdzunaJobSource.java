/*
 * Defines one country's search source for a job-search REST API. The static list holds one
 * instance per country. buildUrl turns the app's generic search parameters into the API query. It
 * renames parameters through paramNames and then adds employment flags and the page number itself.
 * parseJob maps each entry of the JSON "results" array onto a JobItem. The constructor fills the
 * fields the base class reads: the URL template, page size, retry count and the JSON keys for the
 * total and the items.
 */
package app.jobs3;

import app.util.ListUtils;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.jobs.HtmlUtils;
import app.jobs.JobPostingParser;
import app.model.JobItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdzunaJobSource extends AbstractJobSource {
    /**
     * One instance per supported country, each with its flag drawable, the two-letter key used in
     * the API path and its home page; the list is built once when the class loads.
     */
    public static final ArrayList sites = new ArrayList<>();
    /**
     * Maps the app's generic parameter names to the API's query names; all instances share it, and
     * getParamNames returns it.
     */
    public static final HashMap paramNames = new HashMap<>();

    static {
        sites.add(new AdzunaJobSource(R.drawable.flag_gb, "gb", "https://www.adzuna.co.uk/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_au, "au", "https://www.adzuna.com.au/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_br, "br", "https://www.adzuna.com.br/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_ca, "ca", "https://www.adzuna.ca/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_de, "de", "https://www.adzuna.de/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_fr, "fr", "https://www.adzuna.fr/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_in, "in", "https://www.adzuna.in/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_nl, "nl", "https://www.adzuna.nl/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_pl, "pl", "https://www.adzuna.pl/"));
        sites.add(new AdzunaJobSource(R.drawable.flag_za, "za", "https://www.adzuna.co.za/"));
        paramNames.put("query", "what");
        paramNames.put("location", "where");
        paramNames.put("salary", "salary_min");
        paramNames.put("salaryMax", "salary_max");
        paramNames.put("radius", "distance");
        paramNames.put("age", "max_days_old");
        paramNames.put("orderby", "sort_by");
        paramNames.put("date", "date");
        paramNames.put("orderby_salary", "salary");
        paramNames.put("relevance", "relevance");
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        // The base class builds the query from searchUrl and paramNames; the charset argument is
        // ignored and "UTF-8" is passed instead.
        String query = super.buildUrl("UTF-8", params);
        Object employment = params.get("employment");
        if (employment != null) {
            // Each known employment value adds one boolean flag; any other value adds nothing, and
            // a value that is not a String throws ClassCastException.
            switch ((String) employment) {
                case "contract":
                    query += "&contract=1";
                    break;
                case "permanent":
                    query += "&permanent=1";
                    break;
                case "parttime":
                    query += "&part_time=1";
                    break;
                case "fulltime":
                    query += "&full_time=1";
                    break;
            }
        }
        Object page = params.get("position");
        int pageIndex = 1;
        if (page != null) {
            // position is zero-based while the API pages start at 1, so position "0" gives page 1
            // and "2" gives page 3; a non-numeric value throws NumberFormatException.
            pageIndex = 1 + Integer.parseInt((String) page);
        }
        // the API url carries the page number in place of "PPP"
        query = query.replace("PPP", "" + pageIndex);
        // Spaces left in the query become "+", the form encoding for a space.
        query = query.replace(" ", "+");
        return query;
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
        putJsonField(item, object, "jobkey", "id");
        item.put("title", HtmlUtils.stripHtml(object.optString("title")));
        if (object.has("location")) {
            JSONObject jloc = object.getJSONObject("location");
            String location = jloc.optString("display_name");
            if (!location.isEmpty()) {
                item.put("location", location);
                // Coordinates are read from the job object itself, not from its location object;
                // optDouble yields NaN for a missing key, and that is stored as the text "NaN".
                Double lat = object.optDouble("latitude");
                Double lng = object.optDouble("longitude");
                // loc1, lat1 and lng1 are set only when the location has a display name, so a job
                // without one gets no first geo point.
                item.put("loc1", location);
                item.put("lat1", lat + "");
                item.put("lng1", lng + "");
            }
        }
        if (object.has("company")) {
            JSONObject jcomp = object.getJSONObject("company");
            String company = jcomp.optString("display_name");
            item.put("company", company);
        }
        // getString throws JSONException when "description" is absent, which ends parsing of this
        // job; the raw HTML is kept, and a tag-free copy becomes the overview only when the text
        // is not empty.
        String description = object.getString("description");
        item.put("html_desc", description);
        if (!description.isEmpty()) {
            String overview = HtmlUtils.stripHtml(description);
            item.put("overview", overview);
        }
        // The redirect URL serves as both the listing link and the apply link.
        item.put("original_url", JobPostingParser.getStringByPath("redirect_url", object));
        item.put("apply", JobPostingParser.getStringByPath("redirect_url", object));

        String age = ListUtils.copyField(object, "contract_type", item, "employment", "created");
        // The returned text is cut to its first 10 characters, so a 20-character timestamp keeps
        // only characters 0 to 9; an empty value leaves age unset.
        if (!age.isEmpty()) {
            if (age.length() > 10) {
                age = age.substring(0, 10);
            }
            item.put("age", age);
        }

        // optLong gives 0 for a missing value, and 0 or less counts as absent. Min 30000 with max
        // 40000 gives "30000-40000"; equal bounds of 50000 give "50000"; only a max of 40000 gives
        // "40000"; neither gives an empty string.
        long salaryMin = object.optLong("salary_min");
        long salaryMax = object.optLong("salary_max");
        StringBuilder salary = new StringBuilder();
        if (salaryMin > 0) {
            salary.append(salaryMin);
        }
        if (salaryMax > 0 && !Long.valueOf(salaryMax).equals(salaryMin)) {
            if (salary.length() > 0) {
                salary.append("-");
            }
            salary.append(salaryMax);
        }
        item.put("salary", salary.toString());
        return item;
    }

    /**
     * Sets the fields the base class reads for every request: the URL template with the country
     * key in its path, six results per page, eight retries, and "count" and "results" as the JSON
     * keys for the total and the item list. The display name is the group label followed by the
     * key.
     */
    public AdzunaJobSource(int flagRes, String key, String siteUrl) {
        // pageSize must stay at 6 to match results_per_page=6 in searchUrl. "PPP" in searchUrl is
        // replaced by the page number in buildUrl.
        super(0);
        logo = R.drawable.logo_adzuna;
        group = "Adzuna";
        retries = 8;
        pageSize = 6;
        totalKey = "count";
        itemsKey = "results";
        searchUrl = ListUtils.concat("https://api.adzuna.com/v1/api/jobs/", key, "/search/PPP?app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY&results_per_page=6&content-type=application/json");
        this.flag = flagRes;
        countryCodes = key;
        name = "Adzuna ".concat(key);
        this.homepage = siteUrl;
    }
}
