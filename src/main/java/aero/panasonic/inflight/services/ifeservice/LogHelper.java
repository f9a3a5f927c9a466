package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Message;

import com.felicanetworks.mfc.util.LogMgr;

import java.util.Iterator;

/**
 * Static string and logging helpers. Methods that take a StringBuilder change the caller's
 * builder.
 */
public abstract class LogHelper {

    public static void appendAll(StringBuilder stringBuilder, String str, String str2, int i) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(i);
    }

    /**
     * Checks the package of the current Binder caller. Outside a binder call this is this
     * process's own uid.
     */
    public static boolean isCallerAllowed(PackageManager packageManager, PrivilegeChecker privilegeChecker) {
        return privilegeChecker.checkIfeServiceAccessibility(packageManager.getNameForUid(Binder.getCallingUid()));
    }

    public static StringBuilder newBuilderAppended(String stringBuilder, String str, String str2) {
        return new StringBuilder(stringBuilder).append(str).append(str2);
    }

    /**
     * Multiplies before dividing and truncates. For example, (7*3)/4+1 = 5+1 = 6. i*i2 can
     * overflow, and i3 of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int i, int i2, int i3, int i4) {
        return ((i * i2) / i3) + i4;
    }

    /**
     * Same as scaleAndOffset with a floor. For example, max((7*3)/4+1, 10) = 10.
     */
    public static int scaleClamped(int i, int i2, int i3, int i4, int i5) {
        return Math.max(((i * i2) / i3) + i4, i5);
    }

    /**
     * A null str counts as "null", length 4.
     */
    public static int lengthOffset(int i, String str) {
        return String.valueOf(str).length() + i;
    }

    /**
     * Logs the thread count and returns a new, empty Message for the caller to fill.
     */
    public static Message newThreadCountMessage(StringBuilder stringBuilder, String str) {
        stringBuilder.append(Thread.activeCount());
        Log.v(str, stringBuilder.toString());
        return new Message();
    }

    /**
     * Returns rather than throws. next() throws if the iterator is exhausted.
     */
    public static ClassCastException castFailure(Iterator it) {
        it.next().getClass();
        return new ClassCastException();
    }

    public static IllegalArgumentException logAndNewIllegalArgument(int i, String str, String str2) {
        LogMgr.log(i, str, str2);
        return new IllegalArgumentException();
    }

    /**
     * i is only the initial capacity; the result is str followed by i2.
     */
    public static String buildWithCapacity(int i, String str, int i2) {
        return new StringBuilder(i).append(str).append(i2).toString();
    }

    public static String concatIntBetween(int i, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    public static String appendIntAndReturn(int i, String str, StringBuilder stringBuilder) {
        stringBuilder.append(str);
        stringBuilder.append(i);
        return stringBuilder.toString();
    }

    public static String concatObject(Object obj, String str) {
        return new StringBuilder(str).append(obj).toString();
    }

    /**
     * Drops i2 chars from the start and i from the end: "abcdef", i=1, i2=2 gives "cde". Throws if
     * i+i2 exceeds the length.
     */
    public static String substringTrimmed(String str, int i, int i2) {
        return str.substring(i2, str.length() - i);
    }

    public static String concatWithParts(String str, int i, int i2, String str2) {
        return new StringBuilder(str).append(i).append(str2).append(i2).toString();
    }

    public static String concatWithInfo(String str, Object info, String str2) {
        return new StringBuilder(str).append(info).append(str2).toString();
    }

    public static String concatFour(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    public static String appendThreeAndReturn(StringBuilder stringBuilder, String str, String str2, String str3) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        return stringBuilder.toString();
    }

    public static StringBuilder logDebugAndNewBuilder(String str, String str2, String str3) {
        Log.d(str, str2);
        return new StringBuilder(str3);
    }

    public static void logConcatInt(int i, String str, String str2) {
        Log.v(str2, str.concat(String.valueOf(i)));
    }

    /**
     * str is the tag; the int is appended to the caller's builder before logging.
     */
    public static void appendIntAndLog(int i, String str, StringBuilder stringBuilder) {
        stringBuilder.append(i);
        Log.v(str, stringBuilder.toString());
    }

    /**
     * Passes the calling package name to IfeService.refuseAccess.
     */
    public static void logCallerPackage(PackageManager packageManager) {
        IfeService.refuseAccess(packageManager.getNameForUid(Binder.getCallingUid()));
    }

    public static void logExceptionWithCode(Exception exception, StringBuilder stringBuilder, int i) {
        stringBuilder.append(exception.getMessage());
        LogMgr.log(i, stringBuilder.toString());
    }

    /**
     * Any non-null argument throws ClassCastException.
     */
    public static void requireNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void logErrorWithInt(String str, int i, String str2, String str3) {
        Log.e(str3, new StringBuilder(str).append(i).append(str2).toString());
    }

    public static void logErrorAndroid(String str, String str2, String str3) {
        android.util.Log.e(str3, new StringBuilder(str).append(str2).toString());
    }

    public static void appendInterned(String str, StringBuffer stringBuffer, String str2) {
        stringBuffer.append(str.intern());
        stringBuffer.append(str2);
    }

    public static void appendInternedToBuffer(String str, StringBuilder stringBuilder, String str2, StringBuffer stringBuffer) {
        stringBuilder.append(str.intern());
        stringBuilder.append(str2);
        stringBuffer.append(stringBuilder.toString());
    }
}
