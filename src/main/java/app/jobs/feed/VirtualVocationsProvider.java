/*
 * Collects jobs from a regional RSS search without using the base-class fetch. buildUrl turns the
 * translated parameters into path words with a "[start]" page marker, and fetchJobs walks up to 15
 * pages of 10, parses every item and stores the whole list in a static cache keyed by that URL.
 * Later calls with the same URL reuse the cached list and only slice it by the "position" offset
 * and pageSize. parseXmlJob reads plain feed fields, builds a fixed apply link from jobkey, and
 * may take the location from the end of the title.
 */
package app.jobs.feed;

import app.util.ListUtils;
import app.jobs.HttpClient;
import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.model.JobItem;
import app.model.JobPage;
import app.jobs3.AbstractJobSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Extract job details from feed at provider site.
public final class VirtualVocationsProvider extends AbstractJobSource {
    /**
     * Translates parameter names (query, location_id, age, employment, orderby) and their values;
     * the values use "+" in place of spaces.
     */
    public static final HashMap paramMap = new HashMap();
    /**
     * Built results keyed by the full URL, with "[start]" still in place. A search that brought
     * no items is dropped again; each other search is fetched once and then served from memory.
     */
    public static final HashMap cache = new HashMap();

    static {
        paramMap.put("query", "q");
        paramMap.put("location_id", "l");
        paramMap.put("age", "d");
        paramMap.put("employment", "c");
        paramMap.put("fulltime", "full+time");
        paramMap.put("parttime", "part+time");
        paramMap.put("permanent", "permanent");
        paramMap.put("temporary", "temporary");
        paramMap.put("contract", "independent+contractor");
        paramMap.put("internship", "paid+internship");
        paramMap.put("telecommute", "live+anywhere+in+u.s.");
        paramMap.put("seasonal", "seasonal");
        paramMap.put("orderby", "s");
        paramMap.put("date", "date");
    }

    @Override
    public final void loadLocations() {
        // Entries are "key/Label"
        ArrayList codes = ListUtils.listOf(
                "/ ",
                "nationwide/Nationwide", "alabama/Alabama", "alaska/Alaska", "arizona/Arizona");
        ListUtils.addAllTo(codes,
                "arkansas/Arkansas", "california/California", "colorado/Colorado", "connecticut/Connecticut");
        ListUtils.addAllTo(codes,
                "delaware/Delaware", "district+of+columbia/District of Columbia", "florida/Florida",
                "georgia/Georgia");
        ListUtils.addAllTo(codes,
                "hawaii/Hawaii", "idaho/Idaho", "illinois/Illinois", "indiana/Indiana");
        ListUtils.addAllTo(codes,
                "iowa/Iowa", "kansas/Kansas", "kentucky/Kentucky", "louisiana/Louisiana");
        ListUtils.addAllTo(codes,
                "maine/Maine", "maryland/Maryland", "massachusetts/Massachusetts", "michigan/Michigan");
        ListUtils.addAllTo(codes,
                "minnesota/Minnesota", "mississippi/Mississippi", "missouri/Missouri", "montana/Montana");
        ListUtils.addAllTo(codes,
                "nebraska/Nebraska", "nevada/Nevada", "new+hampshire/New Hampshire", "new+jersey/New Jersey");
        ListUtils.addAllTo(codes,
                "new+mexico/New Mexico", "new+york/New York", "north+carolina/North Carolina", "north+dakota/North Dakota");
        ListUtils.addAllTo(codes,
                "ohio/Ohio", "oklahoma/Oklahoma", "oregon/Oregon", "pennsylvania/Pennsylvania");
        ListUtils.addAllTo(codes,
                "puerto+rico/Puerto Rico", "rhode+island/Rhode Island", "south+carolina/South Carolina", "south+dakota/South Dakota");
        ListUtils.addAllTo(codes,
                "tennessee/Tennessee", "texas/Texas", "utah/Utah", "u.s.+virgin+islands/U.S. Virgin Islands");
        ListUtils.addAllTo(codes,
                "vermont/Vermont", "virginia/Virginia", "washington/Washington", "west+virginia/West Virginia");
        codes.add("wisconsin/Wisconsin");
        codes.add("wyoming/Wyoming");

        // codes begins with "/ ", which splits into key "" and a single-space label. Keys keep "+"
        // wherever their labels have spaces.
        this.locations = (String[]) codes.toArray(new String[codes.size()]);

        this.locationNames.clear();
        for (Object region_pair : codes) {
            String[] namePair = ((String) region_pair).split("/");
            this.locationNames.put(namePair[0], namePair[1]);
        }
    }

    @Override
    public final String buildUrl(String fmt, Map attrib) {
        // Built only from searchUrl and attrib; the first argument is not used. Parameters become
        // path words "q-java/"; "[start]" stays in so fetchJobs can fill it per page.
        return searchUrl + "/" + encodeParams("UTF-8", attrib).replace('=', '-').replace('&', '/') + "p-[start]/rss";
    }

    @Override
    public final HashMap getParamNames() {
        return paramMap;
    }

    @Override
    public final JobItem loadDetails(JobItem job) {
        // Passes "US" as the second argument, where the other feed sources pass null.
        Geocoding.INSTANCE.fillFirstLocation(job, "US");
        return job;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        // The "UTF-8" argument only fills the unused first parameter of buildUrl.
        String url = buildUrl("UTF-8", params);
        JobPage result = (JobPage) cache.get(url);
        if (result == null) {
            result = new JobPage(0);
            // The result is stored before the fetch loop and filled in place, so the cached object
            // is the same one that is sliced and returned below.
            cache.put(url, result);

            for (int page = 0; (page < 15); page++) // 0, 10 ... 140
            {
                // start counts items, not pages: page 3 gives start 30.
                int start = page * 10;
                String pageUrl = url.replace("[start]", "" + start);
                String body = HttpClient.shared.fetchText(pageUrl, null);
                // An empty body or unparsable XML ends the loop early, and items from earlier
                // pages are kept.
                if ((body == null) || body.isEmpty()) break;
                Element xmlResp = HttpClient.parseXml(body.trim());
                if (xmlResp == null) break;
                NodeList items = xmlResp.getElementsByTagName("item");
                int num_items = items.getLength();
                for (int i = 0; (i < num_items); i++) {
                    Element eItem = (Element) items.item(i);
                    JobItem job = new JobItem();
                    // Every item is added, even one where some fields were not found.
                    job = parseXmlJob(job, eItem);
                    result.add(job);
                }
            }
            // total is the count actually gathered, at most 15 pages' worth. An empty result is
            // taken out of the cache so that the next call fetches again.
            result.total = result.items.size();
            if (result.total == 0) cache.remove(url);
        }
        int pos = parseOffset((String) params.get("position"));
        // Slicing happens on every call, whether the result came from the cache or was just
        // fetched.
        return result.slice(pos, this.pageSize);
    }

    @Override
    public final JobItem parseXmlJob(JobItem item, Element eResp) {
        putXmlField(item, eResp, "jobkey", "guid");
        putXmlField(item, eResp, "title", "title");
        putXmlField(item, eResp, "original_url", "link");
        // The feed's "date" text is stored as age without reformatting.
        putXmlField(item, eResp, "age", "date");

        String html_desc = HtmlUtils.extractNodeText(eResp, "description");
        if (html_desc != null) {
            item.put("html_desc", html_desc);
            item.put("overview", HtmlUtils.stripHtml(html_desc));
        }
        // The apply link is formed from jobkey, so it depends on the guid field read above.
        item.put("apply", "https://www.virtualvocations.com/apply/job/" + item.get("jobkey"));

        // Titles ending in "... in <Place>" carry the location as last word
        String title = item.get("title");
        String[] reqWords = title.split(" ");
        int numWords = reqWords.length;
        // "Nurse Manager in Texas" has 4 words with "in" second to last, so location becomes
        // "Texas". A three-word title such as "Nurse in Texas" is skipped, and only the last word
        // is taken, so "in New York" gives "York".
        if ((numWords > 3) && "in".equals(reqWords[numWords - 2])) {
            item.put("location", reqWords[numWords - 1]);
        }
        return item;
    }

    public VirtualVocationsProvider(int engine_id) {
        super(engine_id);
    }
}
