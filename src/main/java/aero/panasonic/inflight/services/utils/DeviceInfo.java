/*
 * Collects facts about the device as static state and static helpers. The private storage path,
 * Android ID and rooted flag start empty or false and are filled only by their setters, so callers
 * must run those setters before the matching getters return real values. getCPUInfo reads
 * /proc/cpuinfo, tries the getprop tool, and maps the result to one of the INFLIGHT_CPU codes;
 * getPlatformInfo maps the Android release string to an INFLIGHT_PLATFORM code. getMACAddress
 * reports the hardware address of one chosen network interface, and getDisplayMetrics fills one
 * shared DisplayMetrics object.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;

public class DeviceInfo {


    /**
     * Shared by every getDisplayMetrics call; each call overwrites it, so an object returned
     * earlier changes along with it.
     */
    public static final DisplayMetrics displayMetrics = new DisplayMetrics();

    public static final int INFLIGHT_PLATFORM_NOTHING = 0;
    public static final int INFLIGHT_PLATFORM_CUPCAKE = 21;
    public static final int INFLIGHT_PLATFORM_DONUT = 22;
    public static final int INFLIGHT_PLATFORM_ECLAIR = 33;
    public static final int INFLIGHT_PLATFORM_FROYO = 34;
    public static final int INFLIGHT_PLATFORM_GINGERBREAD = 48;
    public static final int INFLIGHT_PLATFORM_HONEYCOMB = 49;
    public static final int INFLIGHT_PLATFORM_ICECREAM_SANDWICH = 64;
    public static final int INFLIGHT_PLATFORM_JELLYBEAN = 65;
    public static final int INFLIGHT_PLATFORM_JELLYBEAN3 = 67;
    public static final int INFLIGHT_PLATFORM_KITKAT = 68;

    public static final int INFLIGHT_CPU_ARMV5 = 5;
    public static final int INFLIGHT_CPU_ARMV6 = 6;
    public static final int INFLIGHT_CPU_ARMV7 = 7;
    public static final int INFLIGHT_CPU_X86 = 134;
    public static String appPrivatePath = "";
    public static boolean deviceRooted = false;
    public static String deviceID = "";

    /**
     * Looks first for "\n<property>\t: " and then for "\n<property>: ", and returns the text after
     * that separator up to the next newline, or null if neither form is present. For example, with
     * "...\nFeatures\t: neon vfp\n" and "Features" it returns "neon vfp". A match needs a newline
     * before the name, so a property on the very first line is not found, and the value must be
     * followed by a newline, which getCPUInfo guarantees by adding one after every line.
     */
    public static String extractProperty(String cpuInfo, String property) {
        String prop = "\n" + property + "\t: ";
        int n = cpuInfo.indexOf(prop);
        if (n < 0) {
            prop = "\n" + property + ": ";
            n = cpuInfo.indexOf(prop);
            if (n < 0) return null;
        }
        n = n + prop.length();
        int l = cpuInfo.indexOf("\n", n);
        return cpuInfo.substring(n, l);
    }

    public static String getAppPrivatePath() {
        return appPrivatePath;
    }

    @ExcludeFromJacocoGeneratedReport
    public static int getCPUInfo() {
        // Each line read gets a trailing newline so that extractProperty always finds an end for
        // the last value; if the file is missing or unreadable, the text stays empty and both
        // properties come back null.
        StringBuffer strbuf = new StringBuffer("");
        File file = new File("/proc/cpuinfo");
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8"));
                String str;
                while ((str = br.readLine()) != null) {
                    strbuf.append(str);
                    strbuf.append("\n");
                }
                br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        String info = strbuf.toString();
        String cpuArchitecturer = extractProperty(info, "CPU architecture");
        String features = extractProperty(info, "Features");
        Log.v("DeviceInfo", "cpuArchitecturer: " + cpuArchitecturer);
        Log.v("DeviceInfo", "CPU INFO: " + info);

        // Probe the system properties for x86 hardware
        Process prc;
        String output = null;
        InputStream input = null;
        // If the process cannot be started, input stays null, the Scanner below throws, and the
        // empty catch lets the ARM checks run instead.
        try {
            prc = Runtime.getRuntime().exec("/system/bin/getprop");
            input = prc.getInputStream();
        } catch (Exception e1) {
        }
        try {
            Scanner scan = new Scanner(input, "UTF-8");
            output = scan.useDelimiter("").next();
            if (output.contains("") && output.contains("ro.product.cpu.abi"))
                return INFLIGHT_CPU_X86;
        } catch (Exception e) {
        }
        boolean hasNeon = features != null && features.contains("neon");
        // No architecture line gives ARMV5. An architecture starting with 7 or 8 gives ARMV7 when
        // Features lists neon and ARMV6 otherwise, so "8" without neon reports ARMV6; a leading 6
        // gives ARMV6, and anything else gives ARMV5.
        if (cpuArchitecturer == null) return INFLIGHT_CPU_ARMV5;
        if (cpuArchitecturer.startsWith("7") || cpuArchitecturer.startsWith("8")) {
            if (hasNeon)
                return INFLIGHT_CPU_ARMV7;
            else
                return INFLIGHT_CPU_ARMV6;
        } else if (cpuArchitecturer.startsWith("6")) {
            return INFLIGHT_CPU_ARMV6;
        }
        return INFLIGHT_CPU_ARMV5;
    }

    public static String getDeviceID() {
        return deviceID;
    }

    public static boolean getDeviceRooted() {
        return deviceRooted;
    }

    public static long getDeviceTime() {
        return System.currentTimeMillis();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Lower-cases every interface name, sorts the names and takes the interface whose name sorts
     * last; with eth0, lo and wlan0 that is wlan0. Two names that differ only in case share one
     * map entry, and the later one is kept. No interfaces, a missing hardware address or any
     * exception all give an empty string.
     */
    @SuppressLint("DefaultLocale")
    public static String getMACAddress() {
        try {
            if (NetworkInterface.getNetworkInterfaces() == null) {
                Log.i("DeviceInfo", "No Network Interfaces available");
                return "";
            }

            AbstractMap<String, NetworkInterface> networks = new HashMap<String, NetworkInterface>();
            ArrayList<String> networkNames = new ArrayList<String>();
            ArrayList<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface ni : all) {
                String name = ni.getName().toLowerCase();
                networks.put(name, ni);
                networkNames.add(name);
            }
            Collections.sort(networkNames);

            NetworkInterface interf = networks.get(networkNames.get(networkNames.size() - 1));
            Log.v("DeviceInfo", "Network Interface found: " + interf.getName());
            byte[] macBytes = interf.getHardwareAddress();
            if (macBytes == null) return "";
            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
                res1.append(String.format("", b));
            }

            if (res1.length() > 0)
                res1.deleteCharAt(res1.length() - 1);
            return res1.toString();
        } catch (Exception ex) {
        }
        return "";
    }

    public static int getPlatformInfo() {
        String version = android.os.Build.VERSION.RELEASE;
        Log.v("DeviceInfo", "PLATFORM INFO: " + version);
        // The prefix tests run in order, so "4.2.2" hits the 4.2 branch; 4.1 through 4.3 all give
        // JELLYBEAN, and any release matching none of the prefixes, such as "2.0", "5.0" or "11",
        // falls through to KITKAT.
        if (version.startsWith("1.5"))
            return INFLIGHT_PLATFORM_CUPCAKE;
        else if (version.startsWith("1.6"))
            return INFLIGHT_PLATFORM_DONUT;
        else if (version.startsWith("2.1"))
            return INFLIGHT_PLATFORM_ECLAIR;
        else if (version.startsWith("2.2"))
            return INFLIGHT_PLATFORM_FROYO;
        else if (version.startsWith("2.3"))
            return INFLIGHT_PLATFORM_GINGERBREAD;
        else if (version.startsWith("3."))
            return INFLIGHT_PLATFORM_HONEYCOMB;
        else if (version.startsWith("4.0"))
            return INFLIGHT_PLATFORM_ICECREAM_SANDWICH;
        else if (version.startsWith("4.1"))
            return INFLIGHT_PLATFORM_JELLYBEAN;
        else if (version.startsWith("4.2"))
            return INFLIGHT_PLATFORM_JELLYBEAN;
        else if (version.startsWith("4.3"))
            return INFLIGHT_PLATFORM_JELLYBEAN;

        return INFLIGHT_PLATFORM_KITKAT;
    }

    /**
     * A null context leaves the previous value in place, which is the empty default if the path
     * was never set.
     */
    public static void setAppPrivatePath(Context context) {
        if (context != null)
            appPrivatePath = context.getFilesDir().getAbsolutePath();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; with a null context the previous value is kept.
     */
    public static void setDeviceID(Context context) {
        if (context != null) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static void setDeviceRooted(boolean isRooted) {
        deviceRooted = isRooted;
    }
}
