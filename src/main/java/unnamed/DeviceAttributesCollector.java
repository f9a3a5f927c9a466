/*
 * Gathers a broad snapshot of device, OS, hardware, settings, network and security attributes and
 * writes them into a shared JsonPayload for one collection run. fetch is the entry point: it
 * stores the payload in the sink field and then fills it step by step, inline and through the
 * collect* helpers, most of which build a nested AnalyticsEvent and attach it under one key.
 * Before each attribute is read, it is checked with isIgnored against an ignore list from the
 * ConfigManager configuration, so listed keys are skipped. Most steps catch and log their own
 * failures, so one unreadable attribute does not stop the rest. Location is collected last and
 * blocks the calling thread until its lookup finishes.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.InputDevice;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;
import com.ts.coresdk.crypto.TSKeyPair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import versioncheck.LocaleListHolder;
import locale.PlatformLocaleList;
import location.LocationDataCollector;
import provider.ControllerFactory;

import org.json.JSONArray;

/**
 * Collector for the "device" key. Its collect* helpers all write through sink, so they expect
 * fetch to have assigned sink first and are called from fetch in a fixed order.
 */
public final class DeviceAttributesCollector extends HashedKeyProvider {
    /**
     * Context used for every system-service lookup, settings query, permission check and log call.
     */
    public final Context context;
    /**
     * Looked up once in the constructor and reused later for the cellular operator fields in
     * fetch; collectSettings does its own lookup instead.
     */
    public final TelephonyManager telephonyManager;
    /**
     * Output target for the current run. It is null until fetch assigns it, and each later fetch
     * replaces it with a new payload.
     */
    public JsonPayload sink;
    /**
     * Source of the configuration that isIgnored reads, fetched from the ConfigManager factory for
     * this context.
     */
    public final ConfigManager sdkSession;

    public DeviceAttributesCollector(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.context = context;
        this.sdkSession = ConfigManager.factory.getInstance(context);
    }


    /**
     * Converts a byte count to a whole number with one unit, using repeated integer division by
     * 1024 and stopping at MB. For example, 5,000,000 becomes 4882 after one division and 4 after
     * a second, so it returns "4 MB". Values of 1024 MB or more stay in MB, so 8 GiB of RAM gives
     * "8192 MB".
     */
    public static String formatSize(long j) {
        String str = "B";
        if (j >= 1024) {
            j /= 1024;
            str = "KB";
            if (j >= 1024) {
                j /= 1024;
                str = "MB";
            }
        }
        return j + " " + str;
    }

    /**
     * Parses /proc/cpuinfo into a map of key to value. A line is used only when splitting on ':'
     * gives at least two parts, so lines with nothing after the colon are skipped. Only the text
     * between the first and second colon is kept as the value. Keys are trimmed and spaces become
     * underscores. The file repeats keys for each core, so later lines overwrite earlier ones. On
     * an IOException, the entries read so far are returned.
     */
    public static HashMap readCpuInfo() {
        HashMap hashMap = new HashMap();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                String[] split = readLine.split(":");
                if (split.length > 1) {
                    // For example, "model name" becomes "model_name" here and is renamed
                    // "cpu_model" on the next line.
                    String trim = split[0].trim().replace(" ", "_");
                    if (trim.equals("model_name")) {
                        trim = "cpu_model";
                    }
                    hashMap.put(trim, split[1].trim());
                }
            }
            bufferedReader.close();
            return hashMap;
        } catch (IOException e) {
            e.printStackTrace();
            return hashMap;
        }
    }

    /**
     * Adds a "locationData" entry unless location collection is disabled on the location collector
     * or the key is on the ignore list.
     */
    public final void collectLocation() {
        LocationCollector tSModuleLocationImpl = LocationDataCollector.lock.getInstance(this.context);
        if (((LocationDataCollector) tSModuleLocationImpl).isLocationCollectionDisabled() || isIgnored("locationData")) {
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "[location]: Location collection from device event is disabled");
            return;
        }
        try {
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "[location]: Collecting location data for device metadata event");
            Context context = this.context;
            // Blocks until the location lookup coroutine has finished
            LocationData locationData = (LocationData) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CollectLocationLambda((LocationDataCollector) tSModuleLocationImpl, new com.obridex.accountprotection.collection.datamanagement.location.LastKnownLocationConfig(context), null));
            // The event is built and stored even when the result has no coordinates. Only the
            // success log line depends on hasCoordinates.
            AnalyticsEvent jsonObj = new AnalyticsEvent(locationData);
            this.sink.putIfNotNull(jsonObj, "locationData");
            if (locationData.hasCoordinates()) {
                Context context2 = this.context;
                TSModuleInfoRiskIDImp tSModuleInfoRiskIDImp = TSModuleInfoRiskIDImp.INSTANCE;
                TSLog.d(context2, tSModuleInfoRiskIDImp, "[location]: Location sent successfully (device event): " + jsonObj);
            }
        } catch (Throwable th) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Records whether accessibility is enabled. Only when it is enabled, the method also records
     * the enabled service IDs and the event types those services subscribe to, each under its own
     * ignore-list key.
     */
    public final void collectAccessibility() {
        Context context;
        AccessibilityManager accessibilityManager;
        boolean z;
        try {
            if (!isIgnored("accessibilityEnabled")) {
                try {
                    context = this.context;
                    accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
                } catch (Throwable th) {
                    Context context2 = this.context;
                    TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "failed to get accessibility manager", th);
                    // If the manager cannot be obtained, the method returns without writing any
                    // accessibility keys.
                    return;
                }
                if (accessibilityManager.isEnabled()) {
                    z = true;
                } else {
                    z = false;
                }
                this.sink.put("accessibilityEnabled", z);
                if (!isIgnored("accessibilityEnabledServices") && z) {
                    TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
                    // The secure setting holds the enabled service component names separated by
                    // ':', which the splitter breaks into separate entries. If the setting is
                    // null, the key is not written.
                    String string2 = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
                    if (string2 != null) {
                        ArrayList arrayList = new ArrayList();
                        simpleStringSplitter.setString(string2);
                        while (simpleStringSplitter.hasNext()) {
                            arrayList.add(simpleStringSplitter.next());
                        }
                        String[] array = (String[]) arrayList.toArray(new String[arrayList.size()]);
                        this.sink.putStringArray("accessibilityEnabledServices", array);
                    }
                    if (!isIgnored("accessibilityEventTypes")) {
                        ArrayList arrayList2 = new ArrayList();
                        // -1 asks for services with any feedback type. Each service's eventTypes
                        // bitmask is tested flag by flag, so names can repeat across services. For
                        // example, two services that both include the bit 1 flag add
                        // "TYPE_VIEW_CLICKED" twice.
                        Iterator it = accessibilityManager.getEnabledAccessibilityServiceList(-1).iterator();
                        while (it.hasNext()) {
                            int i = ((AccessibilityServiceInfo) it.next()).eventTypes;
                            if ((i & 16) != 0) {
                                arrayList2.add("TYPE_VIEW_TEXT_CHANGED");
                            }
                            if ((i & 1) != 0) {
                                arrayList2.add("TYPE_VIEW_CLICKED");
                            }
                            if ((i & 4) != 0) {
                                arrayList2.add("TYPE_VIEW_SELECTED");
                            }
                            if ((i & 8192) != 0) {
                                arrayList2.add("TYPE_VIEW_TEXT_SELECTION_CHANGED");
                            }
                            if ((i & 2) != 0) {
                                arrayList2.add("TYPE_VIEW_LONG_CLICKED");
                            }
                            if ((i & 32) != 0) {
                                arrayList2.add("TYPE_WINDOW_STATE_CHANGED");
                            }
                            if ((i & 2048) != 0) {
                                arrayList2.add("TYPE_WINDOW_CONTENT_CHANGED");
                            }
                        }
                        this.sink.putList("accessibilityEventTypes", arrayList2);
                    }
                }
            }
        } catch (Throwable th2) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "", th2);
        }
    }

    /**
     * Returns true only when a configuration exists, its ignore list is non-null and the list
     * contains the given key. A missing configuration or list means nothing is ignored. The
     * configuration is read on every call, so changes in ConfigManager apply to later checks
     * within the same run.
     */
    public final boolean isIgnored(String str) {
        ConfigManager configManager = this.sdkSession;
        TSRiskIDConfigurationModel tSRiskIDConfigurationModel = configManager.configuration;
        List sdkDeviceDataCollectionIgnoreList = null;
        if ((tSRiskIDConfigurationModel != null ? tSRiskIDConfigurationModel.getSdkDeviceDataCollectionIgnoreList() : null) != null) {
            TSRiskIDConfigurationModel tSRiskIDConfigurationModel2 = configManager.configuration;
            if (tSRiskIDConfigurationModel2 != null) {
                sdkDeviceDataCollectionIgnoreList = tSRiskIDConfigurationModel2.getSdkDeviceDataCollectionIgnoreList();
            }
            if (sdkDeviceDataCollectionIgnoreList.contains(str)) {
                return true;
            }
        }
        return false;
    }


    public final void collectActiveCall() {
        try {
            if (isIgnored("isActiveCall")) {
                return;
            }
            Context context = this.context;
            // AudioManager mode 2 is MODE_IN_CALL. Other modes, such as a VoIP communication mode,
            // record false.
            Boolean bool = ((AudioManager) context.getSystemService("audio")).getMode() == 2;
            this.sink.putIfNotNull(bool, "isActiveCall");
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "isActiveCall" + bool);
        } catch (Throwable th) {
            Context context2 = this.context;
            TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Adds a "wifiInfo" event only when an active network and its capabilities are available. If
     * either is missing, nothing is written, not even isConnectedToWifi.
     */
    public final void collectWifiInfo() {
        Boolean bool;
        try {
            Object systemService = this.context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    bool = Boolean.FALSE;
                    String str = null;
                    // Transport 1 is the Wi-Fi transport. For any other active transport,
                    // isConnectedToWifi stays false and no MAC address is tried.
                    if (networkCapabilities.hasTransport(1)) {
                        bool = Boolean.TRUE;
                        if (networkCapabilities.getTransportInfo() instanceof WifiInfo) {
                            WifiInfo wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
                            // The MAC address is read only when fine location permission is
                            // granted. Without it, str stays null and the event carries only the
                            // Wi-Fi flag.
                            if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                                String macAddress = wifiInfo.getMacAddress();
                                // 02:00:00:00:00:00 is the placeholder Android returns when the real address is hidden
                                if (!macAddress.equals("02:00:00:00:00:00")) {
                                    // Only a SHA-256 hex digest of the address is stored, computed
                                    // by the superclass helper.
                                    str = HashedKeyProvider.sha256Hex(macAddress);
                                }
                            }
                        }
                    }
                    AnalyticsEvent wifiEvent = new AnalyticsEvent();
                    wifiEvent.putIfNotNull(bool, "isConnectedToWifi");
                    wifiEvent.putNonEmptyString("macAddr", str);
                    this.sink.putIfNotNull(wifiEvent, "wifiInfo");
                }
            }
        } catch (Throwable th) {
            Context context = this.context;
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Writes a "camera" event with the camera IDs and a map of per-camera sensor orientations.
     */
    public final void collectCamera() {
        Context context = this.context;
        try {
            if (!isIgnored("camera")) {
                CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
                String[] strArr = new String[0];
                try {
                    // If the ID list cannot be read, the empty array from the line above is kept,
                    // so the event still goes out with no cameras.
                    strArr = cameraManager.getCameraIdList();
                } catch (CameraAccessException e) {
                    TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get camera ids list", e);
                }
                HashMap cameraOrientations = getCameraOrientations(cameraManager, strArr);
                AnalyticsEvent cameraEvent = new AnalyticsEvent();
                cameraEvent.putStringArray("camerasListIds", strArr);
                cameraEvent.putMap("camerasOrientation", cameraOrientations);
                this.sink.putIfNotNull(cameraEvent, "camera");
            }
        } catch (Throwable th) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Builds keys such as "Orientation of camera id 0" mapped to the sensor orientation as a
     * string, for example "90". A CameraAccessException on any camera ends the loop, and the
     * entries gathered so far are returned.
     */
    public final HashMap getCameraOrientations(CameraManager cameraManager, String[] strArr) {
        HashMap hashMap = new HashMap();
        try {
            for (String str : strArr) {
                Object obj = cameraManager.getCameraCharacteristics(str).get(CameraCharacteristics.SENSOR_ORIENTATION);
                StringBuilder sb = new StringBuilder();
                sb.append("Orientation of camera id ");
                sb.append(str);
                String sb2 = sb.toString();
                String obj2 = obj.toString();
                hashMap.put(sb2, obj2);
            }
        } catch (CameraAccessException e) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get camera orientation info", e);
        }
        return hashMap;
    }

    // Reads the battery capacity (mAh) through the hidden PowerProfile class
    public final double getBatteryCapacity(Context context) {
        try {
            // Both the constructor and the getBatteryCapacity call go through reflection. Any
            // Throwable, such as a missing class or method on a given build, is logged, and 0.0 is
            // returned so the battery event is still built.
            Object newInstance = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            return ((Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity", new Class[0]).invoke(newInstance, new Object[0])).doubleValue();
        } catch (Throwable th) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            return 0.0d;
        }
    }

    /**
     * Writes the SDK key pair's public key data and key ID under "cryptoBindingData". If
     * ConfigManager holds no key pair, both values are null and are handed to putNonEmptyString
     * as-is.
     */
    public final void collectCryptoBinding() {
        try {
            if (isIgnored("cryptoBindingData")) {
                return;
            }
            Context context = this.context;
            ControllerFactory factory = ConfigManager.factory;
            TSKeyPair tSKeyPair = factory.getInstance(context).keyPair;
            String publicKeyData = null;
            String keyId = tSKeyPair != null ? tSKeyPair.getKeyId() : null;
            if (keyId == null) {
                keyId = null;
            }
            TSKeyPair tSKeyPair2 = factory.getInstance(context).keyPair;
            if (tSKeyPair2 != null) {
                publicKeyData = tSKeyPair2.getPublicKeyData();
            }
            AnalyticsEvent cryptoEvent = new AnalyticsEvent();
            cryptoEvent.putNonEmptyString("publicKey", publicKeyData != null ? publicKeyData : null);
            cryptoEvent.putNonEmptyString("keyIdentifier", keyId);
            this.sink.putIfNotNull(cryptoEvent, "cryptoBindingData");
        } catch (Throwable th) {
            Context context2 = this.context;
            TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Finds the enabled input method whose ID matches the secure "default_input_method" setting
     * and writes it as "defaultInputMethod".
     */
    public final void collectInputMethod() {
        String inputMethodId;
        try {
            if (isIgnored("defaultInputMethod")) {
                return;
            }
            Object systemService = this.context.getSystemService("input_method");
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            JsonPayload aVar = this.sink;
            ContentResolver contentResolver = this.context.getContentResolver();
            // Labelled block. A match uses "break search" to leave the block with inputMethodId
            // set, skipping the assignment of "" at the end. If nothing matches, or the lookup
            // throws, control falls through to that line and the value becomes "".
            search:
            {
                try {
                    int i = 0;
                    List<InputMethodInfo> enabledInputMethodList = inputMethodManager.getEnabledInputMethodList();
                    int size = enabledInputMethodList.size();
                    while (i < size) {
                        InputMethodInfo inputMethodInfo = enabledInputMethodList.get(i);
                        i++;
                        String id = inputMethodInfo.getId();
                        // The setting is re-read on every loop pass. The result is the same each
                        // time, so only one comparison value is ever in play.
                        String ownProperty = Settings.Secure.getString(contentResolver, "default_input_method");
                        if (id.equals(ownProperty)) {
                            inputMethodId = inputMethodInfo.getId();
                            break search;
                        }
                    }
                } catch (Throwable th) {
                    Context context = this.context;
                    TSLog.e(context.getApplicationContext(), TSModuleInfoRiskIDImp.INSTANCE, "", th);
                }
                inputMethodId = "";
            }
            aVar.putNonEmptyString("defaultInputMethod", inputMethodId);
        } catch (Throwable th2) {
            Context context2 = this.context;
            TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th2);
        }
    }

    /**
     * Records whether an eUICC is enabled. Only when it is, and READ_PHONE_STATE is granted, the
     * method also records whether any active subscription is both embedded and opportunistic. This
     * method has no catch of its own, so a failure propagates to fetch's caller.
     */
    public final void collectEsim() {
        Boolean isEsimInUsage = Boolean.FALSE;
        if (isIgnored("isESIMAvailable")) {
            return;
        }
        Context context = this.context;
        Object systemService = context.getSystemService("euicc");
        EuiccManager euiccManager = (EuiccManager) systemService;
        Boolean bool;
        if (euiccManager != null && euiccManager.isEnabled()) {
            bool = Boolean.TRUE;
        } else {
            bool = isEsimInUsage;
        }
        this.sink.putIfNotNull(bool, "isESIMAvailable");
        // A null EuiccManager is treated as no eSIM, so this branch and the "isESIMInUsage" key
        // are skipped.
        if (bool) {
            if (isIgnored("isESIMInUsage")) {
                return;
            }
            SubscriptionManager from = SubscriptionManager.from(context.getApplicationContext());
            if (from != null && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                List<SubscriptionInfo> activeSubscriptionInfoList = from.getActiveSubscriptionInfoList();
                if (activeSubscriptionInfoList != null) {
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                        // Both conditions must hold. An embedded subscription that is not
                        // opportunistic leaves isEsimInUsage false.
                        if (subscriptionInfo.isEmbedded() && subscriptionInfo.isOpportunistic()) {
                            isEsimInUsage = Boolean.TRUE;
                        }
                    }
                }
                this.sink.putIfNotNull(isEsimInUsage, "isESIMInUsage");
            }
        }
    }

    /**
     * Writes the package name of the installer of the host app, or "" when the platform reports
     * none. getInstallSourceInfo requires API 30, and any throw is caught and logged.
     */
    public final void collectInstallSource() {
        Context context = this.context;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getApplicationContext().getPackageName();
        try {
            InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(packageName);
            String ownProperty = installSourceInfo.getInstallingPackageName();
            String packageName2 = ownProperty != null ? ownProperty : "";
            "currentPackageName".concat(packageName2);

            this.sink.putNonEmptyString("packageInstallerSource", packageName2);
        } catch (Throwable th) {
            Context context2 = this.context;
            TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Writes whether a debugger is attached right now, based on Debug.isDebuggerConnected.
     */
    public final void collectDebugger() {
        try {
            this.sink.put("isDebuggerEnabled", Debug.isDebuggerConnected());
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "isDebugger " + Debug.isDebuggerConnected());
        } catch (Throwable th) {
            Context context = this.context;
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Stores the raw secure "default_input_method" value. Unlike collectInputMethod, it does not
     * check this value against the enabled list and has no ignore-list check.
     */
    public final void collectKeyboard() {
        try {
            String keyboardId = Settings.Secure.getString(this.context.getContentResolver(), "default_input_method");
            this.sink.putNonEmptyString("defaultKeyboard", keyboardId);
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "defaultKeyboard " + keyboardId);
        } catch (Throwable th) {
            TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }


    /**
     * Reads a series of system and secure settings. Each one has its own ignore-list check and its
     * own try, so one failing lookup does not stop the others.
     */
    public final void collectSettings() {
        boolean isIgn = isIgnored("screenOffTimeOut");
        Context context = this.context;
        if (!isIgn) {
            try {
                // String settings are stored exactly as the provider returns them. A setting that
                // is absent yields null.
                this.sink.putNonEmptyString("screenOffTimeOut", Settings.System.getString(context.getContentResolver(), "screen_off_timeout"));
            } catch (Throwable th) {
                Context context2 = this.context;
                TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("time12Or24")) {
            try {
                String time12or24 = Settings.System.getString(context.getContentResolver(), "time_12_24");
                this.sink.putNonEmptyString("time12Or24", time12or24);
            } catch (Throwable th2) {
                Context context3 = this.context;
                TSLog.e(context3, TSModuleInfoRiskIDImp.INSTANCE, "", th2);
            }
        }
        if(!isIgnored("alarmAlertPath")) {
            try {
                String alarmAlertPath = Settings.System.getString(context.getContentResolver(), "alarm_alert");
                this.sink.putNonEmptyString("alarmAlertPath", alarmAlertPath);
            } catch (Throwable th3) {
                Context context4 = this.context;
                TSLog.e(context4, TSModuleInfoRiskIDImp.INSTANCE, "", th3);
            }
        }

        if(!isIgnored("endButtonBehaviour")) {
            try {
                String endButtonBehaviour = Settings.System.getString(context.getContentResolver(), "end_button_behavior");
                this.sink.putNonEmptyString("endButtonBehaviour", endButtonBehaviour);
            } catch (Throwable th4) {
                Context context5 = this.context;
                TSLog.e(context5, TSModuleInfoRiskIDImp.INSTANCE, "", th4);
            }
        }
        if(!isIgnored("fontScale")) {
            try {
                String fontScale = Settings.System.getString(context.getContentResolver(), "font_scale");
                this.sink.putNonEmptyString("fontScale", fontScale);
            } catch (Throwable th5) {
                Context context6 = this.context;
                TSLog.e(context6, TSModuleInfoRiskIDImp.INSTANCE, "", th5);
            }
        }
        if(!isIgnored("transitionAnimationScale")) {
            try {
                String transitionAnimationScale = Settings.System.getString(context.getContentResolver(), "transition_animation_scale");
                this.sink.putNonEmptyString("transitionAnimationScale", transitionAnimationScale);
            } catch (Throwable th6) {
                Context context7 = this.context;
                TSLog.e(context7, TSModuleInfoRiskIDImp.INSTANCE, "", th6);
            }
        }
        if(!isIgnored("windowAnimationScale")) {
            try {
                String windowAnimationScale = Settings.System.getString(context.getContentResolver(), "window_animation_scale");
                this.sink.putNonEmptyString("windowAnimationScale", windowAnimationScale);
            } catch (Throwable th7) {
                Context context8 = this.context;
                TSLog.e(context8, TSModuleInfoRiskIDImp.INSTANCE, "", th7);
            }
        }
        if(!isIgnored("adbEnabled")) {
            try {
                // The default of 1 means a device without this entry in Settings.System reports
                // adbEnabled as true. The same default-to-true applies to auto_punctuate and
                // auto_replace below, while the other integer settings default to 0.
                boolean adbEnabled = Settings.System.getInt(context.getContentResolver(), "adb_enabled", 1) > 0;
                this.sink.put("adbEnabled", adbEnabled);
            } catch (Throwable th8) {
                Context context9 = this.context;
                TSLog.e(context9, TSModuleInfoRiskIDImp.INSTANCE, "", th8);
            }
        }
        if(!isIgnored("rttCallingMode")) {
            try {
                boolean rttCallingMode = Settings.System.getInt(context.getContentResolver(), "rtt_calling_mode", 0) > 0;
                this.sink.put("rttCallingMode", rttCallingMode);
            } catch (Throwable th9) {
                Context context10 = this.context;
                TSLog.e(context10, TSModuleInfoRiskIDImp.INSTANCE, "", th9);
            }
        }
        if(!isIgnored("touchExplorationEnabled")) {
            try {
                boolean touchExplorationEnabled = Settings.System.getInt(context.getContentResolver(), "touch_exploration_enabled", 0) > 0;
                this.sink.put("touchExplorationEnabled", touchExplorationEnabled);
            } catch (Throwable th10) {
                Context context11 = this.context;
                TSLog.e(context11, TSModuleInfoRiskIDImp.INSTANCE, "", th10);
            }
        }
        if(!isIgnored("textAutoPunctuate")) {
            try {
                boolean textAutoPunctuate = Settings.System.getInt(context.getContentResolver(), "auto_punctuate", 1) > 0;
                this.sink.put("textAutoPunctuate", textAutoPunctuate);
            } catch (Throwable th11) {
                Context context12 = this.context;
                TSLog.e(context12, TSModuleInfoRiskIDImp.INSTANCE, "", th11);
            }
        }
        if(!isIgnored("textAutoReplaceEnable")) {
            try {
                boolean textAutoReplaceEnable = Settings.System.getInt(context.getContentResolver(), "auto_replace", 1) > 0;
                this.sink.put("textAutoReplaceEnable", textAutoReplaceEnable);
            } catch (Throwable th12) {
                Context context13 = this.context;
                TSLog.e(context13, TSModuleInfoRiskIDImp.INSTANCE, "", th12);
            }
        }

        if(!isIgnored("dataRoamingEnabled")) {
            try {
                boolean dataRoamingEnabled = false;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                // isDataRoamingEnabled is called only on devices that declare telephony. Other
                // devices record false.
                if (context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
                    dataRoamingEnabled = telephonyManager.isDataRoamingEnabled();
                }
                this.sink.put("dataRoamingEnabled", dataRoamingEnabled);
            } catch (Throwable th13) {
                Context context14 = this.context;
                TSLog.e(context14, TSModuleInfoRiskIDImp.INSTANCE, "", th13);
            }
        }
        if(!isIgnored("developmentSettingsEnabled")) {
            try {
                JsonPayload aVar = this.sink;
                // This value comes from Settings.Secure, unlike the System-table reads above. Any
                // non-zero value counts as enabled.
                boolean developmentSettingsEnabled = Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
                aVar.putIfNotNull(developmentSettingsEnabled, "developmentSettingsEnabled");
            } catch (Throwable th13) {
                Context context14 = this.context;
                TSLog.e(context14, TSModuleInfoRiskIDImp.INSTANCE, "", th13);
            }
        }

        if(!isIgnored("kernelVersion")) {
            try {
                // The "os.version" JVM property holds the kernel release string on Android.
                String property = System.getProperty("os.version");
                this.sink.putNonEmptyString("kernelVersion", property);
            } catch (Throwable th) {
                Context context12 = this.context;
                TSLog.e(context12, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }

    }

    /**
     * Builds a "security" event with lock-screen security, the JCA provider names, the storage
     * encryption status and the media codec list, unless "security" is ignored.
     */
    public final void collectSecurity() {
        Context context = this.context;
        try {
            if (isIgnored("security")) {
                return;
            }

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
            JsonPayload aVar = this.sink;

            boolean keyguardSecure;
            try {
                // Only a NullPointerException is handled here, for example from a null
                // KeyguardManager, and it records false. Other throws reach the outer catch, and
                // then no security event is written.
                keyguardSecure = keyguardManager.isKeyguardSecure();
            } catch (NullPointerException e) {
                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get pin security state", e);
                keyguardSecure = false;
            }
            Boolean isPinSecurityEnabled = keyguardSecure;
            String[] strArr = new String[0];
            try {
                Provider[] providerArr = Security.getProviders();
                // The array matches the provider count. If the call throws partway through, the
                // empty array set above is kept.
                strArr = new String[providerArr.length];
                for (int j = 0; j < providerArr.length; j++) {
                    strArr[j] = providerArr[j].getName();
                }
            } catch (Throwable th) {
                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
            String encryptionStatus;
            try {
                // DevicePolicyManager status codes are mapped to labels. Code 4, and any value not
                // listed here, gives "".
                int storageEncryptionStatus = devicePolicyManager.getStorageEncryptionStatus();
                if (storageEncryptionStatus == 0) {
                    encryptionStatus = "unsupported";
                } else if (storageEncryptionStatus == 1) {
                    encryptionStatus = "inactive";
                } else if (storageEncryptionStatus == 2) {
                    encryptionStatus = "activating";
                } else if (storageEncryptionStatus == 3) {
                    encryptionStatus = "active";
                } else if (storageEncryptionStatus == 5) {
                    encryptionStatus = "active per user";
                } else {
                    encryptionStatus = "";
                }
            } catch (NullPointerException e2) {
                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to get encryption status", e2);
                encryptionStatus = "";
            }

            String codecList = getCodecList();
            AnalyticsEvent event = new AnalyticsEvent();
            event.putIfNotNull(isPinSecurityEnabled, "isPinSecurityEnabled");
            event.putStringArray("securityProviders", strArr);
            event.putNonEmptyString("encryptionStatus", encryptionStatus);
            event.putNonEmptyString("codecList", codecList);
            aVar.putIfNotNull(event, "security");
        } catch (Throwable th) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }


    /**
     * Writes a "timeLanguageRegion" event that mixes three sources: system-wide locales, the app's
     * configuration country, and the JVM's default locale and time zone.
     */
    public final void collectLocaleTimeRegion() {
        try {
            if (isIgnored("timeLanguageRegion")) {
                return;
            }
            Context context = this.context;
            Configuration configuration = context.getResources().getConfiguration();
            AssetManager assets = context.getAssets();
            // Resources.getSystem() gives the device locale list rather than the app's possibly
            // overridden one. Its size sets the array length used next.
            LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
            LocaleListHolder localeListHolder = new LocaleListHolder(new PlatformLocaleList(localeList));
            int size = localeList.size();
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                // Each entry is read through the wrapper's inner list, which is built from the
                // same LocaleList, so the indexes match up to size.
                strArr[i] = localeListHolder.impl.localeList.get(i).toString();
            }
            // getDisplayName uses the default locale and the long form, so the text depends on the
            // device language as well as the zone.
            String timeZone = TimeZone.getDefault().getDisplayName();
            String language = Locale.getDefault().getLanguage();
            String country = configuration.locale.getCountry();
            // AssetManager.getLocales lists the locales the app's packaged resources provide.
            String[] availableLocales = assets.getLocales();
            AnalyticsEvent event = new AnalyticsEvent();
            event.putNonEmptyString("timeZone", timeZone);
            event.putNonEmptyString("defaultLanguage", language);
            event.putNonEmptyString("regionCountry", country);
            event.putStringArray("availableLocales", availableLocales);
            event.putStringArray("preferredLanguagesNew", strArr);
            this.sink.putIfNotNull(event, "timeLanguageRegion");
        } catch (Throwable th) {
            Context context = this.context;
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    /**
     * Joins the names of all codecs into one string, each followed by ", ", so the result ends
     * with a trailing separator. For example, two codecs give "a, b, ". If listing fails partway,
     * the names collected so far are returned, possibly "".
     */
    public final String getCodecList() {
        StringBuilder sb = new StringBuilder();
        try
        {
            // Flag 1 selects all codecs, not only the regular ones.
            MediaCodecList mediaCodecList = new MediaCodecList(1);
            for (MediaCodecInfo mediaCodecInfo : mediaCodecList.getCodecInfos()) {
                sb.append(mediaCodecInfo.getName() + ", ");
            }
        } catch (Throwable th) {
            Context context = this.context;
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
        return sb.toString();
    }


    /**
     * Writes the zone ID and the current UTC offset in minutes, including any daylight saving
     * offset. This method has no ignore-list check.
     */
    public final void collectTimezone() {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            String timezone = TimeZone.getDefault().getID();
            // Offset from UTC in minutes
            float offset = timeZone.getOffset(Calendar.getInstance(timeZone).getTimeInMillis()) / 1000 / 60;
            this.sink.putNonEmptyString("timezone", timezone);
            this.sink.putFloat("timezoneOffset", offset);
        } catch (Throwable th) {
            Context context = this.context;
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }
    }

    @Override
    public final String getKey() {
        return "device";
    }


    @Override
    public final void fetch(JsonPayload payload, CollectionCallback callback) {
        this.sink = payload;
        Context context = this.context;
        TSModuleInfoRiskIDImp tSModuleInfoRiskIDImp = TSModuleInfoRiskIDImp.INSTANCE;
        TSLog.d(context, tSModuleInfoRiskIDImp, "***** start collecting device attributes *****");
        try {
            if (!isIgnored("screen")) {
                // The avail* values come from the current display metrics, which can exclude
                // system bars. Height and width use the maximum window bounds, which require API
                // 30.
                int availHeight = this.context.getResources().getDisplayMetrics().heightPixels;
                int availWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                int height = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().height();
                int width = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().width();
                JsonPayload aVar = this.sink;
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.putIfNotNull(height, "height");
                analyticsEvent.putIfNotNull(width, "width");
                analyticsEvent.putIfNotNull(availHeight, "availHeight");
                analyticsEvent.putIfNotNull(availWidth, "availWidth");
                aVar.putIfNotNull(analyticsEvent, "screen");
            }
        } catch (Throwable th) {
            Context context4 = this.context;
            TSLog.e(context4, TSModuleInfoRiskIDImp.INSTANCE, "", th);
        }

        try {
            if (!isIgnored("battery")) {
                IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
                Intent intent;
                if (Build.VERSION.SDK_INT >= 33) {
                    // 4 = Context.RECEIVER_NOT_EXPORTED
                    intent = this.context.registerReceiver(null, intentFilter, 4);
                } else {
                    intent = this.context.registerReceiver(null, intentFilter);
                }
                int intExtra = intent.getIntExtra("status", -1);
                // Status 2 (charging) and 5 (full) both count as charging, so a full battery still
                // on its charger reports true.
                Boolean isCharging = Boolean.valueOf(intExtra == 2 || intExtra == 5);
                // level is stored raw next to scale, so the percentage is level divided by scale.
                // For example, 45 out of 100 is 45%.
                int intExtra2 = intent.getIntExtra("level", -1);
                String health;
                switch (intent.getIntExtra("health", 0)) {
                    case 2:
                        health = "good";
                        break;
                    case 3:
                        health = "overheat";
                        break;
                    case 4:
                        health = "dead";
                        break;
                    case 5:
                        health = "over voltage";
                        break;
                    case 6:
                        health = "unspecified failure";
                        break;
                    case 7:
                        health = "cold";
                        break;
                    default:
                        health = "unknown";
                        break;
                }
                // The temperature extra is in tenths of a degree Celsius, so 312 means 31.2 °C. It
                // is passed through unconverted, and -1 means it was missing.
                int rawTemperature = intent.getIntExtra("temperature", -1);
                int voltage = intent.getIntExtra("voltage", -1);
                int scale = intent.getIntExtra("scale", -1);
                int plugType = intent.getIntExtra("plugged", -1);
                // Plug types 1, 2 and 4 map to AC, USB and wireless. Any other value, including
                // the -1 default for a missing extra, is reported as "unplugged".
                String pluggedType = plugType != 1 ? plugType != 2 ? plugType != 4 ? "unplugged" : "battery plugged Wireless" : "battery plugged USB" : "battery plugged AC";
                Boolean isPresent = Boolean.valueOf(intent.getBooleanExtra("present", false));
                double batteryCapacity = getBatteryCapacity(this.context);
                JsonPayload aVar2 = this.sink;
                aVar2.putIfNotNull(new AnalyticsEvent(isCharging, intExtra2, health, rawTemperature, voltage, scale, pluggedType, isPresent, batteryCapacity), "battery");
            }
        } catch (Throwable th2) {
            Context context6 = this.context;
            TSLog.e(context6, TSModuleInfoRiskIDImp.INSTANCE, "", th2);
        }

        try {
            if (!isIgnored("memory")) {
                ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);

                // Internal storage uses the data partition and external storage uses the primary
                // shared storage path. Each gets its own StatFs.
                File dataDirectory = Environment.getDataDirectory();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                String path = dataDirectory.getPath();
                StatFs statFs = new StatFs(path);
                String path2 = externalStorageDirectory.getPath();
                StatFs statFs2 = new StatFs(path2);

                long blockSizeLong = statFs.getBlockSizeLong();
                long blockSizeLong2 = statFs2.getBlockSizeLong();
                long blockCountLong = statFs.getBlockCountLong();
                long blockCountLong2 = statFs2.getBlockCountLong();
                long availableBlocksLong = statFs.getAvailableBlocksLong();
                long availableBlocksLong2 = statFs2.getAvailableBlocksLong();
                JsonPayload aVar3 = this.sink;
                String humanizeSize = formatSize(memoryInfo.totalMem);
                // Sizes are block count times block size. For example, 1,000,000 blocks of 4096
                // bytes gives 4,096,000,000 bytes, which formatSize turns into "3906 MB".
                String humanizeSize2 = formatSize(blockCountLong * blockSizeLong);
                String humanizeSize3 = formatSize(blockCountLong2 * blockSizeLong2);
                String humanizeSize4 = formatSize(blockSizeLong * availableBlocksLong);
                String humanizeSize5 = formatSize(blockSizeLong2 * availableBlocksLong2);
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.putNonEmptyString("totalRam", humanizeSize);
                analyticsEvent.putNonEmptyString("totalInternalStorage", humanizeSize2);
                analyticsEvent.putNonEmptyString("totalExternalStorage", humanizeSize3);
                analyticsEvent.putNonEmptyString("availableInternalStorage", humanizeSize4);
                analyticsEvent.putNonEmptyString("availableExternalStorageSpace", humanizeSize5);
                aVar3.putIfNotNull(analyticsEvent, "memory");
            }
        } catch (Throwable th3) {
            Context context10 = this.context;
            TSLog.e(context10, TSModuleInfoRiskIDImp.INSTANCE, "", th3);
        }

        // Build constants are static strings. These checks have no try, and each writes one
        // top-level key when not ignored.
        if(!isIgnored("manufacturer")) {
            String manufacturer = Build.MANUFACTURER;
            this.sink.putNonEmptyString("manufacturer", manufacturer);
        }
        if(!isIgnored("device")) {
            String deviceName = Build.DEVICE;
            this.sink.putNonEmptyString("device", deviceName);
        }
        if(!isIgnored("board")) {
            String board = Build.BOARD;
            this.sink.putNonEmptyString("board", board);
        }
        if(!isIgnored("bootloader")) {
            String bootloader = Build.BOOTLOADER;
            this.sink.putNonEmptyString("bootloader", bootloader);
        }
        if(!isIgnored("brand")) {
            String brand = Build.BRAND;
            this.sink.putNonEmptyString("brand", brand);
        }
        if(!isIgnored("display")) {
            String display = Build.DISPLAY;
            this.sink.putNonEmptyString("display", display);
        }
        if(!isIgnored("fingerprint")) {
            String fp = Build.FINGERPRINT;
            this.sink.putNonEmptyString("fingerprint", fp);
        }
        if(!isIgnored("hardware")) {
            String hardware = Build.HARDWARE;
            this.sink.putNonEmptyString("hardware", hardware);
        }
        if(!isIgnored("host")) {
            String host = Build.HOST;
            this.sink.putNonEmptyString("host", host);
        }
        if(!isIgnored("id")) {
            String id = Build.ID;
            this.sink.putNonEmptyString("id", id);
        }
        if(!isIgnored("deviceModel")) {
            String deviceModel = Build.MODEL;
            this.sink.putNonEmptyString("deviceModel", deviceModel);
        }
        if(!isIgnored("buildProduct")) {
            String buildProduct = Build.PRODUCT;
            this.sink.putNonEmptyString("buildProduct", buildProduct);
        }

        // SKU and SoC fields exist only from API 31, so they are read only on those releases.
        if (Build.VERSION.SDK_INT >= 31) {
            if(!isIgnored("sku")) {
                String sku = Build.SKU;
                this.sink.putNonEmptyString("sku", sku);
            }
            if(!isIgnored("odmSKU")) {
                String odmSKU = Build.ODM_SKU;
                this.sink.putNonEmptyString("odmSKU", odmSKU);
            }
            if(!isIgnored("socManufacturer")) {
                String socManufacturer = Build.SOC_MANUFACTURER;
                this.sink.putNonEmptyString("socManufacturer", socManufacturer);
            }
            if(!isIgnored("socModel")) {
                String socModel = Build.SOC_MODEL;
                this.sink.putNonEmptyString("socModel", socModel);
            }
        }



        if(!isIgnored("supported32BitAbis")) {
            try {
                String[] strArr2 = Build.SUPPORTED_32_BIT_ABIS;
                this.sink.putStringArray("supported32BitAbis", strArr2);
            } catch (Throwable th7) {
                Context context12 = this.context;
                TSLog.e(context12, TSModuleInfoRiskIDImp.INSTANCE, "", th7);
            }
        }
        if(!isIgnored("supported64BitAbis")) {
            try {
                String[] strArr3 = Build.SUPPORTED_64_BIT_ABIS;
                this.sink.putStringArray("supported64BitAbis", strArr3);
            } catch (Throwable th8) {
                Context context13 = this.context;
                TSLog.e(context13, TSModuleInfoRiskIDImp.INSTANCE, "", th8);
            }
        }
        if(!isIgnored("supportedAbis")) {
            try {
                String[] strArr4 = Build.SUPPORTED_ABIS;
                this.sink.putStringArray("supportedAbis", strArr4);
            } catch (Throwable th9) {
                Context context14 = this.context;
                TSLog.e(context14, TSModuleInfoRiskIDImp.INSTANCE, "", th9);
            }
        }
        if(!isIgnored("abiType")) {
            try {
                // Uses the first entry of the ABI list, which is the most preferred ABI.
                String abiType = Build.SUPPORTED_ABIS[0];
                this.sink.putNonEmptyString("abiType", abiType);
            } catch (Throwable th10) {
                Context context15 = this.context;
                TSLog.e(context15, TSModuleInfoRiskIDImp.INSTANCE, "", th10);
            }
        }
        if(!isIgnored("tags")) {
            try {
                String tags = Build.TAGS;
                this.sink.putNonEmptyString("tags", tags);
            } catch (Throwable th11) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th11);
            }
        }
        if(!isIgnored("buildTime")) {
            try {
                // Build.TIME is the build timestamp in milliseconds since the epoch.
                this.sink.putIfNotNull(Build.TIME, "buildTime");
            } catch (Throwable th12) {
                Context context17 = this.context;
                TSLog.e(context17, TSModuleInfoRiskIDImp.INSTANCE, "", th12);
            }
        }

        if(!isIgnored("buildType")) {
            try {
                String buildType = Build.TYPE;
                this.sink.putNonEmptyString("buildType", buildType);
            } catch (Throwable th) {
                Context context15 = this.context;
                TSLog.e(context15, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("buildUser")) {
            try {
                String buildUser = Build.USER;
                this.sink.putNonEmptyString("buildUser", buildUser);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }

        if(!isIgnored("radioVersion")) {
            try {
                String radioVersionSd = Build.getRadioVersion();
                this.sink.putNonEmptyString("radioVersion", radioVersionSd);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("baseOs")) {
            try {
                String baseOsJava = Build.VERSION.BASE_OS;
                this.sink.putNonEmptyString("baseOs", baseOsJava);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("securityPatch")) {
            try {
                String securityPatchSub = Build.VERSION.SECURITY_PATCH;
                this.sink.putNonEmptyString("securityPatch", securityPatchSub);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("osType")) {
            try {
                // Written as a fixed literal, not read from the platform.
                String osTypeFinal = "Android";
                this.sink.putNonEmptyString("osType", osTypeFinal);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("osVersion")) {
            try {
                String osVersion = Build.VERSION.RELEASE;
                this.sink.putNonEmptyString("osVersion", osVersion);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }
        if(!isIgnored("androidSdkVersion")) {
            try {
                int sdkVersionInt = Build.VERSION.SDK_INT;
                this.sink.put("androidSdkVersion", sdkVersionInt);
            } catch (Throwable th) {
                Context context16 = this.context;
                TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th);
            }
        }

        try {
            if (!isIgnored("fingerprintedPartitions")) {
                // getFingerprintedPartitions has no SDK guard of its own. Any Throwable it raises
                // is caught below, and then the key is not written.
                List<Build.Partition> fingerprintedPartitions = Build.getFingerprintedPartitions();
                if (fingerprintedPartitions != null) {
                    JSONArray jSONArray = new JSONArray();
                    for (Build.Partition partition : fingerprintedPartitions) {
                        String name = partition.getName();
                        String fingerprint = partition.getFingerprint();
                        // Each partition becomes an object with name, fingerprint and build time.
                        // The array is written only when the platform returns a non-null list.
                        Long l = partition.getBuildTimeMillis();
                        AnalyticsEvent jSONObject = new AnalyticsEvent();
                        jSONObject.putNonEmptyString("name", name);
                        jSONObject.putNonEmptyString("fingerprint", fingerprint);
                        jSONObject.putIfNotNull(l, "buildTimeMillis");
                        jSONArray.put(jSONObject);
                    }
                    JsonPayload aVar4 = this.sink;
                    aVar4.putIfNotNull(jSONArray, "fingerprintedPartitions");
                }
            }
        } catch (Throwable th14) {
            Context context16 = this.context;
            TSLog.e(context16, TSModuleInfoRiskIDImp.INSTANCE, "", th14);
        }

        if (!isIgnored("cellularNetwork")) {
            JsonPayload aVar8 = this.sink;
            TelephonyManager telephonyManager = this.telephonyManager;
            // The operator codes are the MCC+MNC digit strings, and the country code is an ISO
            // country code. Values can be empty on devices without service.
            String networkOperator2 = telephonyManager.getNetworkOperator();
            String simOperator = telephonyManager.getSimOperator();
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            AnalyticsEvent cellularEvent = new AnalyticsEvent();
            cellularEvent.putNonEmptyString("networkOperatorCode", networkOperator2);
            cellularEvent.putNonEmptyString("simOperatorCode", simOperator);
            cellularEvent.putNonEmptyString("networkOperatorName", networkOperatorName);
            cellularEvent.putNonEmptyString("countryCode", networkCountryIso);
            aVar8.putIfNotNull(cellularEvent, "cellularNetwork");
        }

        try {
            // The three CPU entries share one try, so a throw in an earlier one skips the later
            // ones.
            if(!isIgnored("cpuArch")){
                String cpuArch = System.getProperty("os.arch");
                this.sink.putNonEmptyString("cpuArch", cpuArch);
            }
            if(!isIgnored("cpuCores")) {
                JsonPayload aVar10 = this.sink;
                int cpuCores = Runtime.getRuntime().availableProcessors();
                aVar10.putIfNotNull(new Integer(cpuCores), "cpuCores");
            }

            if(!isIgnored("cpuProcInfo"))
            {
                this.sink.putMap("cpuProcInfo", readCpuInfo());
            }
        } catch (Throwable th15) {
            Context context18 = this.context;
            TSLog.e(context18, TSModuleInfoRiskIDImp.INSTANCE, "", th15);
        }


        try {
            if (!isIgnored("sensors")) {
                Object systemService4 = this.context.getSystemService("sensor");
                SensorManager sensorManager = (SensorManager) systemService4;
                if (sensorManager != null) {
                    ArrayList arrayList = new ArrayList();
                    // -1 lists sensors of every type. Each sensor becomes its own AnalyticsEvent
                    // in the list.
                    List<Sensor> sensorList = sensorManager.getSensorList(-1);
                    Iterator<Sensor> it = sensorList.iterator();
                    while (it.hasNext()) {
                        arrayList.add(new AnalyticsEvent(it.next()));
                    }
                    this.sink.putList("sensors", arrayList);
                }
            }
        } catch (Throwable th16) {
            Context context19 = this.context;
            TSLog.e(context19, TSModuleInfoRiskIDImp.INSTANCE, "", th16);
        }

        try {
            if (!isIgnored("usbDevices")) {
                Object systemService5 = this.context.getSystemService("usb");
                UsbManager usbManager = (UsbManager) systemService5;
                if (usbManager != null) {
                    HashMap deviceList = usbManager.getDeviceList();
                    if (deviceList != null) {
                        for (Object obj3 : deviceList.values()) {
                            UsbDevice usbDevice = (UsbDevice) obj3;
                            Context context20 = this.context;
                            TSLog.d(context20, TSModuleInfoRiskIDImp.INSTANCE, "collected usb: " + usbDevice.getDeviceName() + " " + usbDevice.getProductName());
                            // The serial number is read only when the app already holds permission
                            // for that device. Otherwise it is null.
                            String serialNumber = usbManager.hasPermission(usbDevice) ? usbDevice.getSerialNumber() : null;
                            // Every device is written with the same key "usbDevices", one call per
                            // device, inside the loop.
                            this.sink.putIfNotNull(new AnalyticsEvent(usbDevice.getDeviceId(), usbDevice.getProductName(), usbDevice.getDeviceName(), usbDevice.getVendorId(), usbDevice.getManufacturerName(), serialNumber), "usbDevices");
                        }
                    }
                }
            }
        } catch (Throwable th17) {
            Context context21 = this.context;
            TSLog.e(context21, TSModuleInfoRiskIDImp.INSTANCE, "", th17);
        }

        try {
            if(!isIgnored("envParams")) {
                // Copies the whole process environment map under "envParams".
                Map<String, String> map = System.getenv();
                this.sink.putMap("envParams", map);
            }
        } catch (Throwable th18) {
            Context context22 = this.context;
            TSLog.e(context22, TSModuleInfoRiskIDImp.INSTANCE, "", th18);
        }

        try {
            if(!isIgnored("installLocation")) {
                String installLocation = this.context.getApplicationInfo().dataDir;
                this.sink.putNonEmptyString("installLocation", installLocation);
            }
        } catch (Throwable th19) {
            Context context23 = this.context;
            TSLog.e(context23, TSModuleInfoRiskIDImp.INSTANCE, "", th19);
        }

        try {
            if (!isIgnored("wifiInfo")) {
                try {
                    // collectWifiInfo runs only with ACCESS_NETWORK_STATE. Without it, "wifiInfo"
                    // is absent rather than recorded as false.
                    if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_NETWORK_STATE") == 0) {
                        collectWifiInfo();
                    }
                } catch (Exception e5) {
                    TSLog.e(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Could not collect wifi info", e5);
                }
            }
        } catch (Throwable th2) {
            Context context2 = this.context;
            TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th2);
        }

        try {
            if (!isIgnored("inputDevices")) {
                ArrayList arrayList = new ArrayList();
                // IDs are captured first and each device is then fetched separately. If a device
                // is removed in between, getDevice returns null, the resulting exception ends the
                // whole block and no list is written.
                int[] deviceIds = InputDevice.getDeviceIds();
                int length = deviceIds.length;
                for (int i = 0; i < length; i++) {
                    int i2 = deviceIds[i];
                    InputDevice inputDevice = InputDevice.getDevice(i2);
                    AnalyticsEvent jSONObject = new AnalyticsEvent();
                    jSONObject.putIfNotNull(inputDevice.getProductId(), "deviceProductId");
                    // vendorId goes through put while the product ID goes through putIfNotNull.
                    // Both come from int getters.
                    jSONObject.put("vendorId", inputDevice.getVendorId());
                    jSONObject.putNonEmptyString("deviceName", inputDevice.getName());
                    jSONObject.putNonEmptyString("description", inputDevice.toString());
                    arrayList.add(jSONObject);
                }
                this.sink.putList("inputDevices", arrayList);
            }
        } catch (Throwable th21) {
            Context context25 = this.context;
            TSLog.e(context25, TSModuleInfoRiskIDImp.INSTANCE, "", th21);
        }

        // collectSettings does its own ignore-list checks and catches per setting, so it is called
        // without a surrounding try.
        collectSettings();

        try {
            if(!isIgnored("glesVersion")) {
                ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
                // The GLES version string comes from the device configuration info, for example
                // "3.2".
                String glEsVersion = activityManager.getDeviceConfigurationInfo().getGlEsVersion();
                this.sink.putNonEmptyString("glesVersion", glEsVersion);
            }
        } catch (Throwable th2) {
            Context context2 = this.context;
            TSLog.e(context2, TSModuleInfoRiskIDImp.INSTANCE, "", th2);
        }

        try {
            if(!isIgnored("ringtoneSource")) {
                // Type 1 is the ringtone category. The Ringtone object itself is stored, not its
                // URI or title.
                Ringtone ringtoneSource = RingtoneManager.getRingtone(this.context, RingtoneManager.getDefaultUri(1));
                this.sink.putIfNotNull(ringtoneSource, "ringtoneSource");
            }
        } catch (Throwable th3) {
            Context context3 = this.context;
            TSLog.e(context3, TSModuleInfoRiskIDImp.INSTANCE, "", th3);
        }

        // These helpers handle their own ignore-list checks and their own errors, except
        // collectEsim, whose throws propagate from here and skip the remaining steps.
        collectLocaleTimeRegion();
        collectInputMethod();
        collectSecurity();
        collectCamera();
        collectTimezone();
        collectCryptoBinding();
        collectAccessibility();
        collectEsim();

        if(!isIgnored("isShareScreenOn")) {
            // A display in the presentation category, such as a cast or mirrored screen, counts as
            // screen sharing. Any count above zero records true.
            Display[] shareScreen = ((DisplayManager) this.context.getApplicationContext().getSystemService("display")).getDisplays("android.hardware.display.category.PRESENTATION");
            boolean b2 = shareScreen.length > 0;
            this.sink.put("isShareScreenOn", b2);
        }

        collectInstallSource();
        collectDebugger();
        collectKeyboard();
        collectActiveCall();
        // Location runs last because it blocks until the coroutine lookup finishes, so every other
        // attribute is already in the payload by then.
        collectLocation();

        Context context35 = this.context;
        TSLog.d(context35, TSModuleInfoRiskIDImp.INSTANCE, "------ device attributes collection completed ------");
    }

    @Override
    public final String toString() {
        // Returns the simple class name, "DeviceAttributesCollector", so logs show a stable label
        // instead of an identity hash.
        return DeviceAttributesCollector.class.getSimpleName();
    }
}
