/*
 * Scrapes a freelance project catalog. loadLocations fills the category list that serves as
 * locations. buildUrl turns a category and page position into a listing URL. fetchJobs downloads
 * that listing, estimates the total from the last pager link, cuts the listing into project blocks
 * and builds one JobItem per block with title, link, summary, budget, poster and date. loadDetails
 * later fetches one item's detail_url and replaces its html_desc with the full description, and
 * all downloads go through the shared HttpClient.
 */
package app.jobs2;

import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FreelanceCatalogSite extends JobSource {
    /**
     * Maps the generic location_id parameter to the site's "cat" name for callers of
     * getParamNames; buildUrl writes the category path itself instead of reading this map.
     */
    public static final HashMap categoryParams;
    static {
        categoryParams = new HashMap();
        categoryParams.put("location_id", "cat");
    }

    // Entries are "id/label" pairs
    @Override
    public final void loadLocations() {
        ArrayList catalog = ListUtils.listOf(
                "/     ", // Index 0 = default entry
                "10/Дизайн и графика",
                "15/Тексты, копирайтинг",
                "16/Переводы",
                "14/Разработка сайтов");
        ListUtils.addAllTo(catalog,
                "11/Программирование",
                "13/Продвижение сайтов (SEO)",
                "12/Социальные сети (SMM)",
                "41/Реклама и маркетинг");
        ListUtils.addAllTo(catalog,
                "44/Музыка и звук",
                "40/Видео и анимация",
                "45/3D-графика и анимация",
                "43/Фотография, ретушь");
        catalog.add("38/Инженерия, проектирование");
        catalog.add("18/Продажи и коммерция");
        catalog.add("17/Другие проекты");
        locations = (String[])catalog.toArray(new String[catalog.size()]);

        // Clearing first means a repeated call leaves only this catalog's id-to-label pairs.
        locationNames.clear();
        for (Object val : catalog) {
            // Each label must be non-empty and free of "/": split drops a trailing empty part, so
            // "17/" would put entry[1] out of range, and an extra "/" would cut the label short.
            String entry[] = ((String)val).split("/");
            locationNames.put(entry[0], entry[1]);
        }
    }

    @Override
    public final String buildUrl(String enc, Map p) {
        // Category 16 on page 3 gives searchUrl + "/cat16?page=2", because the site's page index
        // is zero-based; page 1 adds no query at all.
        StringBuilder q  = new StringBuilder(searchUrl);
        String cat = (String)p.get("location_id");
        if (cat != null && !cat.isEmpty()) {
            q.append("/cat");
            q.append(cat);
        }
        int page = parsePage((String)p.get("position"));
        if (page > 1) {
            q.append("?page=");
            q.append(page - 1);
        }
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
            // Spaces in the stored link are sent as "+" in the request.
            String html = client.fetchText(url.replace(" ", "+"), null);
            if (html != null) {
                // The full description lies between the clearing div and the employer block and
                // overwrites the shorter html_desc that fetchJobs stored from the listing.
                String desc = HtmlUtils.between(html, "<div class=\"clear\"></div>", "<div class=\"employer\">");
                item.put("html_desc", desc);
            }
        }
        return item;
    }

    @Override
    public final JobPage fetchJobs(Map args) {
        int count = 0;
        // offset comes from the same position value that buildUrl turns into a page number, and it
        // picks items out of this page's list below.
        int offset = parseOffset((String)args.get("position"));

        String url = buildUrl("UTF-8", args);
        HttpClient client = HttpClient.shared;
        String html = client.fetchText(url, null);
        if (html != null) {
            // The last pager link holds the highest page index, which is zero-based, and one more
            // than that times limit gives the total: "page=4" with limit 20 gives 100. A missing or
            // unparsable value leaves count at 0.
            String last = HtmlUtils.between(html, "<li class=\"pager-last\">", "</li>");
            if (last != null) {
                try {
                    String num = HtmlUtils.between(last, "page=", "\"");
                    if (num != null)
                        count = (Integer.parseInt(num.trim()) + 1) * limit;
                } catch (NumberFormatException ex) {}
            }

            ArrayList jobList = new ArrayList();

            String split = "<div class=\"post project-list";
            // Only the listing section is split; without it fetchJobs returns null even though the
            // page loaded.
            String tblPart = HtmlUtils.between(html, "<div class=\"view-content\">", "<div class=\"item-list\">");
            if (tblPart != null) {
                // Each fragment after the split holds one project, and a fragment without an h6
                // header containing both an href and text produces no item, so leading text
                // without such a header is skipped.
                String parts[] = tblPart.split(split);

                for (String li : parts) {
                    JobItem data = null;
                    if (li != null) {
                        String header = HtmlUtils.between(li, "<h6>", "</h6>");
                        if (header != null) {
                            String href = HtmlUtils.between(header, "href=\"", "\"");
                            String title = HtmlUtils.stripHtml(HtmlUtils.between(header, ">", "<"));
                            if (href != null && title != null) {
                                data = new JobItem();
                                // Relative links get homepage in front so that loadDetails can
                                // fetch detail_url directly.
                                if (!href.startsWith("http"))
                                    href = ListUtils.appendPrefixed(new StringBuilder(), homepage, href);
                                data.put("detail_url", href);
                                data.put("original_url", href);
                                data.put("apply", href);
                                data.put("title", HtmlUtils.stripHtml(title));

                                String desc = HtmlUtils.between(li, "<div class=\"clear\"></div>", "<div");
                                data.put("overview", HtmlUtils.stripHtml(desc));
                                data.put("html_desc", desc);

                                String salary = HtmlUtils.stripHtml(HtmlUtils.between(li, "<div class=\"budget\">", "</div>"));
                                // A budget that is exactly "Дог." is not stored, and other budgets
                                // have "&nbsp;" replaced by plain spaces.
                                if (salary != null && !"Дог.".equals(salary))
                                    data.put("salary", salary.replace("&nbsp;", " "));

                                ListUtils.putBetween(li, "<div class=\"poster\">", "</div>", data, "company");
                                ListUtils.putBetween(li, "<div class=\"date\">", "</div>", data, "age");
                            }
                        }
                    }
                    if (data != null) {
                        jobList.add(data);
                    }
                }
                // When the pager gave no total, the number of items parsed from this page is used,
                // so a single-page result reports its own size.
                if (count == 0)
                    count = jobList.size();

                JobPage page = new JobPage(count);
                int pageSize = this.pageSize;
                // Items are copied from offset for up to pageSize entries, stopping at the end of
                // the list; an offset past the list gives an empty page that still carries count.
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
