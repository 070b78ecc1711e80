/*
 * Searches a Dutch freelance assignment board by posting a GraphQL query in place of a query
 * string. loadLocations fills the inherited location list and key-to-name map. fetchPage turns the
 * location_id and query parameters into the onLocation variable, pages by item offset, and posts
 * the body with a JSON content type. fetchJobs slices the page built by the inherited fetch, and
 * parseJob unwraps each result's assignment object into a JobItem.
 */
package app.jobs3;

import app.util.ListUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs.JobPostingParser;
import app.jobs.HtmlUtils;
import app.jobs.Geocoding;
import app.jobs.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dutch freelance board queried with a GraphQL POST. buildUrl just returns searchUrl, and the
 * request body is built and posted in fetchPage.
 */
public final class DutchFreelanceSite extends AbstractJobSource {
    /**
     * Maps the app's generic parameter names to this site's names; getParamNames hands out this
     * shared static instance.
     */
    public static final HashMap paramKeys = new HashMap();
    public static final HashMap headers = new HashMap();

    static {
        headers.put("Content-Type", "application/json");
        paramKeys.put("query", "positiveWords");
        paramKeys.put("location_id", "location");
        paramKeys.put("orderby", "sort");
        paramKeys.put("relevance", "ranking");
        paramKeys.put("date", "date");
    }

    public DutchFreelanceSite(int format) {
        super(format);
    }

    @Override
    public void loadLocations() {
        // Key "true" selects work from home. The Nederland key lists several province codes joined
        // by ",", so fetchPage turns it into a multi-element locations array.
        ArrayList regions = ListUtils.listOf("/ ", "true/Werken vanuit huis", "nl_DR\",\"nl_FL\",\"nl_FR\",\"nl_GE\",\"nl_GR\",\"nl_LI\",\"nl_NB\",\"nl_NH\",\"nl_OV\",\"nl_UT\",\"nl_ZE\",\"nl_ZH/Nederland", "nl_DR/ Drenthe, NL", "nl_FL/ Flevoland, NL");
        regions.add("nl_FR/ Friesland, NL");
        regions.add("nl_GE/ Gelderland, NL");
        regions.add("nl_GR/ Groningen, NL");
        regions.add("nl_LI/ Limburg, NL");
        regions.add("nl_NB/ Noord-Brabant, NL");
        regions.add("nl_NH/ Noord-Holland, NL");
        regions.add("nl_OV/ Overijssel, NL");
        regions.add("nl_UT/ Utrecht, NL");
        regions.add("nl_ZE/ Zeeland, NL");
        regions.add("nl_ZH/ Zuid-Holland, NL");

        // locations keeps each whole "key/name" string; only locationNames holds the two parts
        // apart.
        locations = (String[]) regions.toArray(new String[regions.size()]);

        // Cleared first so a repeated call leaves no stale keys. Each entry splits at its slash:
        // "true/Werken vanuit huis" gives key "true", the value fetchPage tests for, and name
        // "Werken vanuit huis".
        locationNames.clear();
        for (Iterator it = regions.iterator(); it.hasNext(); ) {
            String entry = (String) it.next();
            String[] parts = entry.split("/");
            locationNames.put(parts[0], parts[1]);
        }
    }

    @Override
    public String fetchPage(Map params) {
        // Builds the value of onLocation. For "nl_UT" it is false,"locations":["nl_UT"], and for
        // "true" it is just true; no location gives false.
        StringBuilder loc = new StringBuilder();
        String locStr = (String) params.get("location_id");
        if (locStr != null && !locStr.isEmpty()) {
            if ("true".equals(locStr)) {
                loc.append("true");
            } else {
                loc.append("false,\"locations\":[\"").append(locStr).append("\"]");
            }
        } else {
            loc.append("false");
        }
        // JSONObject.quote escapes the text and wraps it in double quotes. A query of java dev
        // with location nl_UT makes onLocation read
        // false,"locations":["nl_UT"],"searchTags":["java dev"], so both sit in the same query
        // object.
        String q = (String) params.get("query");
        if (q != null && !q.isEmpty()) {
            loc.append(",\"searchTags\":[").append(JSONObject.quote(q)).append("]");
        }

        String pStr = (String) params.get("position");
        // The offset formula below treats this as a 1-based page: page 1 gives offset 0.
        int p = parsePage(pStr);

        // INSERT takes the location filter and search tags, OOO the offset of the requested page
        String body = "{\"query\":\"query getAssignments($query: SearchQueryInput!, $sortMethod: String!, $limit: Int!, $offset: Int!) {publicSearch(query: $query, sortMethod: $sortMethod, limit: $limit, offset: $offset) {count results {assignment {title description hoursFrom hoursTo place viewsCount commentsCount id status publishAt }}}}\",\"variables\":{\"query\":{\"onLocation\":INSERT},\"sortMethod\":\"newest\",\"limit\":" + limit + ",\"offset\":OOO}}";
        body = body.replace("INSERT", loc.toString());
        // The offset counts items, not pages. Page 3 with a limit of 20 sends offset 40.
        body = body.replace("OOO", "" + ((p - 1) * limit));

        // Posts to searchUrl with the JSON header and returns the response body as text.
        return HttpClient.shared.post(searchUrl, body, headers);
    }

    @Override
    public String buildUrl(String charset, Map params) {
        return searchUrl;
    }

    @Override
    public HashMap getParamNames() {
        return paramKeys;
    }

    @Override
    public JobItem loadDetails(JobItem job) {
        // No detail page is requested; the item from the search result only goes through geocoding
        // and is returned as the same object.
        Geocoding.INSTANCE.fillFirstLocation(job, null);
        return job;
    }


    @Override
    public JobPage fetchJobs(Map params) {
        JobPage page = super.fetchJobs(params);
        if (page == null) {
            return null;
        }
        String pStr = (String) params.get("position");
        // parseOffset reads the same position parameter as an item index within the fetched page.
        int index = parseOffset(pStr);

        // Paging uses a fixed count of 6 rather than pageSize.
        return page.slice(index, 6);
    }

    @Override
    public JobItem parseJob(JobItem details, JSONObject json) throws JSONException {
        // Each result wraps its fields in an assignment object; a result without one becomes null,
        // not a partial item.
        json = json.optJSONObject("assignment");
        if (json == null) {
            return null;
        }
        String id = JobPostingParser.getValue("id", json);
        details.put("jobkey", id);
        // Copies title into details and returns the description, stored as HTML and, with tags
        // stripped, as the plain overview.
        String html = ListUtils.copyField(json, "title", details, "title", "description");
        details.put("html_desc", html);
        String overview = HtmlUtils.stripHtml(html);
        details.put("overview", overview);

        // Copies place into location and returns publishAt; a longer timestamp is cut to its first
        // 10 characters.
        String age = ListUtils.copyField(json, "place", details, "location", "publishAt");
        if (age.length() > 10) {
            age = age.substring(0, 10);
        }
        details.put("age", age);
        // age_max gets the hours range as text, so hoursFrom 24 and hoursTo 32 give "24-32".
        age = json.optString("hoursFrom") + "-" + json.optString("hoursTo");
        details.put("age_max", age);
        // The link ends in the assignment id read straight from the JSON.
        details.put("original_url", "https://www.freelance.nl/opdracht/" + json.optString("id"));

        return details;
    }
}
