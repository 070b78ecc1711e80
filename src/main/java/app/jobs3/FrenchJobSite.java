/*
 * Searches a French job board through a query-string API and maps its JSON jobs into JobItems.
 * loadLocations offers a fixed list of cities, and the static maps translate generic parameters
 * and age choices into the site's names. buildUrl rewrites the age choice in the caller's map,
 * appends the page number and, for freelance or contract searches, renames the salary filter.
 * fetchJobs slices the fetched page by the position offset. parseJob prefers the job's own
 * location and coordinates over the company's, and builds salary, contract and skill text.
 */
package app.jobs3;

import app.util.ListUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs.JobPostingParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FrenchJobSite extends AbstractJobSource {
    /**
     * Maps generic keys and employment values to the site's names. Both contract and freelance map
     * to contractor, and salary maps to minAnnualSalary, which buildUrl may rename.
     */
    public static final HashMap paramKeys = new HashMap();
    /**
     * Maps the age choice in days to the site's publishedSince buckets. 3 and 7 share one bucket,
     * and any day count not listed here becomes null in buildUrl.
     */
    public static final HashMap ageRanges = new HashMap();

    static {
        paramKeys.put("query", "searchKeywords");
        paramKeys.put("location_id", "locationKeys");
        paramKeys.put("employment", "contracts");
        paramKeys.put("contract", "contractor");
        paramKeys.put("freelance", "contractor");
        paramKeys.put("temporary", "fixed-term");
        paramKeys.put("permanent", "permanent");
        paramKeys.put("internship", "stage");
        paramKeys.put("salary", "minAnnualSalary");
        paramKeys.put("age", "publishedSince");
        ageRanges.put("1", "less_than_24_hours");
        ageRanges.put("3", "from_1_to_7_days");
        ageRanges.put("7", "from_1_to_7_days");
        ageRanges.put("15", "from_8_to_14_days");
    }

    public FrenchJobSite(int format) {
        super(format);
    }

    @Override
    public void loadLocations() {
        // Each entry is key/name. Keys are four slug segments joined by ~, and the Paris key's
        // last segment is empty.
        ArrayList cities = ListUtils.listOf("/ ", "fr~ile-de-france~paris~/Paris", "fr~provence-alpes-cote-dazur~bouches-du-rhone~marseille/Marseille", "fr~auvergne-rhone-alpes~metropole-de-lyon~lyon/Lyon", "fr~occitanie~haute-garonne~toulouse/Toulouse");
        cities.add("fr~provence-alpes-cote-dazur~alpes-maritimes~nice/Nice");
        cities.add("fr~pays-de-la-loire~loire-atlantique~nantes/Nantes");
        cities.add("fr~occitanie~herault~montpellier/Montpellier");
        cities.add("fr~grand-est~bas-rhin~strasbourg/Strasbourg");
        cities.add("fr~nouvelle-aquitaine~gironde~bordeaux/Bordeaux");
        cities.add("fr~hauts-de-france~nord~lille/Lille");
        cities.add("fr~bretagne~ille-et-vilaine~rennes/Rennes");
        cities.add("fr~grand-est~marne~reims/Reims");
        cities.add("fr~auvergne-rhone-alpes~loire~saint-etienne/Saint-Étienne");
        cities.add("fr~normandie~seine-maritime~le-havre/Le Havre");
        cities.add("fr~provence-alpes-cote-dazur~var~toulon/Toulon");
        cities.add("fr~auvergne-rhone-alpes~isere~grenoble/Grenoble");
        cities.add("fr~bourgogne-franche-comte~cote-d-or~dijon/Dijon");
        cities.add("fr~pays-de-la-loire~maine-et-loire~angers/Angers");
        cities.add("fr~occitanie~gard~nimes/Nîmes");
        cities.add("fr~auvergne-rhone-alpes~metropole-de-lyon~villeurbanne/Villeurbanne");
        cities.add("fr~ile-de-france~seine-saint-denis~saint-denis/Saint-Denis");
        cities.add("fr~pays-de-la-loire~sarthe~le-mans/Le Mans");
        cities.add("fr~provence-alpes-cote-dazur~bouches-du-rhone~aix-en-provence/Aix-en-Provence");
        cities.add("fr~auvergne-rhone-alpes~puy-de-dome~clermont-ferrand/Clermont-Ferrand");
        cities.add("fr~bretagne~finistere~brest/Brest");
        cities.add("fr~centre-val-de-loire~indre-et-loire~tours/Tours");
        cities.add("fr~hauts-de-france~somme~amiens/Amiens");
        cities.add("fr~nouvelle-aquitaine~haute-vienne~limoges/Limoges");
        cities.add("fr~auvergne-rhone-alpes~haute-savoie~annecy/Annecy");
        cities.add("fr~occitanie~pyrenees-orientales~perpignan/Perpignan");
        cities.add("fr~ile-de-france~hauts-de-seine~boulogne-billancourt/Boulogne-Billancourt");
        cities.add("fr~bourgogne-franche-comte~doubs~besancon/Besançon");
        cities.add("fr~grand-est~moselle~metz/Metz");
        cities.add("fr~centre-val-de-loire~loiret~orleans/Orléans");
        cities.add("fr~normandie~seine-maritime~rouen/Rouen");
        cities.add("fr~ile-de-france~val-d-oise~argenteuil/Argenteuil");
        cities.add("fr~grand-est~haut-rhin~mulhouse/Mulhouse");
        cities.add("fr~ile-de-france~seine-saint-denis~montreuil/Montreuil");
        cities.add("fr~normandie~calvados~caen/Caen");
        cities.add("fr~grand-est~meurthe-et-moselle~nancy/Nancy");
        cities.add("fr~nouvelle-aquitaine~haute-vienne~saint-paul/Saint-Paul");
        cities.add("fr~hauts-de-france~nord~tourcoing/Tourcoing");
        cities.add("fr~hauts-de-france~nord~roubaix/Roubaix");
        cities.add("fr~ile-de-france~hauts-de-seine~nanterre/Nanterre");
        cities.add("fr~provence-alpes-cote-dazur~vaucluse~avignon/Avignon");
        cities.add("fr~ile-de-france~val-de-marne~vitry-sur-seine/Vitry-sur-Seine");
        cities.add("fr~nouvelle-aquitaine~vienne~poitiers/Poitiers");
        cities.add("fr~ile-de-france~val-de-marne~creteil/Créteil");
        cities.add("fr~hauts-de-france~nord~dunkerque/Dunkerque");
        cities.add("fr~ile-de-france~yvelines~versailles/Versailles");
        cities.add("fr~ile-de-france~hauts-de-seine~asnieres-sur-seine/Asnières-sur-Seine");
        cities.add("fr~ile-de-france~seine-saint-denis~aubervilliers/Aubervilliers");
        cities.add("fr~ile-de-france~hauts-de-seine~colombes/Colombes");

        // locations keeps the whole key/name strings; the loop below splits them for
        // locationNames.
        locations = (String[]) cities.toArray(new String[cities.size()]);

        locationNames.clear();
        for (Iterator it = cities.iterator(); it.hasNext(); ) {
            String entry = (String) it.next();
            // An entry without a slash would make parts[1] throw ArrayIndexOutOfBoundsException.
            String[] parts = entry.split("/");
            locationNames.put(parts[0], parts[1]);
        }
    }

    @Override
    public String buildUrl(String charset, Map params) {
        // The caller's map is changed in place. After this, params holds the bucket name, for
        // example "less_than_24_hours" for "1", not the day count.
        String age = (String) params.get("age");
        // A missing or empty age is left as is and not mapped.
        if (age != null && !age.isEmpty()) {
            params.put("age", ageRanges.get(age));
        }
        // The charset argument is ignored and UTF-8 is always used. The mapped age is already in
        // params when the inherited builder reads it.
        StringBuilder qu = new StringBuilder(super.buildUrl("UTF-8", params));
        String pStr = (String) params.get("position");
        // The page from parsePage is sent unchanged, so page 1 goes out as page=1.
        int p = parsePage(pStr);
        // Sends the value from parsePage unchanged. FreelanceSite sends one less for the
        // same position.
        qu.append("&").append("page").append("=").append(p);
        // The test reads the generic employment value, not its mapped name. Because replace acts
        // on the built text, the filter is renamed only where the inherited builder wrote
        // minAnnualSalary into the URL.
        if ("freelance".equals(params.get("employment")) || "contract".equals(params.get("employment"))) {
            return qu.toString().replace("minAnnualSalary", "minDailySalary");
        }
        return qu.toString();
    }

    @Override
    public HashMap getParamNames() {
        return paramKeys;
    }

    @Override
    public JobPage fetchJobs(Map params) {
        JobPage page = super.fetchJobs(params);
        if (page == null) {
            return null;
        }
        String pStr = (String) params.get("position");
        // parseOffset turns the same position into an index within the fetched page, and pageSize
        // sets how many items are kept.
        int index = parseOffset(pStr);
        return page.slice(index, pageSize);
    }

    @Override
    public JobItem parseJob(JobItem details, JSONObject json) throws JSONException {
        putJsonField(details, json, "jobkey", "id");
        // Copies title into details and returns the description. overview keeps it raw, and
        // html_desc gets each CR LF pair as <br/>.
        String desc = ListUtils.copyField(json, "title", details, "title", "description");
        details.put("overview", desc);
        String html = desc.replaceAll("\\r\\n", "<br/>");
        details.put("html_desc", html);
        String company = JobPostingParser.getValue("company.name", json);
        details.put("company", company);
        // The company's location label is the fallback; a job-level location.label, when present,
        // overwrites it.
        String loc = JobPostingParser.getValue("company.location.label", json);
        details.put("location", loc);
        loc = JobPostingParser.getValue("location.label", json);
        if (loc != null) {
            details.put("location", loc);
        }
        // Coordinates come from the job location when its latitude is usable, otherwise from the
        // company location. The longitude is always read from the same source as the latitude, and
        // loc1 copies the label chosen above. If neither source has a latitude, no coordinates are
        // stored.
        String lat = JobPostingParser.getValue("location.latitude", json);
        if (lat == null || lat.isEmpty() || "null".equals(lat)) {
            lat = JobPostingParser.getValue("company.location.latitude", json);
            if (lat != null && !lat.isEmpty() && !"null".equals(lat)) {
                details.put("loc1", details.get("location"));
                details.put("lat1", lat);
                String lng = JobPostingParser.getValue("company.location.longitude", json);
                details.put("lng1", lng);
            }
        } else {
            details.put("loc1", details.get("location"));
            details.put("lat1", lat);
            String lng = JobPostingParser.getValue("location.longitude", json);
            details.put("lng1", lng);
        }
        // The small company logo becomes the thumbnail.
        String logo = JobPostingParser.getValue("company.logo.small", json);
        details.put("thumbnail", logo);
        // Copies the medium logo into image and returns publishedAt, cut to its first 10
        // characters when longer.
        String age = ListUtils.copyField(json, "company.logo.medium", details, "image", "publishedAt");
        if (age.length() > 10) {
            age = age.substring(0, 10);
        }
        details.put("age", age);

        // Annual salary wins over daily, and the suffix records which one: 45000 annual becomes
        // "45000/annual" and a daily 500 becomes "500/daily". With neither, no salary key is
        // written.
        String salary = json.optString("annualSalary");
        if (salary.isEmpty() || "null".equals(salary)) {
            salary = json.optString("dailySalary");
            if (salary.isEmpty() || "null".equals(salary)) {
                salary = null;
            } else {
                salary += "/daily";
            }
        } else {
            salary += "/annual";
        }
        if (salary != null && salary.contains("/")) {
            details.put("salary", salary);
        }
        String employment = null;
        // Non-empty contracts are joined with ", ", so ["permanent","","internship"] gives
        // "permanent, internship". Without the array, employment is stored as null.
        JSONArray arr = json.optJSONArray("contracts");
        if (arr != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr.length(); i++) {
                String contract = arr.optString(i);
                if (contract != null && !contract.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(contract);
                }
            }
            employment = sb.toString();
        }
        details.put("employment", employment);
        // Each skill object contributes its name in brackets followed by a space, so two skills
        // Java and SQL give "[Java] [SQL] ".
        JSONArray arr2 = json.optJSONArray("skills");
        if (arr2 != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr2.length(); i++) {
                JSONObject skill = arr2.optJSONObject(i);
                sb.append("[").append(skill.optString("name")).append("] ");
            }
            details.put("tags", sb.toString());
        }

        return details;
    }
}
