/*
 * Caches the device's Settings.Secure ANDROID_ID in a static field that ShoppingCartRequest reads
 * when building headers. queryAndroidId must run first, or getAndroidId returns null.
 */
package aero.panasonic.inflight.services.globalcart.request;

import android.content.Context;
import android.provider.Settings;

public class Constants {

    public static String androidId;

    public static final String PACKAGE_NAME = "package_name";

    public static String getAndroidId(){
        return Constants.androidId;
    }

    public static void queryAndroidId(Context context){
        Constants.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
