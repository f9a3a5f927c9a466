/*
 * Starts AppsFlyer tracking for the application in a single static call: it sets debug logging
 * from LOGGER_ENABLED, initializes the SDK with the dev key and a conversion listener, passes the
 * device's Android ID, then starts tracking. Every listener callback does nothing, so conversion
 * and attribution data go unused.
 */
package jp.co.norvolin.dom.appsflyer;

import android.app.Application;
import android.provider.Settings;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * AppsFlyerSDKの導入管理です。
 */
public class AppsFlyerManager {
    private static final boolean LOGGER_ENABLED = false;
    private static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static void initAndStartTracking(Application application) {
        // Conversion
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // no-op
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // no-op
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
                // no-op
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                // no-op
            }
        };

        AppsFlyerLib.getInstance().setDebugLog(LOGGER_ENABLED);
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, conversionListener, application);
        // ANDROID_ID is read from secure settings through the application's content resolver and
        // handed to the SDK before tracking starts.
        String android_id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setAndroidIdData(android_id);

        // Called last, after the key, listener and Android ID have been set.
        AppsFlyerLib.getInstance().startTracking(application);
    }
}
