// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.util.LogMgr (proprietary, not served): logs to logcat.
package com.felicanetworks.mfc.util;

import android.util.Log;

public class LogMgr {
    private static final String TAG = "MFC";

    public static void log(int level, String message) {
        Log.println(priority(level), TAG, message);
    }

    public static void log(int level, String message, String detail) {
        Log.println(priority(level), TAG, message + " " + detail);
    }

    private static int priority(int level) {
        return Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level));
    }
}
