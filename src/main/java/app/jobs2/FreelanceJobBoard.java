/*
 * Turns a design job board's search results into JobItem pages. loadLocations fills the specialty
 * list that serves as locations. buildUrl turns a query map into a search URL whose path or flag
 * follows the employment value. fetchJobs builds that URL, downloads up to nine result pages,
 * parses each list entry into a JobItem and keeps the whole result in the static pageCache, then
 * returns the slice the position asks for. loadDetails later fetches one item's detail page and
 * hands it to JobSource and Geocoding, and paramKeys, filled once by the static block, maps
 * generic parameter names to the site's names.
 */
package app.jobs2;

import app.util.ListUtils;
import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FreelanceJobBoard extends JobSource {
    /**
     * Shared by every instance and returned by getParamNames. Keys are the generic names and
     * values are the names the site expects.
     */
    public static final HashMap paramKeys = new HashMap();
    /**
     * Keyed by the complete URL from buildUrl, so queries that differ in any encoded parameter or
     * in employment get separate entries. Each value is the JobPage holding every parsed item for
     * that URL.
     */
    public static final HashMap pageCache = new HashMap();
    public FreelanceJobBoard() {}

    @Override
    public final void loadLocations() {
        // Entries are "id/name". Each one needs text after the slash, because split drops a
        // trailing empty part and parts[1] would then throw. The first entry has an empty id.
        final ArrayList lines = ListUtils.listOf("/     ", "1/Animation", "2/Brand, Graphic Design", "3/Illustration", "4/Leadership");
        ListUtils.addAllTo(lines, "5/Mobile Design", "6/UI, Visual Design", "7/Product Design", "8/UX Design, Research");
        lines.add("9/Web Design");
        // locations keeps the raw "id/name" strings in list order, while locationNames maps each
        // id to its name.
        locations = (String[]) lines.toArray(new String[lines.size()]);
        HashMap map = locationNames;
        // Clearing first keeps entries from an earlier load from surviving a reload.
        map.clear();
        final Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            final String[] parts = ((String) iterator.next()).split("/");
            // For example "2/Brand, Graphic Design" splits into key "2" and value "Brand, Graphic
            // Design"; the comma stays because only the slash splits.
            map.put(parts[0], parts[1]);
        }
    }

    @Override
    public final String buildUrl(final String encoding, final Map map) {
        // Read before the key is removed below, because the URL choice depends on it.
        String employment = (String) map.get("employment");
        // When the freelanceOnly flag is set, it overrides whatever employment the map asked for.
        if (JobSource.freelanceOnly) {
            employment = "freelance";
        }
        // This mutates the caller's map. The employment key is taken out so encodeParams does not
        // emit it, and freelance searches also lose location and radius.
        map.remove("employment");
        // url stays searchUrl when employment is null or matches none of the three values.
        String url = searchUrl;
        if ("freelance".equals(employment)) {
            // String.replace changes every occurrence, so a URL containing "/jobs?" becomes one
            // containing "/freelance-jobs?".
            url = searchUrl.replace("jobs?", "freelance-jobs?");
            map.remove("location");
            map.remove("radius");
        } else if ("fulltime".equals(employment)) {
            url = searchUrl + "&fulltime=true";
        } else if ("contract".equals(employment)) {
            url = searchUrl + "&freelance_or_contract=true";
        }
        // The remaining entries are encoded and appended after "&". For fulltime the result reads
        // searchUrl + "&fulltime=true&" + the encoded parameters.
        return url + "&" + encodeParams("UTF-8", map);
    }

    @Override
    public final HashMap getParamNames() {
        return paramKeys;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        String detail_url = item.get("detail_url");
        // Without a detail_url, or when the fetch gives null or empty text, the item comes back
        // unchanged.
        if (detail_url != null) {
            String text = HttpClient.shared.fetchText(detail_url, null);
            if (text != null && !text.isEmpty()) {
                // The same item object is filled in place and returned, so callers holding it see
                // the new fields.
                JobSource.parseDetails(item, text);
                Geocoding.INSTANCE.fillFirstLocation(item, null);
            }
        }
        return item;
    }

    @Override
    public final JobPage fetchJobs(Map map) {
        JobPage jobPage;
        // Building the URL also removes employment from map, and for freelance searches location
        // and radius as well. position is read from the same map afterwards.
        final String url = this.buildUrl("UTF-8", map);

        // Parsed results are kept per query URL.
        final HashMap cache = pageCache;

        // Entries never expire. The page is stored before fetching, so a query whose fetches yield
        // nothing is taken out of the cache again below.
        jobPage = (JobPage) cache.get(url);

        if (jobPage == null) {
            jobPage = new JobPage(0);
            cache.put(url, jobPage);

            // Pages 1 through 9 are requested in order, and the loop ends early at the first page
            // where no ordered list is found.
            for (int i = 1; i < 10; ++i) {
                String pageUrl = url + "&page=" + i;
                // Only the first ordered-list section of each page is parsed.
                final String listHtml = HtmlUtils.between(HttpClient.shared.fetchText(pageUrl, null), "<ol", "</ol>");
                if (listHtml == null) {
                    break;
                }
                // Each piece up to a closing list-item tag is one entry. Pieces without a title or
                // a link yield no item and are skipped.
                final String[] blocks = listHtml.split("</li>");
                if (blocks.length == 0) {
                    break;
                }
                for (final String block : blocks) {
                    JobItem parsed = null;
                    if (block != null) {
                        // The title comes from the first h4 and falls back to the first h5 when
                        // there is none.
                        String title = HtmlUtils.stripHtml(HtmlUtils.between(block, "<h4", "</h4>"));
                        if (title == null) {
                            title = HtmlUtils.stripHtml(HtmlUtils.between(block, "<h5", "</h5>"));
                        }
                        // The first href in the entry is taken as the job link.
                        String link = HtmlUtils.between(block, "href=\"", "\"");
                        if (title != null && link != null) {
                            final JobItem item = new JobItem();
                            // The title also fills overview until the description found further
                            // down is put under the same key.
                            final String plainTitle = HtmlUtils.htmlToPlainText(title);
                            item.put("title", plainTitle);
                            item.put("overview", plainTitle);
                            // Relative links are prefixed with homepage.
                            if (!link.startsWith("http")) {
                                link = ListUtils.appendPrefixed(new StringBuilder(), homepage, link);
                            }
                            item.put("detail_url", link);
                            item.put("original_url", link);
                            item.put("company", HtmlUtils.between(block, "job-company\">", "<"));
                            item.put("apply", HtmlUtils.between(block, "data-url=\"", "\""));
                            item.put("location", HtmlUtils.between(block, "class=\"location\">", "<"));

                            ListUtils.putBetween(block, "Posted ", "<", item, "age");


                            item.put("thumbnail", HtmlUtils.between(block, "data-srcset=\"", "\""));
                            // This lookup ends at the first question mark, so a srcset URL with a
                            // query string is cut before it. image is read the same two ways.
                            item.put("thumbnail", HtmlUtils.between(block, "data-srcset=\"", "?"));
                            item.put("image", HtmlUtils.between(block, "data-srcset=\"", "\""));
                            item.put("image", HtmlUtils.between(block, "data-srcset=\"", "?"));

                            String employmentHtml = HtmlUtils.between(block, "hide-on-mobile\">", "</div>");
                            if (employmentHtml != null) {
                                final StringBuilder employmentJoiner = new StringBuilder();
                                // Parts between bullets are trimmed and stripped, and empty ones
                                // are dropped. For example, "Freelance &bull; Remote" becomes
                                // "Freelance, Remote".
                                for (final String employmentToken : employmentHtml.split("&bull;")) {
                                    final String employmentItem = HtmlUtils.stripHtml(employmentToken.trim());
                                    if (!employmentItem.isEmpty()) {
                                        if (employmentJoiner.length() > 0) {
                                            employmentJoiner.append(", ");
                                        }
                                        employmentJoiner.append(employmentItem);
                                    }
                                }
                                // When every part is empty, the key still gets an empty string.
                                item.put("employment", employmentJoiner.toString());
                            }

                            item.put("overview", HtmlUtils.between(block, "class=\"description\">", "<"));
                            item.put("html_desc", HtmlUtils.between(block, "class=\"description\">", "<"));
                            ListUtils.putBetween(block, "budget-", "<", item, "salary");

                            final String tagsHtml = HtmlUtils.between(block, "specialty-tag\">", "</div>");
                            if (tagsHtml != null) {
                                final StringBuilder tagJoiner = new StringBuilder();
                                // Each span's text becomes one bracketed tag, with " / " turned
                                // into ", ". For example, spans "UI / Visual" and "Mobile" give
                                // "[UI, Visual][Mobile]".
                                for (final String tagToken : tagsHtml.split("</span>")) {
                                    String tagText = HtmlUtils.stripHtml(tagToken);
                                    if (tagText != null && !tagText.isEmpty()) {
                                        tagText = tagText.replace(" / ", ", ");
                                        tagJoiner.append("[").append(tagText).append("]");
                                    }
                                }
                                item.put("tags", tagJoiner.toString());
                            }

                            parsed = item;
                        }
                    }
                    if (parsed != null) {
                        // Items from all pages go into the one cached page in the order the site
                        // lists them.
                        jobPage.add(parsed);
                    }
                }
            }
            if (jobPage.items.isEmpty())
                cache.remove(url);
            // total counts every parsed item across the fetched pages. It is set only when the
            // page is built, so later calls reuse it.
            jobPage.total = jobPage.items.size();
        }
        // The cached page holds every fetched item, so the slice starts at the absolute offset.
        String p = (String) ((HashMap) map).get("position");
        // For example, if parsePage gives 3, limit is 20 and parseOffset gives 5, position is (3 -
        // 1) * 20 + 5 = 45.
        int position = (parsePage(p) - 1) * limit + parseOffset(p);
        return jobPage.slice(position, pageSize);
    }

    static {
        // Each entry maps a generic key to the site's parameter, so query is sent as keyword.
        paramKeys.put("query", "keyword");
        // This runs once, when the class is initialised. If freelanceOnly is set by then, location
        // and radius stay unmapped for the life of the class, and changing the flag later does not
        // add them.
        if(!JobSource.freelanceOnly) {
            paramKeys.put("location", "location");
            paramKeys.put("radius", "distance");
        }

        // location_id carries the ids from loadLocations, which are specialties on this site.
        paramKeys.put("location_id", "[specialty_ids][]");
        paramKeys.put("employment", "employment");
        paramKeys.put("fulltime", "fulltime");
        paramKeys.put("freelance", "freelance");
        paramKeys.put("contract", "contract");
    }
}
