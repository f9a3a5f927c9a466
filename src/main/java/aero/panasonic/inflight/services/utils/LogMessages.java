package androidx.privacysandbox.ads.adservices.java.internal;

import android.util.Log;

/**
 * Project code, not part of the ads-adservices library: the string and log helpers the minified
 * callers reach under this name.
 */
public final class a_2 {
    private a_2() {
    }

    /** Appends value and tail to sb and returns the whole text. */
    public static String appendAndToString(StringBuilder sb, Object value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    /** Logs "prefix refId middle requestId" at verbose level under tag. */
    public static void logRefIdAndRequestId(int refId, String prefix, String middle, Object requestId, String tag) {
        Log.v(tag, prefix + refId + middle + requestId);
    }

    /** Starts a message "prefix refId middle" for the caller to complete. */
    public static StringBuilder newRefIdMessage(int refId, String prefix, String middle) {
        return new StringBuilder(prefix).append(refId).append(middle);
    }

    /** Logs "prefix value" at verbose level under tag. */
    public static void logWithPrefix(String value, String prefix, String tag) {
        Log.v(tag, prefix + value);
    }
}
