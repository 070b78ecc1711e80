/*
 * Scrapes a project exchange. loadLocations fills the category list used as locations, and
 * buildUrl packs query, category, budget range and sort order into one path segment plus a page
 * segment. fetchJobs parses the listing into JobItems with title, link, price, text, date,
 * employer and category tags, estimating the total from the pager. loadDetails makes two requests,
 * the project page for date, status and full description and then the employer profile for city
 * and logo, and geocodes the city when found.
 */
package app.jobs2;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProjectCatalogSite extends JobSource {
    /**
     * Holds two kinds of entries: generic filter names mapped to the site's names, and sort
     * choices such as "relevance" mapped to the field that buildUrl writes with "=desc".
     */
    public static final HashMap categoryParams;
    static {
        categoryParams = new HashMap();
        // Keywords
        categoryParams.put("query", "search");
        categoryParams.put("location_id", "location_id");
        categoryParams.put("salary", "price-from");
        categoryParams.put("salaryMax", "price-to");
        // Sort order
        categoryParams.put("orderby", "desc");
        categoryParams.put("date", "date");
        categoryParams.put("relevance", "offers");
        categoryParams.put("orderby_salary", "price");
    }

    // Entries are "id/label" pairs
    @Override
    public final void loadLocations() {
        ArrayList catalog = ListUtils.listOf(
                "/ ", // Index 0 = default entry
                "administration/Администрирование",
                "animation-flash/Анимация и Флеш",
                "architecture-engineering/Архитектура и инжиниринг",
                "outsourcing-consulting/Аутсорсинг и Консалтинг");
        ListUtils.addAllTo(catalog,
                "design-art/Дизайн и Арт",
                "management/Менеджмент",
                "polygraphy/Полиграфия",
                "programming/Программирование");
        ListUtils.addAllTo(catalog,
                "website-promotion/Продвижение сайтов (SEO)",
                "website-development/Разработка сайтов",
                "sales-marketing/Реклама и Маркетинг",
                "texts-translations/Тексты и Переводы");
        catalog.add("study-and-counseling/Учеба и консультации");
        catalog.add("photo-video-audio/Фото, видео, аудио");
        locations = (String[])catalog.toArray(new String[catalog.size()]);

        // Clearing first means a repeated call leaves only this catalog's id-to-label pairs.
        locationNames.clear();
        for (Object val : catalog) {
            // Each label must be non-empty and free of "/": split drops a trailing empty part and
            // would leave entry[1] out of range, and a second "/" would cut the label short.
            String entry[] = ((String)val).split("/");
            locationNames.put(entry[0], entry[1]);
        }
    }

    @Override
    public final String buildUrl(String enc, Map p) {
        // Filters become one path segment joined by "&" and closed by "/", followed by an optional
        // "page-N/" segment. Query "java", location_id "programming" and page 2 give searchUrl +
        // "search=java&programming/page-2/".
        StringBuilder q  = new StringBuilder(searchUrl);
        StringBuilder fields = new StringBuilder();

        String val = (String)p.get("query");
        if (val != null && !val.isEmpty())
            fields.append("search=").append(HtmlUtils.urlEncode(val, enc));

        val = (String)p.get("location_id");
        if (val != null && !val.isEmpty()) {
            if (fields.length() > 0)
                fields.append("&");
            // The category id is written bare, without a key, so "programming" appears as its own
            // item in the segment.
            fields.append(val);
        }

        val = (String)p.get("salary");
        if (val != null && !val.isEmpty()) {
            if (fields.length() > 0)
                fields.append("&");
            fields.append("price-from=").append(val);
        }
        val = (String)p.get("salaryMax");
        if (val != null && !val.isEmpty()) {
            if (fields.length() > 0)
                fields.append("&");
            fields.append("price-to=").append(val);
        }

        // Sort order is looked up by the value of orderby: "date" maps to "date", "relevance" to
        // "offers" and "orderby_salary" to "price", while a missing or unknown value maps to null
        // and adds nothing.
        String order = (String)categoryParams.get(p.get("orderby"));
        if (order != null && !order.isEmpty()) {
            if (fields.length() > 0)
                fields.append("&");
            // The mapped sort value becomes the key and "desc" the value: "relevance" gives
            // "offers=desc".
            fields.append(order).append("=desc");
        }

        // The trailing "/" is added only when some filter was written, so an unfiltered first page
        // is just searchUrl.
        if (fields.length() > 0)
            q.append(fields).append("/");
        int page = parsePage((String)p.get("position"));
        // The page segment holds the one-based page number itself: page 1 adds nothing and page 2
        // adds "page-2/".
        if (page > 1)
            q.append("page-").append(page).append("/");
        return q.toString();
    }

    @Override
    public final HashMap getParamNames() {
        return categoryParams;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        String url = item.get("detail_url");
        if (url != null) {
            HttpClient client = HttpClient.shared;
            String html = client.fetchText(url, null);
            if (html != null && !html.isEmpty()) {
                // Age and status are read only when the project-data block exists, but status is
                // searched in the whole page, not just inside that block.
                String tblPart = HtmlUtils.between(html, "<div class=\"project-data\">", "<div class=\"project");
                if (tblPart != null) {
                    ListUtils.putBetween(tblPart, "<div class=\"date\">", "</div>", item, "age");
                    ListUtils.putBetween(html, "<div class=\"stat", "</div>", item, "employment");
                }

                String desc = HtmlUtils.between(html, "<dd style=\"padding-top: 5px\">", "</dl>");
                if (desc != null)
                    item.put("html_desc", desc.replaceAll("(?<![\"'])http", "<br/>http").replace("</p><br />", "</p>"));

                tblPart = HtmlUtils.between(html, "<select name=\"profile-list\">", "</select>");
                if (tblPart != null) {
                    // The first option of the profile list is taken as the employer profile, and a
                    // second request fetches it for the city and logo.
                    String href = HtmlUtils.between(tblPart, "<option value=\"", "\"");
                    if (href != null) {
                        if (!href.startsWith("http"))
                            href = ListUtils.appendPrefixed(new StringBuilder(), homepage, href);
                        html = client.fetchText(href, null);
                        if (html != null && !html.isEmpty()) {
                            // Two label forms are tried for the city, and only a non-empty match
                            // is stripped, stored and geocoded.
                            String loc = HtmlUtils.between(html, ">Город работодателя:<", "</div>");
                            if (loc == null)
                                loc = HtmlUtils.between(html, ">Город компании:<", "</div>");
                            if (loc != null && !loc.isEmpty()) {
                                loc = HtmlUtils.stripHtml(loc);
                                item.put("location", loc);
                                Geocoding.INSTANCE.fillFirstLocation(item, null);
                            }
                            // The logo is read from an "image" field written with two spaces after
                            // the colon, so a page spaced differently yields no image; relative
                            // paths get homepage in front.
                            String logo = HtmlUtils.between(html, "\"image\":  \"", "\"");
                            if (logo != null) {
                                if (!logo.startsWith("http"))
                                    logo = ListUtils.appendPrefixed(new StringBuilder(), homepage, logo);
                                item.put("image", logo);
                            }
                        }
                    }
                }
            }
        }
        return item;
    }

    @Override
    public final JobPage fetchJobs(Map args) {
        int count = 0;
        String pages = "<div class=\"pagenavi\">";
        // offset comes from position and picks items out of this page's parsed list below.
        int offset = parseOffset((String)args.get("position"));

        String url = buildUrl("UTF-8", args);
        HttpClient client = HttpClient.shared;
        String html = client.fetchText(url, null);
        if (html != null) {
            // The last "/page-N/" link in the pager wins, and count is (N-1)*limit: page-5 with
            // limit 20 gives 80. Without page links, num stays "1" and count is 0.
            String pager = HtmlUtils.between(html, pages, "</div>");
            if (pager != null) {
                // Every link in the pager is checked and the last one with a "/page-N/" segment
                // wins, so num ends as the highest page only when links are in ascending order.
                String[] parts = pager.split("<a href=\"");
                String num = "1";
                for (String li : parts) {
                    String val = HtmlUtils.between(li, "/page-", "/");
                    if (val != null)
                        num = val;
                }
                try {
                    count = (Integer.parseInt(num) - 1) * limit;
                } catch (NumberFormatException ex) {}
            }

            ArrayList jobList = new ArrayList();

            // The listing section ends at the pager with its leading space; without the section
            // fetchJobs returns null.
            String tblPart = HtmlUtils.between(html, "<div class=\"project-blocks\"", " <div class=\"pagenavi\"");
            if (tblPart != null) {
                String split = "project-block2\">";
                // Each fragment after the split holds one project block, and fragments without a
                // project-title div containing an href are skipped.
                String parts[] = tblPart.split(split);

                for (String li : parts) {
                    JobItem data = null;
                    if (li != null) {
                        tblPart = HtmlUtils.between(li, "<div class=\"project-title\">", "</div>");
                        if (tblPart != null) {
                            String href = HtmlUtils.between(tblPart, "href=\"", "\"");
                            if (href != null) {
                                data = new JobItem();
                                // Title, overview and html_desc all start as the stripped title,
                                // and the project text below replaces the latter two when it has a
                                // paragraph.
                                String title = HtmlUtils.stripHtml(tblPart);
                                data.put("title", title);
                                data.put("overview", title);
                                data.put("html_desc", title);
                                if (!href.startsWith("http"))
                                    href = ListUtils.appendPrefixed(new StringBuilder(), homepage, href);
                                data.put("detail_url", href);
                                data.put("original_url", href);
                                data.put("apply", href);

                                ListUtils.putBetween(li, "<div class=\"price\">", "</div>", data, "salary"); // Salary

                                String desc = HtmlUtils.between(li, "class=\"project-text\">", "</div>");
                                if (desc != null) {
                                    // Only the first paragraph of the project text is kept.
                                    desc = HtmlUtils.between(desc, "<p>", "</p>");
                                    if (desc != null) {
                                        data.put("overview", HtmlUtils.stripHtml(desc));
                                        data.put("html_desc", desc);
                                    }
                                }

                                String cur = HtmlUtils.between(li, "<div class=\"date\">", "</div>");
                                // age is stored as found, without stripping tags.
                                data.put("age", cur);

                                ListUtils.putBetween(li, "Работодатель:", "</div>", data, "company");

                                cur = HtmlUtils.stripHtml(HtmlUtils.between(li, "<span>Категория:", "</div>"));
                                if (cur != null) {
                                    // Categories such as "a, b" become "[a] [b]" after trimming.
                                    cur = "[" + cur.trim().replace(", ", "] [") + "]";
                                    data.put("tags", cur);
                                }
                            }
                        }
                    }
                    if (data != null) {
                        jobList.add(data);
                    }
                }
                // A short page adds its items to the pager estimate: page-5 with limit 20 gives
                // 80, and 7 items on the page make 87. A full or empty page leaves the estimate
                // unchanged, and without a pager a short page's count is just its size.
                int size = jobList.size();
                if (size > 0 && size < limit)
                    count += size;

                JobPage page = new JobPage(count);
                int pageSize = this.pageSize;
                // Items are copied from offset for up to pageSize entries, stopping at the end of
                // the list.
                for (int i = offset; i < offset + pageSize && i < jobList.size(); i++) {
                    JobItem item = (JobItem)jobList.get(i);
                    page.items.add(item);
                }
                return page;
            }
        }
        return null;
    }
}
