/*
 * Scrapes job listings from a search site covering Ukraine and Russia. fetchJobs gets its URL from
 * buildUrl, which derives a country parameter from the location code and always adds a page
 * number, then downloads the HTML, splits the main content at each </article> and reads link,
 * title, salary, tags and other fields from each piece, returning up to pageSize items as a
 * JobPage. loadLocations reads HtmlUtils.language to pick the language of the location names.
 * loadDetails later fetches an item's own page for its description and employment type.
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

/**
 * Job source whose locations are regions and cities of Ukraine and Russia, named in the app's language.
 */
public final class RegionalJobSite extends JobSource {
  
  /**
   * Maps the app's generic parameter names to this site's query names: query to q, location_id to
   * ct, and the salary bounds to pf and pt.
   */
  public static final HashMap paramAliases = new HashMap<>();
  static {
    paramAliases.put("query", "q");
    paramAliases.put("location_id", "ct");
    paramAliases.put("salary", "pf");
    paramAliases.put("salaryMax", "pt");
  }
  
  /**
   * Sets the location categories, each written as "code/name", and maps every code to its name.
   */
   
  @Override public final void loadLocations() {
    final ArrayList list = new ArrayList<>();
    // Each entry is "code/name" and must contain a "/", because the loop below reads parts[1].
    // Leading spaces in a name indent a city under its country, and they are kept in
    // locationNames.
    list.add("/ ");
    
    // The three branches list the same codes in the same order and differ only in names. Ukrainian
    // city codes all have three digits and Russian ones four, which buildUrl relies on to pick the
    // country.
    if ("uk".equals(HtmlUtils.language)) {
      ListUtils.addAllTo(list, "1/Україна", "255/  Київ", "119/  Вінниця", "177/  Дніпро");
      ListUtils.addAllTo(list, "185/  Донецьк", "203/  Житомир", "207/  Запоріжжя", "225/  Івано-Франківськ");
      ListUtils.addAllTo(list, "257/  Кіровоград", "321/  Львів", "317/  Луганськ", "319/  Луцьк");
      ListUtils.addAllTo(list, "357/  Миколаїв", "388/  Одеса", "415/  Полтава", "442/  Рівне");
      ListUtils.addAllTo(list, "1000/Росія", "1002/  Москва", "1004/  Санкт-Петербург", "1875/  Волгоград");
      ListUtils.addAllTo(list, "3644/  Владивосток", "4717/  Хабаровськ", "4058/  Єкатеринбург", "4403/  Казань");
      ListUtils.addAllTo(list, "2408/  Калінінград", "2734/  Краснодар", "2960/  Красноярськ", "3227/  Нижній Новгород");
      ListUtils.addAllTo(list, "3341/  Новосибірськ", "3395/  Омськ", "3559/  Перм", "3754/  Ростов-на-Дону");
    } else if ("ru".equals(HtmlUtils.language)) {
      ListUtils.addAllTo(list, "1/Украина", "255/  Киев", "119/  Винница", "177/  Днепр");
      ListUtils.addAllTo(list, "185/  Донецк", "203/  Житомир", "207/  Запорожье", "225/  Ивано-Франковск");
      ListUtils.addAllTo(list, "257/  Кировоград", "321/  Львов", "317/  Луганск", "319/  Луцк");
      ListUtils.addAllTo(list, "357/  Николаев", "388/  Одесса", "415/  Полтава", "442/  Ровно");
      ListUtils.addAllTo(list, "1000/Россия", "1002/  Москва", "1004/  Санкт-Петербург", "1875/  Волгоград");
      ListUtils.addAllTo(list, "3644/  Владивосток", "4717/  Хабаровск", "4058/  Екатеринбург", "4403/  Казань");
      ListUtils.addAllTo(list, "2408/  Калининград", "2734/  Краснодар", "2960/  Красноярск", "3227/  Нижний Новгород");
      ListUtils.addAllTo(list, "3341/  Новосибирск", "3395/  Омск", "3559/  Пермь", "3754/  Ростов-на-Дону");
    } else {
      ListUtils.addAllTo(list, "1/Ukraine", "255/  Kiev", "119/  Vinnytsia", "177/  Dnipro");
      ListUtils.addAllTo(list, "185/  Donetsk", "203/  Zhytomyr", "207/  Zaporizhia", "225/  Ivano-Frankivsk");
      ListUtils.addAllTo(list, "257/  Kirovograd", "321/  Lviv", "317/  Lugansk", "319/  Lutsk");
      ListUtils.addAllTo(list, "357/  Mykolaiv", "388/  Odessa", "415/  Poltava", "442/  Rivne");
      ListUtils.addAllTo(list, "1000/Russia", "1002/  Moscow", "1004/  St. Petersburg", "1875/  Volgograd");
      ListUtils.addAllTo(list, "3644/  Vladivostok", "4717/  Khabarovsk", "4058/  Yekaterinburg", "4403/  Kazan");
      ListUtils.addAllTo(list, "2408/  Kaliningrad", "2734/  Krasnodar", "2960/  Krasnoyarsk", "3227/  Nizhny Novgorod");
      ListUtils.addAllTo(list, "3341/  Novosibirsk", "3395/  Omsk", "3559/  Perm", "3754/  Rostov-on-Don");
    }
    locations = (String[]) list.toArray(new String[list.size()]);
    final HashMap names = locationNames;
    // Cleared before refilling so names from a previous language do not linger.
    names.clear();
    final int n = list.size();
    for (int i = 0; i < n; ++i) {
      final String[] parts = ((String) list.get(i)).split("/");
      names.put(parts[0], parts[1]);
    }
  }

  /**
   * Makes the search URL. A country location is sent as "c", a city location gets its country
   * ("1" or "1000", by the length of its code) added as "c".
   */
  
  @Override public final String buildUrl(String encoding, final Map params) {
    String url = super.buildUrl("UTF-8", params);
    final String loc = (String) params.get("location_id");
    if (loc != null && !loc.isEmpty()) {
      if (loc.equals("1") || loc.equals("1000")) {
        // String.replace renames every "ct=" in the URL, so a country code is sent as "c=1" or
        // "c=1000" instead of a city parameter.
        url = url.replace("ct=", "c=");
      } else {
        // E.g. "255" has three characters, so "&c=1" is added next to "ct=255"; "3644" has four,
        // so "&c=1000" is added. An empty or absent location adds no country.
        final int countryId = loc.length() >= 4 ? 1000 : 1;
        url += "&c=" + countryId;
      } 
    }
    // The page parameter is always appended, including for the first page.
    return url + "&page=" + parsePage((String) params.get("position"));
  }
  
  @Override public final HashMap getParamNames() {
    return paramAliases;
  }
 
  /** Loads the item's detail page and takes its description and employment type from it. **/
  
  @Override public final JobItem loadDetails(final JobItem item) {
    final String url = item.get("detail_url");
    // Without a detail_url, or when the download is null or empty, the item comes back unchanged
    // and is not geocoded.
    if (url != null) {
      final String html = HttpClient.shared.fetchText(url, null);
      if (html != null && ! html.isEmpty()) {
        // The description comes from the first <article> block and the employment type from the
        // first <strong> element of the page, both converted to plain text.
        item.put("html_desc", HtmlUtils.htmlToPlainText(
          HtmlUtils.substringBetween(html, "<article>", "</article>")
        ));
        item.put("employment",  HtmlUtils.htmlToPlainText(
          HtmlUtils.substringBetween(html, "<strong>", "</strong>")
        ));
        // Geocoding runs with no country code, after the fields above are set.
        Geocoding.INSTANCE.fillFirstLocation(item, null);    
      }
    }
    return item;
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
    // The count is the text after the j-orders-count span up to the next space; if that marker is
    // missing the whole fetch returns null.
    String n_string = HtmlUtils.substringBetween(html, "<span class=\"j-orders-count\">", " ");
    if (n_string == null) return null; 
    int total = 0;
    try {
      // Thousands separators are dropped, e.g. "1,234" or "1.234" become 1234. A parse failure
      // leaves 0, later replaced by the number of parsed listings.
      total = Integer.parseInt(n_string.replace(",", "").replace(".", "").trim());
    } catch (final NumberFormatException e) { }
    final ArrayList list = new ArrayList<>();
    // Listings are the text between the l-mainContent class and " </section>"; each </article>
    // closes one listing.
    final String listings = HtmlUtils.substringBetween(html, "class=\"l-mainContent\"", " </section>");
    if (listings == null) return null;
    for (final String li: listings.split("</article>")) {
      JobItem item = null;
      if (li != null) {
        final String header = HtmlUtils.substringBetween(li, "<header", "</header>");
        if (header != null) { 
          final String anchor = HtmlUtils.substringBetween(header, "<a ", "/a>");
          if (anchor != null) {
            String job_href = HtmlUtils.substringBetween(anchor, "href=\"", "\"");
            // The <em> tags are removed first because the title is cut at the next "<": for an
            // anchor holding "Senior <em>Java</em> dev" the title becomes "Senior Java dev", not
            // "Senior ".
            final String title = HtmlUtils.htmlToPlainText(
              HtmlUtils.substringBetween(anchor.replace("<em>", "").replace("</em>", ""), ">", "<")
            );
            // An item is kept only when both a link and a title were found; the link is stored as
            // given, with no homepage prefix, for the detail, original and apply URLs.
            if (job_href != null && title != null) {
              item = new JobItem();
              item.put("detail_url", job_href);
              item.put("original_url", job_href);
              item.put("apply", job_href);
              item.put("title", title);
              final String tag = HtmlUtils.substringBetween(li, "?tag=", "</div>");
              if (tag != null) {
                String salary = HtmlUtils.stripHtml(
                  HtmlUtils.substringBetween(tag, "<span class=\"l-price", "</span>")
                );
                // A salary beginning with "0 " is treated as absent and not stored.
                if (salary != null && !salary.startsWith("0 "))
                  item.put("salary", salary);
                final String tags = HtmlUtils.substringBetween(tag, "<a ", "</div>");
                if (tags != null) {
                  // Each link's text, stripped of markup, is appended as "[text] ", so two tags
                  // give "[Java] [Remote] " with a trailing space; empty texts are skipped.
                  final String[] links = tags. split("<a href=");
                  final StringBuilder res = new StringBuilder();
                  for (final String link: links) {
                    String text = HtmlUtils.stripHtml(link);
                    text = HtmlUtils.htmlToPlainText(text);
                    if (text != null && ! text.isEmpty())
                      ListUtils.appendAll(res, "[", text, "] ");
                  }
                  item.put("tags", res.toString());
                }
              }
              String overview = HtmlUtils.substringBetween(li, "<article>", "</article>");
              if (overview != null) {
                // overview gets one more markup strip of the plain text, while html_desc keeps the
                // plain text as is.
                overview = HtmlUtils.htmlToPlainText(overview);
                item.put("overview", HtmlUtils.stripHtml(overview));
                item.put("html_desc", overview);
              }
              // Location, age, age_max and employment are each the text between their icon marker
              // and the next </li>.
              item.put("location",
                HtmlUtils.htmlToPlainText(HtmlUtils.substringBetween(li, "fa-map-marker\"></i>", "</li>"))
              );
              item.put("age", HtmlUtils.htmlToPlainText(HtmlUtils.substringBetween(li, "fa-clock-o\"></i>", "</li>")));
              item.put("age_max", HtmlUtils.htmlToPlainText(
                HtmlUtils.substringBetween(li, "fa-calendar\"></i>", "</li>")
              ));
              item.put("employment", HtmlUtils.htmlToPlainText(
                HtmlUtils.substringBetween(li, "fa-briefcase\"></i>", "</li>")
              ));
              // With no tag block, the salary comes straight from the l-price span and is stored
              // even when it starts with "0 ".
              if (tag == null)
                item.put("salary", HtmlUtils.htmlToPlainText(
                  HtmlUtils.substringBetween(li, " class=\"l-price\">", "</span>")
                ));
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
    
    // Copies at most pageSize items from index position of this page's parsed list; e.g. position
    // 0, pageSize 20 and 12 parsed items yield all 12.
    for (int i = position; i < position + pageSize && i < list.size(); ++i) {
      final JobItem jobItem = (JobItem) list.get(i);
      result.items.add(jobItem);
    }
    return result;
  }
}
