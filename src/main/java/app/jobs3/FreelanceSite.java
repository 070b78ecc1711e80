/*
 * Reads project listings from a family of freelance sites that share one JSON API and differ by
 * domain, country code and the path segment used in project links. The static block puts one
 * instance per country into sites and fills the shared parameter map. buildUrl adds a page number
 * to the inherited query, fetchJobs slices the fetched page, and parseJob maps each project into a
 * JobItem with dates, skills and optional coordinates. loadDetails fetches the project's own page
 * to replace the description, then geocodes non-remote locations.
 */
package app.jobs3;

import app.util.ListUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs.JobPostingParser;
import app.jobs.HtmlUtils;
import app.jobs.Geocoding;
import app.jobs.HttpClient;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FreelanceSite extends AbstractJobSource {
    /**
     * One ready instance per country. The constructor does not read paramKeys, so building these
     * before paramKeys is filled changes nothing.
     */
    public static final ArrayList sites = new ArrayList();
    public static final HashMap paramKeys = new HashMap();

    static {
        sites.add(new FreelanceSite(R.drawable.flag_gb, "gb", "co.uk", "project"));
        sites.add(new FreelanceSite(R.drawable.flag_cz, "cz", "cz", "projekt"));
        sites.add(new FreelanceSite(R.drawable.flag_ro, "ro", "ro", "proiect"));
        sites.add(new FreelanceSite(R.drawable.flag_pl, "pl", "pl", "projekt"));
        paramKeys.put("query", "term");
        paramKeys.put("location", "location");
        paramKeys.put("orderby", "order");
        paramKeys.put("date", "&order=updated&orderDir=desc");
        paramKeys.put("relevance", "relevance");
    }

    /**
     * Localized word placed between homepage and the job key in original_url, such as "projekt"
     * for cz and pl.
     */
    public final String projectPath;

    public FreelanceSite(int flagRes, String countryCode, String domain, String pathSegment) {
        // The format is 0 (JSON), and flag is then set to the flag resource.
        super(0);
        flag = flagRes;
        countryCodes = countryCode;
        logo = R.drawable.logo_freelance;
        projectPath = pathSegment;
        group = "Freelance";
        // The display name joins group and country code, e.g. "Freelance gb".
        name = group + " " + countryCodes;
        homepage = "https://www.freelance." + domain;
        retries = 8;
        limit = 12;
        itemsKey = "items";
        totalKey = "projectsCount";
        // itemsPerPage is fixed into searchUrl here, so it reads "...?itemsPerPage=12". Changing
        // limit later does not update the URL.
        searchUrl = ListUtils.builderOf("https://www.freelance.", domain, "/api/projects/list-all-projects.json?itemsPerPage=").append(limit).toString();
    }

    @Override
    public String buildUrl(String charset, Map params) {
        // The charset argument is ignored and UTF-8 is always used.
        String qu = super.buildUrl("UTF-8", params);
        String pStr = (String) params.get("position");
        // The page sent is one less than parsePage's result, so page 1 goes out as page=0.
        int p = parsePage(pStr) - 1;
        qu += "&page=" + p;
        return qu;
    }

    @Override
    public HashMap getParamNames() {
        return paramKeys;
    }

    @Override
    public JobItem loadDetails(JobItem job) {
        String url = job.get("original_url");
        if (url != null) {
            String page = HttpClient.shared.fetchText(url, null);
            if (page != null) {
                // Only markup inside ng-view is searched. Splitting on the panel class puts the
                // text before the first panel at index 0, so index 2 is the second panel, whose
                // profile summary becomes html_desc.
                String card = HtmlUtils.substringBetween(page, "<ng-view", "</ng-view>");
                if (card != null) {
                    String[] cardPanels = card.split("<div class=\"fl-panel");
                    if (cardPanels.length > 2) {
                        String description = HtmlUtils.substringBetween(cardPanels[2],"profile-summary clearfix\">", "</div>");
                        if (description != null) {
                            // If any step finds nothing, the description from the search result
                            // stays.
                            job.put("html_desc", description);
                        }
                    }
                }
            }
        }
        String loc = job.get("location");
        // Geocoding is skipped for a missing location and for any location containing remote in
        // any letter case.
        if (loc != null && !loc.toLowerCase().contains("remote")) {
            Geocoding.INSTANCE.fillFirstLocation(job, null);
        }
        return job;
    }

    @Override
    public JobPage fetchJobs(Map params) {
        JobPage page = super.fetchJobs(params);
        if (page == null) {
            return null;
        }
        String pStr = (String) params.get("position");
        int index = parseOffset(pStr);

        return page.slice(index, pageSize);
    }

    @Override
    public JobItem parseJob(JobItem details, JSONObject json) throws JSONException {
        putJsonField(details, json, "jobkey", "id");
        String title = JobPostingParser.getValue("title", json);
        details.put("title", title);
        String location = JobPostingParser.getValue("location", json);
        details.put("location", location);
        // A location sent as an array replaces the plain value with its first element.
        JSONArray arr = json.optJSONArray("location");
        if (arr != null && arr.length() > 0) {
            details.put("location", arr.optString(0));
        }

        // Copies remoteType into employment and returns the description; overview keeps the raw
        // text while html_desc turns CRLF breaks into <br/>.
        String html = ListUtils.copyField(json, "remoteType", details, "employment", "description");
        details.put("overview", html);
        details.put("html_desc", html.replace("\r\n", "<br/>"));
        String age = JobPostingParser.getValue("projectStart", json);
        details.put("age", age);
        // searchAgentDate, when present, overrides projectStart as the age.
        age = JobPostingParser.getValue("searchAgentDate", json);
        if (age != null) {
            details.put("age", age);
        }
        age = JobPostingParser.getValue("projectEnd", json);
        details.put("age_max", age);
        // The link is homepage, then the localized path segment, then the job key.
        details.put("original_url", homepage + "/" + projectPath + "/" + details.get("jobkey"));
        // Each skill is bracketed and followed by a space, so ["Java","SQL"] gives "[Java] [SQL]
        // ".
        JSONArray skills = json.optJSONArray("skillOffers");
        if (skills != null) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < skills.length(); j++) {
                sb.append("[").append(skills.optString(j)).append("] ");
            }
            details.put("tags", sb.toString());
        }

        String lat = json.optString("latitude");
        String lng = json.optString("longitude");
        // Coordinates are used only if neither is empty or the text null. The location is then
        // rebuilt from city and country: city Brno and country CZ give "Brno, CZ", and an empty
        // city gives just the country.
        if (!lat.isEmpty() && !"null".equals(lat) && !lng.isEmpty() && !"null".equals(lng)) {
            location = json.optString("city");
            String country = json.optString("country");
            StringBuilder crdLoc = new StringBuilder(location);
            if (!country.isEmpty()) {
                if (crdLoc.length() > 0) {
                    crdLoc.append(", ");
                }
                crdLoc.append(country);
            }
            details.put("location", crdLoc.toString());
            details.put("loc1", crdLoc.toString());
            details.put("lat1", lat);
            details.put("lng1", lng);
            details.put("zoom", "13");
        }
        return details;
    }
}
