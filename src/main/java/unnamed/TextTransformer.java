package unnamed;

import java.text.Normalizer;

/**
 * Folds Vietnamese text to plain letters for searching: the accents are dropped and "đ"/"Đ" become
 * "d"/"D" ("Đường Xưa" -> "Duong Xua"). Case, spaces and other characters stay as they are.
 */
public class TextTransformer {

    public static String transform(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace('\u0111', 'd').replace('\u0110', 'D');
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
