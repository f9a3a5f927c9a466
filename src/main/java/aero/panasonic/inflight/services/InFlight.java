package aero.panasonic.inflight.services;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * InFlight SDK public class. InFlight is the main SDK class.
 * <p>
 * The InFlight class must be instantiated by the client before using the SDK.
 *
 */

public class InFlight {

    private static final String TAG = InFlight.class.getSimpleName();

    static {
        // Runs once when InFlight is loaded, ahead of any other use of the class.
        HttpAuthConnection.getInstance();
    }

    /**
     * Read once at class load. Later calls always reuse this value.
     */
    public static final String sdkVersionName = Utils.getSdkVersionName();

    /**
     * SDK user agent string used for HTTP connection
     * @return String representing SDK user agent
     */
    public static String getUserAgentString() {
        // With no Context, appLabel and appVersionName keep the values from the last call that had
        // one, and are null before any such call.
        return getUserAgentString(null);
    }

    /**
     * Get the user agent string. This is a static method, which does not require context.
     * If the Context is passed, the calling application label and version are included.
     * @return a string that can be used as the User-Agent field in an HTTP header
     * in any communication with a server.
     */
    public static String getUserAgentString(Context ctx) {

        String unknownValue="Unknown";
        String versionValue="Invalid App Version";

        // 128 is only the starting capacity; longer strings grow the buffer.
        StringBuilder buffer = new StringBuilder(128);

        // Example result: "Dalvik/2.1.0 (Linux; U; Android 9; M Build/X) InFlight/SDK Version:
        // P.1.2 App/3.4".
        buffer.append("Dalvik/");
        buffer.append(System.getProperty("java.vm.version"));
        buffer.append(" (Linux; U; Android ");

        String version = android.os.Build.VERSION.RELEASE;
        // default to "1.0"
        buffer.append(version.length() > 0 ? version : "1.0");

        // add the model for the release build
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            // The model is added only on release builds, where CODENAME is "REL".
            String model = android.os.Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        String id = android.os.Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }

        /*
         *  Add the InFlight version and the client appLabel/AppVersionName
         */

        buffer.append(") InFlight/").append(getSDKVersion());

        // client application stuff...
        if (ctx != null) {

            // On lookup failure the label falls back to "Unknown". The result is stored in the
            // static appLabel, shared by all callers.
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(ctx.getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException ne) {
            }
            appLabel = (String) (info != null ? pm.getApplicationLabel(info) : unknownValue);

        }
        if (ctx != null) {

            try {
                // On lookup failure the version becomes "Invalid App Version". A null versionName
                // is appended as "null".
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                appVersionName= pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersionName=versionValue;

            }
        }

        // without a Context the values from an earlier call are used
        return buffer.append(" ").append(appLabel).append("/").append(appVersionName).toString();

    }

    /**
     * The SDK version should be displayed in the UI by the integrating party
     * @return The SDK version as a string.
     *
     */
    public static String getSDKVersion() {
        // Example: a sdkVersionName of "1.2.3" gives "SDK Version: P.1.2.3".
        StringBuilder headerVersion = new StringBuilder(sdkVersionName);
        String sdkVersion = "P.";

        headerVersion.insert(0, sdkVersion);
        return "SDK Version: " + headerVersion.toString();
    }

    /**
     * These hold the results of the most recent getUserAgentString call that had a Context, and
     * stay null until then.
     */
    public static String appLabel;
    public static String appVersionName;

    /**
     * Enumeration of Error codes.<br>
     * <ul>
     * <li>0 - ERROR_SYSTEM_VERSION_NOT_SUPPORTED</li>
     * <li>1 - ERROR_SYSTEM_DATE_INVALID</li>
     * <li>2 - ERROR_SDK_VERSION_INCOMPATIBLE</li>
     * <li>3 - ERROR_SERVICE_INTERNAL</li>
     * <li>4 - ERROR_SERVICE_UNAVAILABLE</li>
     * </ul>
     *
     */
    public enum Error {
        /**
         * getErrorId and getInFlightErrorById use the ordinal, so this order must match the codes
         * 0 to 4 in the class comment.
         */
        ERROR_SYSTEM_VERSION_NOT_SUPPORTED, ERROR_SYSTEM_DATE_INVALID, ERROR_SDK_VERSION_INCOMPATIBLE, ERROR_SERVICE_INTERNAL, ERROR_SERVICE_UNAVAILABLE;

        /**
         * Get error Message based on the Error Code
         * @param code The InFlight Error code
         * @return Returns the error message
         */
        public static String getErrorMessage(Error code) {
            String message = null;

            // A null code skips the switch and yields "Error code not found."
            if (code != null) {
                switch (code) {
                    case ERROR_SYSTEM_VERSION_NOT_SUPPORTED:
                        message = "Android Platform OS version not supported.";
                        break;
                    case ERROR_SYSTEM_DATE_INVALID:
                        message = "Device Date seems to be invalid.";
                        break;
                    case ERROR_SDK_VERSION_INCOMPATIBLE:
                        message = "SDK version not compatible";
                        break;
                    // This shares its text with ERROR_SERVICE_UNAVAILABLE, so the message alone
                    // does not tell the two apart.
                    case ERROR_SERVICE_INTERNAL:
                        message = "service unavailable";
                        break;
                    case ERROR_SERVICE_UNAVAILABLE:
                        message = "service unavailable";
                        break;
                }
            }

            return (message != null) ? message : "Error code not found.";
        }

        /**
         * Get the InFlight.Error representing the error.
         * @param index Integer value corresponding to the error code
         * @return Returns the error
         */
        public static Error getInFlightErrorById(int index) {
            // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            return values()[index];
        }

        /**
         * Gets the integer value of the error.
         * @return The value.
         */
        public final int getErrorId() {
            return ordinal();
        }
    }

    /**
     * Initialize this InFlight instance. Must be called before initiating
     * any InFlight service. Also checks for system configuration.
     *
     * @param context The current Android Context
     */
    public boolean checkCompatibility(Context context, String appID, String appVersion, IInFlightCallback caller) {
        // Returns false with no callback at all when caller is null.
        boolean mIsCompatible = false;

        // init runs before the caller check, so it happens even when no callback is given.
        HttpAuthConnection.getInstance().init(context);

        if (caller != null) {
            // Verify that we are on the seat or the date of the device is after the build (otherwise it is invalid)
            if (!ServiceUtil.isOnSeatback(context) && System.currentTimeMillis() < Utils.getSdkBuildTimestamp()) {
                caller.onInitServiceFailed(appID, Error.ERROR_SYSTEM_DATE_INVALID);
            } else {
                if ("04.37.00.0".equalsIgnoreCase(appVersion.trim())) {
                    mIsCompatible = true;
                } else {
                    caller.onInitServiceFailed(appID, Error.ERROR_SDK_VERSION_INCOMPATIBLE);
                }

            }
        }
        return mIsCompatible;
    }

    public void setAppId(Context ctx, String airlineKey ) {
        Log.v(TAG, "setAppId()");
        // ctx must be non-null; its application context is passed on instead of ctx itself.
        HttpAuthConnection.getInstance().setAirlineKey(ctx.getApplicationContext(), airlineKey);
    }

}
