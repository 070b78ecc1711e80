/*
 * Fills a JobItem from schema.org JobPosting data given as JSON text. Simple fields go through
 * schemaKeyMap first, then come the description HTML, the location type, addresses with optional
 * geo coordinates, the salary, the company and the image. Later steps can overwrite earlier ones,
 * so their order matters; for instance the image is set by the mapping, then by the
 * hiringOrganization logo, then by thumbnailUrl. The path helpers read nested values by dotted
 * keys, and joinValues flattens arrays into a comma list for array-valued fields.
 */
package app.jobs;

import app.model.JobItem;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JobPostingParser {
	// maps JobPosting keys to job columns
	public final static HashMap<String, String> schemaKeyMap = new HashMap<>();
	
	static {
		// some simple field mappings
		schemaKeyMap.put("title", "title");
		// Both "logo" and "image" map to the image column, and HashMap iteration order decides
		// which is written last. A thumbnailUrl, read at the end, overwrites image when given.
		schemaKeyMap.put("logo", "image");
		schemaKeyMap.put("image", "image");
		// datePosted and validThrough values are cut to their first 10 characters in
		// parseJobPosting, so an ISO timestamp keeps only its yyyy-MM-dd part.
		schemaKeyMap.put("datePosted", "age");
		schemaKeyMap.put("validThrough", "age_max");
		schemaKeyMap.put("educationRequirements", "education");
		schemaKeyMap.put("employmentType", "employment");
		schemaKeyMap.put("experienceRequirements", "experience");
		schemaKeyMap.put("skills", "tags");
		schemaKeyMap.put("url", "original_url");
		// For an object value this mapping takes only its name field; the salary block further
		// down can overwrite the column or remove it.
		schemaKeyMap.put("baseSalary", "salary");
	}

	/**
	 * Read in this order to build one comma-separated address; a value already contained in the
	 * text built so far is skipped.
	 */
	public final static String[] addressFields = {
		"streetAddress", "addressLocality", "addressRegion",
		"postalCode", "addressCountry"
	};

	/**
	 * fill in job data from JobPosting data in JSON format
	 *
	 * @param job structure to fill in with jsonPosting data
	 * @param jsonPostingString JobPosting data of JSON format
	 */
	public static void parseJobPosting(JobItem job, String jsonPostingString) {
		// Input lacking the substring "JobPosting" is skipped without parsing.
		if (jsonPostingString != null && jsonPostingString.contains("JobPosting")) {
			JSONObject jsonObject = null;
			// Line breaks and tabs become spaces; the double-space replace runs a single pass, so
			// four spaces shrink to two rather than one.
			String jsonPostingData = jsonPostingString.trim()
				.replace("\r", " ")
				.replace("\n", " ")
				.replace("\t", " ")
				.replace("\t", " ")
				.replace("  ", " ");
			try {
				jsonObject = new JSONObject(jsonPostingData);
			} catch (JSONException e) {
				try {
					// A second attempt with one closing brace appended handles text that was cut
					// just before its final brace; if both attempts fail, nothing is filled in.
					String jsonPostingString2 = jsonPostingData + "}";
					jsonObject = new JSONObject(jsonPostingString2);		
				} catch (JSONException e2) {
					// not parseable => nothing to fill in
				}
			}
			if (jsonObject != null) {
				String jsonType = jsonObject.optString("@type");
				// Only a top-level @type of exactly "JobPosting" is processed; anything else
				// leaves the job untouched.
				if ("JobPosting".equals(jsonType)) {
					
					// HashMap iteration order decides the write order here, which matters where
					// two keys share a column.
					for (String jsonKey : schemaKeyMap.keySet()) {
						Object oValue = jsonObject.opt(jsonKey);
						String value = null;
						if (oValue != null) {
							if (oValue instanceof	JSONObject) {
								value = ((JSONObject) oValue).optString("name");
							} else if (oValue instanceof JSONArray) {
								value = joinValues((JSONArray) oValue);
							} else {
								value = oValue.toString();
							}
							// Empty values and the literal placeholder "Nicht spezifiziert" are
							// ignored, so an existing column keeps its value.
							if (value != null && !value.isEmpty() && !"Nicht spezifiziert".equals(value)) {
								// cleanup
								if ("description".equals(jsonKey)) {
									value = value.replaceAll("\\<img.*?>", "");
									value = value
										.replaceAll("\\<IMG.*?>", "");
								} else if ("#datePosted#validThrough#".contains(jsonKey)
									&& value.length() > 10) {
									value = value.substring(0, 10);
								} else { // e.g. title
									value = HtmlUtils.stripHtml(value.trim());
								}
								// A bare "0" is dropped; every other value is stored after
								// htmlToPlainText, so entities and list markup turn into plain
								// text.
								if ("0".equals(value)) {
									value = null;
								} else {
									job.put(schemaKeyMap.get(jsonKey), HtmlUtils.htmlToPlainText(value));
								}
							}
						}
					}

					// The description is read separately from the mapping, so it keeps its HTML
					// and goes to html_desc.
					Object oValue = jsonObject.opt("description");
					String value = null;
					if (oValue != null) {
						if (oValue instanceof	JSONObject) {
							value = ((JSONObject) oValue).optString("name");
						} else if (oValue instanceof JSONArray) {
							value = joinValues((JSONArray) oValue);
						} else {
							value = oValue.toString();
						}
					}
					// Plain-text descriptions without any <br get HTML line breaks; "\n\n" is
					// replaced first so that a blank line becomes one break, not two.
					if (value != null && !value.contains("<br") && value.contains("\n")) {
						value = value.replace("\n\n", "<br/>");
						value = value.replace("\n", "<br/>");
					}
					if (value != null) {
						if (value.contains("<body>") && value.contains("</body>")) {
							// When both body tags are present, only the content between them is
							// kept.
							value = HtmlUtils.substringBetween(value, "<body>", "</body>");
						}
						StringBuilder html_desc_sb = new StringBuilder(value
							.replaceAll("\\<img.*?>", "")
							.replaceAll("\\<IMG.*?>", ""));
						String substring;
						String html_desc = html_desc_sb.toString();
						// remove all script elements
						while (html_desc.contains("<script")
							&& html_desc.contains("</script>")
						) {
							// Each pass cuts the text from the first "<script" to the next
							// "</script>" and removes every copy of that block; the loop runs
							// until no complete pair is left.
							substring = HtmlUtils.substringBetween(html_desc,
								"<script", "</script>");
							if (substring == null) {
								break;
							}
							substring = "<script" + substring + "</script>";
							html_desc = html_desc.replace(substring, "");
						}

						job.put("html_desc", html_desc);
						// An overview already set by an earlier source is kept; only a missing one
						// is derived from the stripped HTML.
						if (job.get("overview") == null) {
							job.put("overview", HtmlUtils.stripHtml(html_desc));
						}
					}
					HashMap<String, String> columns = job.columns;
					// optString gives "" for a missing key, never null; e.g. employment
					// "FULL_TIME" with jobLocationType "TELECOMMUTE" becomes "FULL_TIME,
					// TELECOMMUTE", written straight into columns without HTML conversion.
					oValue = jsonObject.optString("jobLocationType");
					if (!((String) oValue).isEmpty()) {
						if (oValue != null && !((String) oValue).isEmpty()
							&& !" ".equals(oValue) && !"null".equals(oValue)) {
							value = columns.get("employment");
							if (value == null) {
								value = "";
							}
							if (!value.isEmpty()) {
								value += ", ";
							}
							value = value + (String) oValue;
							columns.put("employment", value);
						}
					}

					// parse the address or geo coordinates
					oValue = jsonObject.opt("jobLocation");
					if (oValue != null) {
						JSONArray jsonLocations = null;
						JSONObject jsonAddress = null;
						JSONObject jsonGeo = null;
						// A single location object is wrapped in an array so that one loop handles
						// both forms.
						if (oValue instanceof JSONArray) {
							jsonLocations = (JSONArray) oValue;
						} else {
							jsonLocations = new JSONArray();
							jsonLocations.put(oValue);
						}
						String address = null;
						StringBuilder addresses = new StringBuilder();
						StringBuilder adrVal;
						for (int idxLocations = 0;
							idxLocations < jsonLocations.length(); idxLocations++
						) {
							JSONObject jsonLocation = jsonLocations.optJSONObject(idxLocations);
							if (jsonLocation == null) continue;
							address = null;
							// A location without an address object leaves address null, so its geo
							// data is ignored and it adds nothing to addresses.
							jsonAddress = jsonLocation.optJSONObject("address");
							if (jsonAddress != null) {
								adrVal = new StringBuilder();
								for (String adrKey: addressFields) {
									value = null;
									oValue =  jsonAddress.opt(adrKey);
									if (oValue != null) {
										if (oValue instanceof JSONObject) {
											value = ((JSONObject) oValue).optString("name");
										} else {
											value = oValue.toString();
										}
										if (!value.isEmpty() && !"null".equals(value)
											&& !"-".equals(value) && !value.startsWith("{")) {
											// The duplicate test is a substring check, e.g. street
											// "Main St 1", locality "Springfield" and region
											// "Springfield" give "Main St 1, Springfield".
											if (adrVal.indexOf(value) >= 0) {
												continue;
											}
											// Only one trailing comma is removed before the value
											// is joined.
											if (value.endsWith(",")) {
												value = value.substring(0, value.length() - 1);
												value = value.trim();
											}
											if (adrVal.length() > 0) adrVal.append(", ");
											adrVal.append(value);
										}
									}
								}
								address = adrVal.toString();
								if (addresses.length() > 0) addresses.append("; ");
								addresses.append(address);	
							}
							if (address != null) {
								// get GPS location if present
								jsonGeo = jsonLocation.optJSONObject("geo");
								if (jsonGeo != null) {
									String latVal = jsonGeo.optString("latitude");
									String lngVal = jsonGeo.optString("longitude");
									if (!latVal.isEmpty() && !lngVal.isEmpty()) {
										// The index is the position in the jobLocation array plus
										// one, so an entry without geo leaves a gap, and
										// fillMissingCoordinates stops scanning at that gap.
										job.put("loc" + (idxLocations + 1), address);
										job.put("lat" + (idxLocations + 1), latVal);
										job.put("lng" + (idxLocations + 1), lngVal);
									}
								}
							}
						}

						String location = job.get("location");
						// The joined addresses, separated by "; ", replace location only when it
						// is absent or shorter than the joined text.
						if (location == null || location.length() < addresses.length()) {
							location = addresses.toString();
							job.put("location", location);
						}
					} // if (oValue != null) for jobLocation

					// get salary range from baseSalary in JsonPosting schema
					value = jsonObject.optString("currency");
					// The currency is searched at the top level first, then inside baseSalary,
					// under both currency and salaryCurrency.
					if (value.isEmpty()) value = jsonObject.optString("salaryCurrency");
					
					JSONObject jsonSalary = jsonObject.optJSONObject("baseSalary");
					if (jsonSalary != null) {
						if (value.isEmpty()) value = jsonSalary.optString("currency");
						if (value.isEmpty()) value = jsonSalary.optString("salaryCurrency");
						
						JSONObject jsoSalValue = jsonSalary.optJSONObject("value");
						
						if (jsoSalValue != null) {
							StringBuilder salaryBuilder = new StringBuilder();
							// A single value wins over a range; e.g. minValue 40000, maxValue
							// 50000, currency EUR and unitText YEAR give "40000-50000 EUR/YEAR",
							// and a lone maxValue gives "-50000".
							oValue = jsoSalValue.optString("value");
							if (!((String) oValue).isEmpty()) {
								salaryBuilder.append((String) oValue);
							} else {
								oValue = jsoSalValue.optString("minValue");
								if (!((String) oValue).isEmpty()) {
									salaryBuilder.append((String) oValue);
								}
								oValue = jsoSalValue.optString("maxValue");
								if (!((String) oValue).isEmpty()) {
									salaryBuilder.append("-");
									salaryBuilder.append((String) oValue);
								}
							}
							if (salaryBuilder.length() > 0) {
								// add currency
								if (!value.isEmpty()) {
									salaryBuilder.append(" ");
									salaryBuilder.append(value);
								}
								// add unitText
								oValue = jsoSalValue.optString("unitText");
								if (!((String) oValue).isEmpty()) {
									salaryBuilder.append("/");
									salaryBuilder.append((String) oValue);
								}
								// Results of one or two characters, such as a bare "10", remove
								// the column instead of being stored.
								if (salaryBuilder.length() > 2) {
									job.put("salary", salaryBuilder.toString());
								} else {
									columns.remove("salary");
								}
							} else {
								columns.remove("salary");
							}
						} // if present
					} else {
					// A plain baseSalary string is stored only when a currency was found;
					// otherwise the value from the mapping step stays.
					oValue = jsonObject.optString("baseSalary");
						if (!((String) oValue).isEmpty()) {
							if (!value.isEmpty()) {
								job.put("salary", (String) oValue + " " + value);
							}
						}
					}

					// get logo from organization
					jsonSalary = jsonObject.optJSONObject("hiringOrganization");
					if (jsonSalary != null) {
						job.put("company", jsonSalary.optString("name"));
						if (!jsonSalary.optString("logo").isEmpty())
							job.put("image", jsonSalary.optString("logo"));
					} else {
						if (!jsonObject.optString("hiringOrganization").isEmpty())
							job.put("company", jsonObject.optString("hiringOrganization"));
					}
					// get thumbnail URL
					if (!jsonObject.optString("thumbnailUrl").isEmpty())
						job.put("image", jsonObject.optString("thumbnailUrl"));
				} // if JobPosting
			}
		} // if jsonPostingString contains "JobPosting"
	} // parseJobPosting

	/**
	 * <p>parse JSONPosting data.</p>
	 *
	 * @param key item key or dotted path
	 * @param schemaObj JSON-LD input data
	 * @return the value at the given key or path, or null
	 * @throws JSONException
	 */
	public static
	String getStringByPath(String key, JSONObject schemaObj) throws JSONException {
		// An exact key wins; otherwise a dotted path such as "hiringOrganization.name" is walked
		// through objects. A missing intermediate object gives null, a missing last key gives "",
		// and a JSON null at an exact key gives "null".
		String result = null;
		if (schemaObj.has(key)) {
			result = schemaObj.get(key).toString();
		} else if (key.contains(".")) {
			String subNodes[] = key.split("\\.");
			for (int iKey = 0;
				 schemaObj != null && iKey < subNodes.length - 1;
				 iKey++
			) {
				schemaObj = schemaObj.optJSONObject(subNodes[iKey]);
			}
			if (schemaObj != null) {
				result = schemaObj.optString(subNodes[subNodes.length - 1]);
			}
		}
		return result;
	}

	/** The sources' names of getStringByPath. */
	public static String getString(String key, JSONObject schemaObj) throws JSONException {
		return getStringByPath(key, schemaObj);
	}

	public static String getValue(String key, JSONObject schemaObj) throws JSONException {
		return getStringByPath(key, schemaObj);
	}

	/**
	 * <p>parse JSONPosting data.</p>
	 *
	 * @param key item key or dotted path
	 * @param schemaObj JSON-LD input data
	 * @return the array at the given key or path, or null
	 */
	public static
	JSONArray getArrayByPath(String key, JSONObject schemaObj) {
		// Walks a dotted path the same way as getStringByPath; a missing object or a final value
		// that is not an array gives null.
		JSONArray result = null;
		if (schemaObj.has(key)) {
			result = schemaObj.optJSONArray(key);
		} else if (key.contains(".")) {
			String subNodes[] = key.split("\\.");
			int iKey = 0;
			while (schemaObj != null && iKey < subNodes.length - 1) {
				schemaObj = schemaObj.optJSONObject(subNodes[iKey]);
				iKey++;
			}
			if (schemaObj != null) {
				result = schemaObj.optJSONArray(subNodes[subNodes.length - 1]);
			}
		}
		return result;
	}

	/**
	 * Joins the distinct values of a JSON array, separated by commas
	 *
	 * @param srcArray JSONArray
	 * @return joined values in a String
	 */
	public static
	String joinValues(JSONArray srcArray) {
		// An array element that is an object contributes its first field that is not @type and
		// whose value is neither empty nor "null"; any other element contributes its string form.
		// An empty array gives "".
		String value = null;
		StringBuilder joinedValues = new StringBuilder();
		for (int i = 0; i < srcArray.length(); i++) {
		    Object objVal = srcArray.opt(i);
		    
			if (objVal instanceof JSONObject) {
				JSONObject srcObj = (JSONObject) objVal;
				value = "";
				for (Iterator<String> it = srcObj.keys(); it.hasNext(); ) {
					String keyField = it.next();
					value = srcObj.optString(keyField);
					if (!"@type".equals(keyField)
						&& (value != null && !value.isEmpty()) && !"null".equals(value)
					) {
						break;
					}
				}
			} else { // e.g. String
				value = srcArray.optString(i);
			}
			// Duplicates are found by substring, so order matters: ["Java","JavaScript"] keeps
			// both, but ["JavaScript","Java"] drops "Java".
			if (value != null && !value.isEmpty() && joinedValues.indexOf(value) < 0) {
				if (joinedValues.length() > 0) {
					joinedValues.append(", ");
				}
				joinedValues.append(value);
			}
		}
		return joinedValues.toString();
	}
}
