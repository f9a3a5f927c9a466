/*
 * Base for providers that supply a key and a fetch step taking a JsonPayload and an EventSink; its
 * one concrete piece is the static sha256Hex helper. That helper normalizes the text and turns its
 * UTF-8 bytes into an uppercase hex string. It then parses that string back into bytes two digits
 * at a time and feeds them to a SHA-256 digest.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Locale;

public abstract class HashedKeyProvider {

  public abstract String getKey();

  public abstract void fetch(JsonPayload request_view, EventSink request_timeout);

  public static String sha256Hex(String message) {
      // A null message throws here, before the try block, so the null returns below never cover
      // that case; trimming and lowercasing with Locale.US make " AB " and "ab" hash alike.
      message = message.trim().toLowerCase(Locale.US);
      byte[] bytes = message.getBytes(Charset.forName("UTF-8"));
      StringBuilder stringBuilder = new StringBuilder();
      for (byte b : bytes) {
        // Bytes from 0x10 to 0x7F give exactly two digits; for example, 'a' (0x61) gives "61".
        String hexString = Integer.toHexString(b);
        stringBuilder.append(hexString.toUpperCase());
      }
      try {
        String result = stringBuilder.toString();
        if (result != null) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            int len = result.length();
            byte[] data = new byte[(len / 2)];
            for (int i = 0; i < len; i += 2) {
              int idx = i / 2;
              // Each digit pair rebuilds one byte: "6" and "1" give (6 << 4) + 1 = 0x61.
              data[idx] = (byte) ((Character.digit(result.charAt(i), 16) << 4) + Character.digit(result.charAt(i + 1), 16));
            }
            digest.update(data);
            byte[] hashBytes = digest.digest();
            StringBuilder lookup = new StringBuilder(hashBytes.length * 2);
            Formatter formatter = new Formatter(lookup);
            byte[] digestBytes = hashBytes;
            for (int i2 = 0; i2 < digestBytes.length; i2++) {
              formatter.format("", new Object[]{Byte.valueOf(digestBytes[i2])});
            }
            return lookup.toString();
        }
        return null;
      } catch (Exception e) {
        return null;
      }
    }
}
