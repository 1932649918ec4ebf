/*
 * Static text helpers built on android.util.Base64 with flag 1 (NO_PADDING): readStream joins a
 * stream's lines into one string, encodeBase64 encodes a string, and decodeReversedBase64 decodes
 * one whose characters are stored back to front.
 */
package unnamed;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Base64Utils {
   public static String readStream(InputStream is) throws IOException {
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      String content = "";

      String line;
      // Lines are appended without their terminators, so a stream holding a, newline, b yields
      // "ab"; the stream is closed only after the loop finishes.
      while((line = reader.readLine()) != null) {
         content = content + line;
      }

      is.close();
      return content;
   }

   public static String encodeBase64(String str) {
      // Bytes come from the platform default charset, and flag 1 leaves off the trailing '='
      // padding.
      return Base64.encodeToString(str.getBytes(), 1);
   }

   // Reverses the input before Base64-decoding it; returns null if decoding fails
   public static String decodeReversedBase64(String b64) {
      String decoded = null;

      try {
         // A null input makes the StringBuffer constructor throw, and the catch turns that into a
         // null result, as it does for malformed Base64.
         StringBuffer sb = new StringBuffer(b64);
         String reversed = sb.reverse().toString();
         byte[] decodedBytes = Base64.decode(reversed, 1);
         decoded = new String(decodedBytes);
      } catch (Exception e) {
         ;
      }

      return decoded;
   }
}
