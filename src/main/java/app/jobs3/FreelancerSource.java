/*
 * Queries a freelance project API for listings and turns its JSON reply into JobItems. fetchJobs
 * gets the reply through fetchPage, takes the result object under resultKey and attaches each
 * project's owner profile from the "users" object before handing the project to parseJob. parseJob
 * derives salary, deadline date, tags, location, flag image and bid figures from the project and
 * its attached owner. loadDetails geocodes only items that parseJob left without coordinates. The
 * static paramMap, handed out by getParamNames, translates the app's parameter keys into the API's
 * names.
 */
package app.jobs3;

import app.util.ListUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.JobPostingParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FreelancerSource extends AbstractJobSource {
   /**
    * Shared by every instance; getParamNames returns this same map rather than a copy.
    */
   public static final HashMap paramMap = new HashMap();

   static {
      paramMap.put("query", "query");
      paramMap.put("location_id", "categories[]");
      paramMap.put("salary", "min_avg_price");
      paramMap.put("salaryMax", "max_avg_price");
      paramMap.put("orderby", "sort");
      paramMap.put("date", "quickest");
      paramMap.put("relevance", "recommended");
      paramMap.put("age", "from_time");
   }

   public FreelancerSource(int format) {
      super(format);
   }

   @Override
   public final void loadLocations() {
      // The first entry "/  " splits into an empty id and a blank label, giving a "no category"
      // choice.
      ArrayList list = ListUtils.listOf("/  ", "1/Websites, IT, Software", "2/Writing, Content", "3/Design, Media, Architecture", "4/Data Entry, Admin");
      ListUtils.addAllTo(list, "5/Engineering, Science", "6/Sales, Marketing", "7/Business, Accounting, HR, Legal", "8/Product Sourcing, Manufacturing");
      list.add("9/Mobile Phones, Computing");
      list.add("10/Translation, Languages");
      list.add("12/Local Jobs, Services");
      list.add("99/Other");
      // locations keeps the full "id/label" strings, while locationNames maps each id to its
      // label.
      this.locations = (String[])list.toArray(new String[list.size()]);
      this.locationNames.clear();
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         String entry = (String)iterator.next();
         // A label must not contain "/": only parts[0] and parts[1] are kept, so anything after a
         // second slash would be lost.
         String[] parts = entry.split("/");
         this.locationNames.put(parts[0], parts[1]);
      }

   }

   @Override
   public final String buildUrl(String charset, Map params) {
      // The charset argument is not used; the base URL is always built with UTF-8.
      StringBuilder builder = new StringBuilder(super.buildUrl("UTF-8", params));
      int page = this.parsePage((String)params.get("position"));
      builder.append("&offset=");
      int limit = this.limit;
      // The offset is zero-based: with a limit of 20, page 3 gives offset=40&limit=20.
      builder.append((page - 1) * limit).append("&limit=").append(limit);
      return builder.toString();
   }

   @Override
   public final HashMap getParamNames() {
      return paramMap;
   }

   @Override
   public final JobItem loadDetails(JobItem item) {
      // Both coordinates must be present to skip geocoding; one alone still triggers
      // fillFirstLocation.
      if (item.get("lat1") != null && item.get("lng1") != null) {
         return item;
      } else {
         Geocoding.INSTANCE.fillFirstLocation(item, null);
         return item;
      }
   }

   @Override
   public final JobPage fetchJobs(Map params) {
      String response = this.fetchPage(params);
      JobPage page;
      // A null or empty reply yields a null page, which the caller gets back instead of an empty
      // page.
      if (response != null && !response.isEmpty()) {
         page = null;
         try {
            // If resultKey is missing, root is null and the next line throws; the catch below then
            // leaves page null, so fetchJobs returns null.
            JSONObject root = (new JSONObject(response)).optJSONObject(this.resultKey);
            JSONObject users = root.optJSONObject("users");
            int total = this.readTotalCount(root);
            JSONArray jobs;
            // Items are read only for a positive total; a total of zero gives an empty page rather
            // than null.
            if (total > 0) {
               jobs = root.optJSONArray(this.itemsKey);
            } else {
               jobs = null;
            }

            // The page exists before the loop, so an exception partway through keeps the items
            // already added.
            page = new JobPage(total);
            if (jobs != null) {
               for(int index = 0; index < jobs.length(); ++index) {
                  JSONObject job = jobs.getJSONObject(index);
                  String ownerId = job.optString("owner_id");
                  // attach the owner's profile so that "owner.*" paths resolve
                  if (users != null && ownerId != null) {
                     // After this, parseJob can read owner fields through "owner.*" paths such as
                     // "owner.username".
                     job.put("owner", users.optJSONObject(ownerId));
                  }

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
         // Trims the page to the slice that starts at the offset taken from the "position"
         // parameter.
         return page.slice(this.parseOffset((String)params.get("position")), 6);
      }
   }

   @Override
   public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
      String id = object.optString("id");
      // Projects without an id are returned unchanged, so the caller still adds an empty item to
      // the page.
      if (id.isEmpty()) {
         return item;
      } else {
         item.put("jobkey", id);
         // The string that copyField returns becomes the preview text; when it is non-empty it
         // fills overview and a first html_desc.
         String preview = ListUtils.copyField(object, "title", item, "title", "preview_description");
         if (!preview.isEmpty()) {
            item.put("overview", preview);
            item.put("html_desc", preview.replace("\n", "<br/>"));
         }

         String seoUrl = object.optString("seo_url");
         // A relative seo_url is joined to the mobile project base, while an absolute one is kept
         // as is.
         if (!seoUrl.startsWith("http")) {
            seoUrl = "https://m.freelancer.com/projects/".concat(seoUrl);
         }

         item.put("original_url", seoUrl);
         // The detailUrl template carries "III" as the placeholder for the project id.
         item.put("detail_url", this.detailUrl.replace("III", id));
         String minimum = JobPostingParser.getStringByPath("budget.minimum", object);
         String maximum = JobPostingParser.getStringByPath("budget.maximum", object);
         String currency = JobPostingParser.getStringByPath("currency.code", object);
         // A salary is built only when a currency code exists. For "USD" with minimum "30.0" and
         // maximum "250.0" it is "USD 30 - 250"; with both "100.0" the maximum matches the trimmed
         // minimum, giving "USD 100".
         if (currency != null) {
            StringBuilder salary = new StringBuilder(currency);
            if (minimum != null) {
               if (minimum.endsWith(".0")) {
                  minimum = minimum.substring(0, minimum.length() - 2);
               }

               salary.append(" ");
               salary.append(minimum);
            }

            if (maximum != null) {
               if (maximum.endsWith(".0")) {
                  maximum = maximum.substring(0, maximum.length() - 2);
               }

               if (!maximum.equals(minimum)) {
                  salary.append(" - ");
                  salary.append(maximum);
               }
            }

            item.put("salary", salary.toString());
         }

         // time_submitted is in seconds and bidperiod in days, so the stored date is the end of
         // bidding. For example, 7 days adds 604800 seconds.
         long submitted = object.optLong("time_submitted");
         if (submitted > 0L) {
            int bidPeriod = object.optInt("bidperiod");
            if (bidPeriod > 0) {
               submitted += bidPeriod * 86400L;
            }

            // timestamps are in seconds
            String age;
            if (submitted < 1L) {
               age = null;
            } else {
               Date date = new Date(submitted * 1000L);
               age = HtmlUtils.dottedDateFormat.format(date);
            }

            item.put("age", age);
         }

         // This "jobs" array holds the project's categories; names "PHP" and "Java" give tags
         // "[PHP] [Java] ".
         JSONArray jobs = object.optJSONArray("jobs");
         if (jobs != null) {
            StringBuilder tags = new StringBuilder();

            for(int index = 0; index < jobs.length(); ++index) {
               String name = jobs.getJSONObject(index).optString("name");
               if (!name.isEmpty()) {
                  ListUtils.appendAll(tags, "[", name, "] ");
               }
            }

            item.put("tags", tags.toString());
         }

         String description = object.optString("description");
         if (!description.isEmpty()) {
            // A full description, when present, replaces the html_desc built from the preview.
            item.put("html_desc", description.replace("\n", "<br/>"));
         }

         item.put("company", JobPostingParser.getStringByPath("owner.username", object));
         StringBuilder location = new StringBuilder();
         // The city falls back to vicinity, then the administrative area and country are joined
         // with ", ". For example, "Lyon", "Auvergne" and "France" give "Lyon, Auvergne, France".
         String part = JobPostingParser.getStringByPath("owner.location.city", object);
         if (part == null || part.isEmpty()) {
            part = JobPostingParser.getStringByPath("owner.location.vicinity", object);
         }

         if (part != null && !part.isEmpty()) {
            location.append(part);
         }

         part = JobPostingParser.getStringByPath("owner.location.administrative_area", object);
         if (part != null && !part.isEmpty()) {
            if (location.length() > 0) {
               location.append(", ");
            }

            location.append(part);
         }

         part = JobPostingParser.getStringByPath("owner.location.country.name", object);
         if (part != null && !part.isEmpty()) {
            if (location.length() > 0) {
               location.append(", ");
            }

            location.append(part);
         }

         // Coordinates are stored only alongside a location text; without them loadDetails
         // geocodes.
         if (location.length() > 0) {
            item.put("location", location.toString());
            item.put("loc1", location.toString());
            item.put("lat1", JobPostingParser.getStringByPath("owner.location.latitude", object));
            item.put("lng1", JobPostingParser.getStringByPath("owner.location.longitude", object));
         }

         // A protocol-relative flag URL starting with "//" gets "https:" in front.
         String flagUrl = JobPostingParser.getStringByPath("owner.location.country.highres_flag_url_cdn", object);
         if (flagUrl != null) {
            String image;
            if (!flagUrl.startsWith("http")) {
               image = "https:".concat(flagUrl);
            } else {
               image = flagUrl;
            }

            item.put("image", image);
         }

         String bidCount = JobPostingParser.getStringByPath("bid_stats.bid_count", object);
         String bidAverage = JobPostingParser.getStringByPath("bid_stats.bid_avg", object);
         // Both bid values must be present; any fraction of the average is cut: count 12 and
         // average "345.67" give "bids 12 / 345".
         if (bidCount != null && !bidCount.isEmpty() && bidAverage != null && !bidAverage.isEmpty()) {
            StringBuilder bids = ListUtils.builderOf("bids ", bidCount, " / ");
            bidAverage = bidAverage.split("\\.")[0];
            item.put("bids", bids.append(bidAverage).toString());
         }

         // The bid link is built from the project id alone.
         item.put("apply", "https://www.freelancer.com/sellers/placebid.php?id=".concat(id));
         return item;
      }
   }
}
