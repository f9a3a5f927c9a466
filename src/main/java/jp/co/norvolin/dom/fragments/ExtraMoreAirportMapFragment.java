/*
 * Shows the indoor airport map for one venue id taken from the fragment arguments. On each start
 * it runs a chain of system prompts in a fixed order: missing runtime permissions first, then the
 * location-settings resolution, then the Bluetooth enable request. Each step moves on to the next
 * either directly or from its result callback: onRequestPermissionsResult, the settings task
 * listeners or onActivityResult. Flags in a private SharedPreferences file stop the location and
 * Bluetooth prompts from being launched again once they have been shown. While the view exists,
 * the window's soft input mode is overridden and later restored. Back presses from the system and
 * from the appbar close button go through one callback bound to the view lifecycle.
 */
package jp.co.norvolin.dom.fragments;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.apache.commons.lang3.StringUtils;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dorvomex.sdk.llpublic.LLConfiguration;

import java.util.Objects;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.notifications.BasePref;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AirportMapViewController;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;

public class ExtraMoreAirportMapFragment extends BaseFragment {

    /**
     * Request codes that route results back to this fragment. onRequestPermissionsResult throws on
     * any code but 1, while onActivityResult handles only 2 and 3 and ignores any other code.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_CODE_ENABLE_LOCATION = 2;
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 3;

    /**
     * Soft input mode the activity window had before onCreateView replaced it; onDestroyView
     * writes it back.
     */
    private int oldSoftInputMode;

    /**
     * Permission set used up to API 30 (R).
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Permission set for API 31 and above, which adds BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
     */
    private static final String[] PERMISSIONS_OVER_SDK31 = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,

            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,

            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Evaluated once at class initialization, using App.getInstance(). The set matching the
     * device's SDK level is narrowed by AppHelper.findDangerousPermissions, and only that result
     * is later checked and requested.
     */
    private static final String[] DANGEROUS_PERMISSIONS = AppHelper.findDangerousPermissions(App.getInstance(), Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PERMISSIONS_OVER_SDK31 : PERMISSIONS);

    /**
     * Keeps the "prompt already shown" flags in the preferences file named PREF_NAME. Each key is
     * PREFIX + ".Flags." + a name, so changing PREFIX or PREF_NAME makes the stored flags
     * unreachable, and both prompts become eligible again.
     */
    private static class Pref extends BasePref {
        private static final String PREFIX = "V100";
        private static final String PREFIX_FLAGS = PREFIX + ".Flags";

        private static final String KEY_FLAGS_ENABLE_LOCATION_DIALOG_SHOWN = PREFIX_FLAGS + ".enableLocationDialogShown";
        private static final String KEY_FLAGS_ENABLE_BLUETOOTH_DIALOG_SHOWN = PREFIX_FLAGS + ".enableBluetoothDialogShown";

        private static final String PREF_NAME = "fragments.ExtraMoreAirportMapFragment";

        private static SharedPreferences sp(){
            return sp(PREF_NAME);
        }

        static SharedPreferences.Editor edit() {
            return sp().edit();
        }

        /**
         * apply() writes asynchronously, so the flag is visible through sp() at once but reaches
         * disk later.
         */
        static void saveEnableLocationDialogShown(Boolean value) {
            SharedPreferences.Editor editor = Pref.edit();
            putOrRemove(editor, KEY_FLAGS_ENABLE_LOCATION_DIALOG_SHOWN, value);
            editor.apply();
        }

        static void saveEnableBluetoothDialogShown(Boolean value) {
            SharedPreferences.Editor editor = Pref.edit();
            putOrRemove(editor, KEY_FLAGS_ENABLE_BLUETOOTH_DIALOG_SHOWN, value);
            editor.apply();
        }

        /**
         * Defaults to false when the key is absent, so on a fresh install the location prompt is
         * eligible.
         */
        static boolean isEnableLocationDialogShown() {
            return sp().getBoolean(KEY_FLAGS_ENABLE_LOCATION_DIALOG_SHOWN, false);
        }

        /**
         * Same default as the location flag: absent means the Bluetooth prompt has not been shown.
         */
        static boolean isEnableBluetoothDialogShown() {
            return sp().getBoolean(KEY_FLAGS_ENABLE_BLUETOOTH_DIALOG_SHOWN, false);
        }
    }

    private static final String KEY_VENUE_ID = "KEY_VENUE_ID";

    /**
     * The venue id must be non-null, because onViewCreated calls requireNonNull on it and would
     * throw.
     */
    public static Bundle createArgs(String venueId) {
        Bundle args = new Bundle();
        args.putString(KEY_VENUE_ID, venueId);
        return args;
    }

    /**
     * The arguments should come from createArgs; without KEY_VENUE_ID the view setup fails.
     */
    public static ExtraMoreAirportMapFragment newInstance(Bundle args) {
        ExtraMoreAirportMapFragment fragment = new ExtraMoreAirportMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ExtraMoreAirportMapFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Logger.d("dorvomex : Fragment : onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("dorvomex : Fragment : onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached. The mode is read before it is
        // changed so that onDestroyView can put back exactly what was there.
        Window window = requireActivity().getWindow();
        oldSoftInputMode = window.getAttributes().softInputMode;

        Logger.d("dorvomex : Fragment : onCreateView : oldSoftInputMode=" + oldSoftInputMode);

        // Combines two flags: the window resizes for the keyboard, and the keyboard starts hidden.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return inflater.inflate(R.layout.fragment_more_jp_airport_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.d("dorvomex : Fragment : onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // Missing arguments or a missing venue id fail here with a NullPointerException, before
        // any map setup runs.
        Bundle args = getArguments();
        Objects.requireNonNull(args);
        String venueIdRaw = args.getString(KEY_VENUE_ID);
        Objects.requireNonNull(venueIdRaw);
        String venueId = venueIdRaw;

        // The appbar close button and the system back callback both end in this one manager. Its
        // setup further down completes within this method, before any click on the appbar can be
        // delivered.
        AirportMapBackPressManager backPressManager = AirportMapBackPressManager.newInstance();

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.appbar_title_airport_map,
                AppbarViewController.Type.CLOSE,
                (button) -> {
                    // When beginUiBlockingAction returns true, the press is dropped and no back
                    // navigation happens.
                    if (beginUiBlockingAction()) return;

                    backPressManager.activityBackPress();
                }
        );

        // The language code comes from the app's current locale resources. An empty or null result
        // is mapped to English in setRecommendLanguage.
        String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        // The DorvoMex configuration is a process-wide singleton. This call sets the custom
        // actions file for every map shown afterwards.
        setRecommendLanguage(languageCode);

        // The map's layout adds its fragment through the inflater that inflates it: this
        // fragment's, so that the child fragment manager the controller reads holds it.
        ((ViewStub) view.findViewById(R.id.airport_map)).setLayoutInflater(getLayoutInflater());
        // AirportMapViewController.setup runs first, and its return value is handed to the
        // back-press manager. The manager then registers itself against this fragment's view
        // lifecycle and enables itself.
        backPressManager.setup(
                this,
                AirportMapViewController.setup(
                        getViewLifecycleOwner(),
                        getChildFragmentManager(),
                        view.findViewById(R.id.airport_map),
                        venueId,
                        new AirportMapViewController.Listener() {
                            // Phone-number taps in a POI popup open the dialer, unless a
                            // UI-blocking action is already under way.
                            @Override
                            public void onPoiPopupPhoneNumberClick(String phoneNumber) {
                                if (beginUiBlockingAction()) return;

                                openDialerApp(phoneNumber);
                            }

                            // Website taps in a POI popup open an external browser, or show an
                            // error dialog, under the same gate as the phone tap.
                            @Override
                            public void onPoiPopupWebsiteClick(String websiteUrl) {
                                if (beginUiBlockingAction()) return;

                                openExternalBrowserOrShowErrorMessageDialog(websiteUrl);
                            }
        }));
    }

    @Override
    public void onStart() {
        Logger.d("dorvomex : Fragment : onStart");
        super.onStart();

        // The prompt chain starts on every start. Prompts whose flag is already saved are skipped,
        // so later starts mostly re-request permissions that are still missing.
        showRequestPermissionDialogIfNeeded();
    }

    @Override
    public void onDestroyView() {
        Logger.d("dorvomex : Fragment : onDestroyView");
        super.onDestroyView();

        // Restores the mode saved in onCreateView. It uses requireActivity, so the fragment must
        // still be attached here.
        requireActivity().getWindow().setSoftInputMode(oldSoftInputMode);
    }

    @Override
    public void onDestroy() {
        Logger.d("dorvomex : Fragment : onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.d("dorvomex : Fragment : onDetach");
        super.onDetach();
    }

    /**
     * A null result means nothing is missing; both callers test for null rather than for an empty
     * array.
     */
    private String[] findNonGrantedPermissions(Context context) {
        return AppHelper.findNonGrantedPermissions(context, DANGEROUS_PERMISSIONS);
    }

    /**
     * First link of the chain. If every permission is granted, it goes straight on to the location
     * step. Otherwise it asks the system, and the chain resumes in onRequestPermissionsResult.
     */
    private void showRequestPermissionDialogIfNeeded() {
        Logger.d("dorvomex : Fragment : showRequestPermissionDialogIfNeeded");

        Context context = getContext();
        // When the fragment is not attached, the whole chain is skipped until the next start.
        if (context == null) return;

        String[] permissions = findNonGrantedPermissions(context);
        if (permissions == null) {
            showTurnOnLocationDialogIfNeeded();
            return;
        }

        requestPermissions(permissions, REQUEST_CODE_REQUEST_PERMISSIONS);
    }

    /**
     * Second link of the chain. Every path out of it either calls the Bluetooth step or launches
     * the settings dialog, whose result also leads to the Bluetooth step through onActivityResult.
     */
    private void showTurnOnLocationDialogIfNeeded() {
        Logger.d("dorvomex : Fragment : showTurnOnLocationDialogIfNeeded");

        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.d("dorvomex : Fragment : showTurnOnLocationDialogIfNeeded : activity=" + null);
            return;
        }

        // The location prompt was already launched once, so the chain moves straight on to
        // Bluetooth.
        boolean isShown = Pref.isEnableLocationDialogShown();
        if (isShown){
            Logger.d("dorvomex : Fragment : showTurnOnLocationDialogIfNeeded : isShown=" + isShown);
            showTurnOnBluetoothDialogIfNeeded(); // 一度の処理されたので次の処理へ
            return;
        }

        // Permissions are still missing here, for example because the user denied them. The
        // settings dialog is then skipped and no flag is saved, so it can appear on a later start
        // once the permissions are granted.
        boolean shouldNotShowDialog = findNonGrantedPermissions(activity) != null;
        if (shouldNotShowDialog) {
            Logger.d("dorvomex : Fragment : showTurnOnLocationDialogIfNeeded : shouldNotShowDialog=" + shouldNotShowDialog);
            showTurnOnBluetoothDialogIfNeeded(); // 一度の処理されたので次の処理へ
            return;
        }

        // A high-accuracy request with 1000 ms intervals. It is used only to ask the settings
        // client whether the device's current location settings can satisfy it.
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(
                        LocationRequest.create()
                                .setInterval(1000L)
                                .setFastestInterval(1000L)
                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                )
                .build();

        Task<LocationSettingsResponse> task = LocationServices
                .getSettingsClient(activity)
                .checkLocationSettings(locationSettingsRequest);

        // Listeners tied to the activity are removed when that activity stops, so a result that
        // arrives later reaches neither listener and the chain halts until the next start.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Logger.d("dorvomex : LocationServices : checkLocationSettings : onSuccess : locationSettingsResponse=" + locationSettingsResponse);

                showTurnOnBluetoothDialogIfNeeded(); // 一度の処理されたので次の処理へ
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A ResolvableApiException carries a system dialog that can change the settings.
                // It is launched through the fragment, so its result arrives in this fragment's
                // onActivityResult with REQUEST_CODE_ENABLE_LOCATION.
                if (e instanceof ResolvableApiException) {
                    Logger.d("dorvomex : LocationServices : checkLocationSettings : onFailure : ResolvableApiException");
                    try {
                        ResolvableApiException rae = (ResolvableApiException) e;

                        startIntentSenderForResult(
                                rae.getResolution().getIntentSender(),
                                REQUEST_CODE_ENABLE_LOCATION,
                                null,
                                0,
                                0,
                                0,
                                null
                        );

                        // The flag is saved only after the launch returned without throwing. If
                        // launching fails, the flag stays unset and the dialog can be tried again
                        // on a later start.
                        Pref.saveEnableLocationDialogShown(true);
                    } catch (Exception exception) {
                        // Launch failed: the chain skips to Bluetooth without recording the
                        // location prompt as shown.
                        Logger.d("dorvomex : LocationServices : checkLocationSettings : onFailure : startResolutionForResult : Exception : ", exception);

                        showTurnOnBluetoothDialogIfNeeded(); // このダイアログは一度処理が終わったから次へ
                    }
                } else {
                    Logger.d("dorvomex : LocationServices : checkLocationSettings : onFailure : other Exception");

                    showTurnOnBluetoothDialogIfNeeded(); // このダイアログは一度処理が終わったから次へ
                }
            }
        });
    }

    /**
     * Last link of the chain. It launches the system Bluetooth enable request at most once, since
     * the saved flag stops later launches, and it starts nothing after it.
     */
    private void showTurnOnBluetoothDialogIfNeeded() {
        Logger.d("dorvomex : Fragment : showTurnOnBluetoothDialogIfNeeded");

        Context context = getContext();
        if (context == null) return;

        // getDefaultAdapter returns null on devices without Bluetooth, and the step then ends.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Logger.d("dorvomex : Fragment : showTurnOnBluetoothDialogIfNeeded : bluetoothAdapter=" + null);
            return;
        }

        boolean isShown = Pref.isEnableBluetoothDialogShown();
        if (isShown) {
            Logger.d("dorvomex : Fragment : showTurnOnBluetoothDialogIfNeeded : isShown=" + isShown);
            return;
        }

        boolean isEnabled = bluetoothAdapter.isEnabled();
        Logger.d("dorvomex : Fragment : showTurnOnBluetoothDialogIfNeeded : isEnabled=" + isEnabled);

        // Bluetooth is already on, so nothing is shown and the flag stays unset. If the user later
        // turns Bluetooth off, a future start can still prompt.
        if (isEnabled) return;

        // From API 31 on, ACTION_REQUEST_ENABLE needs BLUETOOTH_CONNECT. Without that grant the
        // step returns without saving the flag, so a later start can retry once the permission is
        // granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) return;

        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);

        // Saved right after the launch, whatever the user then answers.
        Pref.saveEnableBluetoothDialogShown(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.d("dorvomex : Fragment : onRequestPermissionsResult : grantResults.length=" + grantResults.length);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_REQUEST_PERMISSIONS:
                Logger.d("dorvomex : Fragment : onRequestPermissionsResult : REQUEST_CODE_REQUEST_PERMISSIONS : grantResults.length=" + grantResults.length);
                if (grantResults.length > 0) {
                    showTurnOnLocationDialogIfNeeded();
                }
                break;
            default:
                // Any request code other than REQUEST_CODE_REQUEST_PERMISSIONS throws an
                // ImplementationException.
                throw new ImplementationException("requestCode=" + requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("dorvomex : Fragment : onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // The location result moves on to Bluetooth for every result code, while the Bluetooth
        // result is the end of the chain. Other request codes fall through and are ignored.
        switch (requestCode) {
            case REQUEST_CODE_ENABLE_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Logger.d("dorvomex : Fragment : onActivityResult : REQUEST_CODE_ENABLE_LOCATION : RESULT_OK");
                        break;
                    case Activity.RESULT_CANCELED:
                        Logger.d("dorvomex : Fragment : onActivityResult : REQUEST_CODE_ENABLE_LOCATION : RESULT_CANCELED");
                        break;
                    default:
                        Logger.d("dorvomex : Fragment : onActivityResult : REQUEST_CODE_ENABLE_LOCATION : default");
                        break;
                }
                showTurnOnBluetoothDialogIfNeeded(); // このダイアログは一度処理が終わったから次へ
                break;
            case REQUEST_CODE_ENABLE_BLUETOOTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Logger.d("dorvomex : Fragment : onActivityResult : REQUEST_CODE_ENABLE_BLUETOOTH : RESULT_OK");
                        // 次はない
                        break;
                    case Activity.RESULT_CANCELED:
                        Logger.d("dorvomex : Fragment : onActivityResult : REQUEST_CODE_ENABLE_BLUETOOTH : RESULT_CANCELED");
                        // 次はない
                        break;
                    default:
                        Logger.d("dorvomex : Fragment : onActivityResult : REQUEST_CODE_ENABLE_BLUETOOTH : default");
                        // 次はない
                        break;
                }
                break;
        }
    }

    /**
     * Created disabled, with super(false), so it intercepts nothing until setup has stored the
     * activity and registered it.
     */
    private static class AirportMapBackPressManager extends OnBackPressedCallback {

        private FragmentActivity activity;
        private AirportMapViewController airportMapViewController;

        private AirportMapBackPressManager() {
            super(false);
        }

        static AirportMapBackPressManager newInstance() {
            return new AirportMapBackPressManager();
        }

        void setup(Fragment fragment, AirportMapViewController airportMapViewController) {
            activity = fragment.requireActivity();
            this.airportMapViewController = airportMapViewController;
            // Registered with the view lifecycle owner, so the dispatcher removes the callback
            // when the view is destroyed.
            activity.getOnBackPressedDispatcher().addCallback(fragment.getViewLifecycleOwner(), this);
            setEnabled(true);
        }

        @Override
        public void handleOnBackPressed() {
            Logger.d("dorvomex : AirportMapBackPressManager : handleOnBackPressed");
            activityBackPress();
        }

        /**
         * Disables itself while it calls activity.onBackPressed, so the dispatcher passes the
         * press to the next callback or to the default handling instead of calling back into
         * handleOnBackPressed. Then it restores the earlier state. Example: before=true, set to
         * false, back press performed, set to true again.
         */
        void activityBackPress() {
            boolean before = isEnabled();
            Logger.d("dorvomex : AirportMapBackPressManager : activityBackPress : before=" + before);

            setEnabled(false);
            activity.onBackPressed();
            setEnabled(before);
        }
    }

    /**
     * Points the process-wide map configuration at a custom actions asset that matches the
     * language code, with English as the fallback. Example: "zhcn" selects
     * dorvomex/LLCustomActions-cn.json, and an unlisted code such as "fr" selects the -en file.
     */
    private void setRecommendLanguage(String recommendLanguage) {
        // StringUtils.isEmpty is true for both null and "", so either one becomes "en" before the
        // switch, which keeps a null away from the switch.
        if(StringUtils.isEmpty(recommendLanguage)) {
            recommendLanguage = "en";
        }

        switch (recommendLanguage) {
            case "th":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-th.json");
                break;
            case "vn":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-vn.json");
                break;
            case "ko":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-ko.json");
                break;
            case "id":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-id.json");
                break;
            case "zhtw":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-zhtw.json");
                break;
            case "zhcn":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-cn.json");
                break;
            case "zhhk":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-zhhk.json");
                break;
            case "ja":
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-ja.json");
                break;
            case "en":
            default:
                LLConfiguration.Companion.getSingleton()
                        .setCustomActionsFilePathRelativeToAssetsDir("dorvomex/LLCustomActions-en.json");
                break;
        }
    }
}
