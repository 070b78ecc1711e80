/*
 * Defines a search source for a German job-search API that posts each request with an API-key
 * header and pages the results locally. buildUrl maps the app's parameters through paramNames and
 * adds a page number from page 2 on. fetchJobs takes the base class's page and cuts out the window
 * for the requested position. parseJob reads the listing fields, an encoded reference number and
 * the work-place address with its coordinates. loadDetails later puts that reference into
 * detailUrl to fetch the full description, then geocodes the first location within Germany.
 */
package app.jobs3;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import app.jobs.Geocoding;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import org.json.JSONException;
import org.json.JSONObject;

public final class GermanJobSource extends AbstractJobSource {

    /**
     * Sent with every request, including the detail lookups in loadDetails.
     */
    public static final HashMap headers = new HashMap<>();
    /**
     * Employment choices map either to an "angebotsart" code or to a ready-made pair with its own
     * key, such as "&arbeitszeit=vz", which adds a separate filter; "freelance" and "contract"
     * share code 2.
     */
    public static final HashMap paramNames = new HashMap<>();

    static {
        headers.put("X-API-Key", "YOUR_API_KEY");
        headers.put("Accept", "application/json");
        HashMap labels = new HashMap<>();
        paramNames.put("query", "was");
        paramNames.put("location", "wo");
        paramNames.put("age", "veroeffentlichtseit");
        paramNames.put("employment", "angebotsart");
        paramNames.put("permanent", "1");
        paramNames.put("freelance", "2");
        paramNames.put("contract", "2");
        paramNames.put("ausbildung", "4");
        paramNames.put("internship", "34");
        paramNames.put("fulltime", "&arbeitszeit=vz");
        paramNames.put("parttime", "&arbeitszeit=tz");
        paramNames.put("telecommute", "&arbeitszeit=ho");
        paramNames.put("temporary", "&befristung=1");
        paramNames.put("radius", "umkreis");

        labels.put("angebotsart_1", "Arbeit");
        labels.put("angebotsart_2", "Selbstständigkeit");
        labels.put("angebotsart_4", "Ausbildung / Duales Studium");
        labels.put("angebotsart_34", "Praktikum / Trainee");

        labels.put("befristung_1", "befristet");
        labels.put("befristung_2", "unbefristet");

        labels.put("arbeitszeit_vz", "Vollzeit");
        labels.put("arbeitszeit_snw", "Schicht-/ Nachtarbeit / Wochenende");
        labels.put("arbeitszeit_ho", "Heim-/ Telearbeit");
        labels.put("arbeitszeit_mj", "Minijob");
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        StringBuilder query = new StringBuilder(super.buildUrl("UTF-8", params));
        Object position = params.get("position");
        int page = parsePage((String) position);
        // Page 1 is the API's default, so the parameter is added only from page 2 on.
        if (page > 1) {
            query.append("&page=").append(page);
        }
        return query.toString();
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        String refnr = item.get("jobkey");
        if (refnr != null) {
            // "III" in detailUrl is replaced by the jobkey, which parseJob stores Base64-encoded
            // when the listing has a reference number.
            String url = detailUrl.replace("III", refnr);
            String response = HttpClient.shared.post(url, headers);
            // Only a body starting with "{" is parsed as JSON; anything else leaves the item
            // unchanged at this step.
            if (response != null && response.startsWith("{")) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String description = responseJson.optString("stellenangebotsBeschreibung");
                    // replaceAll takes a regex, and "\\n" matches each newline, so line breaks in
                    // the plain-text description become HTML breaks.
                    description = description.replaceAll("\\n", "<br/>");
                    item.put("html_desc", description);
                    String exp = JobPostingParser.getStringByPath("hauptberuf", responseJson);
                    item.put("experience", exp);
                    boolean fulltime = responseJson.optBoolean("arbeitszeitVollzeit");
                    // employment is set only when the full-time flag is true; otherwise the
                    // earlier value stays.
                    if (fulltime) {
                        item.put("employment", "Vollzeit");
                    }
                } catch (JSONException e) {
                    System.out.println(e);
                }
            }
        }
        // Runs whether or not the detail request succeeded, and looks up places within "DE".
        Geocoding.INSTANCE.fillFirstLocation(item, "DE");
        return item;
    }

    @Override
    public final String fetchPage(Map params) {
        String url = buildUrl("UTF-8", params);
        return HttpClient.shared.post(url, headers);
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        JobPage page = super.fetchJobs(params);
        if (page == null) {
            return null;
        }
        Object position = params.get("position");
        // The offset from "position" sets where the six-item window starts in the page the base
        // class returned.
        int offset = parseOffset((String) position);
        // Always slices 6 items, independent of pageSize.
        page = page.slice(offset, 6);
        return page;
    }

    @Override
    public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
        String refnr = object.optString("refnr");
        // A listing without "refnr" falls back to "kundennummerHash" unchanged; a present "refnr"
        // is Base64-encoded, so "AB" becomes "QUI=".
        if (refnr.isEmpty()) {
            refnr = object.optString("kundennummerHash");
        } else {
            refnr = Base64.getEncoder().encodeToString(refnr.getBytes());
        }
        item.put("jobkey", refnr);
        item.put("title", JobPostingParser.getStringByPath("titel", object));
        String overview = object.optString("beruf") + ", " + object.optString("titel");
        item.put("overview", overview);
        item.put("html_desc", overview);
        // The description found at "stellenbeschreibung" replaces the "beruf, titel" text just
        // stored in overview and html_desc.
        overview = JobPostingParser.getStringByPath("stellenbeschreibung", object);
        item.put("overview", overview);
        item.put("html_desc", overview);
        String company = JobPostingParser.getStringByPath("arbeitgeber", object);
        item.put("company", company);
        String age = JobPostingParser.getStringByPath("aktuelleVeroeffentlichungsdatum", object);
        item.put("age", age);
        String url = JobPostingParser.getStringByPath("externeUrl", object);
        item.put("original_url", url);
        JSONObject jloc = object.optJSONObject("arbeitsort");
        if (jloc != null) {
            String[] fields = new String[]{"plz", "ort", "region", "land"};
            StringBuilder sb = new StringBuilder();
            // Address parts are joined in the order postcode, place, region, country, skipping
            // empty parts and the text "null"; "10115", "Berlin", "" and "Deutschland" give
            // "10115, Berlin, Deutschland".
            for (String field : fields) {
                String v = jloc.optString(field);
                if (v.isEmpty() || "null".equals(v)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(v.trim());
            }
            item.put("location", sb.toString());
            JSONObject jgeo = jloc.optJSONObject("koordinaten");
            // Coordinates stay as strings, and loc1 takes the same joined address so the first geo
            // point has a name.
            if (jgeo != null) {
                String lat = jgeo.optString("lat");
                String lng = jgeo.optString("lon");
                item.put("loc1", sb.toString());
                item.put("lat1", lat);
                item.put("lng1", lng);
            }
        }

        return item;
    }

    public GermanJobSource(int format) {
        super(format);
    }
}
