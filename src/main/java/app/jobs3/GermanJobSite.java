/*
 * Maps the app's filters to this site's query parameters and numeric employment type ids. It pages
 * by appending a page number to the shared URL and slices each fetched page locally. Each JSON
 * result becomes a JobItem with links, place names split into loc1, loc2 and so on, coordinates
 * and the first image.
 */
package app.jobs3;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import app.util.ListUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results come from the shared search. loadDetails then fetches each detail page to fill the posting
 * from its embedded linked data.
 */
public final class GermanJobSite extends AbstractJobSource {

    /**
     * Employment values map to numeric ids sent under employment-type-ids[], e.g. permanent gives
     * 5. The orderby values relevance and date are sent under sort.
     */
    public static final HashMap paramNames;

    static {
        paramNames = new HashMap();
        paramNames.put("query", "query");
        paramNames.put("location", "location");
        paramNames.put("employment", "employment-type-ids[]");
        paramNames.put("permanent", "5");
        paramNames.put("temporary", "1");
        paramNames.put("internship", "3");
        paramNames.put("freelance", "2");
        paramNames.put("seasonal", "4");

        paramNames.put("orderby", "sort");
        paramNames.put("relevance", "relevance");
        paramNames.put("date", "date");
    }

    public GermanJobSite(int format) {
        super(format);
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        // The charset argument is not used. The page number is appended after the shared query
        // string.
        final StringBuilder buf = new StringBuilder(super.buildUrl("UTF-8", params));
        final int page = parsePage((String) params.get("position"));
        buf.append("&page=").append(page);
        return buf.toString();
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem job) {
        // Coordinates are filled before the detail fetch, so the job keeps them even when the page
        // cannot be loaded.
        Geocoding.INSTANCE.fillMissingCoordinates(job, "CH");

        final String url = job.get("original_url");

        final String html = HttpClient.shared.fetchText(url, null);
        if (html == null) {
            return job;
        }

        // the details page embeds the posting as <script type="application/ld+json" id="linkeddata">
        final String json = HtmlUtils.substringBetween(html, " type=\"application/ld+json\" id=\"linkeddata\">", "</script>");
        JobPostingParser.parseJobPosting(job, json);

        return job;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        final JobPage page = super.fetchJobs(params);
        if (page == null) return null;

        final int offset = parseOffset((String) params.get("position"));
        // The offset within the fetched page comes from the position, and at most pageSize jobs
        // are returned from there.
        return page.slice(offset, this.pageSize);
    }

    @Override
    public final JobItem parseJob(JobItem job, JSONObject item) throws JSONException {
        // Link language is "fr" when language is "fr", otherwise "de" when it is "de",
        // otherwise "en".
        final String lang = "de".equals(HtmlUtils.language) ? "de" : "en";
        final String linkLang = "fr".equals(HtmlUtils.language) ? "fr" : lang;
        // One URL serves as the original, apply and detail link; with language "fr" it is read
        // from _links.detail_fr.href.
        String jobUrl = JobPostingParser.getStringByPath("_links.detail_" + linkLang + ".href", item);
        job.put("original_url", jobUrl);
        job.put("apply", jobUrl);
        job.put("detail_url", jobUrl);
        job.put("id", JobPostingParser.getStringByPath("job_id", item));
        job.put("title", HtmlUtils.stripHtml(item.optString("title")));
        job.put("overview", HtmlUtils.stripHtml(item.optString("preview")));
        // html_desc keeps the preview's markup, while title and overview have it stripped.
        job.put("html_desc", item.optString("preview"));

        String age = ListUtils.copyField(item, "company_name", job, "company", "publication_date");
        // Only the first 10 characters of the publication date are kept; shorter values pass
        // through unchanged.
        if (age != null && age.length() > 10) age = age.substring(0, 10);
        job.put("age", age);

        String locations = item.optString("place");
        if (locations != null) {
            job.put("location", locations);
            // Splits on commas, slashes, pipes and the joining words or, and, oder, und and et, so
            // "Bern oder Basel" gives loc1 "Bern" and loc2 "Basel".
            String[] placearray = locations.split(",| or | and | oder | und | et |/|\\|");
            for (int j = 0; j < placearray.length; j++) {
                job.put("loc" + (j + 1), placearray[j].trim());
            }
        }
        job.put("lat1", JobPostingParser.getStringByPath("coordinates.lat", item));
        job.put("lng1", JobPostingParser.getStringByPath("coordinates.lon", item));

        final JSONArray pictureArray = item.optJSONArray("images");
        if (pictureArray != null && pictureArray.length() > 0) {
            // Only the first image's url is stored.
            putJsonField(job, pictureArray.optJSONObject(0), "image", "url");
        }
        return job;
    }
}
