/*
 * Level-filtered wrapper over android.util.Log that writes under one fixed tag. Each method asks
 * the level whether its Log priority passes before writing anything.
 */
package jp.co.norvolin.jalloginapp.common;

import android.util.Log;

import java.io.Serializable;

import jp.co.norvolin.jalloginapp.enums.JALogLevel;

/**
 * 認証SDK用Logger. It travels to the login screens as an Intent extra, so it is Serializable.
 * Messages below the level are dropped; the prefix is the log tag.
 */
public class JalLoginLogger implements Serializable {
    /**
     * A fixed value, so a serialized logger read back from an Intent matches this class.
     */
    private static final long serialVersionUID = 1L;
    private static final String DEFAULT_TAG = "JalLogin";

    private final JALogLevel logLevel;
    private final String tag;

    public JalLoginLogger(JALogLevel logLevel, String logPrefix) {
        // A null level falls back to JALogLevel.DEFAULT, so the later isLoggable calls never hit
        // null.
        this.logLevel = logLevel != null ? logLevel : JALogLevel.DEFAULT;
        // A null or empty prefix gives the default tag.
        this.tag = logPrefix == null || logPrefix.isEmpty() ? DEFAULT_TAG : logPrefix;
    }

    public void debug(String message) {
        if (logLevel.isLoggable(Log.DEBUG)) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public void info(String message) {
        if (logLevel.isLoggable(Log.INFO)) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public void warn(String message) {
        if (logLevel.isLoggable(Log.WARN)) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public void error(String message) {
        if (logLevel.isLoggable(Log.ERROR)) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public void error(String message, Throwable throwable) {
        if (logLevel.isLoggable(Log.ERROR)) {
            Log.e(tag, String.valueOf(message), throwable);
        }
    }
}
