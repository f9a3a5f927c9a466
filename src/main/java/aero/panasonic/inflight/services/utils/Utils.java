/*
 * Static helpers for the services layer fall into four groups: display-size conversions based on
 * the device's display metrics, discovery of the device's site-local IP address, a large set of
 * predicates plus two getServiceType overloads that classify a RequestType, and string helpers for
 * hashing, zlib compression wrapped in Base64, CRC32 checksums and media URI checks. Two public
 * static fields serve as lazily filled caches. getLocalHostAddress fills cachedLocalHostAddress,
 * which isLocal reads, and getDeviceHeight keeps the first nonzero height it measures. Several
 * predicates repeat the constants of a case group in getServiceType, so a new request type may
 * need adding in both places. compress and uncompress are inverse steps and are meant to be used
 * as a pair.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Utility Class having common utility methods required by services layer.
 */
public class Utils {

    public static final long DEFAULT_BUILD_TIME = 0;
    public static final String DEFAULT_VERSION = "01.01.0.1";
    public static final String EVENT_DATA_MEDIA_INTERNAL1 = "internal1";
    public static final String EVENT_DATA_MEDIA_INTERNAL2 = "internal2";
    public static final String EVENT_DATA_MEDIA_INTERNAL3 = "internal3";
    public static final String EVENT_DATA_MEDIA_INTERNAL4 = "internal4";
    /**
     * Written by getLocalHostAddress and read by isLocal. A null or empty value means no address
     * has been found yet, so the next lookup scans the network interfaces again. Because the field
     * is public, other code can also set or clear it.
     */
    public static String cachedLocalHostAddress;
    /**
     * Zero means the height has not been measured yet. getDeviceHeight fills this field once from
     * the default display and returns the stored value from then on.
     */
    public static int cachedDeviceHeight;

    /**
     * Scales a font size by the display's scaled density.
     */
    @ExcludeFromJacocoGeneratedReport
    public static float convertFontToDeviceDependent(int fontSizeId, Context context) {
        DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(context);
        // scaledDensity is the display density multiplied by the user's font-size setting, so the
        // result follows both. For example, a size of 14 with a scaledDensity of 3.0 returns 42.0.
        float fontScaleRatio = metrics.scaledDensity;
        return fontSizeId * fontScaleRatio;
    }

    /**
     * Convert a density-independent size to pixels using the run time DisplayMetrics.
     *
     * @param size Size
     * @param context Application context
     * @return new value after conversion
     */
    @ExcludeFromJacocoGeneratedReport
    public static int convertSizeToDeviceDependent(int size, Context context) {
        int newSize;
        DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(context);
        int conversionRatio = metrics.densityDpi;
        // The multiplication comes before the division by 160, the baseline density, so precision
        // is kept until the last step. Integer division then truncates. For example, 10 at 480 dpi
        // gives 4800 / 160 = 30, and 3 at 240 dpi gives 720 / 160 = 4 rather than 4.5.
        newSize = size * conversionRatio / 160;
        return newSize;
    }

    /**
     * Convert pixels to density-independent pixels using the runtime DisplayMetrics.
     *
     * @param pix Pixel
     * @param context Application context
     * @return new value after conversion
     */
    @ExcludeFromJacocoGeneratedReport
    public static int convertPixelsToDp(int pix, Context context) {
        DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(context);
        int conversionRatio = metrics.densityDpi;

        // The method divides by the scale factor densityDpi / 160, computed in float, and the cast
        // then truncates toward zero. For example, 30 px at 480 dpi is 30 / 3.0 = 10, and 25 px at
        // 240 dpi is 25 / 1.5 = 16.67, which is returned as 16.
        return (int) (pix / ((float) conversionRatio / (float) DisplayMetrics.DENSITY_MEDIUM));
    }

    /**
     * Get the display width in density-independent pixels.
     *
     * @return Display width
     */
    @ExcludeFromJacocoGeneratedReport
    public static int getDeviceWidth(final Activity activity) {
        int width = 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // The compound assignment casts the float quotient back to int by truncation. For example,
        // a width of 1080 px at density 2.625 gives 411.43, which is stored as 411. density is the
        // display dpi divided by 160.
        dm.widthPixels /= dm.density;
        width = dm.widthPixels;
        return width;
    }

    /**
     * Get the device height.
     *
     */
    @ExcludeFromJacocoGeneratedReport
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getDeviceHeight(Context context) {
        // A measurement happens only while the cache is zero. After that, every call returns the
        // first nonzero height, and the context argument is not used.
        if (cachedDeviceHeight == 0) {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            // getSize fills the Point with the display size in pixels, and only the y value, the
            // height, is kept.
            display.getSize(size);

            cachedDeviceHeight = size.y;
        }
        return cachedDeviceHeight;
    }

    /**
     * Get the local host.
     *
     */
    @ExcludeFromJacocoGeneratedReport
    public static String getLocalHostAddress() {
        // A null or empty cache triggers a full scan. If the scan finds nothing, "" is stored, so
        // a device without a site-local address is scanned again on every call.
        if (TextUtils.isEmpty(cachedLocalHostAddress)) {
            Enumeration<NetworkInterface> enumeration;
            StringBuilder address = new StringBuilder();
            try {
                enumeration = NetworkInterface.getNetworkInterfaces();

                while (enumeration.hasMoreElements()) {
                    NetworkInterface curInterface = enumeration.nextElement();
                    Enumeration<InetAddress> addresses = curInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress curAddress = addresses.nextElement();
                        // Only site-local addresses, such as the private IPv4 ranges, are kept,
                        // and only if they are neither loopback nor link-local. Public addresses
                        // are skipped entirely.
                        if (!curAddress.isLoopbackAddress() && !curAddress.isLinkLocalAddress()
                                && curAddress.isSiteLocalAddress()) {
                            Log.v("aero.panasonic.inflight.services.utils.Utils",
                                    "getLocalHostAddress: " + curAddress.getHostAddress().toString());
                            address.append(curAddress.getHostAddress().toString());
                            address.append("-");
                        }
                    }
                }
            } catch (SocketException e) {
                // The exception ends the scan, but any addresses gathered before it are still used
                // by the steps below.
                Log.e("aero.panasonic.inflight.services.utils.Utils", e.toString());
            }
            Log.v("aero.panasonic.inflight.services.utils.Utils", "getLocalHostAddress: " + address.toString());

            int beginIndex = 0;
            if (address.indexOf("172.17") > 0) {
                beginIndex = address.indexOf("172.17");
            }

            // Dropping everything before beginIndex makes the preferred address the first entry,
            // ahead of the cut below.
            String addressString = address.toString().substring(beginIndex);

            // no site-local address found leaves nothing to cut at the separator
            if (addressString != null && addressString.indexOf("-") >= 0) {
                cachedLocalHostAddress = addressString.substring(0, addressString.indexOf("-"));
            } else {
                cachedLocalHostAddress = "";
            }
        }
        return cachedLocalHostAddress;
    }

    /**
     * The host is compared case-insensitively with the cached address, and an empty cache triggers
     * a scan first. deviceHost must not be null, or equalsIgnoreCase throws NullPointerException.
     * If no address is ever found, only an empty deviceHost counts as local.
     */
    public static Boolean isLocal(String deviceHost) {
        return deviceHost.equalsIgnoreCase(TextUtils.isEmpty(cachedLocalHostAddress) ?
                getLocalHostAddress() :
                cachedLocalHostAddress);
    }

    /**
     * Gets if the app is running as a launcher.
     *
     */
    @ExcludeFromJacocoGeneratedReport
    public static boolean isLauncher(Context context) {
        boolean isLauncher = false;
        String packageName;

        PackageManager packageManager = context.getPackageManager();
        // The intent matches activities that handle ACTION_MAIN with CATEGORY_HOME, which are the
        // installed home-screen apps.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // Sorting by display name only changes the order of the list. The result depends only on
        // whether any entry matches.
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));

        Iterator<ResolveInfo> iterator = activities.iterator();
        while (iterator.hasNext()) {
            ResolveInfo ri = iterator.next();
            packageName = ri.activityInfo.packageName;
            // Package names are compared ignoring case, and the loop stops at the first match. An
            // empty list leaves the result false.
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                isLauncher = true;
                break;
            }
        }
        return isLauncher;
    }

    /**
     * Gets if a service type is for metadata.
     *
     */
    public static boolean isMetadataService(RequestType serviceName) {

        // A switch on an enum throws NullPointerException for a null argument, and this holds for
        // every switch-based predicate in this class.
        switch (serviceName) {

            case REQUEST_MEDIA_SEARCH:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_META_IMAGE:
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_MEDIA:
            case REQUEST_CATEGORY_ROOT:
            case REQUEST_GROUP_CATEGORY_MEDIA:
            case REQUEST_MEDIA_METADATA_LIST:
                return true;
            default:
                // two further metadata request types are matched by their position in RequestType
                int ordinal = serviceName.ordinal();
                // An ordinal is the constant's position in the RequestType declaration. Inserting,
                // removing or reordering constants before those positions therefore changes which
                // request types this method returns true for.
                return ordinal == 111 || ordinal == 140;
        }
    }
    /**
     * Gets if a request type is an app log post.
     *
     */
    public static boolean isAppLogPostRequest(RequestType serviceName) {

        switch (serviceName) {
            // REQUEST_APP_LOG maps to SERVICE_APP_LOG only in the one-argument getServiceType. The
            // two-argument overload has no case for it.
            case REQUEST_APP_LOG:
                return true;
            default:
                return false;
        }
    }
    public static boolean isLiveTextNewsRequest(RequestType serviceName) {

        // The six live-text-news types map to SERVICE_LIVE_TEXT_NEWS only in the two-argument
        // getServiceType. The one-argument overload returns SERVICE_DEFAULT for them.
        switch (serviceName) {
            case REQUEST_LTN_CATEGORIES:
            case REQUEST_LTN_PROVIDER:
            case REQUEST_LTN_ARTICLE:
            case REQUEST_LTN_CURRENT_WEATHER:
            case REQUEST_LTN_FORECAST_WEATHER:
            case REQUEST_LTN_IMAGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get flight data service is data request or not
     *
     * @param serviceName checked
     * @return result
     */
    public static boolean isFlightDataService(RequestType serviceName) {
        boolean isFlightDataService;
        // The only type that returns true here is the one that both getServiceType overloads send
        // to SERVICE_FLIGHTDATA.
        switch (serviceName) {
            case REQUEST_FLIGHT_DATA:
                isFlightDataService = true;
                break;
            default:
                isFlightDataService = false;
                break;
        }

        return isFlightDataService;
    }

    /**
     * Get Routes Info service data request or not.
     *
     * @param serviceName checked
     * @return result
     */
    public static boolean isRoutesInfoRequest(RequestType serviceName) {
        return serviceName == RequestType.REQUEST_ROUTES_INFO;
    }

    /**
     * Get passenger data service data request or not.
     *
     * @param serviceName checked service request type
     * @return result
     */
    public static boolean isPassengerDataRequest(final RequestType serviceName) {
        return serviceName == RequestType.REQUEST_PASSENGER_DATA;
    }

    /**
     * Gets if a request sets or resets a seat rating.
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isSeatRatingDataRequest(RequestType requestType) {
        // These are the two write requests for seat ratings. The read request is tested by
        // isSeatRatingGetRequest, and getServiceType maps all three to SERVICE_SEAT_RATING.
        return requestType == RequestType.REQUEST_SET_SEAT_RATING
                || requestType == RequestType.REQUEST_RESET_SEAT_RATING;
    }

    /**
     * Gets if a request gets the rating list.
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isSeatRatingGetRequest(RequestType requestType) {
        return requestType == RequestType.REQUEST_GET_RATING_LIST;
    }

    /**
     * Calculate md5.
     *
     * @param data data
     * @return md5 sum
     * @throws NoSuchAlgorithmException exception
     */
    public static String computeMD5(String data) throws NoSuchAlgorithmException {
        // The digest is computed over the bytes returned by String.getBytes(). The result is 32
        // lowercase hex characters, because an MD5 digest is 16 bytes. A null data argument throws
        // NullPointerException.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data.getBytes());
        byte[] digest = md.digest();
        return bytesToHex(digest);
    }

    /**
     * Calculate sha-256.
     *
     * @param data data
     * @return sha-256
     * @throws NoSuchAlgorithmException exception
     */
    public static String computeSHA256(String data) throws NoSuchAlgorithmException {
        // This follows the same steps as computeMD5. A SHA-256 digest is 32 bytes, so the result
        // is 64 hex characters.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(data.getBytes());
        byte[] digest = md.digest();
        return bytesToHex(digest);
    }

    /**
     * Coverts byte to hex.
     *
     * @param data data
     * @return hex string
     */
    @SuppressLint("DefaultLocale")
    public static String bytesToHex(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        int thisByte;
        for (byte b : data) {
            // Masking turns the signed byte into a value from 0 to 255. For example, -1 becomes
            // 255.
            thisByte = b & 0xFF;
            // Adding 0x100 always produces three hex digits, so dropping the first one keeps any
            // leading zero. For example, 255 + 256 = 511 is "1ff", giving "ff", and 10 + 256 = 266
            // is "10a", giving "0a". An empty array returns "".
            buffer.append(Integer.toString(thisByte + 0x100, 16)
                .substring(1));
        }

        return buffer.toString()
                .toLowerCase();
    }

    /**
     * Gets if the request is an image fetcher service request.
     *
     * @param serviceName checked
     * @return result
     */
    @ExcludeFromJacocoGeneratedReport
    public static boolean isImageFethcherService(RequestType serviceName) {
        boolean isImageFetcherService;
        switch (serviceName) {
            // Only the V2 meta image type returns true here. isImageRequest accepts both the V1
            // and V2 meta image types.
            case REQUEST_MEDIA_META_IMAGE_V2:
                isImageFetcherService = true;
                break;

            default:
                isImageFetcherService = false;
        }
        return isImageFetcherService;
    }

    /**
     * Gets if broadcast map lib is installed.
     *
     * @return boolean
     */
    @ExcludeFromJacocoGeneratedReport
    public static boolean isBroadcastMapLibInstalled() {
        // The method only reports whether a file exists at this fixed path. It does not load or
        // check the library.
        File subtitleFile = new File("/vendor/lib/libimagestream.so");
        return subtitleFile.exists();
    }

    /**
     * Gets if iicore lib is installed.
     *
     * @return boolean
     */
    @ExcludeFromJacocoGeneratedReport
    public static boolean isIICoreLibInstalled() {
        // This uses the same existence-only check as isBroadcastMapLibInstalled, on a different
        // fixed path.
        File subtitleFile = new File("/vendor/lib/libiicore.so");
        return subtitleFile.exists();
    }

    /**
     * Gets if service is seat services
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isSeatService(RequestType requestType) {
        boolean isSeatService = false;
        // This is the same set that getServiceType maps to SERVICE_IXREZO.
        switch (requestType) {
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_UNPAIR:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_REMOTE_MESSAGE_ASYNC:
            case REQUEST_REMOTE_MESSAGE_SYNC:
            case REQUEST_GET_SEATSERVICE_CAPABILITY:
            case REQUEST_CREW_MESSAGE_SYNC:
                isSeatService = true;
                break;
            default:
                break;
        }
        // The method returns false for every type outside the nine listed, including the seat
        // rating, DND and accessibility requests.
        return isSeatService;
    }

    /**
     * Gets if set DND state request.
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isSetDndStateRequest(RequestType requestType) {
        // getServiceType maps this single type to SERVICE_DND_STATE in both overloads.
        return requestType == RequestType.REQUEST_SET_DND_STATE;
    }

    /**
     * Gets if set seat accessibility state request.
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isSetSeatAccessibility(final RequestType requestType) {
        return requestType == RequestType.REQUEST_SET_SEAT_ACCESSIBILITY;
    }

    /**
     * Gets if service is system services
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isSystemService(RequestType requestType) {
        boolean isSystemService = false;
        // These are the same two types that getServiceType maps to SERVICE_SYSTEMSERVICE.
        switch (requestType) {
            case REQUEST_SEAT_SERVICES_LIST:
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                isSystemService = true;
                break;
            default:
                break;
        }
        return isSystemService;
    }

    /**
     * Gets if service is broadcast map services
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isBroadcastMapService(RequestType requestType) {
        boolean isBroadcastMapService = false;
        // These are the same two types that getServiceType maps to SERVICE_BROADCASTMAP.
        // REQUEST_FLIGHT_MAP_IMAGE also counts as an image request in isImageRequest.
        switch (requestType) {
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            case REQUEST_FLIGHT_MAP_IMAGE:
                isBroadcastMapService = true;
                break;
            default:
                break;
        }
        return isBroadcastMapService;
    }

    /**
     * Gets if service is component upload services
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isComponentUploadRequest(RequestType requestType) {
        boolean isComponentUploadRequest = false;
        // REQUEST_COMPONENT_UPLOAD is the only type mapped to SERVICE_COMPONENT.
        switch (requestType) {
            case REQUEST_COMPONENT_UPLOAD:
                isComponentUploadRequest = true;
                break;
            default:
                break;
        }
        return isComponentUploadRequest;
    }

    /**
     * Gets if service is catalog push inventory request
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isCatalogPushInventoryRequest(RequestType requestType) {
        boolean isCatalogPushInventoryRequest = false;
        // getServiceType maps REQUEST_CREW_PUSH_INVENTORY to SERVICE_CATALOG, but isCatalogRequest
        // does not list it, so this check is the one that identifies it.
        switch (requestType) {
            case REQUEST_CREW_PUSH_INVENTORY:
                isCatalogPushInventoryRequest = true;
                break;
            default:
                break;
        }
        return isCatalogPushInventoryRequest;
    }

    /**
     * Gets if service is catalog adjustment request
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isCatalogAdjustmentRequest(RequestType requestType) {
        boolean isCatalogAdjustmentRequest = false;
        // Like the push inventory type, this adjustment maps to SERVICE_CATALOG but is absent from
        // isCatalogRequest, so it needs its own test.
        switch (requestType) {
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
                isCatalogAdjustmentRequest = true;
                break;
            default:
                break;
        }
        return isCatalogAdjustmentRequest;
    }

    /**
     * Gets if service is catalog management request
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isCatalogManagementRequest(RequestType requestType) {
        // These are the four catalog-management write requests. The two status reads are handled
        // by isCatalogStatusRequest, and all six map to SERVICE_CREW_CATALOG_MANAGEMENT.
        return requestType == RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG
                || requestType == RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG
                || requestType == RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING
                || requestType == RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING;
    }

    /**
     * Gets if service is catalog status request
     *
     * @param requestType checked
     * @return result
     */
    public static boolean isCatalogStatusRequest(RequestType requestType) {
        return requestType == RequestType.REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS
                || requestType == RequestType.REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS;
    }

    /**
     * Gets if service is catalog services
     *
     * @param serviceName checked
     * @return result
     */
    public static boolean isCatalogRequest(RequestType serviceName) {
        boolean isCatalogRequest = false;
        // The fifteen types listed here are the SERVICE_CATALOG group without the push inventory
        // and item count adjustment requests. Those two are checked by the separate predicates
        // above.
        switch (serviceName) {
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_SHOPPING_CATALOG_SEARCH:
            case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            case REQUEST_HOSPITALITY_CATALOG_SEARCH:
            case REQUEST_HOSPITALITY_CATALOGS:
            case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_CREW_CATALOG_ENABLED_CATALOGS:
            case REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM:
            case REQUEST_CREW_INVENTORY_SYNC_TOKEN:
                isCatalogRequest = true;
                break;
            default:
                break;
        }
        return isCatalogRequest;
    }

    /**
     * Gets if a service type is PayPerView
     *
     */
    public static boolean isPayPerViewRequest(RequestType serviceType) {

        // All seven pay-per-view types return true here. The one-argument getServiceType maps only
        // five of them to SERVICE_PAYMENT_CLIENT, while the two-argument overload maps all seven.
        switch (serviceType) {

            case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
            case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets if a service type is PayPerView HTTP POST
     *
     */
    public static boolean isPayPerViewPostRequest(RequestType serviceType) {

        // Four of the seven pay-per-view types are listed here. START_PAYMENT_TRANSACTION,
        // CHECK_PAYMENT_TRANSACTION and GET_PAYMENT_FORM return false here even though
        // isPayPerViewRequest accepts them.
        switch (serviceType) {

            case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
            case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets if a service type is PCS
     *
     */
    public static boolean isParentalControlSetRequest(RequestType serviceName) {

        // The reset and set ratings are the write half of SERVICE_PARENTAL_CONTROL. The two reads
        // are covered by isParentalControlGetRequest.
        switch (serviceName) {
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets if a service type is PCG
     *
     */
    public static boolean isParentalControlGetRequest(RequestType serviceName) {

        // These are the read half of SERVICE_PARENTAL_CONTROL. Together with the set predicate,
        // they cover all four parental-control types.
        switch (serviceName) {
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets if a service type is advertising request
     *
     */
    public static boolean isAdvertisingRequest(RequestType serviceName) {

        // These three types map to SERVICE_ADVERTISING only in the two-argument getServiceType.
        // The one-argument overload returns SERVICE_DEFAULT for them.
        switch (serviceName) {
            case REQUEST_ADVERTISING_BANNER:
            case REQUEST_ADVERTISING_INTERSTITIAL:
            case REQUEST_ADVERTISING_VIDEO:
                return true;
            default:
                return false;
        }
    }
    public static boolean isExtvMetadataRequest(RequestType serviceName) {

        // Both getServiceType overloads map these five types to SERVICE_EXTV_METADATA. The poster
        // and synopsis images also count in isImageRequest.
        switch (serviceName) {
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                return true;
            default:
                return false;
        }
    }
    /**
     * Gets if a service type is a crew session request
     *
     */
    public static boolean isSessionRequest(RequestType serviceName) {
        // REQUEST_CREW_SESSION is the only type that maps to SERVICE_SESSION.
        switch (serviceName) {
            case REQUEST_CREW_SESSION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets if request is for analytics
     *
     */
    public static boolean isAnalyticsRequest(RequestType serviceName) {

        // REQUEST_ANALYTICS is the only type that maps to SERVICE_ANALYTICS in both overloads.
        switch (serviceName) {
            case REQUEST_ANALYTICS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets if a service type is for service discovery
     *
     */
    public static boolean isServiceDiscoveryRequest(RequestType serviceName) {

        // REQUEST_AVAILABLE_SERVICE_DISCOVERY is the only type that maps to
        // SERVICE_SERVICEDISCOVERY.
        switch (serviceName) {
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets service type from request type
     *
     */
    public static ServiceType getServiceType(final RequestType requestType) {
        // Each request type maps to a backend service through one case group per service. Any type
        // not listed returns SERVICE_DEFAULT. That includes the advertising, live-text-news,
        // ExConnect, app-log-free media-kit and the pay-per-view CHECK_PAYMENT_TRANSACTION and
        // GET_PAYMENT_FORM types, which the two-argument overload does handle. Metadata always
        // goes to SERVICE_METADATA here and never to a ground variant.
        switch (requestType) {
            // Metadata
            // - Metadata Service
            case REQUEST_MEDIA_SEARCH:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_META_IMAGE:

            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_ROOT:
            case REQUEST_CATEGORY_MEDIA:
            case REQUEST_GROUP_CATEGORY_MEDIA:

            case REQUEST_MEDIA_METADATA_LIST:
                return ServiceType.SERVICE_METADATA;
            // - Image Fetcher Service
            case REQUEST_MEDIA_META_IMAGE_V2:
                return ServiceType.SERVICE_METADATA_IMAGE_V2;
            // Flight data
            case REQUEST_FLIGHT_DATA:
                return ServiceType.SERVICE_FLIGHTDATA;
            // Broadcast map
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            case REQUEST_FLIGHT_MAP_IMAGE:
                return ServiceType.SERVICE_BROADCASTMAP;
            // Seat Pairing
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_UNPAIR:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_REMOTE_MESSAGE_ASYNC:
            case REQUEST_REMOTE_MESSAGE_SYNC:
            case REQUEST_GET_SEATSERVICE_CAPABILITY:
            case REQUEST_CREW_MESSAGE_SYNC:
                return ServiceType.SERVICE_IXREZO;
            // Airport Info
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                return ServiceType.SERVICE_AIRPORTINFO;
            // System Services
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
            case REQUEST_SEAT_SERVICES_LIST:
                return ServiceType.SERVICE_SYSTEMSERVICE;
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
                return ServiceType.SERVICE_PARENTAL_CONTROL;
            // - Catalog Service
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_SHOPPING_CATALOG_SEARCH:
            case REQUEST_HOSPITALITY_CATALOGS:
            case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATALOG_SEARCH:
            case REQUEST_CREW_CATALOG_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ENABLED_CATALOGS:
            case REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM:
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            case REQUEST_CREW_INVENTORY_SYNC_TOKEN:
            case REQUEST_CREW_PUSH_INVENTORY:
                return ServiceType.SERVICE_CATALOG;
            // - Component Service
            case REQUEST_COMPONENT_UPLOAD:
                return ServiceType.SERVICE_COMPONENT;
            // - Catalog management service
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG:
            case REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG:
            case REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS:
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING:
            case REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING:
            case REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS:
                return ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT;
            // Connecting Gate Service
            case REQUEST_CONNECTING_GATE_INFO:
                return ServiceType.SERVICE_CONNECTING_GATE;
            case REQUEST_CREW_SESSION:
                return ServiceType.SERVICE_SESSION;
            // Crew Order Service
            case REQUEST_CREW_ORDER_GET_ORDER:
            case REQUEST_CREW_ORDER_TO_CART:
            case REQUEST_CREW_ORDER_PROCESS_ORDER:
            case REQUEST_CREW_ORDER_REVERT_ORDER:
            case REQUEST_CREW_ORDER_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FULFILL_ORDER:
            case REQUEST_CREW_ORDER_CANCEL_ORDER:
            case REQUEST_CREW_ORDER_REFUND_ORDER:
                return ServiceType.SERVICE_CREW_ORDER;
            case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
            case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
                return ServiceType.SERVICE_PAYMENT_CLIENT;
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                return ServiceType.SERVICE_SERVICEDISCOVERY;
            case REQUEST_ANALYTICS:
                return ServiceType.SERVICE_ANALYTICS;
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                return ServiceType.SERVICE_EXTV_METADATA;
            case REQUEST_EPG_GET_CATEGORIES:
            case REQUEST_EPG_GET_CHANNELS:
            case REQUEST_EPG_GET_IMAGES:
            case REQUEST_EPG_GET_PROGRAMS:
            case REQUEST_EPG_SEARCH_PROGRAMS:
                return ServiceType.SERVICE_EPG;
            case REQUEST_ROUTES_INFO:
                return ServiceType.SERVICE_ROUTES_INFO;
            case REQUEST_PASSENGER_DATA:
                return ServiceType.SERVICE_PASSENGER_DATA;
            case REQUEST_APP_LOG:
                return ServiceType.SERVICE_APP_LOG;
            case REQUEST_GET_RATING_LIST:
            case REQUEST_RESET_SEAT_RATING:
            case REQUEST_SET_SEAT_RATING:
                return ServiceType.SERVICE_SEAT_RATING;
            case REQUEST_SET_DND_STATE:
                return ServiceType.SERVICE_DND_STATE;
            case REQUEST_SET_SEAT_ACCESSIBILITY:
                return ServiceType.SERVICE_SEAT_ACCESSIBILITY;
            default:
                return ServiceType.SERVICE_DEFAULT;
        }
    }

    /**
     * Get Service Type.
     *
     * @param requestType RequestType
     * @param isGround    Is Ground
     * @return ServiceType
     */
    public static ServiceType getServiceType(final RequestType requestType, final boolean isGround) {
        // The grouping matches the one-argument overload, with these differences. Metadata types
        // and REQUEST_GET_MEDIA_KIT_INFO are routed by isGround. All seven pay-per-view types go
        // to SERVICE_PAYMENT_CLIENT. Advertising, live text news and ExConnect get their own
        // services. REQUEST_APP_LOG has no case here, so it falls to SERVICE_DEFAULT.
        switch (requestType) {
            // Metadata
            // - Metadata Service
            case REQUEST_MEDIA_SEARCH:
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
            case REQUEST_MEDIA_AGGREGATE:
            case REQUEST_MEDIA_METADATA:
            case REQUEST_MEDIA_META_IMAGE:

            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_ROOT:
            case REQUEST_CATEGORY_MEDIA:

            case REQUEST_MEDIA_METADATA_LIST:
            case REQUEST_GROUP_CATEGORY_MEDIA:
            case REQUEST_GET_MEDIA_KIT_INFO:
                // isGround affects only this case group. Every other case returns the same service
                // whether isGround is true or false.
                return isGround ? ServiceType.SERVICE_GRND_METADATA : ServiceType.SERVICE_METADATA;
            // - Image Fetcher Service
            case REQUEST_MEDIA_META_IMAGE_V2:
                return ServiceType.SERVICE_METADATA_IMAGE_V2;
            // Flight data
            case REQUEST_FLIGHT_DATA:
                return ServiceType.SERVICE_FLIGHTDATA;
            // Broadcast map
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
            case REQUEST_FLIGHT_MAP_IMAGE:
                return ServiceType.SERVICE_BROADCASTMAP;
            // Seat Pairing
            case REQUEST_INITIATE_PAIRING:
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
            case REQUEST_UNPAIR:
            case REQUEST_SWITCH_PAIR_MODE:
            case REQUEST_PED_PAIR_STATUS:
            case REQUEST_REMOTE_MESSAGE_ASYNC:
            case REQUEST_REMOTE_MESSAGE_SYNC:
            case REQUEST_GET_SEATSERVICE_CAPABILITY:
            case REQUEST_CREW_MESSAGE_SYNC:
                return ServiceType.SERVICE_IXREZO;
            // Airport Info
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                return ServiceType.SERVICE_AIRPORTINFO;
            // System Services
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
            case REQUEST_SEAT_SERVICES_LIST:
                return ServiceType.SERVICE_SYSTEMSERVICE;
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
                return ServiceType.SERVICE_PARENTAL_CONTROL;
            // - Catalog Service
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_SHOPPING_CATALOG_SEARCH:
            case REQUEST_HOSPITALITY_CATALOGS:
            case REQUEST_HOSPITALITY_CATALOG_CATEGORIES:
            case REQUEST_HOSPITALITY_CATEGORY_ITEMS:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATALOG_SEARCH:
            case REQUEST_CREW_CATALOG_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ENABLED_CATALOGS:
            case REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST:
            case REQUEST_CREW_CATALOG_ITEM:
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
            case REQUEST_CREW_INVENTORY_SYNC_TOKEN:
            case REQUEST_CREW_PUSH_INVENTORY:
                return ServiceType.SERVICE_CATALOG;
            // - Component Service
            case REQUEST_COMPONENT_UPLOAD:
                return ServiceType.SERVICE_COMPONENT;
            // - Catalog management service
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG:
            case REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG:
            case REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS:
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING:
            case REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING:
            case REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS:
                return ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT;
            // Connecting Gate Service
            case REQUEST_CONNECTING_GATE_INFO:
                return ServiceType.SERVICE_CONNECTING_GATE;
            case REQUEST_CREW_SESSION:
                return ServiceType.SERVICE_SESSION;
            // Crew Order Service
            case REQUEST_CREW_ORDER_GET_ORDER:
            case REQUEST_CREW_ORDER_TO_CART:
            case REQUEST_CREW_ORDER_PROCESS_ORDER:
            case REQUEST_CREW_ORDER_REVERT_ORDER:
            case REQUEST_CREW_ORDER_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FULFILL_ORDER:
            case REQUEST_CREW_ORDER_CANCEL_ORDER:
            case REQUEST_CREW_ORDER_REFUND_ORDER:
                return ServiceType.SERVICE_CREW_ORDER;
            case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
            case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION:
            case REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM:
                // Unlike the one-argument overload, this group includes CHECK_PAYMENT_TRANSACTION
                // and GET_PAYMENT_FORM, so it matches the full set in isPayPerViewRequest.
                return ServiceType.SERVICE_PAYMENT_CLIENT;
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                return ServiceType.SERVICE_SERVICEDISCOVERY;
            case REQUEST_ANALYTICS:
                return ServiceType.SERVICE_ANALYTICS;
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
                return ServiceType.SERVICE_EXTV_METADATA;
            case REQUEST_EPG_GET_CATEGORIES:
            case REQUEST_EPG_GET_CHANNELS:
            case REQUEST_EPG_GET_IMAGES:
            case REQUEST_EPG_GET_PROGRAMS:
            case REQUEST_EPG_SEARCH_PROGRAMS:
                return ServiceType.SERVICE_EPG;
            case REQUEST_ROUTES_INFO:
                return ServiceType.SERVICE_ROUTES_INFO;
            case REQUEST_PASSENGER_DATA:
                return ServiceType.SERVICE_PASSENGER_DATA;
            case REQUEST_GET_RATING_LIST:
            case REQUEST_RESET_SEAT_RATING:
            case REQUEST_SET_SEAT_RATING:
                return ServiceType.SERVICE_SEAT_RATING;
            case REQUEST_ADVERTISING_VIDEO:
            case REQUEST_ADVERTISING_INTERSTITIAL:
            case REQUEST_ADVERTISING_BANNER:
                return ServiceType.SERVICE_ADVERTISING;
            case REQUEST_SET_DND_STATE:
                return ServiceType.SERVICE_DND_STATE;
            case REQUEST_SET_SEAT_ACCESSIBILITY:
                return ServiceType.SERVICE_SEAT_ACCESSIBILITY;
            case REQUEST_LTN_CATEGORIES:
            case REQUEST_LTN_PROVIDER:
            case REQUEST_LTN_ARTICLE:
            case REQUEST_LTN_CURRENT_WEATHER:
            case REQUEST_LTN_FORECAST_WEATHER:
            case REQUEST_LTN_IMAGE:
                return ServiceType.SERVICE_LIVE_TEXT_NEWS;
            case REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT:
            case REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST:
            case REQUEST_EXCONNECT_STATUS:
            case REQUEST_EXCONNECT_WISP:

                // This group covers the same four types as isExConnectRequest, whether they are
                // sent as GET or POST.
                return ServiceType.SERVICE_EXCONNECT;
            default:
                return ServiceType.SERVICE_DEFAULT;
        }
    }

    /**
     * Gets if a service type is for connecting gate services.
     *
     */
    public static boolean isConnectingGateRequest(RequestType requestType) {
        boolean isConnectingGateRequest = false;
        // REQUEST_CONNECTING_GATE_INFO is the single type that both overloads send to
        // SERVICE_CONNECTING_GATE.
        switch (requestType) {
            case REQUEST_CONNECTING_GATE_INFO:
                isConnectingGateRequest = true;
                break;
            default:
                break;
        }
        return isConnectingGateRequest;
    }

    /**
     * Gets if a service type is for airport info.
     *
     */
    public static boolean isAirportInfoService(RequestType requestType) {
        boolean isAirportInfoService = false;
        // REQUEST_AIRPORT_INFO_BY_ICAOS is the single type that both overloads send to
        // SERVICE_AIRPORTINFO.
        switch (requestType) {
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                isAirportInfoService = true;
                break;
            default:
                break;
        }
        return isAirportInfoService;
    }

    /**
     * Gets if a service type is crew order.
     *
     * @param requestType check whether it is a crew request or not
     * @return result of check
     */
    public static boolean isCrewOrderRequest(RequestType requestType) {
        boolean isCrewOrderService = false;
        // These are the nine types that getServiceType maps to SERVICE_CREW_ORDER.
        switch (requestType) {
            case REQUEST_CREW_ORDER_GET_ORDER:
            case REQUEST_CREW_ORDER_TO_CART:
            case REQUEST_CREW_ORDER_PROCESS_ORDER:
            case REQUEST_CREW_ORDER_REVERT_ORDER:
            case REQUEST_CREW_ORDER_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FULFILL_ORDER:
            case REQUEST_CREW_ORDER_CANCEL_ORDER:
            case REQUEST_CREW_ORDER_REFUND_ORDER:
                isCrewOrderService = true;
                break;
            default:
                break;
        }
        return isCrewOrderService;
    }

    /**
     * Gets if a service type is a crew order post request.
     *
     * @param requestType check whether it is a crew request or not
     * @return result of check
     */
    public static boolean isCrewOrderPostRequest(RequestType requestType) {
        boolean isCrewOrderJsonService = false;
        // These are all the crew order types except REQUEST_CREW_ORDER_GET_ORDER, so eight of the
        // nine return true here.
        switch (requestType) {

            case REQUEST_CREW_ORDER_TO_CART:
            case REQUEST_CREW_ORDER_PROCESS_ORDER:
            case REQUEST_CREW_ORDER_REVERT_ORDER:
            case REQUEST_CREW_ORDER_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER:
            case REQUEST_CREW_ORDER_FULFILL_ORDER:
            case REQUEST_CREW_ORDER_CANCEL_ORDER:
            case REQUEST_CREW_ORDER_REFUND_ORDER:
                isCrewOrderJsonService = true;
                break;
            default:
                break;
        }
        return isCrewOrderJsonService;
    }

    /**
     * Gets if a service type is image based.
     *
     * @param requestType check whether it is a image request or not
     * @return result of check
     */
    public static boolean isImageRequest(RequestType requestType) {
        boolean isImageService = false;
        // The nine image types come from several services: metadata, the image fetcher, broadcast
        // map, shopping and hospitality catalogs, EXTV, EPG and live text news. The check does not
        // depend on which service a type belongs to.
        switch (requestType) {
            case REQUEST_MEDIA_META_IMAGE:
            case REQUEST_MEDIA_META_IMAGE_V2:
            case REQUEST_FLIGHT_MAP_IMAGE:
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
            case REQUEST_HOSPITALITY_CATEGORY_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EPG_GET_IMAGES:
            case REQUEST_LTN_IMAGE:
                isImageService = true;
                break;
            default:
                break;
        }
        return isImageService;
    }

    public static boolean isEPGRequest(RequestType requestType) {
        // These are the same five types that getServiceType maps to SERVICE_EPG.
        // REQUEST_EPG_GET_IMAGES also counts in isImageRequest.
        return requestType == RequestType.REQUEST_EPG_GET_CHANNELS
                || requestType == RequestType.REQUEST_EPG_GET_PROGRAMS
                || requestType == RequestType.REQUEST_EPG_GET_CATEGORIES
                || requestType == RequestType.REQUEST_EPG_SEARCH_PROGRAMS
                || requestType == RequestType.REQUEST_EPG_GET_IMAGES;
    }

    public static boolean isExConnectRequest(RequestType requestType) {
        // These four types map to SERVICE_EXCONNECT only in the two-argument getServiceType. The
        // one-argument overload returns SERVICE_DEFAULT for them.
        return requestType == RequestType.REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT
                || requestType == RequestType.REQUEST_EXCONNECT_STATUS
                || requestType == RequestType.REQUEST_EXCONNECT_WISP
                || requestType == RequestType.REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST;
    }

    public static boolean isExConnectPostRequest(RequestType requestType) {
        // Of the four ExConnect types, only the whitelist enable request counts as a POST.
        return requestType == RequestType.REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST;
    }

    public static boolean isExConnectGetRequest(RequestType requestType) {
        // The result is derived from the two checks above. CHECK_CAPTCHA_REQUIREMENT, STATUS and
        // WISP return true. The whitelist enable request and every non-ExConnect type return
        // false.
        return isExConnectRequest(requestType) && !isExConnectPostRequest(requestType);
    }

    /**
     * Method to get SDK Version
     *
     * @return SDK Version String
     */
    public static String getSdkVersionName() {
        // The version is a fixed literal. Nothing is read at runtime, so the value changes only
        // when this string is edited.
        return "04.37.00.0";
    }

    /**
     * Method to get the EPOCH time of the SDK build.
     *
     * @return Timestamp of the SDK build
     */
    public static long getSdkBuildTimestamp() {
        // The build timestamp is a fixed literal in epoch milliseconds, as its Javadoc states. It
        // is not computed at runtime.
        return 1579300832863L;
    }

    /**
     * Method to format given float by two decimals
     *
     * @param value float value to be formatted
     * @return new formatted float
     */
    public static float format(final float value) {
        // US symbols make "." the decimal separator, so Float.parseFloat can read the text under
        // any default locale. The "#.##" pattern keeps at most two decimals and drops trailing
        // zeros. For example, 3.14159 becomes "3.14" and then 3.14f, and 2.50 becomes "2.5".
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
        final DecimalFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(formatter.format(value));
    }

    /**
     * Uncompress the paramed string.
     *
     * @param compressedText string to un-compress
     * @return uncompressed string
     */
    @ExcludeFromJacocoGeneratedReport
    public static String uncompress(String compressedText) throws IOException {
        // The input is expected to be Base64 without line breaks, which is what compress produces.
        // Android's Base64.decode throws IllegalArgumentException on malformed input.
        byte[] input = Base64.decode(compressedText, Base64.NO_WRAP);
        // A default Inflater expects the zlib wrapper that a default Deflater in compress writes.
        Inflater decompressor = new Inflater();
        decompressor.setInput(input);
        decompressor.finished();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int bufferSize = 8192;
        byte buf[] = new byte[bufferSize];

        // Inflation runs in 8192-byte chunks and continues until the end of the compressed stream
        // is reached.
        while (!decompressor.finished()) {
            int count;
            try {
                count = decompressor.inflate(buf);
            } catch (DataFormatException e) {
                aero.panasonic.inflight.services.utils.Log.exception(e);
                // corrupt input cannot be inflated any further
                break;
            }
            // A count of 0 writes nothing, and the check below then decides whether the loop
            // should stop.
            out.write(buf, 0, count);
            if (count == 0 && decompressor.needsInput()) {
                // truncated input, nothing more to inflate
                break;
            }
        }

        // end() releases the Inflater's native memory, and the Inflater must not be used after
        // this call.
        decompressor.end();

        // Get the decompressed data
        byte[] decompressedData = out.toByteArray();

        // The bytes are decoded with the platform default charset, the same one compress uses
        // through getBytes(). A round trip on the same platform therefore returns the original
        // text.
        return new String(decompressedData);
    }

    /**
     * Compress the paramed string.
     *
     * @param jsonString string to compress
     * @return compressed string
     */
    @ExcludeFromJacocoGeneratedReport
    public static String compress(String jsonString) throws IOException {
        // Encode a String into bytes
        byte[] input = jsonString.getBytes();

        // Compress the bytes
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        // The whole string is passed in one call, so the loop below only has to drain the output.
        compresser.setInput(input);
        // finish() marks the input as complete. Without it, finished() would never become true and
        // the loop below would not end.
        compresser.finish();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int bufferSize = 8192;
        byte buf[] = new byte[bufferSize];

        while (!compresser.finished()) {
            // Each deflate call writes at most 8192 bytes into buf. The loop continues until the
            // compressed stream, including its trailer, has been fully written out.
            out.write(buf, 0, compresser.deflate(buf));
        }
        // end() frees the Deflater's native memory once all output has been collected.
        compresser.end();

        // Get the compressed data
        byte[] compressedData = out.toByteArray();

        // NO_WRAP produces a single line with no line breaks, which is the form uncompress
        // decodes. For example, uncompress(compress(s)) returns s.
        return Base64.encodeToString(compressedData, Base64.NO_WRAP);
    }

    /**
     * Computed crc32 checksum for a given string.
     *
     * @param jsonString string for which checksum to be calculated
     * @return computed crc32 checksum
     */
    @ExcludeFromJacocoGeneratedReport
    public static long computeCRC32Cksum(String jsonString) {
        long crc32Cksum = 0;

        // A null string returns 0 without logging. An empty string also gives 0, because the CRC32
        // of no bytes is 0, so a result of 0 does not tell a caller which of the two it received.
        if (jsonString != null) {
            // This single zero byte is used only if the UTF-8 encoding below throws. UTF-8 is a
            // charset every Java platform must support.
            byte[] bytesArray = {0};
            try {
                // Encode a String into bytes
                byte[] input = jsonString.getBytes("UTF-8");
                bytesArray = input;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Compute CRC32 checksum
            CRC32 crc = new CRC32();
            crc.update(bytesArray, 0, bytesArray.length);
            // getValue returns the 32-bit checksum as a non-negative long, in the range 0 to
            // 4294967295.
            crc32Cksum = crc.getValue();
            aero.panasonic.inflight.services.utils.Log
                    .v("aero.panasonic.inflight.services.utils.Utils",
                            "CRC32 checksum for input string is: " + String.valueOf(crc32Cksum));
        }

        return crc32Cksum;
    }
    public static void validateMediaUris(List<String> uris)
            throws NullPointerException, IllegalArgumentException{
        // The checks run in order. A null list throws NullPointerException, an empty list throws
        // IllegalArgumentException, and then elements are checked one by one, stopping at the
        // first bad one.
        if(uris == null){
            throw  new NullPointerException("Media URIs list cannot be null");
        }else if(uris.isEmpty()){
            throw  new IllegalArgumentException("Media URI cannot be null or empty");
        }else{
            // check each Media URI item in the list
            for(String s: uris){
                // Whitespace-only entries such as "  " are rejected, because trim() reduces them
                // to an empty string.
                if(s==null || s.trim().isEmpty())
                    throw  new IllegalArgumentException("Media URI cannot be null or empty");
            }
        }
    }
    public static void validateMediaUri(String uri)
            throws NullPointerException, IllegalArgumentException{
        // A null URI throws NullPointerException. An empty or whitespace-only URI throws
        // IllegalArgumentException, the same rule applied to each element of validateMediaUris.
        if(uri == null){
            throw  new NullPointerException("Media URI cannot be null");
        }else if(uri.trim().isEmpty()){
            throw  new IllegalArgumentException("Media URI cannot be empty");
        }
    }

}
