package nl.prinelia.notes.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

import nl.prinelia.notes.R;

/**
 * Helper class for date and time-related actions.
 */
public class DateHelper {

    // This class is a utility class
    private DateHelper() {}


    /**
     * @return Instance of initialized calendar for the current date/time.
     */
    public static Calendar currentDate() {
        return Calendar.getInstance();
    }


    /**
     * @return Instance of initialized calendar for the current date/time, using the UTC timezone.
     */
    public static Calendar currentDateUTC() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }


    /**
     * Get the given date in a readable format that the user will understand.
     *
     * @param context Context instance.
     * @param date    The date. UNIX timestamp.
     * @return String that contains a readable date.
     */
    public static String getReadableDate(@NonNull Context context, long date) {
        // Stored timestamps are in seconds, but DateUtils expects milliseconds; e.g. 1000 s
        // becomes 1000000 ms.
        long millis = date * 1000;
        int flags = DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR;

        return DateUtils.formatDateTime(context, millis, flags);
    }


    /**
     * Get the given datetime in a readable format that the user will understand.
     *
     * @param context Context instance.
     * @param date    The datetime. UNIX timestamp.
     * @return String that contains the readable date and time.
     */
    public static String getReadableRelativeDateTime(@NonNull Context context, long date) {
        // The absolute difference makes future times behave like past ones: within one minute
        // either way gives R.string.now.
        long diff = Math.abs(date - unixTimestamp()) * 1000;
        // There are three tiers: under a minute, under two days as relative date and time, and
        // otherwise an absolute date and time.
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.now);
        } else if (diff < DateUtils.DAY_IN_MILLIS * 2) {
            //Use relative datetime
            String relativeTimeStr = DateUtils.getRelativeDateTimeString(context, date * 1000, DateUtils.MINUTE_IN_MILLIS, DateUtils.YEAR_IN_MILLIS, 1).toString();
            return relativeTimeStr;

        } else {
            int flags = DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE;

            return DateUtils.formatDateTime(context, date * 1000, flags);
        }
    }

    /**
     * @return Current UNIX timestamp.
     */
    public static long unixTimestamp() {
        // Integer division drops the millisecond remainder, e.g. 1999 ms gives 1.
        return System.currentTimeMillis() / 1000L;
    }
}
