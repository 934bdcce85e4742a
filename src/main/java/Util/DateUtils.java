package Util;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * RFC 3339 dates, as the API sends and takes them.
 */
public class DateUtils {
    public static String toRFC3339(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Formats an RFC 3339 date with the given format; null when it can't be read.
     */
    public static String formatRFC3339(String rfc3339, DateFormat dateFormat) {
        if (rfc3339 == null) {
            return null;
        }
        try {
            Time time = new Time();
            time.parse3339(rfc3339);
            return dateFormat.format(new Date(time.toMillis(true)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
