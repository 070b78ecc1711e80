/*
 * Scrapes a Russian-language freelance project listing into JobItems. loadLocations fills the
 * project categories used as locations, and paramKeys maps generic keys to the site's query names.
 * fetchJobs builds the URL through the inherited buildUrl, downloads up to 19 pages, parses each
 * project card and returns the pageSize items that start at the offset given in position. Nothing
 * is cached, so every call fetches all the pages again.
 */
package app.jobs2;

import app.util.ListUtils;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RussianJobBoard extends JobSource {
    public static final HashMap paramKeys = new HashMap();
    public RussianJobBoard() {}

    @Override
    public final void loadLocations() {
        // Entries are "id/name". Each one needs text after the slash, or parts[1] throws. The
        // first entry has an empty id.
        ArrayList lines = ListUtils.listOf("/  ", "4/IT, программирование", "590/Арт, иллюстрации", "580/Архитектура, интерьер", "133/Аутсорсинг, консалтинг");
        ListUtils.addAllTo(lines, "116/Веб-дизайн", "565/Видео", "40/Графический дизайн", "186/Инженерия");
        ListUtils.addAllTo(lines, "117/Маркетинг, реклама", "598/Медиадизайн, анимация", "69/Менеджмент", "89/Музыка, звук");
        ListUtils.addAllTo(lines, "554/Обучение, консультации", "29/Переводы", "584/Полиграфический дизайн", "593/Промышленный дизайн");
        ListUtils.addAllTo(lines, "540/Разработка игр, графика", "591/Реклама, презентации", "124/Тексты", "114/Фирменный стиль");
        lines.add("193/Флеш");
        lines.add("98/Фотография");
        lines.add("577/3D графика");
        // locations holds the raw strings, while locationNames maps each id to its category. For
        // example, "116/Веб-дизайн" becomes key "116" with value "Веб-дизайн".
        locations = (String[]) lines.toArray(new String[lines.size()]);
        HashMap map = locationNames;
        // Cleared so a reload does not keep older entries.
        map.clear();
        final Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            final String[] parts = ((String) iterator.next()).split("/");
            map.put(parts[0], parts[1]);
        }
    }

    @Override
    public final HashMap getParamNames() {
        return paramKeys;
    }

    @Override
    public final JobPage fetchJobs(Map map) {
        String url = this.buildUrl("UTF-8", map);
        ArrayList list = new ArrayList();
        // Pages 1 to 19 are fetched in order. A null or empty response, or a page without the
        // projects region, ends the loop.
        for (int i = 1; i < 20; ++i) {
            String pageUrl = url + "&page=" + i;
            final String html = HttpClient.shared.fetchText(pageUrl, null);
            if (html != null && !html.isEmpty()) {
                // The parsed region runs from the projects container up to the pagination block.
                final String projects = HtmlUtils.between(html, "<div class=\"projects", "class=\"pagination");
                if (projects == null) {
                    break;
                }
                // Splitting on the card class marker gives one piece per card. A piece without a
                // title attribute or a link makes no item.
                for (final String block : projects.split("project-item-card")) {
                    JobItem item = null;
                    if (block != null) {
                        final String title = HtmlUtils.between(block, " title=\"", "\"");
                        if (title != null) {
                            String link = HtmlUtils.between(block, "href=\"", "\"");
                            if (link != null) {
                                item = new JobItem();
                                if (!link.startsWith("http")) {
                                    link = ListUtils.appendPrefixed(new StringBuilder(), homepage, link);
                                }
                                item.put("detail_url", link);
                                item.put("original_url", link);
                                item.put("title", title);
                                ListUtils.putBetween(block, "<div class=\"cost\">", "<", item, "salary");

                                // The description runs from the description class to the closing
                                // anchor. The inner lookup then drops the rest of the opening tag
                                // and keeps the text up to the next tag.
                                String desc = HtmlUtils.between(block, "class=\"description", "</a");

                                if (desc != null) {
                                    desc = HtmlUtils.between(desc, ">", "<");
                                    if (desc != null) {
                                        desc = desc.trim();
                                        // overview gets the trimmed text with HTML stripped, and
                                        // html_desc gets the trimmed text as found.
                                        item.put("overview", HtmlUtils.stripHtml(desc));
                                        item.put("html_desc", desc);
                                    }
                                }

                                // Ending at "T" keeps only the date part of an ISO date-time
                                // attribute.
                                ListUtils.putBetween(block, "datetime=\"", "T", item, "age");
                                ListUtils.putBetween(block, "<div class=\"term\">", "<", item, "age_max");
                                ListUtils.putBetween(block, "fa-comments-o\"></i>&nbsp;", "<", item, "bids");

                                String picture = HtmlUtils.between(block, "<picture>", "</picture>");
                                // Company and image come only from inside the picture element;
                                // without one, both keys are left unset.
                                if (picture != null) {
                                    item.put("company", HtmlUtils.between(picture, "title=\"", "\""));
                                    item.put("image", HtmlUtils.between(picture, "data-src=\"", "\""));
                                }
                            }
                        }
                    }
                    if (item != null) {
                        list.add(item);
                    }
                }
            } else {
                break;
            }
        }

        int size = list.size();
        // Only the offset is used here, with no page arithmetic. For example, an offset of 40 with
        // a pageSize of 20 copies items 40 to 59, fewer if the list is shorter, and none if the
        // offset lies past the end.
        final int position = parseOffset((String) ((HashMap) map).get("position"));
        int count = pageSize;
        JobPage page = new JobPage(size);
        for (int index = position; index < position + count && index < list.size(); ++index) {
            JobItem listed = (JobItem) list.get(index);
            page.items.add(listed);
        }
        return page;
    }

    static {
        // Keys on the left are the generic names and values are the site's parameters. location_id
        // carries the category ids from loadLocations.
        paramKeys.put("query", "q");
        paramKeys.put("location_id", "c[]");
        paramKeys.put("salary", "f");
        paramKeys.put("salaryMax", "t");
    }
}
