package app.jobs;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Class to remove default underline style from HTML links
 */
public final class NoUnderlineSpan extends UnderlineSpan {
	/**
	 * Cancel the underline done by URL span and change color to black
	 */
	@Override
	public final void updateDrawState(TextPaint p) {
		p.setUnderlineText(false);
		// The colour is fixed to black whatever the theme, so links read as plain text.
		p.setColor(Color.BLACK);
	}
} // class NoUnderlineSpan
