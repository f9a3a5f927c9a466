/*
 * Shows the in-flight Wi-Fi service screen. It logs the screen view, wires a back button and wires
 * a button that opens the Wi-Fi link after a series of checks. On Android 8.1 and later, the
 * button first needs fine location permission and then an enabled GPS provider. A missing
 * permission is requested, and onRequestPermissionsResult picks the flow up again from there. Once
 * the checks pass, openSkyWifiUrl opens the link if AppHelper reports a Gogoinflight connection,
 * and otherwise shows a not-connected dialog. The dialog callbacks react by message resource ID.
 * They open app details settings, location source settings or a detail link, and dismiss the
 * dialog otherwise.
 */
package jp.co.norvolin.dom.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;

/**
 * more: Wi-fi
 */
public class ExtraMoreWifiFragment extends BaseFragment implements MessageDialogFragment.Listener {

    // 権限チェック用
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1; // 位置情報パーミッション

    // メッセージダイアログ
    private static final int MESSAGE_DIALOG_REQUEST_CODE_ERROR_PERMISSION_LOCATION = 1;
    private static final int MESSAGE_DIALOG_REQUEST_CODE_ERROR_GPS_SERVICE = 2;

    /**
     * Created once in onCreate and used for the GPS provider check, both in requestPermission and
     * after the permission result.
     */
    private LocationManager mLocationManager; // gpsチェック


    public static ExtraMoreWifiFragment newInstance() {
        return new ExtraMoreWifiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs while the fragment is attached.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_jp_wifi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Firebase ログ送信
        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMoreWifiAction("その他_wifiサービス");

        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.more_1_1_title, AppbarViewController.Type.BACK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;

                // Goes back through the activity's back handling rather than a fragment-level
                // screen change.
                getActivity().onBackPressed();
            }
        });

        PrimaryButtonViewController.setup(view.findViewById(R.id.wifiConnection_button), R.string.more_1_1_button1, R.drawable.common_16px_icn_browser_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State stability is checked before the blocking action begins, so a tap in an
                // unstable state starts nothing.
                if (!isStateStabled()) return;
                if (beginUiBlockingAction()) return;

                // Firebase ログ送信
                FirebaseAnalyticsManager.getInstance(getActivity()).wifiAction("wifi", null, null,"その他_wifiサービス");

                // 権限チェック
                requestPermission();
            }
        });

    }

    // region 権限チェック
    // 権限チェック
    private void requestPermission() {
        Logger.d("openSkyWifiUrl ■Build.VERSION判定：");
        // On versions below 8.1 the permission and GPS checks are skipped and the flow goes
        // straight to openSkyWifiUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { // 8.1以上
            Logger.d("openSkyWifiUrl 8.1以上");
            Logger.d("openSkyWifiUrl ■権限判定：");
            // 権限チェック
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Logger.d("openSkyWifiUrl ACCESS_FINE_LOCATION設定がOFF");
                // Fine and coarse location are requested together under code 1. The result comes
                // back in onRequestPermissionsResult, which continues the flow.
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE_LOCATION);
                return;
            } else {
                Logger.d("openSkyWifiUrl ACCESS_FINE_LOCATION設定がON");
            }
            Logger.d("openSkyWifiUrl ■GPSサービス判定：");
            // 位置情報サービスの確認
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Logger.d("openSkyWifiUrl GPS OFF");
                MessageDialogFragment.show(getChildFragmentManager(),MessageParams.MORE_WIFI_GPS_SERVICE_ERROR);
                return;
            } else {
                Logger.d("openSkyWifiUrl GPS ON");
            }
        } else {
            Logger.d("openSkyWifiUrl 8.0以下");
        }
        openSkyWifiUrl();

    }

    // gogoinflightだった場合Url開く
    private void openSkyWifiUrl() {
        // Gogoinflightチェック
        Logger.d("openSkyWifiUrl ■Gogoinflight判定：");
        // Opening the link depends only on AppHelper reporting a Gogoinflight connection.
        if (AppHelper.isGogoinflightConnected()) { // Gogoinflightチェック
            // Gogoinflight接続中
            Logger.d("openSkyWifiUrl Gogoinflight 接続中");
            // Url開く
            openBrowser_Wifi_Link();
        } else {
            Logger.d("openSkyWifiUrl 未接続");
            // 機内Wi-Fiサービスに未接続であることを通知
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageMoreWifiCannotConnectGogoinflight(getResources()));
        }
    }

    // 権限のリクエスト結果受け取り
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                // Only grantResults[0] is checked, which matches ACCESS_FINE_LOCATION, the first
                // permission requested. An empty array, as from a cancelled request, is handled as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d("openSkyWifiUrl ■GPSサービス判定：");
                    // 位置情報サービスの確認
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Logger.d("openSkyWifiUrl OFF");
                        MessageDialogFragment.show(getChildFragmentManager(),MessageParams.MORE_WIFI_GPS_SERVICE_ERROR);
                        return;
                    } else {
                        Logger.d("openSkyWifiUrl ON");
                        // 権限チェック成功
                        openSkyWifiUrl();
                    }

                } else {
                    // Not Granted
                    Logger.d("openSkyWifiUrl ■GPSサービス判定：");
                    MessageDialogFragment.show(getChildFragmentManager(),MessageParams.MORE_WIFI_PERMISSION_FINE_LOCATION_ERROR);
                }
                break;
            // Request codes this fragment did not issue are passed on to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // endregion

    // region メッセージダイアログ操作

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int id, Bundle params, String key) {}

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int messageId, Bundle params) {
        // Dialogs are told apart by their message string resource ID. Any other ID throws
        // ImplementationException, so a new dialog with a positive button needs its own case here.
        switch (messageId) {
            case R.string.msg_message_permission_fine_location:
                dialog.dismiss();
                openApplicationDetailsSettings();
                break;
            case R.string.msg_message_gps_service:
                dialog.dismiss();
                openLocationSourceSettings();
                break;
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int messageId, Bundle params) {
        // Every negative button just closes its dialog, whatever its ID.
        dialog.dismiss();
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int messageId, Bundle params) {
        // Only the Wi-Fi unavailable dialog, matched by its title resource ID, is expected to have
        // a neutral button. Any other ID throws.
        switch (messageId) {
            case R.string.msg_title_inflight_wifi_unavailable:
                dialog.dismiss();
                openBrowser_WifiDetail_Link(); // 詳しい設定方法を確認
                break;
            default:
                throw new ImplementationException();
        }
    }

    // endregion
}
