/*
 * Converts time text laid out as H:MM:SS, with a single hour digit, into milliseconds, and returns
 * 0 when parsing fails.
 */
package unnamed;

public class TimeUtil {

    public static long parseTimeToMillis(String time) {
        long timestart = 0;
        int hour = 0;
        int munite = 0;
        int second = 0;
        try {

            // The fields are read at fixed positions, so "1:02:03" gives 3600000+120000+3000 =
            // 3723000.
            hour = Integer.parseInt(time.substring(0, 1));
            munite = Integer.parseInt(time.substring(2, 4));
            second = Integer.parseInt(time.substring(5, 7));
            timestart = hour * 60 * 60 * 1000 + munite * 60 * 1000 + second * 1000;
            Logger.log("", "hour = " + hour + " - Munite = " + munite + "  - Second = " + second + " => time= " + timestart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // timestart is assigned only after all three parses succeed, so any failure returns 0.
        return timestart;
    }

}
