package unnamed;

/**
 * Player time helpers: milliseconds as "m:ss" text (hours in front when there are any), position
 * as a percentage of the length (0..100), and a percentage back to a position in milliseconds.
 */
public class TimeFormatter {

    public String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            return hours + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + secondsText;
        }
        return minutes + ":" + secondsText;
    }

    public int getProgressPercentage(long currentMillis, long totalMillis) {
        if (totalMillis <= 0) {
            return 0;
        }
        long percent = currentMillis * 100 / totalMillis;
        return (int) Math.max(0, Math.min(100, percent));
    }

    public int progressToPosition(int progress, int totalMillis) {
        return (int) ((long) progress * totalMillis / 100);
    }
}
