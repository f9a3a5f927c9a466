/*
 * Static helpers shared by the ifeservice classes build log strings and write them through the
 * project Log, Android Log or LogMgr. They also create exceptions for callers to throw and check
 * the calling package during a binder call. None of them keep state, but several append into a
 * builder or buffer that the caller passes in, which changes that object.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Message;

import com.felicanetworks.mfc.util.LogMgr;

import java.util.Iterator;

public abstract class LogHelper {

    /**
     * This appends to the caller's builder and returns nothing; the builder is changed in place.
     */
    public static void appendAll(StringBuilder stringBuilder, String first, String second, int value) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        stringBuilder.append(value);
    }

    /**
     * Binder.getCallingUid identifies the remote caller only while an incoming binder call is
     * being handled; getNameForUid gives null for a uid with no package, and that null is passed
     * on to the checker.
     */
    public static boolean isCallerAllowed(PackageManager packageManager, PrivilegeChecker privilegeChecker) {
        return privilegeChecker.checkIfeServiceAccessibility(packageManager.getNameForUid(Binder.getCallingUid()));
    }

    public static StringBuilder newBuilderAppended(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix);
    }

    /**
     * Multiplies before dividing and truncates. For example, (7*3)/4+1 = 5+1 = 6. value*multiplier
     * can overflow, and a divisor of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return ((value * multiplier) / divisor) + offset;
    }

    /**
     * This works like scaleAndOffset but never goes below floor: value 7, multiplier 3, divisor 4
     * and offset 1 give 6, and a floor of 8 raises the result to 8.
     */
    public static int scaleClamped(int value, int multiplier, int divisor, int offset, int floor) {
        return Math.max(((value * multiplier) / divisor) + offset, floor);
    }

    /**
     * A null text counts as "null", length 4.
     */
    public static int lengthOffset(int offset, String text) {
        return String.valueOf(text).length() + offset;
    }

    /**
     * This appends the current active thread count to the builder, logs it at verbose level under
     * tag, and returns a new Message unrelated to the text; callers fill in what, arg1 and obj.
     */
    public static Message newThreadCountMessage(StringBuilder stringBuilder, String tag) {
        stringBuilder.append(Thread.activeCount());
        Log.v(tag, stringBuilder.toString());
        return new Message();
    }

    /**
     * This advances the iterator by one and returns, rather than throws, a new ClassCastException;
     * next throws NoSuchElementException on an exhausted iterator, and getClass throws
     * NullPointerException on a null element.
     */
    public static ClassCastException castFailure(Iterator it) {
        it.next().getClass();
        return new ClassCastException();
    }

    /**
     * This logs through LogMgr and returns the exception for the caller to throw.
     */
    public static IllegalArgumentException logAndNewIllegalArgument(int level, String message, String detail) {
        LogMgr.log(level, message, detail);
        return new IllegalArgumentException();
    }

    /**
     * capacity is only the initial capacity; the result is prefix followed by value.
     */
    public static String buildWithCapacity(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    /**
     * This gives prefix, value, suffix: 3, "a" and "b" give "a3b".
     */
    public static String concatIntBetween(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * This changes the caller's builder and returns its whole contents, not only the added part.
     */
    public static String appendIntAndReturn(int value, String text, StringBuilder stringBuilder) {
        stringBuilder.append(text);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    public static String concatObject(Object value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Drops fromStart chars from the start and fromEnd from the end: "abcdef", fromEnd=1,
     * fromStart=2 gives "cde". Throws if fromEnd+fromStart exceeds the length.
     */
    public static String substringTrimmed(String text, int fromEnd, int fromStart) {
        return text.substring(fromStart, text.length() - fromEnd);
    }

    /**
     * This puts separator between the two ints: "x", 1, 2 and ":" give "x1:2".
     */
    public static String concatWithParts(String prefix, int first, int second, String separator) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String concatWithInfo(String prefix, Object info, String suffix) {
        return new StringBuilder(prefix).append(info).append(suffix).toString();
    }

    /**
     * A null argument appears as the text "null".
     */
    public static String concatFour(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    public static String appendThreeAndReturn(StringBuilder stringBuilder, String str, String str2, String str3) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        return stringBuilder.toString();
    }

    /**
     * This logs message at debug level, then returns a fresh builder starting with start, ready
     * for newThreadCountMessage.
     */
    public static StringBuilder logDebugAndNewBuilder(String tag, String message, String start) {
        Log.d(tag, message);
        return new StringBuilder(start);
    }

    /**
     * prefix must not be null, since concat is called on it.
     */
    public static void logConcatInt(int value, String prefix, String tag) {
        Log.v(tag, prefix.concat(String.valueOf(value)));
    }

    /**
     * The int is appended to the caller's builder before logging.
     */
    public static void appendIntAndLog(int value, String tag, StringBuilder stringBuilder) {
        stringBuilder.append(value);
        Log.v(tag, stringBuilder.toString());
    }

    /**
     * This passes the calling package name, which may be null, to IfeService.refuseAccess.
     */
    public static void logCallerPackage(PackageManager packageManager) {
        IfeService.refuseAccess(packageManager.getNameForUid(Binder.getCallingUid()));
    }

    /**
     * A null exception message is appended as "null".
     */
    public static void logExceptionWithCode(Exception exception, StringBuilder stringBuilder, int level) {
        stringBuilder.append(exception.getMessage());
        LogMgr.log(level, stringBuilder.toString());
    }

    /**
     * This throws ClassCastException for any non-null value and does nothing for null.
     */
    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static void logErrorWithInt(String prefix, int value, String suffix, String tag) {
        Log.e(tag, new StringBuilder(prefix).append(value).append(suffix).toString());
    }

    /**
     * This writes through android.util.Log directly instead of the project's Log wrapper.
     */
    public static void logErrorAndroid(String prefix, String message, String tag) {
        android.util.Log.e(tag, new StringBuilder(prefix).append(message).toString());
    }

    public static void appendInterned(String text, StringBuffer stringBuffer, String suffix) {
        stringBuffer.append(text.intern());
        stringBuffer.append(suffix);
    }

    /**
     * The whole builder, including anything it held before, is appended to the buffer; a null text
     * throws NullPointerException at intern.
     */
    public static void appendInternedToBuffer(String text, StringBuilder stringBuilder, String suffix, StringBuffer stringBuffer) {
        stringBuilder.append(text.intern());
        stringBuilder.append(suffix);
        stringBuffer.append(stringBuilder.toString());
    }
}
