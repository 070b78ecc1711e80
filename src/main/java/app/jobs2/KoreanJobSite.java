/*
 * Scrapes job listings from a Korean job board's search results into JobItem records. fetchJobs
 * builds the request with buildUrl, downloads the HTML through the shared HttpClient, cuts the
 * first <ul> list into <li> entries and reads each entry's fields by text markers, then returns up
 * to pageSize of them in a JobPage. loadLocations fills the inherited locations array and
 * locationNames map with region codes, and loadDetails only geocodes an item against Korea without
 * any further download.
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
import java.util.Map;

public final class KoreanJobSite extends JobSource {
  
  /**
   * Maps the app's generic parameter names to this site's query names, and employment keywords to
   * the site's job-type codes; some keywords map to a comma-separated list, e.g. contract to
   * "2,5". Handed out by getParamNames.
   */
  public static final HashMap paramAliases = new HashMap<>();
  static {
    paramAliases.put("query", "stext");
    paramAliases.put("location_id", "local");
    paramAliases.put("employment", "jobtype");
    paramAliases.put("fulltime", "1");
    paramAliases.put("contract", "2,5");
    paramAliases.put("internship", "3,8");
    paramAliases.put("freelance", "6");
    paramAliases.put("parttime", "7");
    paramAliases.put("temporary", "4");
    paramAliases.put("salary", "payMin");
    paramAliases.put("salaryMax", "payMax");
    paramAliases.put("experience", "careerMin");
  }    

  @Override public final void loadLocations() {
    // The first entry "/ " splits into an empty code and a single-space name, so locationNames
    // maps "" to " ". Every entry needs text after its "/", because parts[1] is read below.
    final ArrayList list = ListUtils.listOf("/ ", "I000/서울", "B000/경기", "K000/인천", "G000/대전");
    ListUtils.addAllTo(list, "1000/세종", "O000/충남", "P000/충북", "E000/광주");
    ListUtils.addAllTo(list, "L000/전남", "M000/전북", "F000/대구", "D000/경북");
    ListUtils.addAllTo(list, "H000/부산", "J000/울산", "C000/경남", "A000/강원");
    ListUtils.addAllTo(list, "N000/제주", "Q000/전국", "R000/아시아·중동", "X000/중국·홍콩");
    ListUtils.addAllTo(list, "Z000/일본", "Y000/미국", "S000/북아메리카", "T000/남아메리카");
    list.add("U000/유럽");
    list.add("V000/오세아니아");
    list.add("W000/아프리카");
    
    locations = (String[]) list.toArray(new String[list.size()]);
    final HashMap names = locationNames;
    // Cleared first so codes from an earlier call do not stay in the map.
    names.clear();
    final int n = list.size();
    for (int i = 0; i < n; ++i) {
      final String[] parts = ((String) list.get(i)).split("/");
      names.put(parts[0], parts[1]);
    }
  }
  
  /** Adds the page number to the search URL from the second page on. **/
  
  @Override public final String buildUrl(String encoding, final Map params) {
    // The base URL is always built as UTF-8, whatever encoding the caller passes.
    final StringBuilder result = new StringBuilder(super.buildUrl("UTF-8", params));
    final int page = parsePage((String) params.get("position"));
    // Page 1 adds no Page_No parameter; from page 2 on it is appended, e.g. "&Page_No=3".
    if (page > 1)
      result.append("&Page_No=").append(page);
    return result.toString();
  }
  
  @Override public final HashMap getParamNames() {
    return paramAliases;
  }  
  
  @Override public final JobItem loadDetails(final JobItem result) {
    // No detail page is fetched; the item is only geocoded with the country code "KR".
    Geocoding.INSTANCE.fillFirstLocation(result, "KR");
    return result;
  } 
  
  /**
   * Translates the HTML of a website search into a JobPage object containing the
   * listings it captured from the source HTML.
   */

  @Override public final JobPage fetchJobs(final Map params) {

    final int position = parseOffset((String) params.get("position"));
    
    final String url = buildUrl("UTF-8", params);
    final String html = HttpClient.shared.fetchText(url, null);
    if (html == null) return null;
    int total = 0;
    // A missing or unparsable total-count attribute leaves total at 0, which is later replaced by
    // the number of parsed listings.
    String totalCount = HtmlUtils.substringBetween(html, "total-count=\"", "\"");
    if (totalCount != null) {
      try {
        total = Integer.parseInt(totalCount);
      } catch (final NumberFormatException e) { }
    }
    final ArrayList list = new ArrayList<>();
    // Only the first <ul> ... </ul> block is read; a page without one yields null rather than an
    // empty page.
    final String listings = HtmlUtils.substringBetween(html, "<ul", "</ul>");
    if (listings == null) return null;
    for (final String li: listings.split("</li>")) {
      JobItem item = null;
      if (li != null) { 
        String href = HtmlUtils.substringBetween(li, "href=\"", "\"");
        if (href != null) {
          // Relative links get homepage put in front of them. Links that already start with
          // "http" are kept as they are.
          if (! href.startsWith("http")) {
            href = ListUtils.appendPrefixed(new StringBuilder(), this.homepage, href); 
          }
          String text = HtmlUtils.substringBetween(li, "post-list-info", "</div>");
          // An entry becomes a JobItem only when it has both an href and a post-list-info block;
          // its title attribute is reused for title, overview and html_desc.
          if (text != null) {
            final String title = HtmlUtils.substringBetween(text, "title=\"", "\"");
            item = new JobItem();
            item.put("title", title);
            item.put("overview", title);
            item.put("html_desc", title);
            item.put("detail_url", href);
            item.put("original_url", href);
            item.put("jobkey", HtmlUtils.substringBetween(li, "data-gno=\"", "\""));
            text = HtmlUtils.substringBetween(li, "post-list-corp", "</div>");
            if (text != null) {
              item.put("company", HtmlUtils.substringBetween(text, "title=\"", "\""));
            }
            item.put("experience", HtmlUtils.substringBetween(li, "<span class=\"exp\">", "</span>"));
            item.put("education", HtmlUtils.substringBetween(li, "<span class=\"edu\">", "</span>"));
            item.put("age", HtmlUtils.substringBetween(li, "<span class=\"date\">", "</span>"));
            item.put("location", HtmlUtils.substringBetween(li, "<span class=\"loc short\">", "</span>"));
            // The long location form, when present, overwrites the short one set just above.
            if (li.contains("<span class=\"loc long\">"))
              item.put("location", HtmlUtils.substringBetween(li, "<span class=\"loc long\">", "</span>"));
            text = HtmlUtils.stripHtml(HtmlUtils.substringBetween(li, " class=\"etc\">", "</p>"));
            // Comma-separated tags become bracketed words, e.g. "Java, SQL" gives "[Java] [SQL]".
            if (text != null) item.put("tags", "[" + text.replace(", ", "] [") + "]");
            text = HtmlUtils.substringBetween(li, "post-list-apply", " </div>");
            if (text != null) {
              // The apply link is the src attribute inside the post-list-apply block, prefixed
              // with homepage when relative.
              href = HtmlUtils.substringBetween(text, "src=\"", "\"");
              if (href != null) {
                if (! href.startsWith("http")) {
                  href = ListUtils.appendPrefixed(new StringBuilder(), this.homepage, href); 
                }
                item.put("apply", href);
              }
            }                                                                                                                                                                             
          }
        }
      }    
      if (item != null) 
        list.add(item);
    }
    if (total == 0)
      total = list.size(); 
    final JobPage result = new JobPage(total);
    final int pageSize = this.pageSize;
    
    // Copies at most pageSize items, starting at index position of this page's parsed list; e.g.
    // position 0, pageSize 10 and 25 parsed items give items 0 to 9.
    for (int i = position; i < position + pageSize && i < list.size(); ++i) {
      final JobItem jobItem = (JobItem) list.get(i);
      result.items.add(jobItem);
    }
    return result;
  }
}
