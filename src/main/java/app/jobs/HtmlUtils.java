package app.jobs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrevo.android.jobfinder.freelance.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class HtmlUtils {

	// Adds a banner ad view to the ad container of the activity and loads a banner into it
	public static void loadAdIntoContainer(AppCompatActivity activity) {
		// A missing view only skips the ad, but a view with this id that is not a FrameLayout
		// makes the cast throw.
		ViewGroup container = (FrameLayout) activity.findViewById(R.id.ad_view_container);
		if (container != null) {
			// Add a banner ad view
			AdView adView = new AdView(activity);

			container.addView(adView);
			// Anchored adaptive banner size for a width of 360 dp
			AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, 360);
			String unitId = activity.getString(R.string.admob);
			BannerAdRequest adRequest = new BannerAdRequest.Builder(unitId, adSize).build();
			adView.loadAd(adRequest, new AdLoadCallback<BannerAd>() {});
		}
	}

	/**
	 * Convert BASE64 string to bitmap
	 *
	 * @param base64Str the base64 encoded string
	 * @return the decoded bitmap or null
	 ****************************/
	public static Bitmap decodeBase64Image(String base64Str) {
		// Only input starting with "data" is decoded, and anything else yields null. Only the PNG
		// data-URI prefix is stripped, so any other prefix reaches Base64.decode.
		if (base64Str.startsWith("data")) {
			String base64Image = base64Str.replaceAll("data:image/png;base64,", "");
			try {
				// Base64.decode throws IllegalArgumentException on malformed input, which is
				// caught below and gives null.
				byte[] imageAsBytes = Base64.decode(base64Image, Base64.NO_WRAP);
			
				// BitmapFactory returns null when the bytes are not a decodable image.
				return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			} catch (IllegalArgumentException e) {
				Log.e("", e.toString());
			}
		}
		return null;
	}

	/**
	 * Converts datetime from sdfIn's pattern to dd.MM.yyyy. The input comes back unchanged when it
	 * is null, when it cannot be parsed, or when sdfIn equals dottedDateFormat.
	 */
	public static String reformatDate(String datetime, SimpleDateFormat sdfIn) {
		if (datetime != null && !sdfIn.equals(dottedDateFormat)) {
			Date dateIn = null;
			try {
				// Trimming keeps surrounding blanks from failing the parse. parse(String) reads
				// from the start, so trailing text after the date is ignored.
				dateIn = sdfIn.parse(datetime.trim());
			} catch (ParseException e) {
				System.out.println(" sdfIn=" + sdfIn.toPattern()
					+ " datetime=" + datetime + " e=" + e.getMessage());
			}
			if (dateIn != null) {
				datetime = dottedDateFormat.format(dateIn);
			}
		}

		return datetime;
	}

	/**
	 * Helper for getting a {@link Spannable} from an HTML text in a {@link String}.
	 * List items are turned into bullet lines, links lose their underline and
	 * images are removed.
	 * 
	 * @param html  HTML string
	 * @return {@link Spannable} or null if html is null
	 */
	public static Spannable htmlToSpannable(String html) {
		if (html == null) {
			return null;
		}
		// First, let android turn our html into a spannedstring
		String htmlMod = html
			.replace("<li>", "<br>\t \u2022 ")
			.replace("<br><br>", "<br>")
			.replace("<ul>", "")
			.replace("</ul>", "")
			.replace("</li>", "")
			.replace("</p>  <br>", "</p>")
			.replace("</p> <br>", "</p>");
		// The replacements run in order. <li> becomes a break plus a tab and bullet, so "<br><li>"
		// turns into "<br><br>" and is then collapsed. The collapse is one pass only, so three
		// <br> in a row leave two.
		Spannable newSpannable = (Spannable) Html.fromHtml(htmlMod, Html.FROM_HTML_MODE_LEGACY);
		
		// Remove the underline of links and drop images
		URLSpan urlSpans[] = newSpannable.getSpans(0, newSpannable.length(), URLSpan.class);
		for (URLSpan urlSpan : urlSpans) {
			// The URLSpans themselves stay, so links remain clickable. NoUnderlineSpan is only
			// layered over the same range.
			newSpannable.setSpan(
				new NoUnderlineSpan(),
				newSpannable.getSpanStart(urlSpan),
				newSpannable.getSpanEnd(urlSpan),
				0);
		}

		ImageSpan[] imgSpans = newSpannable.getSpans(0, newSpannable.length(), ImageSpan.class);
		for (ImageSpan span : imgSpans) {
			// Only the span is removed. The character the image span covered stays in the text.
			newSpannable.removeSpan(span);
		}

		return newSpannable;
	}

	/**
	 * URL-encodes the given string; returns it unchanged if encoding fails
	 */
	public static String urlEncode(String in, String enc) {
		// Null input gives null. If the encoding name is unsupported, encode throws and the input
		// is returned unencoded.
		String out = in;
		if (out != null) {
			try {
				out = URLEncoder.encode(out, enc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return out;
	}
	
	/**
	 * Method to get the text content of a subnode of an XML object
	 * 
	 * @param srcObj XML object
	 * @param path path in XML object (e.g. jobdetails.description), null => return null
	 * @return the text content of the sub-node
	 */
	public static String extractNodeText(Element srcObj, String path) {
		if (path == null) {
			return null;
		}
		
		NodeList dstList = null;
		Element dstElem = srcObj;
		String subNodes[] = path.split("\\.");
		// Each step except the last moves to the first element among all descendants with that
		// tag, not just direct children. A step with no match keeps the current element, so
		// "a.b.title" still searches under a when b is missing.
		for (int i = 0; i < subNodes.length - 1; i++) {
			dstList = dstElem.getElementsByTagName(subNodes[i]);
			if (dstList != null && dstList.getLength() > 0) {
				for (int iNode = 0; iNode < dstList.getLength(); iNode++) {
					if (dstList.item(iNode).getNodeType() == Node.ELEMENT_NODE) {
						dstElem = (Element) dstList.item(iNode);
						break;
					}
				}
			}
		}
		// get e.g. <title> 
		dstList = dstElem.getElementsByTagName(subNodes[subNodes.length - 1]);
		// An empty path string yields a one-element array, so it searches for a tag named "".
		if (dstList == null || dstList.getLength() == 0) {
			return null;
		}
		
		Node dstNode = dstList.item(0);
		if (dstNode == null) {
			return null;
		}
		
		dstList = dstNode.getChildNodes();
		if (dstList == null || dstList.getLength() == 0) {
			return null;
		}
		
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < dstList.getLength(); i++) {
			// Only the direct children of the first match are concatenated. Text inside nested
			// elements comes with the child element that holds it.
			result.append(dstList.item(i).getTextContent());
		}
		
		return result.toString();
	}
	
	/** The sources' name of substringBetween. */
	public static String between(String text, String start, String end) {
		return substringBetween(text, start, end);
	}

	public static String substringBetween(String text, String start, String end) {
		String result = null;
		if (text == null) {
			return null;
		}
		// Returns null when start is absent, and returns everything after start when end is
		// missing. For example, ("a[b]c", "[", "]") gives "b" and ("a[bc", "[", "]") gives "bc".
		int iStart = text.indexOf(start);
		if (iStart >= 0) {
			result = text.substring(iStart + start.length());
			int iEnd = result.indexOf(end);
			if (iEnd >= 0) {
				result = result.substring(0, iEnd);
			}
		}
		return result;
	}

	/**
	 * Remove HTML tags from text.
	 */
	public static String stripHtml(String html) {
		if (html == null) {
			return null;
		}
		String result = html;
		
		int iOpeningBracket = result.indexOf("<");
		int iClosingBracket = result.indexOf(">");
		// When the first '>' comes before any '<', the text up to and including it is dropped. For
		// example, "x> <b>y</b>" ends as "y".
		if (iClosingBracket >= 0 && (iOpeningBracket < 0 || iOpeningBracket > iClosingBracket))
			result = result.substring(iClosingBracket + 1);
		
		// The reluctant match removes each tag separately. A tag spanning a line break is not
		// matched, because '.' excludes newlines.
		result = result.replaceAll("\\<.*?\\>", "");
		// remove remaining white spaces from beginning and trailing
		result = result.trim();
		// replace &nbsp; by blank
		result = result.replace("&nbsp;", " ");
		// remove remaining white spaces from beginning and trailing
		result = result.trim();
		return result;
	} // stripHtml
	
	// helper methods

	/**
	 * Converts the given HTML string to plain text via
	 * {@link #htmlToSpannable(String)}.
	 *
	 * @param html  the input HTML-formatted <code>String</code>
	 * @return the resulting plain text or <code>null</code>
	 */
	public static String htmlToPlainText(String html) {
		// Converts the HTML tags of a string to text via
		// Html.fromHtml(String)
		Spannable spannable = htmlToSpannable(html);
		// Null comes back only when html itself is null.
		if (spannable == null) {
			return null;
		}

		// and get the plain text out of it
		return spannable.toString();
	}

	/**
	 * Formats <code>Date</code>s classically in format dd.MM.yyyy
	 */
	public static final SimpleDateFormat dottedDateFormat =
		new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

	public static Locale locale;
	public static String country;
	public static String separator;
	public static String language;
	/** The device's own address, found once by ContractTypeJobSource. */
	public static String ipAddress;
} // class HtmlUtils
