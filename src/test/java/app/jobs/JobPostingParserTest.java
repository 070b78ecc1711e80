/*
 * Feeds schema.org JobPosting JSON straight to JobPostingParser and checks which JobItem fields it
 * fills, overwrites or leaves alone: a posting missing its closing brace, one of another @type,
 * plain-string locations, and logo and image variants.
 */
package app.jobs;

import static org.junit.Assert.*;

import app.model.JobItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobPostingParserTest {
	/**
	 * Lacks its final closing brace; each use either relies on the parser's retry or appends one.
	 */
	private static final String POSTING = "{\"@type\":\"JobPosting\",\"title\":\"<b>Java</b> Dev\","
		+ "\"datePosted\":\"2024-02-01T10:00:00Z\",\"employmentType\":[\"FULL_TIME\",\"CONTRACTOR\"],"
		+ "\"jobLocationType\":\"TELECOMMUTE\",\"description\":\"<p>Build <img src=x>it</p><script>x()</script>\","
		+ "\"hiringOrganization\":{\"name\":\"Acme\"},\"jobLocation\":[{\"address\":{\"streetAddress\":\"Main St 1\","
		+ "\"addressLocality\":\"Berlin\",\"addressRegion\":\"Berlin\",\"postalCode\":\"10115\",\"addressCountry\":"
		+ "{\"name\":\"DE\"}},\"geo\":{\"latitude\":52.5,\"longitude\":13.4}}],\"baseSalary\":{\"currency\":\"EUR\","
		+ "\"value\":{\"minValue\":40000,\"maxValue\":50000,\"unitText\":\"YEAR\"}}";

	@Test
	public void parseJobPostingFillsTheMainFields() {
		JobItem job = new JobItem();
		job.put("location", "Berlin");
		// the closing brace is missing: the parser retries with one appended
		JobPostingParser.parseJobPosting(job, "\n" + POSTING);
		assertEquals("Java Dev", job.get("title"));
		assertEquals("2024-02-01", job.get("age"));
		assertEquals("FULL_TIME, CONTRACTOR, TELECOMMUTE", job.get("employment"));
		// The img and script elements are dropped while the paragraph markup stays; overview holds
		// the same text without tags.
		assertEquals("<p>Build it</p>", job.get("html_desc"));
		assertEquals("Build it", job.get("overview"));
		assertEquals("Acme", job.get("company"));
		// The preset location is replaced by the address parts joined with commas; addressRegion
		// does not appear in it.
		assertEquals("Main St 1, Berlin, 10115, DE", job.get("location"));
		assertEquals("Main St 1, Berlin, 10115, DE", job.get("loc1"));
		assertEquals("52.5", job.get("lat1"));
		assertEquals("13.4", job.get("lng1"));
		// Salary reads min-max, then currency and unit: 40000-50000 EUR/YEAR.
		assertEquals("40000-50000 EUR/YEAR", job.get("salary"));

		JobItem other = new JobItem();
		// Only @type differs and the brace is appended, so the missing title shows a
		// non-JobPosting object fills nothing.
		JobPostingParser.parseJobPosting(other, POSTING.replace("JobPosting", "Thing") + "}");
		assertNull(other.get("title"));
	}

	@Test
	public void parseJobPostingSkipsPlainLocationsAndKeepsImageAndCompany() {
		JobItem job = new JobItem();
		JobPostingParser.parseJobPosting(job, "{\"@type\":\"JobPosting\",\"title\":\"Dev\",\"jobLocation\":\"Remote\","
			+ "\"hiringOrganization\":{\"name\":\"Acme\",\"logo\":\"https://a.example/logo.png\"}}");
		assertEquals("Dev", job.get("title"));
		assertEquals("Acme", job.get("company"));
		assertEquals("https://a.example/logo.png", job.get("image"));

		job = new JobItem();
		JobPostingParser.parseJobPosting(job, "{\"@type\":\"JobPosting\",\"image\":\"https://b.example/i.png\","
			+ "\"hiringOrganization\":{\"name\":\"Beta\"},"
			+ "\"jobLocation\":[\"Remote\",{\"address\":{\"addressLocality\":\"Paris\"}}]}");
		// The plain string in the jobLocation array is passed over, and the object's
		// addressLocality becomes the location.
		assertEquals("Paris", job.get("location"));
		assertEquals("Beta", job.get("company"));
		assertEquals("https://b.example/i.png", job.get("image"));

		job = new JobItem();
		// A company already on the item survives a posting that has no hiringOrganization.
		job.put("company", "Gamma");
		JobPostingParser.parseJobPosting(job, "{\"@type\":\"JobPosting\",\"title\":\"Ops job\"}");
		assertEquals("Ops job", job.get("title"));
		assertEquals("Gamma", job.get("company"));
	}
}
