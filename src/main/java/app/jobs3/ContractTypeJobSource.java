/*
 * Defines a search source that sends each search as a POST with fixed JSON and Basic-authorization
 * headers and pages the results locally. buildUrl adds the page and page size, then rewrites the
 * full-time filter and shortens the location; fetchPage posts that URL. fetchJobs takes the base
 * class's page and cuts out the window for the requested position. parseJob maps each JSON entry.
 * loadDetails later splits the location, fills coordinates and merges the JSON-LD block of the
 * posting's web page. A static block also works out this device's network address once, when the
 * class loads.
 */
package app.jobs3;

import android.util.Log;

import app.util.ListUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContractTypeJobSource extends AbstractJobSource {

    /**
     * Holds the result of the static address lookup, or null when no address was found or the
     * lookup failed.
     */
    public static final String localAddress;
    public static final HashMap headers = new HashMap<>();
    public static final HashMap paramNames = new HashMap<>();
    /**
     * Uses the English locale so day and month names in the feed's dates parse regardless of the
     * device language.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

    static {
        // first non-loopback address of this device, unless already cached
        String address = HtmlUtils.ipAddress;
        // The labelled block lets a found address skip the final reset to null through break
        // found.
        found: {
            if (address == null) {
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    // On each interface, loopback addresses are skipped and only the first
                    // non-loopback address is examined; an interface with no other address moves
                    // the loop on to the next interface.
                    nextInterface: while (interfaces.hasMoreElements()) {
                        Enumeration<InetAddress> inetAddresses = interfaces.nextElement().getInetAddresses();
                        InetAddress inetAddress;
                        do {
                            if (!inetAddresses.hasMoreElements()) {
                                continue nextInterface;
                            }
                            inetAddress = inetAddresses.nextElement();
                        } while (inetAddress.isLoopbackAddress());
                        // An IPv4 address is used as is, without being stored in
                        // HtmlUtils.ipAddress.
                        if (inetAddress instanceof Inet4Address) {
                            address = inetAddress.getHostAddress();
                            break found;
                        }
                        // other addresses are turned into a dotted form from their hash code
                        int hashCode = inetAddress.hashCode();
                        address = (hashCode & 0xff) + "." + (hashCode >> 8 & 0xff) + "." + (hashCode >> 16 & 0xff) + "."
                                + (hashCode >> 24 & 0xff);
                        HtmlUtils.ipAddress = address;
                        break found;
                    }
                } catch (SocketException e) {
                    Log.e("", e.toString());
                }
                // Reached only when no interface gave an address or the enumeration threw.
                address = null;
            }
        }
        localAddress = address;

        headers.put("Content-Type", "application/json");
        // The Basic value is the Base64 form of the key followed by a colon, that is, a user name
        // with an empty password.
        headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString("YOUR_API_KEY:".getBytes()));
        headers.put("Referer", "www.app-site.example");

        paramNames.put("query", "keywords");
        paramNames.put("location", "location");
        paramNames.put("orderby", "sort");
        paramNames.put("employment", "contracttype");
        paramNames.put("permanent", "p");
        paramNames.put("contract", "c");
        paramNames.put("temporary", "t");
        paramNames.put("internship", "i");
        paramNames.put("volunteer", "v");
        paramNames.put("fulltime", "f");
        // "parttime" carries its own contractperiod key, so "p" under contracttype stays permanent.
        paramNames.put("parttime", "&contractperiod=p");
        paramNames.put("date", "date");
        paramNames.put("orderby_salary", "salary");
        paramNames.put("relevance", "relevance");
    }

    @Override
    public final String buildUrl(String charset, Map params) {
        String query = super.buildUrl("UTF-8", params);
        StringBuilder sb = new StringBuilder(query);
        Object position = params.get("position");
        // The page number and page size are appended directly, since paramNames has no entries for
        // them.
        int page = parsePage((String) position);
        sb.append("&page=").append(page);
        sb.append("&pagesize=").append(pageSize);
        query = sb.toString();
        // "f" (fulltime) is moved from contracttype to contractperiod.
        query = query.replace("contracttype=f", "contractperiod=f");
        // keep only the part of the location before the first comma
        String loc = HtmlUtils.substringBetween(query, "location=", "&");
        if (loc != null) {
            // A raw comma is looked for first, then its URL-encoded form, so "London%2C+UK"
            // becomes "London"; i must be above 0, so a value that starts with a comma is left
            // whole.
            int i = loc.indexOf(",");
            if (i < 0) {
                i = loc.indexOf("%2C");
            }
            if (i > 0) {
                query = query.replace("location=" + loc, "location=" + loc.substring(0, i));
            }
        }
        return query;
    }

    @Override
    public final HashMap getParamNames() {
        return paramNames;
    }

    @Override
    public final JobItem loadDetails(JobItem item) {
        String loc = item.get("location");
        // " - " splits the location into numbered parts: "Leeds - West Yorkshire" gives loc1
        // "Leeds" and loc2 "West Yorkshire", and a value without the separator gives only loc1.
        String[] parts = loc.split(" - ");
        int i = 0;
        for (String part : parts) {
            i++;
            item.put("loc" + i, part);
        }
        // Coordinates are filled before the page fetch, so the item keeps them even when the fetch
        // returns null.
        Geocoding.INSTANCE.fillMissingCoordinates(item, null);

        String url = item.get("original_url");
        String content = HttpClient.shared.fetchText(url, null);
        if (content == null) {
            return item;
        }
        // The JSON-LD script block of the posting page goes to the shared posting parser, which
        // adds its details to the item.
        String js = HtmlUtils.substringBetween(content, " type=\"application/ld+json\">", "</script>");
        JobPostingParser.parseJobPosting(item, js);
        return item;
    }

    @Override
    public final String fetchPage(Map params) {
        // The search URL is posted with the static headers rather than fetched with a plain GET.
        String url = buildUrl("UTF-8", params);
        return HttpClient.shared.post(url, headers);
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        JobPage page = super.fetchJobs(params);
        if (page == null) {
            return null;
        }
        Object position = params.get("position");
        // The offset comes from "position" and sets where the six-item window starts in the
        // fetched page.
        int offset = parseOffset((String) position);
        // Always slices 6 items, independent of pageSize.
        page = page.slice(offset, 6);
        return page;
    }

    @Override
    public final JobItem parseJob(JobItem item, JSONObject object) throws JSONException {
        putJsonField(item, object, "location", "locations");
        item.put("title", JobPostingParser.getStringByPath("title", object));
        // The string copyField returns is treated as the posting date, reformatted through
        // dateFormat and stored as age only when it is not empty.
        String value = ListUtils.copyField(object, "company", item, "company", "date");
        if (!value.isEmpty()) {
            value = HtmlUtils.reformatDate(value, dateFormat);
            item.put("age", value);
        }
        String url = object.optString("url");
        // The listing link and the apply link are both set only for a non-empty URL.
        if (!url.isEmpty()) {
            item.put("original_url", url);
            item.put("apply", url);
        }

        // The returned text is stored as raw HTML, and a tag-free copy becomes the overview only
        // when it is not empty.
        String description = ListUtils.copyField(object, "url", item, "original_url", "description");
        item.put("html_desc", description);
        if (!description.isEmpty()) {
            String overview = HtmlUtils.stripHtml(description);
            item.put("overview", overview);
        }
        value = JobPostingParser.getStringByPath("salary", object);
        item.put("salary", value);
        return item;
    }

    public ContractTypeJobSource(int format) {
        super(format);
    }
}
