/*
 * Holds the process-wide log level and changes it from either a JSON message or a direct call,
 * then posts a reporter Runnable to the main looper. Both paths share the static timer and
 * timeoutMillis. Each change cancels any pending timer and, when timeoutMillis is positive,
 * schedules a reset task after that many milliseconds. setCurrentLogLevel reuses whatever timeout
 * the last handleLoggingSet stored.
 */
package aero.panasonic.inflight.services.log;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

import o.LoggingSetResetTask;
import o.LoggingSetLevelReporter;
import o.LogLevelReporter;
import o.LogLevelResetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PacInternalEventHelper {
    /**
     * Read from Log when the class loads, and overwritten together with Log.setLogLevel by both
     * methods below.
     */
    public static Log.LOG_LEVEL logLevel = Log.getLogLevel();
    public static Timer timer;
    /**
     * Reset delay in milliseconds, stored by handleLoggingSet. At 0 or below no reset timer is
     * scheduled.
     */
    public static long timeoutMillis = 0;

    public static Log.LOG_LEVEL getCurrentLogLevel() {
        return logLevel;
    }

    /**
     * Sets Log to the given level and posts LogLevelReporter to the main thread.
     * timeoutMillis is whatever the last handleLoggingSet stored; at zero or below, no reset timer
     * is scheduled.
     */
    public static void setCurrentLogLevel(Log.LOG_LEVEL logLevel) {
        String tag = PacInternalEventHelper.class.getSimpleName();
        StringBuilder append = new StringBuilder().append("PacInternalEventHelper.setCurrentLogLevel() ");
        String name = logLevel.name();
        Log.v(tag, append.append(name).toString());
        Handler uiHandler = new Handler(Looper.getMainLooper());
        try {
            PacInternalEventHelper.logLevel = logLevel;
            Log.setLogLevel(logLevel);
            uiHandler.post(new LogLevelReporter());

            // The old timer is cancelled before the timeout check, so a zero timeout also drops a
            // pending reset.
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timeoutMillis <= 0) return;
            timer = new Timer();
            timer.schedule(new LogLevelResetTask(), timeoutMillis);
        } catch (Exception e) {
            Log.exception(e);
        }
    }


    /**
     * A null message throws NullPointerException at the first log call, before the try block.
     */
    public static void handleLoggingSet(String message) {
        Log.v(PacInternalEventHelper.class.getSimpleName(), "PacInternalEventHelper.handleLoggingSet() " + message.toString());
        Handler uiHandler = new Handler(Looper.getMainLooper());
        Log.LOG_LEVEL level;
        try {
            // The message must be a JSON object holding a "data" object. Bad JSON is caught below,
            // but a missing "data" leaves json null and the next call throws NullPointerException
            // out of this method.
            JSONObject json = new JSONObject(message).optJSONObject("data");
            final String levelString = json.optString("level", Log.getDefaultLogLevel().name());
            // The timeout is given in minutes: {"data":{"level":"warn","timeout":2}} stores 120000
            // ms. If the timeout is absent it stores 0, so no reset is scheduled.
            timeoutMillis = 60000 * json.optLong("timeout", 0);
            if ("critical".equalsIgnoreCase(levelString)) {
                // "critical" keeps the level currently set in Log
                level = Log.getLogLevel();
            } else if ("error".equalsIgnoreCase(levelString)) {
                level = Log.LOG_LEVEL.ERROR;
            } else if ("warn".equalsIgnoreCase(levelString)) {
                level = Log.LOG_LEVEL.WARNING;
            } else if ("info".equalsIgnoreCase(levelString)) {
                level = Log.LOG_LEVEL.INFO;
            } else if ("debug".equalsIgnoreCase(levelString)) {
                level = Log.LOG_LEVEL.DEBUG;
            } else if ("trace".equalsIgnoreCase(levelString)) {
                level = Log.LOG_LEVEL.VERBOSE;
            } else {
                // Any other string falls back to Log's default level.
                level = Log.getDefaultLogLevel();
            }
            logLevel = level;
            Log.setLogLevel(level);

            uiHandler.post(new LoggingSetLevelReporter());

            // The previous timer is cancelled before a new one is created, so only the latest
            // LoggingSetResetTask can fire.
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timeoutMillis <= 0) return;
            timer = new Timer();
            timer.schedule(new LoggingSetResetTask(), timeoutMillis);
        } catch (JSONException e) {
            Log.exception(e);
        }
    }
}
