package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// This class is for managing date/time formats
public abstract class DateFormats {

    // return a formatted date
    public static String formatDate(long vtime, String format) {

        // define the locale object
        Locale loc = Locale.getDefault();

        // create the date time formatter
        SimpleDateFormat date_format = new SimpleDateFormat(format, loc);

        // A new formatter is built on each call, with the default locale and time zone.
        return date_format.format(new Date(vtime));
    }

    // returns the current formatted date
    public static String formatNow(String format) {

        // define the locale object
        Locale loc = Locale.getDefault();

        // create the date time formatter
        SimpleDateFormat date_format = new SimpleDateFormat(format, loc);

        return date_format.format(new Date()) ;
    }

    // returns the formatted date only for time
    public static String formatTime(long time) {

        // define the locale object
        Locale loc = Locale.getDefault();

        // create the date time formatter
        SimpleDateFormat date_format = new SimpleDateFormat("HH:mm:ss.SSS", loc);

        return date_format.format(new Date(time)) ;
    }

    // timestamp function
    public static String timestampNow() {

        // define the locale object
        Locale loc = Locale.getDefault();

        // create the timestamp formatter
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", loc);

        return date_format.format(new Date()) ;
    }

    // return the current date and time (as milliseconds from January 1, 1970 00:00:00.0 UTC)
    public static long currentTimeMillis() {
        // This equals System.currentTimeMillis(), in milliseconds since the epoch.
        return Calendar.getInstance().getTimeInMillis();
    }
}
