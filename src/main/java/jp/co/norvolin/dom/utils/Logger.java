/*
 * A debug logging wrapper around android.util.Log. Every v, d, i, w and e overload leads into a
 * two-argument method that writes under one tag, and only when the constant IS_ENABLED is true.
 * Each line is prefixed with the class, method and line number taken from a fixed depth of the
 * current stack, and any throwable's stack trace is appended. The timestamp overloads format epoch
 * millis as UTC text through one lazily created SimpleDateFormat shared under a lock, and
 * logFilesDir lists the app's cache and files directories through d.
 */
package jp.co.norvolin.dom.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.norvolin.dom.App;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * デバッグログ出力用のラッパークラス。IS_ENABLEDがfalseの間は何も出力しない。
 */
public class Logger {

    //
    // 必要な場合はログ出力を有効化する。
    //
    private static final boolean IS_ENABLED = false;

    private static final String TAG = "Logger";

    /**
     * Created lazily by getLogTimeStampDateFormat. It is volatile, so a thread that sees it
     * non-null also sees the fully configured formatter.
     */
    private static volatile SimpleDateFormat mLogTimeStampDateFormat;

    public static void v() {
        v(null, null);
    }

    public static void d() {
        // The cast selects d(String, Throwable) over d(String, Long); a bare null would match both
        // and fail to compile.
        d(null, (Throwable) null);
    }

    public static void i() {
        i(null, (Throwable) null);
    }

    public static void w() {
        w(null, null);
    }

    public static void e() {
        e(null, null);
    }

    public static void v(@Nullable String message) {
        v(message, null);
    }

    public static void d(@Nullable String message) {
        d(message, (Throwable) null);
    }

    public static void i(@Nullable String message) {
        i(message, (Throwable) null);
    }

    public static void w(@Nullable String message) {
        w(message, null);
    }

    public static void e(@Nullable String message) {
        e(message, null);
    }

    public static void v(@Nullable Throwable throwable) {
        v(null, throwable);
    }

    public static void d(@Nullable Throwable throwable) {
        d(null, throwable);
    }

    public static void i(@Nullable Throwable throwable) {
        i(null, throwable);
    }

    public static void w(@Nullable Throwable throwable) {
        w(null, throwable);
    }

    public static void e(@Nullable Throwable throwable) {
        e(null, throwable);
    }

    /**
     * The timestamp is formatted before the level method checks IS_ENABLED, so the formatting cost
     * is paid even when logging is off.
     */
    public static void d(long timeStamp) {
        d(formatTimeStamp(timeStamp), (Throwable) null);
    }

    public static void d(Long timeStamp) {
        d(formatTimeStamp(timeStamp), (Throwable) null);
    }

    public static void d(String header, long timeStamp) {
        if (header == null) {
            d(formatTimeStamp(timeStamp), (Throwable) null);
        } else {
            d(header + formatTimeStamp(timeStamp), (Throwable) null);
        }
    }

    /**
     * A null timeStamp formats to null, and string concatenation then appends the text "null"
     * after the header.
     */
    public static void d(String header, Long timeStamp) {
        if (header == null) {
            d(formatTimeStamp(timeStamp), (Throwable) null);
        } else {
            d(header + formatTimeStamp(timeStamp), (Throwable) null);
        }
    }

    public static void i(long timeStamp) {
        i(formatTimeStamp(timeStamp), (Throwable) null);
    }

    public static void i(Long timeStamp) {
        i(formatTimeStamp(timeStamp), (Throwable) null);
    }

    public static void i(String header, long timeStamp) {
        if (header == null) {
            i(formatTimeStamp(timeStamp), (Throwable) null);
        } else {
            i(header + formatTimeStamp(timeStamp), (Throwable) null);
        }
    }

    public static void i(String header, Long timeStamp) {
        if (header == null) {
            i(formatTimeStamp(timeStamp), (Throwable) null);
        } else {
            i(header + formatTimeStamp(timeStamp), (Throwable) null);
        }
    }

    /**
     * IS_ENABLED is a compile-time constant, so when it is false the body is dead code and nothing
     * reaches Log.
     */
    public static void v(@Nullable String message, @Nullable Throwable throwable) {
        if (IS_ENABLED) {
            Log.v(TAG, createOutputMsg(message, throwable));
        }
    }

    public static void d(@Nullable String message, @Nullable Throwable throwable) {
        if (IS_ENABLED) {
            Log.d(TAG, createOutputMsg(message, throwable));
        }
    }

    public static void i(@Nullable String message, @Nullable Throwable throwable) {
        if (IS_ENABLED) {
            Log.i(TAG, createOutputMsg(message, throwable));
        }
    }

    public static void w(@Nullable String message, @Nullable Throwable throwable) {
        if (IS_ENABLED) {
            Log.w(TAG, createOutputMsg(message, throwable));
        }
    }

    public static void e(@Nullable String message, @Nullable Throwable throwable) {
        if (IS_ENABLED) {
            Log.e(TAG, createOutputMsg(message, throwable));
        }
    }

    /**
     * The layout is "*** [Class#method(line) ]", then a space and the message if there is one,
     * then a newline and the throwable's stack trace. Log.getStackTraceString returns an empty
     * string for null, so every output ends with that newline.
     */
    private static String createOutputMsg(String message, Throwable throwable) {
        StringBuilder buf = new StringBuilder();
        buf.append("*** [").append(getStackTraceInfo()).append(" ]");
        if (message != null) {
            buf.append(" ").append(message);
        }
        buf.append("\n").append(Log.getStackTraceString(throwable));

        return buf.toString();
    }

    /**
     * Index 6 is a fixed depth in the array from Thread.getStackTrace, counted past this method,
     * createOutputMsg and the level methods. Overloads that reach createOutputMsg through
     * different numbers of calls land on different frames, and so does any added or removed
     * wrapper. Only the simple class name after the last dot is kept.
     */
    private static String getStackTraceInfo() {
        final Thread currentThread = Thread.currentThread();
        final StackTraceElement[] stackTraces = currentThread.getStackTrace();
        final StackTraceElement stackTrace = stackTraces[6];
        final String fileName = stackTrace.getClassName();
        final String className = fileName.substring(fileName.lastIndexOf(".") + 1);
        final String methodName = stackTrace.getMethodName();
        final int lineNo = stackTrace.getLineNumber();
        return className + '#' + methodName + '(' + lineNo + ')';
    }

    private static boolean isEmpty(String message) {
        return (message == null) || message.isEmpty();
    }

    /**
     * Created once under the class lock with a double check. The formatter is pinned to UTC and
     * Locale.US, so its output does not depend on device settings.
     */
    private static SimpleDateFormat getLogTimeStampDateFormat() {
        if (mLogTimeStampDateFormat == null) {
            synchronized (Logger.class) {
                if (mLogTimeStampDateFormat == null) {
                    mLogTimeStampDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss '(UTC)'", Locale.US);
                    mLogTimeStampDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
            }
        }
        return mLogTimeStampDateFormat;
    }

    public static String formatTimeStamp(Long timeStamp) {
        if (timeStamp == null) {
            return null;
        }
        final SimpleDateFormat format = getLogTimeStampDateFormat();
        // SimpleDateFormat keeps mutable state while formatting, so each use locks the shared
        // instance.
        synchronized (format) {
            return format.format(new Date(timeStamp));
        }
    }

    public static String formatTimeStamp(long timeStamp) {
        final SimpleDateFormat format = getLogTimeStampDateFormat();
        synchronized (format) {
            return format.format(new Date(timeStamp));
        }
    }

    /**
     * Walks the cache and files directories recursively and logs each entry through d: files with
     * their size in bytes, directories by path only. The tree is walked even when logging is
     * disabled.
     */
    public static void logFilesDir() {
        final Context context = App.getInstance();
        logListFilesAndDirs(context.getCacheDir());
        logListFilesAndDirs(context.getFilesDir());
    }

    private static void logListFilesAndDirs(@NonNull File dir) {
        final Collection<File> files = FileUtils.listFilesAndDirs(dir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
        for (File file : files) {
            if (file.isFile()) {
                d(file.getPath() + " (" + file.length() + " byte)");
            } else {
                d(file.getPath());
            }
        }
    }
}
