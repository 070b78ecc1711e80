/*
 * Scrapes public job search results from LinkedIn. buildUrl turns the generic query, location,
 * radius and contract type into the site's parameters plus a start offset. fetchJobs reads the
 * result count, then splits the result list into JobItems carrying title, link, logo, company,
 * location and posting time. loadDetails fetches one job's page, passes it to parseDetails and
 * then to Geocoding, and the parsed total is kept in the totalCount field.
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

public final class LinkedInJobsSite extends JobSource {
    /**
     * Maps generic parameter names to LinkedIn query keys, and contract names such as "parttime"
     * to the one-letter codes sent as f_JT values.
     */
    public static final HashMap paramNames;
    static {
        paramNames = new HashMap();
        paramNames.put("query", "keywords");
        paramNames.put("location", "location");
        paramNames.put("radius", "distance");

        // Contract types
        paramNames.put("employment", "f_JT");
        paramNames.put("fulltime", "F");
        paramNames.put("internship", "I");
        paramNames.put("contract", "C");
        paramNames.put("parttime", "P");
        paramNames.put("temporary", "T");
        paramNames.put("volunteer", "V");
    }
    /**
     * Result count from the latest page on which fetchJobs found the count marker; a value of zero
     * makes fetchJobs return null.
     */
    public int totalCount;

    @Override
    public final String buildUrl(String enc, Map p) {
        // With freelanceOnly set, the caller's own map gets an employment entry before encoding:
        // "freelance" when that field is enabled, "contract" otherwise.
        if (freelanceOnly)
            p.put("employment", isFieldEnabled("freelance") ? "freelance" : "contract");

        String url = searchUrl;
        // The separator is chosen from searchUrl. Page 1 swaps in the search page of homepage
        // below, which carries its own "?".
        char sep = url.contains("?") ? '&' : '?';
        int page = parsePage((String)p.get("position"));
        if (page == 1) {
            url = homepage + "jobs/search" +
                    "?geoId=&trk=public_jobs_jobs-search-bar_search-submit&redirect=false&position=1&pageNum=0";
            sep = '&';
        }
        // The parameters from p follow the separator, encoded as UTF-8 by encodeParams.
        url += sep + encodeParams("UTF-8", p);

        // Page 3 with limit 25 gives "&start=50". Page 1 gives offset 0 and no start parameter.
        int offset = (page - 1) * limit;
        if (offset > 1)
            url += "&start=" + offset; // Append page offset for all except first page

        return url;
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        String url = item.get("detail_url");
        if (url != null) {
            HttpClient client = HttpClient.shared;
            String html = client.fetchText(url, null);
            if (html != null && !html.isEmpty()) {
                parseDetails(item, html);
                // Geocoding runs only after a non-empty detail page was parsed, so a failed fetch
                // leaves the item as it was.
                Geocoding.INSTANCE.fillFirstLocation(item, null);
            }
        }
        return item;
    }

    @Override
    public final JobPage fetchJobs(Map args) {
        String url = buildUrl("UTF-8", args);
        HttpClient client = HttpClient.shared;
        String html = client.fetchText(url, null);
        if (html != null) {
            // Check for the number of search results and skip empty match
            String cur = HtmlUtils.between(html, "__job-count\">", "<");
            if (cur != null) {
                totalCount = 0;
                try {
                    // Dots, commas and a plus sign are removed before parsing, so "1,234+" becomes
                    // 1234; text that still fails to parse leaves totalCount at 0 and no page is
                    // returned.
                    cur = cur.replace(".", "").replace(",", "").replace("+", "");
                    totalCount = Integer.parseInt(cur);
                } catch (NumberFormatException ex) {}
            }
            if (totalCount != 0) {
                ArrayList jobList = new ArrayList();
                String content = HtmlUtils.between(html, "_results-list\">", "</ul>");
                // When the results list is found only that part is split; otherwise the whole page
                // is split and fragments lacking a title and link are dropped.
                html = content != null ? content : html;

                String cell = "</li>";
                // Splitting on the closing tag leaves one job card per fragment, and a card needs
                // "__title" text and an href to become an item.
                String parts[] = html.split(cell);
                for (String li : parts) {
                    JobItem data = null;
                    if (li != null) {
                        String name = HtmlUtils.between(li, "__title\">", "<");
                        name = HtmlUtils.stripHtml(name);
                        if (name != null) {
                            String link = HtmlUtils.between(li, "href=\"", "\"");
                            if (link != null) {
                                data = new JobItem();
                                data.put("detail_url", link);
                                data.put("original_url", link);
                                data.put("title", name);
                                // No summary is read from the card, so the title also serves as
                                // overview.
                                data.put("overview", name);
                                String thumb = HtmlUtils.between(li, "data-delayed-url=\"", "\"");
                                if (thumb != null) {
                                    // The attribute value is HTML-escaped, so "&amp;" is turned
                                    // back into "&".
                                    thumb = thumb.replace("&amp;","&");
                                    data.put("thumbnail", thumb);
                                    data.put("image", thumb);
                                }
                                String val = HtmlUtils.between(li, "alt=\"", "\"");
                                // Company comes from the first alt attribute in the card,
                                // converted from HTML to plain text.
                                data.put("company", HtmlUtils.htmlToPlainText(val));
                                ListUtils.putBetween(li, "__location\">", "<", data, "location");
                                // age holds the raw datetime attribute value rather than the
                                // displayed text.
                                ListUtils.putBetween(li, " datetime=\"", "\"", data, "age");
                            }
                        }
                    }
                    if (data != null) {
                        jobList.add(data);
                    }
                }

                int offset = parseOffset((String)args.get("position"));
                // The page total is totalCount from the count marker, not the size of the slice
                // copied below.
                JobPage page = new JobPage(totalCount);
                int pageSize = this.pageSize;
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
