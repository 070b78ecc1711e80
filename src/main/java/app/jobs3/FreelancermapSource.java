/*
 * Scrapes contract listings from three country editions of a freelance project board. Each entry
 * in the static countries list is one instance, with its own search URL, flag, name and homepage.
 * fetchJobs downloads the HTML search page, cuts out the project array embedded in it, parses
 * every project with parseJob and keeps pageSize items from the requested offset. loadDetails
 * fetches the detail page for the full description and then geocodes the item.
 */
package app.jobs3;

import com.lanrevo.android.jobfinder.freelance.R;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FreelancermapSource extends AbstractJobSource {
   public static final HashMap paramMap = new HashMap();
   /**
    * Holds one ready-made source per country code, built in the static block below.
    */
   public static final ArrayList countries;

   static {
      countries = new ArrayList();
      countries.add(new FreelancermapSource("de", R.drawable.flag_de, 1));
      countries.add(new FreelancermapSource("at", R.drawable.flag_at, 2));
      countries.add(new FreelancermapSource("ch", R.drawable.flag_ch, 3));
      paramMap.put("query", "query");
      paramMap.put("location", "pqort");
      paramMap.put("orderby", "sort");
      paramMap.put("date", "1");
      paramMap.put("relevance", "2");
   }

   public FreelancermapSource(String countryCode, int flag, int countryId) {
      super(0);
      this.logo = R.drawable.logo_freelancermap;
      this.group = "Freelancermap";
      this.retries = 8;
      this.limit = 22;
      // The country code picks the site's host suffix, and countryId fills the countries[] filter.
      // For example, "at" with id 2 gives countries[]=2.
      this.searchUrl = "https://www.freelancermap.".concat(countryCode) + "/projektboerse.html?projectContractTypes[0]=contracting&countries[]=" + countryId + "&sort=1";
      this.flag = flag;
      this.countryCodes = countryCode;
      this.name = "Freelancermap ".concat(countryCode);
      this.homepage = "https://www.freelancermap.".concat(countryCode);
   }

   @Override
   public final String buildUrl(String charset, Map params) {
      StringBuilder builder = new StringBuilder(super.buildUrl("UTF-8", params));
      int page = this.parsePage((String)params.get("position"));
      builder.append("&pagenr=");
      // The page number from parsePage is used unchanged as pagenr.
      builder.append(page);
      return builder.toString();
   }

   @Override
   public final HashMap getParamNames() {
      return paramMap;
   }

   @Override
   public final JobItem loadDetails(JobItem item) {
      String url = item.get("detail_url");
      if (url == null) {
         return item;
      } else {
         // When the fetch fails, html_desc keeps the text from parseJob, but geocoding still runs.
         String html = HttpClient.shared.fetchText(url, null);
         if (html != null) {
            // Keeps only the markup between the description block and the print-hiding block.
            item.put("html_desc", HtmlUtils.between(html, "<div class=\"project-body-description\">", "<div class=\"hide-on-print\">"));
         }

         Geocoding.INSTANCE.fillFirstLocation(item, item.get("country"));
         return item;
      }
   }

   @Override
   public final JobPage fetchJobs(Map params) {
      String url = this.buildUrl("UTF-8", params);
      HttpClient client = HttpClient.shared;
      JobPage page = null;
      String html = client.fetchText(url, null);
      if (html != null) {
         ArrayList items = new ArrayList();
         // the project list is embedded in the page as a JavaScript array
         String json = HtmlUtils.between(html, "projectsObject = ", "}}}];");
         if (json != null) {
            try {
               JSONArray projects = new JSONArray(json.concat("}}}]"));

               for(int index = 0; index < projects.length(); ++index) {
                  JSONObject project = projects.optJSONObject(index);
                  JobItem item = new JobItem();
                  this.parseJob(item, project);
                  items.add(item);
               }
            } catch (JSONException e) {
               // One malformed project array discards the whole search: page is still null here.
               return page;
            }

            int size = items.size();
            int offset = this.parseOffset((String)params.get("position"));
            int count = this.pageSize;
            // The total is the number of projects parsed from this HTML page, not a count reported
            // by the site.
            page = new JobPage(size);

            // Keeps pageSize items from the offset, stopping at the end of the list.
            for(int index = offset; index < offset + count && index < items.size(); ++index) {
               JobItem item = (JobItem)items.get(index);
               page.items.add(item);
            }
         }
      }

      return page;
   }

   @Override
   public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
      AbstractJobSource.putJsonField(item, object, "id", "id");
      item.put("title", JobPostingParser.getStringByPath("title", object));
      item.put("company", JobPostingParser.getStringByPath("company", object));
      // The original and detail URLs are the same, both built from the slug.
      item.put("original_url", "https://www.freelancermap.de/projekt/" + object.optString("slug"));
      item.put("detail_url", "https://www.freelancermap.de/projekt/" + object.optString("slug"));
      item.put("html_desc", JobPostingParser.getStringByPath("description", object));
      // The overview is the plain-text form of the HTML description stored on the line above.
      item.put("overview", HtmlUtils.stripHtml(item.get("html_desc")));
      item.put("location", JobPostingParser.getStringByPath("city", object));
      item.put("employment", JobPostingParser.getStringByPath("projectContractType.type", object));
      JSONArray skills = object.optJSONArray("skills");
      if (skills != null) {
         String language = HtmlUtils.language;
         String key;
         // Skill names come per language: German when the language is "de", English
         // otherwise.
         if (!"de".equals(language)) {
            key = "en";
         } else {
            key = "de";
         }

         StringBuilder tags = new StringBuilder();

         for(int index = 0; index < skills.length(); ++index) {
            JSONObject skill = skills.optJSONObject(index);
            // A skill that has no name for the chosen language still adds an empty "[] ".
            tags.append("[");
            tags.append(skill.optString(key));
            tags.append("] ");
         }

         item.put("tags", tags.toString());
      }

      return item;
   }
}
