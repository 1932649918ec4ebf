package unnamed;

import java.util.ArrayList;

/**
 * One lyric line (or display part of a line): who sings it and its timed words. The sex code is
 * "m" (male), "f" (female) or anything else, "b" by default, for both singers.
 */
public class LyricLine {
    private String sex = "b";
    private ArrayList<LyricWord> words = new ArrayList<LyricWord>();

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public ArrayList<LyricWord> getWords() {
        return words;
    }

    public void setWords(ArrayList<LyricWord> words) {
        this.words = words;
    }
}
