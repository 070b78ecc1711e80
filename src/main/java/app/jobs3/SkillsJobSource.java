/*
 * Defines a search source that fetches one JSON response per search with a GET request, builds a
 * page from it and cuts out the pageSize window for the requested position. parseJob maps each
 * item's title, short description, creation date, skill tags, budget range and link onto a
 * JobItem. Only the search text is renamed for the query, to "filter[search]".
 */
package app.jobs3;

import app.util.ListUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkillsJobSource extends AbstractJobSource {
    public static final HashMap paramNames = new HashMap<>();
    /**
     * Parses the createdAt.date value before HtmlUtils.reformatDate writes it as the age.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    static {
        HashMap headers = new HashMap<>();
        paramNames.put("query", "filter[search]");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
        putJsonField(item, object, "jobkey", "id");
        item.put("title", JobPostingParser.getStringByPath("title", object));
        item.put("overview", JobPostingParser.getStringByPath("short_description", object));
        item.put("html_desc", JobPostingParser.getStringByPath("short_description", object));
        String age = JobPostingParser.getStringByPath("createdAt.date", object);
        // The path result is checked only for null, so an empty string still goes through the date
        // reformatting.
        if (age != null) {
            age = HtmlUtils.reformatDate(age, dateFormat);
            item.put("age", age);
        }
        StringBuilder sb = new StringBuilder();
        JSONArray jtags = object.optJSONArray("skills");
        if (jtags != null) {
            // Each skill title is wrapped in brackets with a trailing space, so "Java" and "SQL"
            // give "[Java] [SQL] "; tags is set, possibly empty, whenever the array exists.
            for (int i = 0; i < jtags.length(); i++) {
                JSONObject jtag = jtags.getJSONObject(i);
                sb.append("[").append(jtag.optString("title")).append("] ");
            }
            item.put("tags", sb.toString());
        }

        JSONArray jsal = object.optJSONArray("cost");
        if (jsal != null) {
            // The first two cost entries form a range: [500, 1000] gives "500-1000" and [500]
            // gives "500". The text is stored after a fixed label, and an empty array sets no
            // salary.
            if (jsal.length() > 0) {
                sb = new StringBuilder(jsal.optString(0));
                if (jsal.length() > 1) {
                    sb.append("-").append(jsal.optString(1));
                }
                item.put("salary", "Бюджет " + sb);
            }
        }
        String url = object.optString("url");
        if (!url.isEmpty()) {
            // Relative URLs are made absolute with homepage.
            if (!url.startsWith("http")) {
                url = ListUtils.appendPrefixed(new StringBuilder(), homepage, url);
            }
            item.put("original_url", url);
        }
        return item;
    }


    @Override
    public final JobPage fetchJobs(Map params) {
        String url = buildUrl("UTF-8", params);

        final HttpClient http = HttpClient.shared;
        String response = http.fetchText(url, null);

        JobPage page = null;
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject responseJson = new JSONObject(response);
                // The item array is read only for a positive total; a total of zero still yields
                // an empty page rather than null.
                int count = readTotalCount(responseJson);
                JSONArray jitems = null;
                if (count > 0) {
                    jitems = JobPostingParser.getArrayByPath(itemsKey, responseJson);
                }
                page = new JobPage(count);
                if (jitems != null) {
                    for (int i = 0; i < jitems.length(); i++) {
                        JSONObject object = jitems.getJSONObject(i);
                        JobItem item = new JobItem();
                        parseJob(item, object);
                        page.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (page == null) {
            return null;
        }

        int start = parseOffset((String) params.get("position"));
        // Local paging: pageSize items starting at the offset derived from "position".
        page = page.slice(start, pageSize);
        return page;
    }

    public SkillsJobSource(int format) {
        super(format);
    }
}
