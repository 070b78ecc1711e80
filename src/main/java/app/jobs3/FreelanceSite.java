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

/**
 * One instance per country domain of the same freelance marketplace. The sites list holds all of
 * them.
 */
public final class FreelanceSite extends SiteParser {
    public static final ArrayList sites = new ArrayList();
    public static final HashMap paramKeys = new HashMap();

    static {
        // Arguments are the flag resource, the country code, the domain suffix, and the localized
        // path segment used in project links.
        sites.add(new FreelanceSite(R.drawable.flag_gb, "gb", "co.uk", "project"));
        sites.add(new FreelanceSite(R.drawable.flag_cz, "cz", "cz", "projekt"));
        sites.add(new FreelanceSite(R.drawable.flag_ro, "ro", "ro", "proiect"));
        sites.add(new FreelanceSite(R.drawable.flag_pl, "pl", "pl", "projekt"));
        paramKeys.put("query", "term");
        paramKeys.put("location", "location");
        paramKeys.put("orderby", "order");
        // The value carries an extra parameter, so choosing date order also asks for descending
        // direction.
        paramKeys.put("date", "updated&orderDir=desc");
        paramKeys.put("relevance", "relevance");
    }

    public final String projectPath;

    public FreelanceSite(int id, String lan, String domain, String presentationalObject) {
        // The base id is 0, and siteId is then set to the flag resource.
        super(0);
        siteId = id;
        code = lan;
        logoRes = R.drawable.logo_freelance;
        projectPath = presentationalObject;
        siteName = "Freelance";
        title = siteName + " " + code;
        baseUrl = "https://www.freelance." + domain;
        maxPages = 8;
        pageSize = 12;
        itemsKey = "items";
        totalKey = "projectsCount";
        // itemsPerPage is fixed into apiUrl here, so it reads "...?itemsPerPage=12". Changing
        // pageSize later does not update the URL.
        apiUrl = ListUtils.newBuilder("https://www.freelance.", domain, "/api/projects/list-all-projects.json?itemsPerPage=").append(pageSize).toString();
    }

    @Override
    public String buildQuery(String query, Map related) {
        String qu = super.buildQuery("UTF-8", related);
        String pStr = (String) related.get("position");
        // The API counts pages from zero. A parsed page of 1 is sent as page=0.
        int p = parsePageNumber(pStr) - 1;
        qu += "&page=" + p;
        return qu;
    }

    @Override
    public HashMap getParamKeys() {
        return paramKeys;
    }

    @Override
    public JobItem enrichDetails(JobItem job) {
        String url = job.get("original_url");
        if (url != null) {
            String page = HttpClient.INSTANCE.fetchText(url, null);
            if (page != null) {
                // The full description is scraped from the project page: the third fl-panel block
                // inside ng-view. If any marker is missing, html_desc keeps the value set by
                // parseJob.
                String card = HtmlUtils.substringBetween(page, "<ng-view", "</ng-view>");
                if (card != null) {
                    String[] cardPanels = card.split("<div class=\"fl-panel");
                    if (cardPanels.length > 2) {
                        String description = HtmlUtils.substringBetween(cardPanels[2],"profile-summary clearfix\">", "</div>");
                        job.set("html_desc", description);
                    }
                }
            }
        }
        String loc = job.get("location");
        // Remote listings, matched case-insensitively, are not geocoded. Neither are postings
        // without a location.
        if (loc != null && !loc.toLowerCase().contains("remote")) {
            Geocoding.INSTANCE.fillFirstLocation(job, null);
        }
        return job;
    }

    @Override
    public JobPage paginate(Map related) {
        JobPage page = super.paginate(related);
        if (page == null) {
            return null;
        }
        String pStr = (String) related.get("position");
        int index = pageIndex(pStr);

        return page.withPaging(index, pageLimit);
    }

    @Override
    public JobItem parseJob(JobItem details, JSONObject json) throws JSONException {
        putJsonField(details, json, "jobkey", "id");
        String profileTitle = JobPostingParser.getValue("title", json);
        details.set("title", profileTitle);
        String location = JobPostingParser.getValue("location", json);
        details.set("location", location);
        // location may also arrive as an array. In that case its first element replaces the plain
        // value.
        JSONArray arr = json.optJSONArray("location");
        if (arr != null && arr.length() > 0) {
            details.set("location", arr.optString(0));
        }

        String html = ListUtils.copyAndGet(json, "remoteType", details, "employment", "description");
        details.set("overview", html);
        details.set("html_desc", html.replace("\r\n", "<br/>"));
        String age = JobPostingParser.getValue("projectStart", json);
        details.set("age", age);
        age = JobPostingParser.getValue("searchAgentDate", json);
        details.set("age", age);
        age = JobPostingParser.getValue("projectEnd", json);
        details.set("age_max", age);
        // The link is baseUrl, then the localized path segment, then the job key.
        details.set("original_url", baseUrl + "/" + projectPath + "/" + details.get("jobkey"));
        JSONArray skills = json.optJSONArray("skillOffers");
        if (skills != null) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < skills.length(); j++) {
                sb.append("[").append(skills.optString(j)).append("] ");
            }
            details.set("tags", sb.toString());
        }

        String lat = json.optString("latitude");
        String lng = json.optString("longitude");
        // Only used when both coordinates are present. The location is rebuilt as "city, country",
        // or just the country when the city is empty.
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
            details.set("location", crdLoc.toString());
            details.set("loc1", crdLoc.toString());
            details.set("lat1", lat);
            details.set("lng1", lng);
            details.set("zoom", "13");
        }
        return details;
    }
}
