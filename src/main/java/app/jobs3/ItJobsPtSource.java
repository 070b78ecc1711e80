/*
 * Queries a Portuguese IT job board. It supplies a district list as locations, one-based page
 * numbers and a field mapping for each job. fetchJobs leaves the request and parsing to the
 * superclass and only slices the returned page. buildUrl rewrites contract filters into their own
 * parameter. loadDetails fills in missing coordinates through geocoding.
 */
package app.jobs3;

import app.util.ListUtils;
import app.jobs.Geocoding;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItJobsPtSource extends AbstractJobSource {
   public static final HashMap paramMap = new HashMap();

   static {
      paramMap.put("query", "keywords");
      paramMap.put("location_id", "location");
      paramMap.put("employment", "type");
      // "1" and "2" are plain values of "type"; the other entries carry their own "contract="
      // prefix (encoded as "contract%3D"), which buildUrl rewrites.
      paramMap.put("fulltime", "1");
      paramMap.put("parttime", "2");
      paramMap.put("internship", "contract=5");
      paramMap.put("contract", "contract=4");
      paramMap.put("permanent", "contract=2");
      paramMap.put("temporary", "contract=1");
   }

   public ItJobsPtSource(int format) {
      super(format);
   }

   @Override
   public final void loadLocations() {
      // The first entry "/ " gives an empty id with a blank label. The list order is the display
      // order, so ids need not be ascending, as with 22 before 21.
      ArrayList list = ListUtils.listOf("/ ", "1/Aveiro", "2/Açores", "3/Beja", "4/Braga");
      ListUtils.addAllTo(list, "5/Bragança", "6/Castelo Branco", "8/Coimbra", "9/Faro");
      ListUtils.addAllTo(list, "10/Évora", "11/Guarda", "12/Portalegre", "13/Leiria");
      ListUtils.addAllTo(list, "14/Lisboa", "15/Madeira", "16/Viseu", "17/Setúbal");
      ListUtils.addAllTo(list, "18/Porto", "20/Santarém", "22/Viana do Castelo", "21/Vila Real");
      list.add("29/Internacional");
      this.locations = (String[])list.toArray(new String[list.size()]);
      this.locationNames.clear();
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         String entry = (String)iterator.next();
         String[] parts = entry.split("/");
         this.locationNames.put(parts[0], parts[1]);
      }

   }

   @Override
   public final String buildUrl(String charset, Map params) {
      StringBuilder builder = new StringBuilder(super.buildUrl("UTF-8", params));
      int page = this.parsePage((String)params.get("position"));
      builder.append("&page=");
      builder.append(page);
      // contract types are their own parameter, not a value of "type"
      return builder.toString().replace("type=contract%3D", "contract=");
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
      JobPage page = super.fetchJobs(params);
      if (page == null) {
         return null;
      } else {
         // Returns only the slice starting at the offset parsed from "position"; a null page from
         // the superclass stays null.
         return page.slice(this.parseOffset((String)params.get("position")), 6);
      }
   }

   @Override
   public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
      AbstractJobSource.putJsonField(item, object, "jobkey", "id");
      item.put("title", JobPostingParser.getStringByPath("title", object));
      item.put("company", JobPostingParser.getStringByPath("company.name", object));
      item.put("location", JobPostingParser.getStringByPath("company.address", object));
      item.put("thumbnail", JobPostingParser.getStringByPath("company.logo", object));
      StringBuilder builder = new StringBuilder();
      JSONArray locations = object.optJSONArray("locations");
      if (locations != null) {
         int count = 0;

         for(int index = 0; index < locations.length(); ++index) {
            String name = JobPostingParser.getStringByPath("name", locations.optJSONObject(index));
            if (name != null) {
               if (builder.length() > 0) {
                  builder.append(", ");
               }

               builder.append(name);
               ++count;
               // Locations are numbered loc1, loc2 and so on, counting only entries that have a
               // name, so the keys have no gaps.
               item.put("loc" + count, name);
            }
         }

         item.put("location", builder.toString());
      }

      String description = JobPostingParser.getStringByPath("company.description", object);
      if (description != null) {
         item.put("overview", description);
      }

      item.put("html_desc", JobPostingParser.getStringByPath("body", object));
      JSONArray types = object.optJSONArray("types");
      // Employment is set only for fewer than four types; with four or more the field is left
      // unset.
      if (types != null && types.length() < 4) {
         builder.setLength(0);

         for(int index = 0; index < types.length(); ++index) {
            String name = JobPostingParser.getStringByPath("name", types.optJSONObject(index));
            if (name != null) {
               if (builder.length() > 0) {
                  builder.append(", ");
               }

               builder.append(name);
            }
         }

         item.put("employment", builder.toString());
      }

      JSONArray contracts = object.optJSONArray("contracts");
      // The same four-entry limit applies to contracts, which fill the "experience" field.
      if (contracts != null && contracts.length() < 4) {
         builder.setLength(0);

         for(int index = 0; index < contracts.length(); ++index) {
            String name = JobPostingParser.getStringByPath("name", contracts.optJSONObject(index));
            if (name != null) {
               if (builder.length() > 0) {
                  builder.append(", ");
               }

               builder.append(name);
            }
         }

         item.put("experience", builder.toString());
      }

      // copyField puts publishedAt into "age"; the string it returns is used as the slug. For
      // jobkey "123" and slug "dev-java", the path ends in "oferta/123/dev-java".
      String slug = ListUtils.copyField(object, "publishedAt", item, "age", "slug");
      if (slug != null) {
         item.put("original_url", "https://www.itjobs.pt/oferta/" + item.get("jobkey") + "/" + slug);
      }

      return item;
   }
}
