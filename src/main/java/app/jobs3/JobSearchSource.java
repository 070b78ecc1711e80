/*
 * Job source that offers task categories, searches through a JSON POST and reads task details from
 * a JSON detail endpoint. loadLocations fills locations and the locationNames id-to-label map.
 * fetchJobs calls fetchPage, which turns request parameters into body fields through queryKeys,
 * then parses the reply with parseJob into a JobPage sliced by the position argument. loadDetails
 * later uses the jobkey stored by parseJob to fetch one task and merge its title, description,
 * tags, price and addresses into the same JobItem. queryKeys and headers are static and shared by
 * all instances.
 */
package app.jobs3;

import app.jobs.Geocoding;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;
import app.model.JobItem;
import app.model.JobPage;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobSearchSource extends AbstractJobSource {
    // request parameter name -> field name in the JSON request body
    public static final HashMap queryKeys;
    public static final HashMap headers;

    static {
        queryKeys = new HashMap();
        headers = new HashMap();

        // Sent with every search POST in fetchPage. The body there is built by hand as a
        // JSON string.
        headers.put("Content-Type", "application/json");

        queryKeys.put("query", "q");
        queryKeys.put("location_id", "categories");
        queryKeys.put("salary", "priceMin");
        queryKeys.put("radius", "radius");
        queryKeys.put("orderby", "sortType");

        // These two entries also serve as orderby value translations in fetchPage, e.g. orderby
        // "date" is sent as sortType "1".
        queryKeys.put("date", "1");
        queryKeys.put("distance", "3");
    }

    @Override
    public final void loadLocations() {
        // Each entry is "id/label" and is split on "/" below.
        ArrayList list = ListUtils.listOf(
                "all/Все категории",
                "16384/Курьерские услуги",
                "32768/Ремонт и строительство",
                "2048/Грузоперевозки",
                "8192/Уборка и помощь по хозяйству"
        );
        ListUtils.addAllTo(list,
        "1048576/Виртуальный помощник",
        "262144/Компьютерная помощь",
        "131072/Мероприятия и промо-акции",
        "512/Дизайн"
        );
        ListUtils.addAllTo(list,
        "4194304/Web-разработка",
        "256/Фото- и видео-услуги",
        "65536/Установка и ремонт техники",
        "128/Красота и здоровье"
        );
        list.add("2097152/Ремонт цифровой техники");

        list.add("16/Юридическая помощь");
        list.add("8388608/Репетиторы и обучение");
        list.add("16777216/Ремонт транспорта");

        // locations keeps the whole "id/label" strings in list order.
        locations = (String[]) list.toArray(new String[list.size()]);
        HashMap categories = locationNames;
        categories.clear();

        // Rebuilds locationNames from scratch as id -> label, e.g. "512/Дизайн" gives "512" ->
        // "Дизайн". A duplicate id keeps the later label.
        for (int i = 0, size = list.size(); i < size; i++) {
            // Only the first two pieces are used, so a label holding a "/" is cut at it.
            String[] split = ((String) list.get(i)).split("/");
            categories.put(split[0], split[1]);
        }
    }

    @Override
    public final String buildUrl(String encoder, Map arguments) {
        // The encoder argument is not used and UTF-8 is passed instead; the page number parsed
        // from position is appended after the parent's query.
        StringBuilder sb = new StringBuilder(super.buildUrl("UTF-8", arguments));
        return sb.append("&page=").append(parsePage((String) arguments.get("position"))).toString();
    }

    @Override
    public final HashMap getParamNames() {
        return queryKeys;
    }

    @Override
    public final JobItem loadDetails(JobItem storage) {
        String jobkey = storage.get("jobkey");
        // Without a jobkey there is nothing to request, so the item comes back unchanged.
        if (jobkey == null) {
            return storage;
        }

        String urlStr = ListUtils.appendPrefixed(new StringBuilder(), detailUrl, jobkey);
        String json = HttpClient.shared.fetchText(urlStr, null);
        // A null or empty reply leaves storage as it was, with no Geocoding fallback.
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject resultObject = new JSONObject(json).optJSONObject("ResultObject");
                // Data sits under ResultObject.TaskData; if either is missing, storage keeps only
                // the fields set before.
                if (resultObject == null) {
                    return storage;
                }

                JSONObject taskData = resultObject.optJSONObject("TaskData");
                if (taskData == null) {
                    return storage;
                }

                storage.put("title", JobPostingParser.getStringByPath("Title", taskData));

                String descValue = taskData.optString("Description");
                if (!descValue.isEmpty()) {
                    // Line breaks become <br/> for HTML display; an empty description keeps any
                    // earlier html_desc.
                    storage.put("html_desc", descValue.replace("\n", "<br/>"));
                }

                // tags is always overwritten, e.g. category A and subcategory B give "[A] \n[B] ",
                // and neither gives an empty string.
                StringBuilder tags = new StringBuilder();
                String value = JobPostingParser.getStringByPath("CategoryInfo.Name", taskData);
                if (value != null) {
                    tags.append("[");
                    tags.append(value);
                    tags.append("] ");
                }
                value = JobPostingParser.getStringByPath("SubcategoryInfo.Name", taskData);
                if (value != null) {
                    tags.append("\n");
                    tags.append("[");
                    tags.append(value);
                    tags.append("] ");
                }

                storage.put("tags", tags.toString());
                // salary is replaced only when a header price exists, with the currency after a
                // space, e.g. "500" and "EUR" give "500 EUR".
                value = JobPostingParser.getStringByPath("Price.PriceInHeader.StringFormat", taskData);
                if (value != null) {
                    StringBuilder sb = new StringBuilder(value);
                    value = JobPostingParser.getStringByPath("Price.PriceInHeader.CurrencyShort", taskData);
                    if (value != null) {
                        sb.append(" ");
                        sb.append(value);
                    }
                    storage.put("salary", sb.toString());
                }

                // The creator's city is used only if no location was set earlier; addresses below
                // replace it anyway.
                if (storage.get("location") == null) {
                    storage.put("location", JobPostingParser.getStringByPath("CreatorInfo.UserInfo.TaskCity.Name", taskData));
                }

                JSONArray addresses = taskData.optJSONArray("Addresses");
                // Address n, counted from 1, is stored as locN, latN and lngN, and the address
                // texts are joined with ", " into location, e.g. two addresses give loc1, loc2 and
                // "loc1, loc2".
                if (addresses != null && addresses.length() > 0) {
                    StringBuilder locationText = new StringBuilder();
                    int n = 0;
                    while (n < addresses.length()) {
                        if (locationText.length() > 0) {
                            locationText.append(", ");
                        }
                        JSONObject address = addresses.optJSONObject(n);
                        // Incremented before the keys are built, so keys are 1-based while the
                        // array was read at the 0-based index.
                        n += 1;
                        AbstractJobSource.putJsonField(storage, address, "loc" + n, "Address");
                        locationText.append(storage.get("loc" + n));
                        storage.put("lat" + n, JobPostingParser.getStringByPath("Lat", address));
                        storage.put("lng" + n, JobPostingParser.getStringByPath("Lng", address));
                        storage.put("zoom", "14");
                    }
                    storage.put("location", locationText.toString());
                } else {
                    // With no addresses, location is handed to Geocoding.fillFirstLocation.
                    Geocoding.INSTANCE.fillFirstLocation(storage, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Geocoding.INSTANCE.fillFirstLocation(storage, null);
            }
        }
        return storage;
    }

    @Override
    public final String fetchPage(Map request) {
        HttpClient httpClient = HttpClient.shared;
        // Fixed filters open the body; the surrounding braces are added only when posting.
        StringBuilder sb = new StringBuilder("\"list\":\"all\",\"status\":\"opened\",\"noOffers\":false,\"onlySbr\":false,\"onlyB2B\":false,\"onlyVacancies\":false,\"onlyVirtual\":false");

        HashMap qk = JobSearchSource.queryKeys;
        //noinspection unchecked, rawtypes
        for (String key : (Set<String>) qk.keySet()) {
            String value = (String) request.get(key);
            if (value != null) {
                // An orderby value that is itself a key in queryKeys is translated, e.g.
                // "distance" becomes "3"; other values are sent as given.
                if ("orderby".equals(key) && qk.get(value) != null) value = (String) qk.get(value);
                sb.append(",\"");
                sb.append((String) qk.get(key));
                sb.append("\":");
                // location_id is sent as a one-element array, e.g. "categories":["512"].
                if ("location_id".equals(key)) {
                    sb.append("[");
                }
                // quote adds the quotes and escapes, so every value goes in as a JSON string.
                sb.append(JSONObject.quote(value));
                if ("location_id".equals(key)) {
                    sb.append("]");
                }
            }
        }

        // page is sent as a quoted string, unlike the other numbers parsed from position.
        sb.append(",\"page\":\"").append(parsePage((String) request.get("position"))).append("\"");
        return httpClient.post(this.searchUrl, "{" + sb + "}", headers);
    }

    @Override
    public final JobPage fetchJobs(Map arguments) {
        JobPage jobPage;
        String response = this.fetchPage(arguments);
        // A null or empty reply yields a null result.
        if (response == null || response.isEmpty()) {
            jobPage = null;
        } else {
            JSONArray items = null;
            jobPage = null;
            int totalHits = 0;
            try {
                String rootKey = this.resultKey;
                // With neither resultKey nor itemsKey set, the whole reply must be a JSON array.
                if (rootKey != null || itemsKey != null) {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootKey != null) {
                        rootObject = rootObject.optJSONObject(rootKey);
                    }
                    // Items are read only when the total read from the root object is positive.
                    totalHits = this.readTotalCount(rootObject);
                    if (totalHits > 0 && rootObject != null) {
                        items = JobPostingParser.getArrayByPath(itemsKey, rootObject);
                    }
                } else {
                    items = new JSONArray(response);
                }
                jobPage = new JobPage(totalHits);
                if (items != null) {
                    // When no total was read, as always happens for a bare array reply, the item
                    // count is used as the total.
                    if (totalHits == 0) {
                        jobPage.total = items.length();
                    }
                    int i = 0;

                    while (i < items.length()) {
                        JobItem jobItem = new JobItem();

                        // getJSONObject throws on a non-object entry; the catch then keeps the
                        // items added up to that point.
                        jobItem = this.parseJob(jobItem, items.getJSONObject(i));
                        jobPage.add(jobItem);
                        ++i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Yields null if the request failed or parsing failed before the JobPage existed;
        // otherwise the page is sliced from the offset parsed from position with 6.
        return jobPage == null ? null : jobPage.slice(parseOffset((String) arguments.get("position")), 6);
    }

    @Override
    public final JobItem parseJob(JobItem target, JSONObject child) throws JSONException {
        // Id is stored as jobkey, which loadDetails needs to fetch the details.
        AbstractJobSource.putJsonField(target, child, "jobkey", "Id");

        target.put("title", JobPostingParser.getStringByPath("Name", child));

        // title and overview both take Name.
        target.put("overview", JobPostingParser.getStringByPath("Name", child));
        target.put("salary", JobPostingParser.getStringByPath("PriceAmount", child));
        // BudgetDescription, when present, replaces PriceAmount as salary.
        if (child.has("BudgetDescription")) {
            target.put("salary", JobPostingParser.getStringByPath("BudgetDescription", child));
        }

        String url = ListUtils.copyField(child, "Address", target, "location", "Url");
        // An empty url leaves original_url unset.
        if (!url.isEmpty()) {
            // Relative URLs get homepage in front. Ones already starting with "http" are kept as
            // they are.
            url = url.startsWith("http") ? url : ListUtils.appendPrefixed(new StringBuilder(), homepage, url);
            target.put("original_url", url);
        }

        target.put("age", JobPostingParser.getStringByPath("DateTimeString", child));
        target.put("company", JobPostingParser.getStringByPath("CreatorInfo.UserName", child));
        target.put("thumbnail", JobPostingParser.getStringByPath("CreatorInfo.Avatar", child));
        // CategoryFlag is wrapped in brackets; loadDetails overwrites tags once it reaches
        // TaskData.
        target.put("tags", "[" + JobPostingParser.getStringByPath("CategoryFlag", child) + "]");
        return target;
    }

    public JobSearchSource(int format) {
        super(format);
    }
}
