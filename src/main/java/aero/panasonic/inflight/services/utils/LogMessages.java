package aero.panasonic.inflight.services.utils;

import android.util.Log;

/**
 * The in-flight SDK's string and log helpers for request messages (moved out of the R8-merged
 * androidx.privacysandbox.ads.adservices.java.internal.a_2, whose other members are library internals).
 */
public final class LogMessages {
    private LogMessages() {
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
