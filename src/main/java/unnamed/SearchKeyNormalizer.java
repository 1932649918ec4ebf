package unnamed;

import java.util.Locale;

/**
 * Turns a song title or author into a plain key that is safe in file names and equal for the
 * stored name and a typed query: Vietnamese accents are folded ("Đường Xưa" -> "duong_xua"),
 * letters lower-cased, runs of spaces become "_", and anything but a-z, 0-9 and "_" is dropped.
 */
public class SearchKeyNormalizer {

    public static String normalize(String text) {
        String s = TextTransformer.transform(text).toLowerCase(Locale.US).trim().replaceAll("\\s+", "_");
        return s.replaceAll("[^a-z0-9_]", "");
    }
}
