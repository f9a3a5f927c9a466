/*
 * Static wrappers around Android 13 (API 33) platform calls: typed Parcel reads, back-callback
 * registration, PackageInfoFlags and ResolveInfoFlags builders, a typed chosen-component lookup
 * and package-info queries for a fixed package name. The newer signatures stay inside this one
 * class, and callers receive plain Object results or have raw Lists filled for them.
 */
package app.compat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Block;
import com.felicanetworks.mfc.BlockData;
import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.Device;

import java.util.List;

import android.window.OnBackInvokedCallback;

public abstract class CompatHelpers {

    public static android.window.OnBackInvokedCallback castBackCallback(Object callback) {
        return (android.window.OnBackInvokedCallback) callback;
    }

    /**
     * The class-typed getParcelableExtra returns null when the extra is missing or is not a
     * ComponentName.
     */
    public static Object getChosenComponent(android.content.Intent intent) {
        return intent.getParcelableExtra(
                android.content.Intent.EXTRA_CHOSEN_COMPONENT,
                android.content.ComponentName.class);
    }

    // Parcel reads -------------------------------------------------------------------------

    public static void readBlockData(Parcel in, List out, ClassLoader cl) {
        // Each typed readList appends to out rather than replacing its contents, and rejects items
        // that are not of the given class.
        in.readList(out, cl, BlockData.class);
    }

    public static Object readAppInfo(Parcel in, ClassLoader cl) {
        // The typed readParcelable returns null for a null entry in the parcel and uses the class
        // loader to resolve the creator.
        return in.readParcelable(cl, AppInfo.class);
    }

    public static Object readData(Parcel in, ClassLoader cl) {
        return in.readParcelable(cl, Data.class);
    }

    public static void readBlock(Parcel in, List out, ClassLoader cl) {
        in.readList(out, cl, Block.class);
    }

    public static Object readBlockParcelable(Parcel in, ClassLoader cl) {
        return in.readParcelable(cl, Block.class);
    }

    public static void registerOverlayBackCallback(
            android.window.OnBackInvokedDispatcher dispatcher,
            OnBackInvokedCallback cb) {
        // PRIORITY_OVERLAY puts this callback ahead of any default-priority callbacks on the same
        // dispatcher.
        dispatcher.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_OVERLAY, cb);
    }

    // PackageInfoFlags.of(long) -----------------------------------------------------------

    public static android.content.pm.PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        // Flags of 0 ask for the basic package or resolve data with no extra sections.
        return android.content.pm.PackageManager.PackageInfoFlags.of(0);
    }

    public static android.content.pm.PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        return android.content.pm.PackageManager.ResolveInfoFlags.of(0);
    }

    public static android.content.pm.PackageManager.PackageInfoFlags activityPackageInfoFlags() {
        // Each flag value adds one array to the returned PackageInfo: activities, services or
        // requested permissions respectively.
        return android.content.pm.PackageManager.PackageInfoFlags.of(
                android.content.pm.PackageManager.GET_ACTIVITIES);
    }

    public static android.content.pm.PackageManager.PackageInfoFlags servicePackageInfoFlags() {
        return android.content.pm.PackageManager.PackageInfoFlags.of(
                android.content.pm.PackageManager.GET_SERVICES);
    }

    public static android.content.pm.PackageManager.PackageInfoFlags permissionPackageInfoFlags() {
        return android.content.pm.PackageManager.PackageInfoFlags.of(
                android.content.pm.PackageManager.GET_PERMISSIONS);
    }

    public static Object readDevice(Parcel in, ClassLoader cl) {
        return in.readParcelable(cl, Device.class);
    }

    public static void registerZeroPriorityBackCallback(
            android.window.OnBackInvokedDispatcher dispatcher,
            OnBackInvokedCallback cb) {
        // Same as registerBackCallback: both use PRIORITY_DEFAULT, which is 0.
        dispatcher.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb);
    }

    // PackageManager.getPackageInfo(String, PackageInfoFlags) --------------------------

    public static PackageInfo getMfcPackageInfo(PackageManager pm, PackageManager.PackageInfoFlags flags)
            throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when that package is not installed for this user.
        return pm.getPackageInfo("com.felicanetworks.mfc", flags);
    }

    // Lets NameNotFoundException propagate without declaring it.
    public static void requireMfcPackageInfo(PackageManager pm, PackageManager.PackageInfoFlags flags) {
        try {
            // The PackageInfo is discarded; the call only serves to throw when the package is
            // missing.
            pm.getPackageInfo("com.felicanetworks.mfc", flags);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void readDataList(Parcel in, List out, ClassLoader cl) {
        in.readList(out, cl, Data.class);
    }

    public static void registerBackCallback(
            android.window.OnBackInvokedDispatcher dispatcher,
            OnBackInvokedCallback cb) {
        dispatcher.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the erased cast leaves the throwable
     * unchanged, so checked exceptions escape unwrapped; the method never returns, so the caller's
     * throw is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
