package Util;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import com.e2g2.E2G2.models.Listing;

/**
 * Text helpers for screens and shares.
 */
public class StringUtils {
    /**
     * The link shared for a listing: its short URL, or null when there is none.
     */
    public static String generateListingUrl(Listing listing) {
        return listing == null ? null : listing.getShortUrl();
    }

    public static CharSequence underlinedSpan(String text) {
        if (text == null) {
            return null;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return span;
    }
}
