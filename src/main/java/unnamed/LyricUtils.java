package unnamed;

import java.util.ArrayList;

public class LyricUtils {
	// Spreads each word's time span evenly over its characters
	public static ArrayList<LyricWord> splitLyricsByTime(ArrayList<LyricWord> lyricWords) {
		ArrayList<LyricWord> words = new ArrayList<LyricWord>();
		for (int i = 0; i < lyricWords.size(); i++) {
			LyricWord word = lyricWords.get(i);
			String text = word.getText();
			if (i < lyricWords.size() - 1) {
				double firstTime = lyricWords.get(i).getStartTime();
				// Example: "abc" at 1000 with the next word at 1600 gives delta 200, so the
				// characters fall at 1000, 1200 and 1400. Empty text adds nothing.
				double delta = (lyricWords.get(i + 1).getStartTime() - firstTime) / text.length();
				for (int i2 = 0; i2 < text.length(); i2++) {
					double time = firstTime + i2 * delta;
					LyricWord wd = new LyricWord();
					wd.setStringTime(time + "");
					wd.setStartTime(time);
					// charAt works per UTF-16 unit, so a surrogate pair becomes two entries.
					wd.setText(text.charAt(i2) + "");
					words.add(wd);
				}
			} else {//doncuoi
				double firstTime = lyricWords.get(i).getStartTime();
				// The last word has no successor, so it gets a fixed span of 1000 in the same unit
				// as getStartTime.
				double delta = (1000 + firstTime - firstTime) / text.length();
				for (int i2 = 0; i2 < text.length(); i2++) {
					double time = firstTime + i2 * delta;
					LyricWord wd = new LyricWord();
					wd.setStringTime(time + "");
					wd.setStartTime(time);
					wd.setText(text.charAt(i2) + "");
					words.add(wd);
				}
			}

		}
		return words;
	}
}
