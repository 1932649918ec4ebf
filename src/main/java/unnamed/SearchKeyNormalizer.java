package unnamed;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns a song title or author into a plain key that is safe in file names and equal for the
 * stored name and a typed query: Vietnamese accents are folded ("Đường Xưa" -> "duong_xua"),
 * letters lower-cased, runs of spaces become "_", and anything but a-z, 0-9 and "_" is dropped.
 */
public class SearchKeyNormalizer {

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace('\u0111', 'd').replace('\u0110', 'D');
        s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        s = s.toLowerCase(Locale.US).trim().replaceAll("\\s+", "_");
        return s.replaceAll("[^a-z0-9_]", "");
    }
}
