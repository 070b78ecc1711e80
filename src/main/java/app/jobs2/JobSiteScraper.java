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

    @Override
    public final void loadLocations() {
        // The leading "/  " entry splits into an empty key with a blank label.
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

        // Entries keep the order they were added in. Unlike the other scraper, they are not
        // sorted.
        locations = (String[]) lines.toArray(new String[lines.size()]);

        // each entry is "key/label"
        HashMap labels = this.locationNames;
        labels.clear();
        for (Object line : lines) {
            // Every entry must contain a "/", or parts[1] throws. A label with a second "/" would
            // be cut at it.
            String[] parts = ((String) line).split("/");
            labels.put(parts[0], parts[1]);
        }
    }

    @Override
    public final String buildUrl(@SuppressWarnings("UnusedParameters") String contentType, Map params) {
        String location = (String) params.get("location_id");
        // The location is taken out of the caller's map so the query string leaves it out, and it
        // goes into the path instead. This changes the caller's params.
        if (location != null && !location.isEmpty()) params.remove("location_id");

        String qString = super.buildUrl("UTF-8", params);
        int page = parsePage((String) params.get("position"));

        // Drops a trailing "&" so the page is not preceded by "&&". For example "...?search=x&"
        // becomes "...?search=x&page=2". The page is appended even for page 1.
        if (qString.endsWith("&")) qString = qString.substring(0, qString.length() - 1);
        qString = qString + "&page=" + page;

        // If the URL has no "/listing?", the location is lost entirely, because it was already
        // removed from params.
        return (location != null && !location.isEmpty()) ? qString.replace("/listing?", ("/listing/" + location + "?")) : qString;
    }

    @Override
    public final HashMap getParamNames() {
        return paramAliases;
    }

    @Override
    public final JobItem loadDetails(JobItem c) {
        Geocoding.INSTANCE.fillFirstLocation(c, "ID");
        return c;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        int offset = parseOffset((String) params.get("position"));

        String html = HttpClient.shared.fetchText(buildUrl("UTF-8", params), null);
        // A failed fetch yields null rather than an empty page.
        if (html == null) return null;

        // total count reported by the site; falls back to the number of parsed items
        String qualifier = HtmlUtils.between(html, "Total Rows: ", " ");
        int size = 0;
        if (qualifier != null) {
            try {
                // Both "," and "." count as thousands separators, so "1.234" and "1,234" both give
                // 1234. An unparsable count leaves size at 0.
                qualifier = qualifier.replace(",", "").replace(".", "").trim();
                size = Integer.parseInt(qualifier);
            } catch (NumberFormatException ignored) {}
        }

        List buffer = new ArrayList();
        qualifier = HtmlUtils.between(html, "<div class=\"form-body\">", "<div class=\"pull-right\">");

        // A page without the listing block also yields null.
        if (qualifier == null) return null;
        String[] jobs = qualifier.split("<hr class=\"separator\"");

        String[] elems;
        for (String part : jobs) {
            JobItem item = null;
            String heading;

            if (part != null && (heading = HtmlUtils.between(part, "<h2>", "</h2>")) != null) {
                // Only blocks whose heading holds a link become items. The chunk before the first
                // separator normally has no h2 and is skipped.
                if ((qualifier = HtmlUtils.between(heading, "href=\"", "\"")) != null) {
                    item = new JobItem();

                    item.put("detail_url", qualifier);
                    item.put("original_url", qualifier);
                    // Takes the first ' href="' anywhere in the block, which need not be the
                    // heading link.
                    item.put("apply", HtmlUtils.between(part, " href=\"", "\""));

                    ListUtils.putBetween(heading, "\">", "</a>", item, "title");
                    ListUtils.putBetween(part, "<span class=\"search-price\">", "</span>", item, "salary");

                    qualifier = HtmlUtils.between(part, "</h2><p>", "</p>");
                    if (qualifier != null) item.put("overview", HtmlUtils.stripHtml(qualifier));
                    if (qualifier != null) item.put("html_desc", qualifier);

                    qualifier = HtmlUtils.between(part, "<span class=\"tag", "</div>");
                    if (qualifier != null) {
                        elems = qualifier.split("<span class=\"tag");
                        StringBuilder sb = new StringBuilder();

                        for (String tmp : elems) {
                            // Each piece is wrapped in brackets, giving e.g. "[a][b]".
                            sb.append("["); sb.append(HtmlUtils.stripHtml(tmp)); sb.append("]");
                        }

                        item.put("tags", sb.toString());
                    }

                    ListUtils.putBetween(part, "img-thumbnail\" src=\"", "\"", item, "thumbnail");

                    qualifier = HtmlUtils.stripHtml(HtmlUtils.between(part, ">Published Date:<", "<br>"));
                    if (qualifier != null) {
                        // Keeps at most the first 10 characters of the published value.
                        if (qualifier.length() > 10) qualifier = qualifier.substring(0, 10);
                        item.put("age", qualifier);
                    }

                    qualifier = HtmlUtils.stripHtml(HtmlUtils.between(part, ">Published Budget:<", "<br>"));
                    // Overwrites the search-price salary set above unless the budget reads "Open
                    // to".
                    if (qualifier != null && !qualifier.contains("Open to")) item.put("salary", qualifier);

                    qualifier = HtmlUtils.between(part, "<a class=\"short-username", "<img ");
                    ListUtils.putBetween(qualifier, "<strong>", "</strong>", item, "company");
                    ListUtils.putBetween(qualifier, "<br> ", "<br>", item, "location");
                }
            }

            if (item != null) buffer.add(item);
        }

        if (size == 0) size = buffer.size();
        int pageSize = this.pageSize;

        JobPage stuff = new JobPage(size);
        // Example: offset 20, pageSize 10 and 25 parsed items give items 20 to 24.
        for (int i = offset; ((i < (offset + pageSize)) && (i < buffer.size())); i++) stuff.items.add((JobItem) buffer.get(i));
        return stuff;
    }
}
