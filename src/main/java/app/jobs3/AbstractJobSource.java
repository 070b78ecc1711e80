/*
 * Base for job sites read as JSON or XML: fetchJobs reads one result page, finds the item list and
 * the total count, and hands each item to parseJob or parseXmlJob, which subclasses override to
 * fill a JobItem. The format given to the constructor picks the path. The JSON path gets its body
 * from fetchPage and uses resultKey, itemsKey and totalKey. The XML path builds the URL itself and
 * reads totalKey and itemsKey as tag names. Items for which the parse method returns null are
 * dropped, and a total of 0 is replaced by the number of items read.
 */
package app.jobs3;

import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.jobs.JobPostingParser;

import app.model.JobItem;
import app.model.JobPage;

import java.util.HashMap;
import java.util.Map;

import sources.JobSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractJobSource extends JobSource {
	/**
	 * 0 selects the JSON branch of fetchJobs; every other value selects XML.
	 */
	public final int format;

	public AbstractJobSource(int format) {
		super();
		this.format = format;
	}

	/** Turns one JSON item into a job; JSON sites override it. */
	public JobItem parseJob(final JobItem job, final JSONObject json) throws JSONException {
		// Returning null makes fetchJobs skip the item, so a JSON site that keeps this default
		// gets pages with no items.
		return null;
	}

	/** Turns one XML item into a job; XML sites override it. */
	public JobItem parseXmlJob(final JobItem job, final Element elem) {
		return null;
	}

	/**
	 * A missing or empty value, any exception, or text that parseInt rejects, such as "1,234",
	 * gives 0, which fetchJobs reads as no count given.
	 */
	public int readTotalCount(final JSONObject json) {
		try {
			String countStr = JobPostingParser.getString(this.totalKey, json);
			if (countStr != null && !countStr.isEmpty()) return Integer.parseInt(countStr);
		} catch (Exception e) {
		}
		return 0;
	}

	public static void putXmlField(final JobItem job, final Element elem, final String key, final String keyName) {
		String strValue = HtmlUtils.extractNodeText(elem, keyName);
		job.put(key, strValue);
	}

	public static void putJsonField(final JobItem job, final JSONObject json, final String key, final String keyName) throws JSONException {
		String parsedValue = JobPostingParser.getString(keyName, json);
		job.put(key, parsedValue);
	}

	@Override
	public JobPage fetchJobs(final Map params) {
		String response;
		switch (format) {
		case 0: { // JSON
			JobPage page = null;
			response = fetchPage(params);
			// Only a body starting with "{", or "[" for a whole-array body, is parsed. Anything
			// else returns a null page.
			if (response != null && (response.startsWith("{") || response.startsWith("["))) {
				JSONArray arr;
				int responseCount;
				try {
					// With neither resultKey nor itemsKey set, the body is a bare array that
					// carries no total, so the count starts at 0.
					if (this.resultKey == null && this.itemsKey == null) {
						arr = new JSONArray(response); // entire response is an array
						responseCount = 0;
					} else {
						JSONObject root = new JSONObject(response);
						// Site-reported exception and errors fields are only printed; parsing goes
						// on.
						String exception = root.optString("exception");
						if (!exception.isEmpty()) System.out.println("---exception: " + exception);
						JSONObject errors = root.optJSONObject("errors");
						if (errors != null) System.out.println("---errors: " + errors.optString("type"));

						String path = this.resultKey;
						if (path != null) {
							// a key of its own, else a dotted path walked step by step
							if (root.has(path)) {
								root = root.optJSONObject(path);
							} else if (path.contains(".")) {
								String[] keys = path.split("\\.");
								// For "props.pageProps", the object under "props" and then its
								// "pageProps" is taken; a missing step sets root to null and ends
								// the walk.
								for (int k = 0; root != null && k < keys.length; k++) {
									root = root.optJSONObject(keys[k]);
								}
							} else {
								root = null;
							}
						}
						responseCount = readTotalCount(root);
						// A count of 0 means none was given: the total later becomes the number
						// of items read.
						if (root != null) {
							arr = JobPostingParser.getArrayByPath(this.itemsKey, root);
						} else {
							arr = null;
						}
					}
					page = new JobPage(responseCount);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure before the page exists returns null.
					return page;
				}
				if (arr == null) {
					return page;
				}
				try {
					if (responseCount == 0) page.total = arr.length();
					// A bad item ends the loop through the catch below, and the page keeps the
					// items added before it.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject arrItem = arr.getJSONObject(i);
						JobItem item = parseJob(new JobItem(), arrItem);
						if (item != null) page.add(item);
					}
					return page;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return page;
		}

		default: { // XML
			// charset is taken out of params before buildUrl so it is not sent as a query
			// parameter, and is used only to decode the response; params must be a HashMap here.
			String charset = (String)((HashMap) params).get("charset");
			((HashMap) params).remove("charset");
			String url = buildUrl("UTF-8", params);
			response = HttpClient.shared.fetchText(url, charset);
			Element root = HttpClient.parseXml(response);
			if (root == null) return null;

			int totalCount = 0;
			if (this.totalKey != null) {
				String countStr = HtmlUtils.extractNodeText(root, this.totalKey);
				if (countStr != null) {
					// Commas and dots are dropped, so "1,234" and "1.234" both become 1234;
					// unparsable text leaves 0.
					try {totalCount = Integer.parseInt(countStr.replace(",", "").replace(".", ""));} catch (NumberFormatException e) {}
				}
			}

			JobPage page = new JobPage(totalCount);
			NodeList jobNodes = root.getElementsByTagName(itemsKey);
			for (int i = 0; i < jobNodes.getLength(); i++) {
			 	Node jobNode = jobNodes.item(i);
				if (jobNode.getNodeType() != Node.ELEMENT_NODE) continue;
				Element jobElem = (Element)jobNode;
				JobItem item = new JobItem();
				item = parseXmlJob(item, jobElem);
				if (item != null) page.add(item);
			}

			if (totalCount == 0) page.total = page.items.size(); // no count given: use the number of items
			return page;
		}
		}
    }
}
