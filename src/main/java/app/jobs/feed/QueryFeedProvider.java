/*
 * Builds a search URL from only the first word of the query and parses the returned XML feed items
 * into JobItems. buildUrl also writes the shortened query back into params, and fetchJobs pages
 * the base-class result by the "position" offset and pageSize.
 */
package app.jobs.feed;

import app.util.ListUtils;
import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs3.AbstractJobSource;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

public final class QueryFeedProvider extends AbstractJobSource {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH);
    /**
     * Only "query" is translated, and it keeps the same name.
     */
    public static final HashMap paramNames = new HashMap();

    static {
        paramNames.put("query", "query");
    }

    @Override
    public final String buildUrl(String base_url, Map params) {
        // base_url is not used; the URL is built from searchUrl instead.
        String query = (String) params.get("query");
        if ((query == null) || query.trim().isEmpty()) {
            query = "";
        } else {
            // Use first word in search query
            String[] reqWords = query.trim().split(" ");
            query = ListUtils.appendPrefixed(new StringBuilder(), reqWords[0], "-");
        }
        // params is changed in place, so the caller sees the reduced query; only the copy placed
        // in the URL is lowercased.
        params.put("query", query);
        return searchUrl.replace("[query]", query.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem job) {
        Geocoding.INSTANCE.fillFirstLocation(job, null);
        return job;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        JobPage items = super.fetchJobs(params);
        if (items == null) return null;

        int pos = parseOffset((String) params.get("position"));
        return items.slice(pos, this.pageSize);
    }

    @Override
    public final JobItem parseXmlJob(JobItem item, Element eResp) {
        String title = HtmlUtils.extractNodeText(eResp, "title");
        if ((title == null) || title.isEmpty()) return item;

        item.put("title", title.trim());
        putXmlField(item, eResp, "jobkey", "guid");
        putXmlField(item, eResp, "company", "company");
        putXmlField(item, eResp, "original_url", "link");
        putXmlField(item, eResp, "image", "image");

        String html_desc = HtmlUtils.extractNodeText(eResp, "description");
        if (html_desc != null) {
            item.put("overview", HtmlUtils.stripHtml(html_desc));
            item.put("html_desc", html_desc);
        }
        String date = HtmlUtils.extractNodeText(eResp, "pubDate");
        // Every "T" becomes a space, so an ISO-style timestamp with T between date and time fits
        // the "yyyy-MM-dd HH:mm:ss" pattern.
        if (date != null) item.put("age", HtmlUtils.reformatDate(date.replace("T", " "), dateFormat));

        String tags = HtmlUtils.extractNodeText(eResp, "tags");
        // Comma-space separated tags such as "java, sql" become "[java] [sql]".
        if (tags != null) item.put("tags", "[" + tags.replace(", ", "] [") + "]");
        return item;
    }

    public QueryFeedProvider(int engine_id) {
        super(engine_id);
    }
}
