/*
 * Searches a freelance project board by POSTing a JSON filter body and turning the JSON reply into
 * JobItems. loadLocations fills a fixed list of skill categories, which callers use as the
 * location filter. fetchJobs reads query, location_id, experience, age and position from the
 * params map, fills the placeholders of a JSON template and posts it with the shared headers. Each
 * remote page is split into two halves, so two consecutive positions share one request page.
 * parseJob maps each result object to JobItem fields, and loadDetails only geocodes.
 */
package app.jobs3;

import app.jobs.Geocoding;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryJobSite extends AbstractJobSource {

    /**
     * Sent with every search POST; the JSON content type matches the body that fetchJobs builds.
     */
    public static final HashMap headers;
    /**
     * The mapped names match the keys of the filters object in the request template.
     */
    public static final HashMap paramNames;

    static {
        paramNames = new HashMap();
        paramNames.put("query", "query");
        paramNames.put("location_id", "skillCategory");
        paramNames.put("experience", "expertiseLevel");
        paramNames.put("age", "projectLengths");

        headers = new HashMap();
        headers.put("X-Requested-With", "XMLHttpRequest");
        headers.put("Content-Type", "application/json");
    }

    public CategoryJobSite(int format) {
        super(format);
    }

    @Override
    public final void loadLocations() {
        // Each entry is "id/name", where id is the number sent in the skillCategory array. The
        // first entry "/ " is the blank choice: splitting it gives the id "" and the name " ".
        final ArrayList<String> categories = new ArrayList<>(Arrays.asList("/ ",
                "1769/Recht, Rechtsberatung",
                "1770/Ingenieurwesen, Wissenschaften",
                "1771/IT, Netzwerke, Datenbanken",
                "1772/Vertrieb, Marketing",
                "1773/Buchhaltung, Finanzen",
                "1774/Kunst, Design, Kreation",
                "1775/Business, Consulting",
                "1776/Administrationsdienste",
                "1777/Data Science",
                "1778/Web, Softwareentwicklung",
                "1779/Schreiben, Übersetzen",
                "1780/Ereignisse, Audio, Bild",
                "1768/Mobile Entwicklung"
        ));

        // locations keeps the raw "id/name" strings in list order, with the blank entry first.
        this.locations = categories.toArray(new String[categories.size()]);
        // Cleared first so that a repeated call rebuilds the map instead of adding to old entries.
        locationNames.clear();
        for (String category : categories) {
            String[] parts = category.split("/");
            // For "1771/IT, Netzwerke, Datenbanken" the key is "1771". A name containing a further
            // slash would be cut at that slash, because parts[1] ends there.
            locationNames.put(parts[0], parts[1]);
        }
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        // Charset and params are not used; every filter travels in the JSON body built by fetchJobs.
        return this.searchUrl;
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem job) {
        // No detail request is made; the job parsed from the search result is only geocoded, with
        // null as the second argument.
        Geocoding.INSTANCE.fillFirstLocation(job, null);
        return job;
    }

    @Override
    public final JobPage fetchJobs(Map params0) {

        final HttpClient httpClient = HttpClient.shared;
        final String url = this.searchUrl;
        final HashMap params = (HashMap) params0;

        // Placeholders are QQQ for the query (twice, together with its quotes), CCC for the
        // category, EEE for the expertise, AAA for the project length and PPP for the page
        // (twice). String.replace swaps every occurrence of each one.
        final String jsonText = "{\"page\":PPP,"
                + "\"query\":\"QQQ\","
                + "\"filters\":{"
                + "\"skillCategory\":[CCC],"
                + "\"expertiseLevel\":[EEE],"
                + "\"fixedPrice\":false,\"hourly\":false,"
                + "\"projectLengths\":[AAA],"
                + "\"remote\":false,\"inhouse\":false,"
                + "\"search\":\"QQQ\","
                + "\"page\":PPP}}";


        // The query goes into the JSON string escaped and quoted by JSONObject.quote. A null query
        // becomes an empty string.
        final String query = (String) params.get("query");
        final String withQuery = jsonText.replace("\"QQQ\"", JSONObject.quote(query == null ? "" : query));
        final String category = (String) params.get("location_id");
        // The category id goes in unquoted, so "1771" gives [1771]; a missing id leaves [].
        final String withCategory = withQuery.replace("CCC", category == null ? "" : category);

        String expertise;
        final String sExp = (String) params.get("experience");
        if (sExp != null && !sExp.isEmpty()) {
            // A non-numeric value throws NumberFormatException here, before the try block, so it
            // escapes fetchJobs.
            int nExp = Integer.parseInt(sExp);
            // 0 gives student, 1 and 2 give junior, 3 to 5 give middle, and every other number,
            // negatives included, gives senior. Each value carries its own quotes so that it
            // becomes a JSON string inside the array.
            switch (nExp) {
                case 0:
                    expertise = "\"student\"";
                    break;
                case 1:
                case 2:
                    expertise = "\"junior\"";
                    break;
                case 3:
                case 4:
                case 5:
                    expertise = "\"middle\"";
                    break;
                default:
                    expertise = "\"senior\"";
                    break;
            }
        } else {
            expertise = "";
        }
        final String withExpertise = withCategory.replace("EEE", expertise);


        final String sAge = (String) params.get("age");
        final String projectLength;
        // Ages 1, 3 and 7 select 0-7, 7-28 and 28-84, and any other number selects 84-9999. A
        // missing or empty age leaves [], and a non-numeric one throws before any request is made.
        if (sAge != null && !sAge.isEmpty()) {
            int nAge = Integer.parseInt(sAge);
            switch (nAge) {
                case 1:
                    projectLength = "\"0-7\"";
                    break;
                case 3:
                    projectLength = "\"7-28\"";
                    break;
                case 7:
                    projectLength = "\"28-84\"";
                    break;
                default:
                    projectLength = "\"84-9999\"";
                    break;
            }
        } else {
            projectLength = "";
        }
        final String withLength = withExpertise.replace("AAA", projectLength);


        final String sPosition = (String) params.get("position");
        int position = sPosition == null ? 0 : Integer.parseInt(sPosition);
        // Two local positions share one remote page. Position 0 gives page 1 at offset 0, position
        // 1 gives page 1 at offset pageSize, and position 2 gives page 2 at offset 0. A missing
        // position counts as 0.
        final int pageIndex = position / 2 + 1;
        final String jsonBody = withLength.replace("PPP", pageIndex + "");

        final String jsonReply = httpClient.post(url, jsonBody, headers);
        JobPage page;

        if (jsonReply == null || jsonReply.isEmpty()) {
            page = null;
        } else {
            page = null;
            // A failure before the JobPage exists leaves page null. A failure while reading
            // items keeps the jobs added so far, and that partial page is still returned.
            try {
                JSONObject object = new JSONObject(jsonReply);
                // Items are looked up at itemsKey only when the total is positive; with a total of
                // 0 the page is created empty, not null.
                int total = readTotalCount(object);
                JSONArray results;
                if (total > 0) {
                    results = JobPostingParser.getArrayByPath(itemsKey, object);
                } else {
                    results = null;
                }
                page = new JobPage(total);
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.getJSONObject(i);
                        JobItem job = new JobItem();
                        parseJob(job, item);
                        page.add(job);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (page == null) return null;

        final int offset = position % 2 * this.pageSize; // the odd position shows the second part

        return page.slice(offset, this.pageSize);
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject item) throws JSONException {
        putJsonField(job, item, "jobkey", "id");
        job.put("title", JobPostingParser.getStringByPath("title", item));
        job.put("age", JobPostingParser.getStringByPath("length", item));
        // The string that copyField returns serves as the description: overview keeps it as it is,
        // and html_desc turns each newline into <br/>.
        String text = ListUtils.copyField(item, "level", job, "experience", "description");
        job.put("overview", text);
        job.put("html_desc", text.replace("\n", "<br/>"));
        // Each of these joins two fields, e.g. price "50" and price_interval "hour" give
        // "50/hour".
        job.put("location", joinNonEmpty(item, "city", "country", ", "));
        job.put("salary", joinNonEmpty(item, "price", "price_interval", "/"));
        job.put("employment", joinNonEmpty(item, "contract_type", "work_type", ", "));

        StringBuilder tags;
        final JSONArray skills = item.optJSONArray("job_skills");
        // Each skill name is bracketed and followed by a space, so Java and SQL give "[Java] [SQL]
        // ". Without a job_skills array, no tags key is set.
        if (skills != null) {
            tags = new StringBuilder();
            for (int k = 0; k < skills.length(); k++) {
                JSONObject skill = skills.optJSONObject(k);
                tags.append("[").append(skill.optString("name")).append("] ");
            }
            job.put("tags", tags.toString());
        }

        final String slug = item.optString("slug");
        // A missing slug leaves the link ending in /view/.
        job.put("original_url", homepage + "/app/jobs/view/" + slug);

        return job;
    }

    /**
     * Joins two fields, treating empty text or the literal "null" as missing. The separator
     * stands only between two kept parts: ("Berlin", "") → "Berlin", ("", "DE") → "DE",
     * ("Berlin", "DE") → "Berlin, DE".
     */
    public static String joinNonEmpty(JSONObject item, String name1, String name2, String sep) {
        StringBuilder buf = new StringBuilder();
        String part1 = item.optString(name1);
        String part2 = item.optString(name2);
        if (!part1.isEmpty() && !"null".equals(part1)) {
            buf.append(part1);
        }
        if (buf.length() > 0 && !part2.isEmpty() && !"null".equals(part2)) {
            buf.append(sep);
        }
        if (!part2.isEmpty() && !"null".equals(part2)) {
            buf.append(part2);
        }
        return buf.toString();
    }
}
