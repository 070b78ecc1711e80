/*
 * Fetches one feed per job category, with buildUrl putting the category slug into searchUrl, and
 * turns each XML item into a JobItem. Most fields come from the item's HTML description: the
 * company is taken from a title prefix, and the image, headquarters location, apply link and
 * overview are cut from the markup. fetchJobs pages the base-class result by the "position" offset
 * and pageSize.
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

/**
 * Feed source with one URL per category, where the category slug replaces "[cat]" in searchUrl.
 */
public final class RemoteJobsProvider extends AbstractJobSource {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",
            Locale.ENGLISH);
    public static final HashMap paramNames = new HashMap();

    static {
        // location_id is sent as "catid", and buildUrl uses its value as the slug.
        paramNames.put("location_id", "catid");
    }

    @Override
    public final void loadLocations() {
        // Entries are "key/Label"
        ArrayList categories = ListUtils.listOf(
                "remote-design-jobs/Design",
                "remote-full-stack-programming-jobs/Full-Stack Programming",
                "remote-front-end-programming-jobs/Front-End Programming",
                "remote-back-end-programming-jobs/Back-End Programming",
                "remote-customer-support-jobs/Customer Support");
        ListUtils.addAllTo(categories,
                "remote-devops-sysadmin-jobs/DevOps and Sysadmin",
                "remote-sales-and-marketing-jobs/Sales and Marketing",
                "remote-management-and-finance-jobs/Management and Finance",
                "remote-product-jobs/Product");
        categories.add("all-other-remote-jobs/All Other Remote");

        // locations keeps the whole "slug/Label" strings, while locationNames maps each slug to
        // its label.
        this.locations = (String[]) categories.toArray(new String[categories.size()]);

        this.locationNames.clear();
        for (Object category : categories) {
            String[] namePair = ((String) category).split("/");
            this.locationNames.put(namePair[0], namePair[1]);
        }
    }

    @Override
    public final String buildUrl(String fmt, Map params) {
        String location = (String) params.get("location_id");
        // With no category chosen, "[cat]" is replaced by "". The fmt argument is not used.
        if (location == null) location = "";
        return searchUrl.replace("[cat]", location);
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
    public final JobItem parseXmlJob(JobItem job, Element eResp) {
        String title = HtmlUtils.extractNodeText(eResp, "title");
        if ((title == null) || title.isEmpty()) return job;

        job.put("title", title.trim());
        // Split title
        int pos = title.indexOf(":");
        if (pos > 0) {
            job.put("company", title.substring(0, pos));
            job.put("title", title.substring(pos + 1).trim());
        }
        putXmlField(job, eResp, "original_url", "link");

        String html = HtmlUtils.extractNodeText(eResp, "description");
        if (html != null) {
            // The image is read before the img tags are removed on the next lines, so this step
            // must stay first.
            ListUtils.putBetween(html, "img src=\"", "\"", job, "image");

            // Only all-lowercase and all-uppercase img tags are matched.
            html = html.replaceAll("\\<img.*?>", "");
            html = html.replaceAll("\\<IMG.*?>", "");
            ListUtils.putBetween(html, "Headquarters:</strong>", "<", job, "location");
            // Look for apply url link
            pos = html.indexOf("To apply:");
            if (pos > 0) {
                String url = html.substring(pos);
                url = HtmlUtils.substringBetween(url, "a href=\"", "\"");
                job.put("apply", HtmlUtils.stripHtml(url));
            }
            job.put("html_desc", html);
            // The overview starts at the first "</p>", which leaves out the first paragraph. If
            // "</p>" is absent or sits at index 0, the whole HTML is used.
            pos = html.indexOf("</p>");
            job.put("overview", HtmlUtils.stripHtml(pos > 0 ? html.substring(pos) : html));
        }
        String date = HtmlUtils.extractNodeText(eResp, "pubDate");
        if (date != null) job.put("age", HtmlUtils.reformatDate(date, dateFormat));

        String tags = HtmlUtils.extractNodeText(eResp, "tags");
        // Tags "a, b" become "[a] [b]".
        if (tags != null) job.put("tags", "[" + tags.replace(", ", "] [") + "]");
        return job;
    }

    public RemoteJobsProvider(int engine_id) {
        super(engine_id);
    }
}
