/*
 * Static helpers that wrap Android system services: connectivity and connected Wi-Fi SSID checks,
 * package version lookup, intent launching, process lifecycle tracking, string hashing, clipboard
 * copying and permission filtering. The methods are mostly independent. isGogoinflightConnected
 * checks isNetworkConnected before reading the SSID, openDialerApp delegates to
 * startActivityIfResolved, and the public copyToClipboard forwards to a private overload. Many
 * lookups catch their failures and return false, null, zero or an empty string rather than
 * throwing.
 */
package jp.co.norvolin.dom.heplers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PermissionInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class AppHelper {

  private AppHelper() {
  }

  /** 指定した時間未満にスリープを呼ばないようにする。 */
  public static void sleepIfNeeded(long startTimeMillis, long nowTimeMillis, long waitTimeMillis) {
    // Remaining wait is the requested wait minus elapsed time; for example, start 1000, now 1300
    // and wait 500 gives 200 ms of sleep, while now 1600 gives -100 and no sleep.
    long sleepTime = waitTimeMillis - (nowTimeMillis - startTimeMillis);
    if (0 < sleepTime) {
      // SystemClock.sleep blocks the calling thread and ignores interrupts, so this must not run
      // on the main thread for long waits.
      SystemClock.sleep(sleepTime);
    }
  }

  /** ネットワークに接続されているかどうかを調べる。 */
  public static boolean isNetworkConnected() {
    try {
      ConnectivityManager cmgr = (ConnectivityManager) App.getInstance().
          getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cmgr.getActiveNetworkInfo();
      // A null NetworkInfo means there is no active network, which counts as disconnected.
      return (info != null) ? info.isConnected() : false;
    } catch (Exception e) {
      // Any failure, such as a missing service, is treated as not connected.
      Logger.w(e); // あんまり詳細を意識するようなことはない。
      return false;
    }
  }

  public static boolean isGogoinflightConnected() {
    if (!isNetworkConnected()) {
      return false;
    }
    String ssid = getConnectedWifiSSID();
    Logger.d("SSID=" + ssid);
    // The unquoted SSID, or null when it could not be read, is matched against
    // VariantConstants.SSID_SKY_WIFI through Util.containsEqual.
    return Util.containsEqual(VariantConstants.SSID_SKY_WIFI, ssid);
  }

  private static String getConnectedWifiSSID() {
    try {
      Context context = App.getInstance().getApplicationContext();
      WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      String ssid = manager.getConnectionInfo().getSSID();
      // The platform reports SSIDs wrapped in double quotes, so "\"Net\"" becomes Net before
      // comparison.
      ssid = StringUtils.replace(ssid, "\"", "");
      return ssid;
    } catch (Exception e) {
      // Any failure while reading the Wi-Fi info yields null instead of an SSID.
      Logger.d("getConnectedWifiSSID(Context):", e);
      return null;
    }
  }

  /**
   * アプリのパッケージ名を調べる。
   *
   * @return アプリのパッケージ名
   */
  public static String getPackageName() {
    return App.getInstance().getPackageName();
  }

  /**
   * アプリのバージョンを取得する。
   * <p>
   * TODO 必要であればキャッシュを検討してください。
   *
   * @return アプリのバージョン（取得に失敗すれば null）
   */
  public static String getVersionName() {
    Context context = App.getInstance();
    try {
      PackageManager pm = context.getPackageManager();
      String packageName = context.getPackageName();
      return pm.getPackageInfo(packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.w(e);
      return null;
    }
  }

  /**
   * アプリのバージョンを取得する。
   * <p>
   * TODO 必要であればキャッシュを検討してください。
   *
   * @return アプリのバージョン（取得に失敗すれば 0）
   */
  public static int getVersionCode() {
    Context context = App.getInstance();
    try {
      PackageManager pm = context.getPackageManager();
      String packageName = context.getPackageName();
      return pm.getPackageInfo(packageName, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.w(e);
      return 0;
    }
  }

  /**
   * 暗黙的なインテントでURLをオープンする。
   *
   * @param url 外部のブラウザでオープンするURL
   */
  public static boolean openExternalBrowser(Context context, String url) {
    Logger.d("url=" + url);
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // NEW_TASK lets this start an activity from a non-Activity context such as the application
    // context; the method returns true once startActivity returns.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    return true;
  }

  /**
   * 端末のWi-Fi設定画面を開く。
   */
  public static void openWifiSettings(Fragment fragment) {
    // Launching through the fragment requires it to be attached to an activity.
    fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }

  public static boolean openDialerApp(Context context, String phoneNumber) {
    Logger.d("phoneNumber=" + phoneNumber);
    // ACTION_VIEW on a tel: URI opens the dialer with the number filled in but does not place the
    // call.
    Uri uri = Uri.parse("tel:" + phoneNumber);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    return startActivityIfResolved(context, intent);
  }

  /**
   * Google Play Store で、指定した app を開くための Intent を作成。
   *
   * @param appPackageName Play Store で表示したい app のパッケージ名
   * @return Intent
   */
  public static Intent createGooglePlayStoreIntent(String appPackageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
    // Pinning the package restricts resolution to the Play Store app, so nothing else can handle
    // this URL.
    intent.setPackage("com.android.vending");
    return intent;
  }

  /**
   * HUAWEI AppGallery で、指定した app を開くための Intent を作成。
   *
   * @param appPackageName AppGallery で表示したい app のパッケージ名
   * @return Intent
   */
  public static Intent createHuaweiAppGalleryIntent(String appPackageName) {
    Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
    intent.setPackage("com.huawei.appmarket");
    // The target package name travels as an extra, not as intent data.
    intent.putExtra("APP_PACKAGENAME", appPackageName);
    return intent;
  }

  /**
   * インテントを発行する。（エクスポートされているアクティビティがあることが分かっている場合）
   *
   * @param context baseContext
   * @param intent  発行するインテント
   * @return 発行されたかどうか
   */
  public static boolean startActivityIfResolved(Context context, Intent intent) {
    // MATCH_DEFAULT_ONLY matches only activities in the DEFAULT category, the same set an implicit
    // startActivity can reach.
    ActivityInfo target = intent.resolveActivityInfo(context.getPackageManager(),
        PackageManager.MATCH_DEFAULT_ONLY);
    // Starting only when a resolved activity exists and is exported avoids the exception
    // startActivity would throw; otherwise false is returned and nothing is launched.
    if ((target != null) && target.exported) {
      context.startActivity(intent);
      return true;
    }
    return false;
  }

  /**
   * Tracks whether the whole app process is in the foreground, using ProcessLifecycleOwner.
   */
  public static class ProcessLifecycle implements LifecycleObserver {

    /**
     * Volatile because the observer writes it on lifecycle callbacks while other threads may read
     * it through the getters.
     */
    private volatile Lifecycle.State state;

    public ProcessLifecycle() {
      Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
      // NOTE: この時点で、すでに STARTED などになっていることがある
      state = lifecycle.getCurrentState();
      lifecycle.addObserver(new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
          // The state is re-read from the source rather than derived from the event, so it always
          // mirrors the registry.
          state = source.getLifecycle().getCurrentState();
        }
      });
    }

    public Lifecycle.State getCurrentState() {
      return state;
    }

    public boolean isForegrounded() {
      // True for STARTED and RESUMED, meaning at least one activity is visible.
      return state.isAtLeast(Lifecycle.State.STARTED);
    }
  }

  /** 文字列の MD5 ハッシュを16進文字列で返す。 */
  public static String getMd5Hash(String src) {
    String md5Str = "";
    try {
      MessageDigest md5Gene = MessageDigest.getInstance("MD5");
      byte[] targetMd5HashValue = md5Gene.digest(src.getBytes());
      // The signum of 1 keeps the digest positive, and %032x restores leading zeros; a digest
      // whose first byte is 0x0a still yields 32 hex digits starting with "0a".
      md5Str = String.format("%032x", new BigInteger(1, targetMd5HashValue));
    } catch (NoSuchAlgorithmException ex) {
      // If MD5 is unavailable, the empty string set above is returned.
      ex.printStackTrace();
    }
    Logger.d(md5Str);
    return md5Str;
  }

  /** 文字列（UTF-8）の SHA-256 ハッシュを16進文字列（小文字）で返す。 */
  public static String getSha256Hash(String src) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(src.getBytes(java.nio.charset.StandardCharsets.UTF_8));
      // A 32-byte digest always formats to exactly 64 lowercase hex digits; failure returns null
      // instead of the empty string used by the MD5 variant.
      return String.format("%064x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException ex) {
      Logger.w(ex);
      return null;
    }
  }

  public static void copyToClipboard(String text) {
    if (text == null) {
      return;
    }
    // The clip is created with a null label.
    AppHelper.copyToClipboard(App.getInstance(), null, text);
  }

  private static void copyToClipboard(Context context, String label, String text) {
    // クリップボードへコピーする
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
        Context.CLIPBOARD_SERVICE);
    // A null clipboard service makes the copy a silent no-op.
    if (clipboard == null) {
      return;
    }
    ClipData clip = ClipData.newPlainText(label, text);
    clipboard.setPrimaryClip(clip);
  }

  public static String[] findDangerousPermissions(Context context, String[] permissions) {
    if (permissions == null) {
      return null;
    }

    // context.PackageManager を取得します。
    PackageManager pm = context.getPackageManager();

    // パーミッションごとに PermissionInfo を取得して調べます。
    ArrayList<String> list = null;
    for (String permission : permissions) {
      PermissionInfo pi;
      try {
        // Unknown permission names throw NameNotFoundException, which the catch below logs; that
        // permission is then left out of the result.
        pi = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        // プロテクションレベルが dangerous かどうかを調べます。
        boolean isDangerous =
            PermissionInfoCompat.getProtection(pi) == PermissionInfo.PROTECTION_DANGEROUS;
        Logger.d("findDangerousPermissions : " + permission + " : isDangerous=" + isDangerous);
        if (isDangerous) {
          if (list == null) {
            list = new ArrayList<String>();
          }
          list.add(permission);
        }
      } catch (Exception e) {
        Logger.w("findDangerousPermissions : " + permission, e);
      }
    }
    // Returns null, not an empty array, when no permission is dangerous; otherwise the dangerous
    // permissions are returned in input order.
    return (list != null) ? Util.toArray(list, new String[0]) : null;
  }

  public static String[] findNonGrantedPermissions(Context context, String[] permissions) {
    if (permissions == null) {
      return null;
    }
    Logger.d("findNonGrantedPermissions : permissions.length=" + permissions.length);
    ArrayList<String> list = null;
    for (String permission : permissions) {
      // Each permission is checked against this app's own grant state.
      boolean isGranted =
          ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
      Logger.d("findNonGrantedPermissions : " + permission + " : isGranted=" + isGranted);
      if (!isGranted) {
        if (list == null) {
          list = new ArrayList<String>();
        }
        list.add(permission);
      }
    }
    // Returns null when every permission is granted; otherwise the missing permissions are
    // returned in input order.
    return (list != null) ? Util.toArray(list, new String[0]) : null;
  }

}
