package unnamed;

/**
 * One timed unit of a lyric: a word with its trailing space ("Mot "), or a single character once
 * LyricUtils.splitLyricsByTime has cut the words up. startTime is in seconds in the lyric JSON and
 * in the sync tool, and in milliseconds once a player has read it (x1000). stringTime is the same
 * time as text. index is the word's number across the whole song (LyricsParser).
 */
public class LyricWord {
    private String text = "";
    private double startTime;
    private String stringTime = "0.0";
    private int index;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public String getStringTime() {
        return stringTime;
    }

    public void setStringTime(String stringTime) {
        this.stringTime = stringTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
