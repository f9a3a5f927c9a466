/*
 * Shortens trace section names and opens an Android trace section under the shortened, sanitized
 * name.
 */
package app.ui.util;

import android.os.Trace;

import strings.StringUtils;

public abstract class TraceUtil implements AutoCloseable {
  public static String truncate(String sectionName) {
    // Names under 124 chars pass unchanged; longer ones keep 124 chars plus "...", so 130 chars
    // become 127.
    if (sectionName.length() < 124) {
      return sectionName;
    }
    return sectionName.substring(0, 124) + "...";
  }

  public static void beginSection(String section) {
    String truncated = truncate(section);
    Trace.beginSection(StringUtils.sanitize(truncated));
  }
}
