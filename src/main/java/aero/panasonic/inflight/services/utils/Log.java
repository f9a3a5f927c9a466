/*
 * Wraps android.util.Log with a level filter and splits long messages, and separately appends
 * lines to a dated file on external storage. Each of v, d, i, w and e passes its message on only
 * when the current level is at or below its own. logInChunks then cuts the message into pieces of
 * at most MAX_CHUNK_LENGTH characters, and writeToLogcat sends each piece to logcat. appendLog
 * ignores the level and keeps one open writer for the process.
 */
package aero.panasonic.inflight.services.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class Log {

    public static Calendar logDate;
    public static File logFile;
    public static BufferedWriter logWriter;

    public static String portalVersion;

    public static final LOG_LEVEL DEFAULT_LOG_LEVEL = LOG_LEVEL.VERBOSE;
    /**
     * Starts at ERROR, not at DEFAULT_LOG_LEVEL, so until setLogLevel is called only e and
     * exception produce output.
     */
    public static LOG_LEVEL logLevel = LOG_LEVEL.ERROR;

    public static final int MAX_CHUNK_LENGTH = 3500;

    public static void logInChunks(int logLevel, String prefix, String message) {
        if (message == null) {
            v("truncateLog: ", prefix + ", " + message);
        }
        if (message != null) {
            if (message.length() <= MAX_CHUNK_LENGTH) {
                writeToLogcat(logLevel, prefix, message);
                return;
            }
            int messageLength = message.length();
            int chunks = messageLength / MAX_CHUNK_LENGTH;
            // chunks counts the full pieces, and the loop runs one extra time for the remainder: a
            // 7200-character message gives [0,3500), [3500,7000), and then [7000,7200) from the
            // else branch.
            for (int i = 0; i <= chunks; i++) {
                int startIndex = i * MAX_CHUNK_LENGTH;
                int endIndex = (i + 1) * MAX_CHUNK_LENGTH;
                if (startIndex < message.length() && endIndex <= message.length()) {
                    writeToLogcat(logLevel, prefix, message.substring(startIndex, endIndex));
                } else {
                    writeToLogcat(logLevel, prefix, message.substring(startIndex, message.length()));
                }
            }
        }
    }

    synchronized public static void appendLog(String logMessage) {

        // Creating log directory
        if (logFile == null) {
            // The file is chosen once per process and named from the date of the first call, so
            // later messages keep going to that day's file. If the directory can neither be
            // created nor already exists, logFile stays null and the next call tries again.
            File logDir = new File(Environment.getExternalStorageDirectory()
                    + "/Download/Acme/");
            if (logDir.mkdirs() || logDir.isDirectory()) {
                if (logDate == null)
                    logDate = Calendar.getInstance(); // getting instance only
                // once
                logFile = new File(Environment.getExternalStorageDirectory()
                        + "/Download/Acme/acme_log"
                        + logDate.get(Calendar.DAY_OF_MONTH) + "_"
                        + (logDate.get(Calendar.MONTH) + 1) + "_"
                        + logDate.get(Calendar.YEAR) + ".txt");
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Appending log to file; no file to append to while the log directory cannot be created
        if (logFile == null)
            return;
        try {
            // The writer is opened once in append mode and flushed after every message, so text
            // already written stays in the file even if the process ends without closing it.
            if (logWriter == null)
                logWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(logFile, true), "UTF-8"));
            logWriter.append(logMessage);
            logWriter.newLine();
            logWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Verbose and debug messages are not written to logcat
    public static void writeToLogcat(int logLevel, String prefix, String message) {
        switch (logLevel) {
            case android.util.Log.INFO:
                android.util.Log.i(prefix, message);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(prefix, message);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(prefix, message);
                break;
        }
    }

    /**
     * Levels are compared by ordinal, with VERBOSE lowest: with the level at WARNING, w and e
     * pass, while v, d and i are dropped.
     */
    public static void d(String Prefix, String Message) {
        if (getLogLevel().ordinal() <= LOG_LEVEL.DEBUG.ordinal())
            logInChunks(android.util.Log.DEBUG, Prefix, Message);
    }

    public static void e(String Prefix, String Message) {
        if (getLogLevel().ordinal() <= LOG_LEVEL.ERROR.ordinal())
            logInChunks(android.util.Log.ERROR, Prefix, Message);
    }

    /**
     * Below ERROR, the full stack trace goes to standard error instead of logcat; at exactly
     * ERROR, only the class's simple name and the message are logged.
     */
    public static void exception(Exception exception) {
        if (getLogLevel().ordinal() <= LOG_LEVEL.ERROR.ordinal()) {
            if (getLogLevel().ordinal() < LOG_LEVEL.ERROR.ordinal())
                exception.printStackTrace();
            else
                logInChunks(android.util.Log.ERROR, exception.getClass().getSimpleName(), "" + exception.getMessage());
        }
    }

    public static LOG_LEVEL getDefaultLogLevel() {

        return DEFAULT_LOG_LEVEL;
    }

    public static LOG_LEVEL getLogLevel() {

        return logLevel;
    }

    public static void i(String Prefix, String Message) {
        if (getLogLevel().ordinal() <= LOG_LEVEL.INFO.ordinal())
            logInChunks(android.util.Log.INFO, Prefix, Message);
    }

    public static void setLogLevel(LOG_LEVEL level) {
        v("Log", "setLogLevel(): " + level);
        logLevel = level;
    }

    public static void setPortalVersion(String newPortalVersion) {
        portalVersion = newPortalVersion;
        d("ShellAppV1 Log", "PORTAL VERSION: " + portalVersion);
    }

    public static void v(String Prefix, String Message) {
        if (getLogLevel().ordinal() <= LOG_LEVEL.VERBOSE.ordinal())
            logInChunks(android.util.Log.VERBOSE, Prefix, Message);
    }

    public static void w(String Prefix, String Message) {
        if (getLogLevel().ordinal() <= LOG_LEVEL.WARNING.ordinal())
            logInChunks(android.util.Log.WARN, Prefix, Message);
    }

    public enum LOG_LEVEL {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }
}
