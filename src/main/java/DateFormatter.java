/*
 * Formats a millisecond timestamp as day-month-year followed by a 24-hour time, using a single
 * static Calendar from Calendar.getInstance(). Each call overwrites that shared Calendar before
 * reading its fields, so overlapping calls on different threads would see each other's values.
 */
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {

    private static Calendar calendar = Calendar.getInstance();

    public static String formatTimestamp(long timestamp) {
        calendar.setTime(new Date(timestamp));
        // Calendar.MONTH is zero-based, hence the plus one; day and month stay unpadded.
        return calendar.get(Calendar.DAY_OF_MONTH)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.YEAR)
                + " " + padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                + ":" + padTwoDigits(calendar.get(Calendar.MINUTE))
                + ":" + padTwoDigits(calendar.get(Calendar.SECOND));
    }

    /**
     * Left-pads with zeros to at least two characters, so 7 becomes "07" and 42 stays "42".
     */
    private static String padTwoDigits(int value) {
        String timeStr = value + "";
        while (timeStr.length() < 2) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }
}
