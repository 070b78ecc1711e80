package app.jobs;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The app's one HTTP client: GET and POST over HttpURLConnection, returning the reply as text, or
 * null on any failure (no URL, no connection, an error status).
 */
public final class HttpClient {
	public static final HttpClient shared = new HttpClient();

	/** The app's context, set by MainActivity at start. */
	public Context context;

	public static final String USER_AGENT =
		"Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";

	/** GETs url; charset decodes the reply, else the one the server names, else UTF-8. */
	public String fetchText(String url, String charset) {
		return request(url, "GET", null, null, charset);
	}

	/** POSTs to a URL that already carries its parameters. */
	public String post(String url, HashMap headers) {
		return request(url, "POST", "", headers, null);
	}

	/** POSTs body (JSON unless the headers say otherwise). */
	public String post(String url, String body, HashMap headers) {
		return request(url, "POST", body, headers, null);
	}

	private String request(String url, String method, String body, Map headers, String charset) {
		if (url == null) return null;
		HttpURLConnection conn = null;
		try {
			// Spaces and quotes are sent encoded, as Android's own client does.
			conn = (HttpURLConnection) new URL(url.replace(" ", "%20").replace("\"", "%22")).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("User-Agent", USER_AGENT);
			if (headers != null) {
				for (Object key : headers.keySet()) conn.setRequestProperty((String) key, (String) headers.get(key));
			}
			if (body != null) {
				if (!body.isEmpty() && conn.getRequestProperty("Content-Type") == null) conn.setRequestProperty("Content-Type", "application/json");
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (conn.getResponseCode() >= 400) return null;
			if (charset == null) charset = charsetOf(conn.getContentType());
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
				return buf.toString(charset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(java.util.Locale.ENGLISH).startsWith("charset=")) return part.substring(8).replace("\"", "");
			}
		}
		return "UTF-8";
	}

	/** The document element of an XML text, or null for null or unparsable text. */
	public static Element parseXml(String xml) {
		if (xml == null) return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
