/*
 * Reads jobs from a category feed: loadLocations fills the category list and its labels, the base
 * class fetches the feed, and parseXmlJob turns each XML item into a JobItem. fetchJobs then
 * returns one page cut from the whole result at the "position" offset, and loadDetails only adds a
 * geocoded location.
 */
package app.jobs.feed;

import app.util.ListUtils;
import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs3.AbstractJobSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

public final class FeedJobsProvider extends AbstractJobSource {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",
            Locale.ENGLISH);
    /**
     * Translation table handed out by getParamNames. It holds parameter names (query, location_id,
     * employment) and also employment values such as fulltime, and "freelance" maps to two feed
     * values joined by a comma.
     */
    public static final HashMap paramNames = new HashMap();

    static {
        paramNames.put("query", "search_keywords");
        paramNames.put("location_id", "job_categories");
        paramNames.put("employment", "job_types");
        paramNames.put("fulltime", "full-time");
        paramNames.put("parttime", "part-time");
        paramNames.put("internship", "internship");
        paramNames.put("contract", "contract");
        paramNames.put("freelance", "freelance,contract");
    }

    @Override
    public final void loadLocations() {
        // Entries are "key/Label"
        ArrayList categories = ListUtils.listOf(
                "/     ",
                "designer/Design", "developer/Development", "devops/DevOps",
                "marketing/Marketing");
        ListUtils.addAllTo(categories, "project-mgmt/Project Management",
                "sales/Sales", "support/Support", "various/Various");
        categories.add("writing/Writing");

        // locations keeps the whole "key/Label" strings, while locationNames holds them split into
        // key and label.
        this.locations = (String[]) categories.toArray(new String[categories.size()]);

        this.locationNames.clear();
        for (Object category : categories) {
            // split("/") gives key and label; the first entry "/     " gives key "" and a blank
            // label, which serves as the empty choice.
            String[] namePair = ((String) category).split("/");
            this.locationNames.put(namePair[0], namePair[1]);
        }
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

        // The base class returns the whole feed result; only the slice starting at the "position"
        // offset, at most pageSize items, is passed on.
        int pos = parseOffset((String) params.get("position"));
        return items.slice(pos, this.pageSize);
    }

    @Override
    public final JobItem parseXmlJob(JobItem item, Element eResp) {
        String title = HtmlUtils.extractNodeText(eResp, "title");
        // An item with no title or an empty title is returned as it came, with no fields set.
        if ((title == null) || title.isEmpty()) return item;

        item.put("title", title.trim());
        putXmlField(item, eResp, "original_url", "link");

        String date = HtmlUtils.extractNodeText(eResp, "pubDate");
        if (date != null) item.put("age", HtmlUtils.reformatDate(date, dateFormat));

        String html_desc = HtmlUtils.extractNodeText(eResp, "description");
        if (html_desc != null) {
            item.put("overview", HtmlUtils.htmlToPlainText(html_desc));
            item.put("html_desc", html_desc);
        }
        // When content:encoded is present it replaces the html_desc taken from description, while
        // overview stays the plain text of description. Moving this step above the description
        // block would change which value wins.
        html_desc = HtmlUtils.extractNodeText(eResp, "content:encoded");
        if (html_desc != null) item.put("html_desc", html_desc);
        putXmlField(item, eResp, "jobkey", "post-id");
        putXmlField(item, eResp, "employment", "job_listing:job_type");
        putXmlField(item, eResp, "location", "job_listing:location");
        putXmlField(item, eResp, "company", "job_listing:company");
        return item;
    }

    public FeedJobsProvider(int engine_id) {
        super(engine_id);
    }
}
