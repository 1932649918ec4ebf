/*
 * Holds a character range, start inclusive and end exclusive, as LyricsParser passes it to
 * substring.
 */
package unnamed;

public class TextSpan {
    private int start;
    private int end;

    public TextSpan() {
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
