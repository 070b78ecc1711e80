/*
 * Scrapes one job listing site. It maps generic search parameters to the site's names, builds the
 * listing URL, downloads one HTML page and cuts each listing out of it using fixed markup markers.
 * fetchJobs calls buildUrl, which removes location_id from the caller's map and moves it into the
 * URL path, so a fetch changes that map. Every listing on the downloaded page is parsed into a
 * buffer first, and only the slice that starts at the offset taken from "position" is returned.
 * loadLocations fills the inherited locations array and locationNames map with the site's
 * categories, in the order they are written.
 */
package app.jobs2;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.util.ListUtils;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("HardCodedStringLiteral")
public final class JobSiteScraper extends JobSource {

    /**
     * Maps the generic parameter names and values to the ones this site uses. It is static and
     * getParamNames returns it as is, so every instance shares the same map.
     */
    public static final HashMap paramAliases = new HashMap();

    static {
        paramAliases.put("query",               "search");
        paramAliases.put("location_id",         "cat");
        paramAliases.put("orderby",             "filter");
        paramAliases.put("date",                "newest");
        paramAliases.put("orderby_salary",      "largest");
        paramAliases.put("relevance",           "owner_ranking");
    }

    /**
     * Builds the category list as "key/label" strings, stores them whole in locations, and maps
     * each key to its label in locationNames.
     */
    @Override
    public final void loadLocations() {
        ArrayList lines = ListUtils.listOf(
                "/  "
                        ,"28_3d-modeling-and-animation/3D Modeling & Animation"
                        ,"24_accounting-and-consultancy/Accounting, Consultancy"
                        ,"16_audio-video-and-photography/Audio, Video, Photography"
                        ,"29_data-entry-and-data-mining/Data Entry, Data Mining"
        );
        ListUtils.addAllTo(lines
                ,"2_desktop-programming/Desktop Programming"
                ,"31_electronis-and-robotics/Electronis, Robotics"
                ,"8_game-programming/Game Programming"
                ,"18_internet-marketing-and-social-media/Internet Marketing, Social Media"
        );
        ListUtils.addAllTo(lines
                ,"10_layout-logo-and-graphic-design/Layout, Logo, Graphic Design"
                ,"4_mobile-programming/Mobile Programming"
                ,"26_network-and-system-administration/Network, System Administration"
                ,"14_seo-and-website-maintenance/SEO, Website Maintenance"
        );
        lines.add(   "6_website-development/Website Development");
        lines.add(  "12_writing-and-translation/Writing, Translation");
        lines.add(  "22_others/Others");

        locations = (String[]) lines.toArray(new String[lines.size()]);

        // each entry is "key/label"
        HashMap labels = this.locationNames;
        // The map is cleared first, so a repeated call leaves no keys from an earlier load.
        labels.clear();
        for (Object line : lines) {
            // Only the text between the first and second "/" becomes the label, so labels must not
            // contain "/". The leading "/  " entry splits into an empty key with a two-space
            // label.
            String[] parts = ((String) line).split("/");
            labels.put(parts[0], parts[1]);
        }
    }

    /**
     * The encoding argument is ignored, and the base builder always receives "UTF-8".
     */
    @Override
    public final String buildUrl(@SuppressWarnings("UnusedParameters") String encoding, Map params) {
        String location = (String) params.get("location_id");
        // location_id is taken out so the base builder does not emit it as a query parameter, and
        // the caller's map is changed.
        if (location != null && !location.isEmpty()) params.remove("location_id");

        String url = super.buildUrl("UTF-8", params);
        int page = parsePage((String) params.get("position"));

        // A trailing "&" is dropped so the page parameter is joined by a single "&". For example,
        // "...?search=x&" becomes "...?search=x&page=2". The page is appended even for the first
        // page.
        if (url.endsWith("&")) url = url.substring(0, url.length() - 1);
        url = url + "&page=" + page;

        // The category goes into the path. With location "4_mobile-programming",
        // ".../listing?search=x&page=2" becomes
        // ".../listing/4_mobile-programming?search=x&page=2". Nothing changes if the URL lacks
        // "/listing?".
        return (location != null && !location.isEmpty()) ? url.replace("/listing?", ("/listing/" + location + "?")) : url;
    }

    @Override
    public final HashMap getParamNames() {
        return paramAliases;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        // Only the item's first location is geocoded, with the fixed code "ID", and the same
        // object is returned.
        Geocoding.INSTANCE.fillFirstLocation(item, "ID");
        return item;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        int offset = parseOffset((String) params.get("position"));

        String html = HttpClient.shared.fetchText(buildUrl("UTF-8", params), null);
        // A failed download yields null rather than an empty page.
        if (html == null) return null;

        // total count reported by the site; falls back to the number of parsed items
        String text = HtmlUtils.between(html, "Total Rows: ", " ");
        int size = 0;
        if (text != null) {
            try {
                // Separators are removed before parsing, so "1,234" and "1.234" both give 1234.
                // Unparsable text leaves size at 0.
                text = text.replace(",", "").replace(".", "").trim();
                size = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {}
        }

        List buffer = new ArrayList();
        text = HtmlUtils.between(html, "<div class=\"form-body\">", "<div class=\"pull-right\">");

        // If the results container is missing, nothing is parsed and null is returned.
        if (text == null) return null;
        String[] jobs = text.split("<hr class=\"separator\"");

        String[] tags;
        for (String part : jobs) {
            JobItem item = null;
            String heading;

            // A block becomes an item only when it has an <h2> whose markup contains an href.
            if (part != null && (heading = HtmlUtils.between(part, "<h2>", "</h2>")) != null) {
                if ((text = HtmlUtils.between(heading, "href=\"", "\"")) != null) {
                    item = new JobItem();

                    item.put("detail_url", text);
                    item.put("original_url", text);
                    // apply takes the first " href=" anywhere in the block, which can be the
                    // heading link itself.
                    item.put("apply", HtmlUtils.between(part, " href=\"", "\""));

                    ListUtils.putBetween(heading, "\">", "</a>", item, "title");
                    // This salary is provisional: a published budget found below replaces it
                    // unless that budget reads "Open to".
                    ListUtils.putBetween(part, "<span class=\"search-price\">", "</span>", item, "salary");

                    text = HtmlUtils.between(part, "</h2><p>", "</p>");
                    if (text != null) item.put("overview", HtmlUtils.stripHtml(text));
                    // html_desc keeps the raw paragraph HTML, while overview holds the same
                    // paragraph passed through stripHtml.
                    if (text != null) item.put("html_desc", text);

                    text = HtmlUtils.between(part, "<span class=\"tag", "</div>");
                    if (text != null) {
                        // Each piece after a tag-span opener is passed through stripHtml and
                        // wrapped in brackets, so two tags give "[tag1][tag2]".
                        tags = text.split("<span class=\"tag");
                        StringBuilder sb = new StringBuilder();

                        for (String tag : tags) {
                            sb.append("["); sb.append(HtmlUtils.stripHtml(tag)); sb.append("]");
                        }

                        item.put("tags", sb.toString());
                    }

                    ListUtils.putBetween(part, "img-thumbnail\" src=\"", "\"", item, "thumbnail");

                    text = HtmlUtils.stripHtml(HtmlUtils.between(part, ">Published Date:<", "<br>"));
                    if (text != null) {
                        // Only the first 10 characters of the published date are kept as age.
                        if (text.length() > 10) text = text.substring(0, 10);
                        item.put("age", text);
                    }

                    text = HtmlUtils.stripHtml(HtmlUtils.between(part, ">Published Budget:<", "<br>"));
                    if (text != null && !text.contains("Open to")) item.put("salary", text);

                    // Company and location are both read from the poster block that runs from the
                    // username link to its image.
                    text = HtmlUtils.between(part, "<a class=\"short-username", "<img ");
                    ListUtils.putBetween(text, "<strong>", "</strong>", item, "company");
                    ListUtils.putBetween(text, "<br> ", "<br>", item, "location");
                }
            }

            if (item != null) buffer.add(item);
        }

        // When the site gave no usable total, the number of parsed items is used instead.
        if (size == 0) size = buffer.size();
        int pageSize = this.pageSize;

        JobPage page = new JobPage(size);
        // Copies the slice [offset, offset + pageSize) clipped to the buffer. With offset 20,
        // pageSize 10 and 25 items, this yields items 20 to 24. Offset 30 yields an empty page
        // that still reports the total.
        for (int i = offset; ((i < (offset + pageSize)) && (i < buffer.size())); i++) page.items.add((JobItem) buffer.get(i));
        return page;
    }
}
