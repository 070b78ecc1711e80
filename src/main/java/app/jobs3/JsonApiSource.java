/*
 * Searches a JSON job API by POSTing a JSON body to a URL whose path segment depends on the
 * employment type. buildUrl picks that segment, and fetchJobs builds the body from query,
 * location, radius, limit and page, then posts it with the shared static headers. The reply is
 * read for a total count and an item array, each item goes through parseJob, and the page is
 * sliced by offset and pageSize. loadDetails fills in missing coordinates through geocoding.
 */
package app.jobs3;

import app.util.ListUtils;
import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonApiSource extends AbstractJobSource {
   public static final HashMap paramMap = new HashMap();
   public static final HashMap headers = new HashMap();

   static {
      paramMap.put("query", "query");
      paramMap.put("location", "cities");
      paramMap.put("radius", "radius");
      paramMap.put("employment", "employment");
      // "freelance" and "permanent" are not request names but the path segments that buildUrl puts
      // in place of "[EEE]".
      paramMap.put("freelance", "");
      paramMap.put("permanent", "jobs/");
      headers.put("Content-Type", "application/json;charset=utf-8");
   }

   public JsonApiSource(int format) {
      super(format);
   }

   // Escapes a value for use inside a JSON string literal
   private static String jsonEscape(String value) {
      // quote adds surrounding quotes and escapes inner characters; dropping the first and last
      // character leaves only the escaped text. For example, a"b becomes a\"b.
      String quoted = JSONObject.quote(value);
      return quoted.substring(1, quoted.length() - 1);
   }

   @Override
   public final String buildUrl(String charset, Map params) {
      String employment;
      // The static freelanceOnly flag overrides any employment value in params.
      if (JobSource.freelanceOnly) {
         employment = "freelance";
      } else {
         employment = (String)params.get("employment");
      }

      // A missing or empty employment value falls back to "permanent", which gives the "jobs/"
      // segment.
      String key = employment == null || employment.isEmpty() ? "permanent" : employment;
      String path = (String)paramMap.get(key);
      // The caller's params map is changed here: its employment entry is removed.
      params.remove("employment");
      // the employment type selects a path segment of the search URL
      return this.searchUrl.replace("[EEE]", path);
   }

   @Override
   public final HashMap getParamNames() {
      return paramMap;
   }

   @Override
   public final JobItem loadDetails(JobItem item) {
      Geocoding.INSTANCE.fillMissingCoordinates(item, null);
      return item;
   }

   @Override
   public final JobPage fetchJobs(Map params) {
      String url = this.buildUrl("UTF-8", params);
      HttpClient client = HttpClient.shared;
      String query = (String)params.get("query");
      // Example body for query "java", location "Berlin", radius "50", limit 10 and page 2:
      // {"query":"java","cities":[{"name":"Berlin","radius":50}],"limit":10,"page":1}.
      StringBuilder body = ListUtils.builderOf("{\"query\":\"", query == null ? "" : jsonEscape(query), "\"");
      String location = (String)params.get("location");
      if (location != null) {
         ListUtils.appendAll(body, ",\"cities\":[{\"name\":\"", jsonEscape(location), "\"");
         String radius = (String)params.get("radius");
         if (radius != null) {
            // The radius is written without quotes, so it must be numeric text for the body to
            // stay valid JSON.
            body.append(",\"radius\":");
            body.append(radius);
         }

         body.append("}]");
      }

      // The API's page is zero-based, one less than parsePage.
      String response = client.post(url, body.append(",\"limit\":").append(this.limit).append(",\"page\":").append(this.parsePage((String)params.get("position")) - 1).append("}").toString(), headers);
      JobPage page;
      if (response != null && !response.isEmpty()) {
         page = null;
         try {
            JSONObject root = new JSONObject(response);
            int total = this.readTotalCount(root);
            JSONArray jobs;
            if (total > 0) {
               // Items are read only for a positive total; a total of zero gives an empty,
               // non-null page.
               jobs = JobPostingParser.getArrayByPath(this.itemsKey, root);
            } else {
               jobs = null;
            }

            page = new JobPage(total);
            if (jobs != null) {
               for(int index = 0; index < jobs.length(); ++index) {
                  JSONObject job = jobs.getJSONObject(index);
                  JobItem item = new JobItem();
                  this.parseJob(item, job);
                  page.add(item);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         page = null;
      }

      if (page == null) {
         return null;
      } else {
         return page.slice(this.parseOffset((String)params.get("position")), this.pageSize);
      }
   }

   @Override
   public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
      AbstractJobSource.putJsonField(item, object, "id", "id");
      item.put("title", HtmlUtils.stripHtml(object.optString("title")));
      String location = object.optString("location");
      if (!location.isEmpty()) {
         item.put("location", location);
         if (location.length() > 2) {
            // loc1 is set only for location strings longer than two characters.
            item.put("loc1", location);
         }
      }

      item.put("location", JobPostingParser.getStringByPath("location", object));
      item.put("age", JobPostingParser.getStringByPath("startDate", object));
      String url = JobPostingParser.getStringByPath("url", object);
      item.put("original_url", url);
      item.put("apply", url);
      item.put("detail_url", url);
      item.put("company", JobPostingParser.getStringByPath("companyName", object));
      // copyField stores companyLogoUrl as "image"; its returned string is taken as the
      // publication date, which replaces the startDate set above.
      String published = ListUtils.copyField(object, "companyLogoUrl", item, "image", "originalPublicationDate");
      // Keeps the first ten characters, the YYYY-MM-DD part of a timestamp; fewer fall back to
      // startDate.
      item.put("age", published.length() >= 10 ? published.substring(0, 10) : object.optString("startDate"));
      item.put("employment", JobPostingParser.getStringByPath("type", object));
      String description = HtmlUtils.stripHtml(object.optString("description"));
      item.put("overview", description);
      // Blank lines are collapsed before conversion. For example, "a\n\n\n\nb" becomes "a\n\nb",
      // then "a\nb", then "a<br/>b".
      StringBuilder html = new StringBuilder(description.replace("\n\n\n", "\n").replace("\n\n", "\n").replace("\n", "<br/>"));
      JSONArray skills = object.optJSONArray("skills");
      if (skills != null && skills.length() > 0) {
         // Each skill becomes a "- " line under a bold heading, added only when at least one skill
         // exists.
         html.append("<br/><b>Skills:</b>");

         for(int index = 0; index < skills.length(); ++index) {
            html.append("<br/>- ");
            html.append(HtmlUtils.stripHtml(skills.optString(index)).replace("\n", "<br/>"));
         }
      }

      item.put("html_desc", html.toString());
      return item;
   }
}
