/*
 * Lets the user pick a region and a display language, then hands both to the view model when the
 * done button is tapped. The region is chosen in a fullscreen modal child fragment. Its callback
 * clears the language radios, marks the region as changed and asks the view model to load that
 * region. The view model's RegionInfo LiveData then decides which language radios are visible, the
 * region name text and the done button state. The nine radio controllers work as one group by
 * hand, and the done button is enabled only when a language is chosen and it makes a change.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.Locale;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ButtonTextViewController;
import jp.co.norvolin.dom.viewcontrollers.RadioViewController;
import jp.co.norvolin.dom.viewmodels.ExtraMoreRegionSettingViewModel;

/**
 * Implements the region modal's listener, so the region code picked there arrives in
 * onModalFullscreenSelectionRegionFragmentDone on this fragment.
 */
public class ExtraMoreRegionSettingFragment
        extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ExtraMoreRegionSettingViewModel>,
        ModalFullscreenSelectionRegionFragment.Listener {

    /**
     * Plain factory with no arguments; all screen state comes from the view model and the app
     * locale once the view exists.
     */
    public static ExtraMoreRegionSettingFragment getInstance() {
        return new ExtraMoreRegionSettingFragment();
    }

    /**
     * Names the view model class for the presentation helper; onCreate casts getViewModel() to
     * this same type, so the two must stay in step.
     */
    @Override
    public Class<ExtraMoreRegionSettingViewModel> getOwnedViewModelClass() {
        return ExtraMoreRegionSettingViewModel.class;
    }

    // ViewModel
    private ExtraMoreRegionSettingViewModel mViewModel;

    /**
     * Shows the current region's country name, or an empty string while the view model has no
     * RegionInfo.
     */
    private TextView mRegionTextView;
    /**
     * Tappable row that opens the region picker modal.
     */
    private View mRegionView;


    // ボタン
    private ButtonTextViewController doneBtn;

    // ラジオ
    private RadioViewController cnView;
    /** 中文（香港） */
    private RadioViewController hkView;
    /** 中文（台湾）*/
    private RadioViewController twView;
    private RadioViewController enView;
    private RadioViewController jpView;
    /** 한국어 */
    private RadioViewController koView;
    /** Bahasa Indonesia*/
    private RadioViewController idView;
    /** Tiếng Việt*/
    private RadioViewController vnView;
    /** ภาษาไทย*/
    private RadioViewController thView;


    // RegionInfo
    private RegionInfo mRegionInfo;
    /**
     * Becomes true once a region is picked in the modal, and nothing in this class sets it back to
     * false. From then on the done button needs only some language to be checked, not a different
     * one.
     */
    private boolean changeRegion;

    private TextView mCityLanguageDescription;

    /**
     * Returns this fragment's own nested Listener interface, not the modal listener that the class
     * implements.
     */
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }


    //
    // life cycle
    //

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate because the click handlers and the LiveData observer registered in
        // onViewCreated all use mViewModel.
        this.mViewModel = (ExtraMoreRegionSettingViewModel) this.getViewModel();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
                R.layout.fragment_more_jp_regionsetting, container, /* attachToRoot= */ false);
    }

    /**
     * All nine radio controllers are assigned before any of them is cleared or checked below. This
     * order is needed because each radio listener touches every radio field.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // App bar
        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                view.getResources().getString(R.string.setting_city_language_title),
                AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When beginUiBlockingAction returns true the tap is ignored and the
                        // screen stays open.
                        if (ExtraMoreRegionSettingFragment.this.beginUiBlockingAction()) {
                            return;
                        }

                        ExtraMoreRegionSettingFragment.this.tryScreenBack();
                    }
                });

        // Done reads the selection at tap time; its enabled state is kept current separately by
        // refreshDoneButtonView.
        doneBtn = ButtonTextViewController.setup(view.findViewById(R.id.button_done),
                R.string.setting_city_language_title_bar_right_text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code of the first checked radio, or null when none is checked, for
                        // example right after a new region was picked.
                        final String selectedLanguage = ExtraMoreRegionSettingFragment.this.findSelectedLanguage();
                        // Region code comes from the last RegionInfo the view model published, not
                        // straight from the modal's callback argument.
                        final String selectedRegionCode = mRegionInfo.cityCode;

                        // If either code is missing, nothing happens: no analytics event, no
                        // change, and the screen stays open.
                        if (selectedLanguage != null &&
                                selectedRegionCode != null) {

                            // Logs the end of the city and language flow with the chosen region,
                            // the chosen language and a fixed label for this entry screen.
                            FirebaseAnalyticsManager.getInstance(
                                    ExtraMoreRegionSettingFragment.this.getActivity()).cityLanguageEndAction("citylanguage_end",
                                    selectedRegionCode,
                                    selectedLanguage,
                                    "もっと見る");

                            // Hands both codes to the view model first, then leaves the screen.
                            mViewModel.onLanguageSettingChange(selectedLanguage, selectedRegionCode);

                            ExtraMoreRegionSettingFragment.this.tryScreenBack();
                        }
                    }
                });

        // 地域の選択

        mRegionTextView = view.findViewById(R.id.region_name_view);

        mRegionView = view.findViewById(R.id.region_setting_view);

        // Each tap creates a new modal as a child fragment; its result comes back through
        // onModalFullscreenSelectionRegionFragmentDone.
        mRegionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModalFullscreenSelectionRegionFragment
                        .newInstance()
                        .show(ExtraMoreRegionSettingFragment.this.getChildFragmentManager(),
                                ModalFullscreenSelectionRegionFragment.class.getName());
            }
        });

        // Each of the nine radio listeners follows the same pattern: it ignores unchecks, checks
        // its own radio, unchecks the other eight and refreshes the done button. This keeps at
        // most one language selected.
        jpView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_jp),
                R.string.setting_city_language_jp_txt, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        // Unchecks are ignored, so a setChecked(false) made by another radio's
                        // listener cannot start a second round of resets if it reaches this
                        // listener.
                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(true);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        // Re-evaluates the done button. With no region change, choosing the
                        // language the app already uses disables it.
                        refreshDoneButtonView();
                    }
                });

        // Same pattern as the Japanese radio, with English left as the only checked one.
        enView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_en),
                R.string.setting_city_language_en_txt, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(true);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        cnView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_cn),
                R.string.setting_city_language_zhcn_txt, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(true);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        // Same pattern again; the three Chinese variants are separate radios with separate codes
        // (zhcn, zhhk, zhtw).
        hkView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_hk),
                R.string.setting_city_language_zhhk_txt,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(true);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        twView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_tw),
                R.string.setting_city_language_zhtw_txt,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(true);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        koView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_ko),
                R.string.setting_city_language_ko_txt,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(true);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        idView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_id),
                R.string.setting_city_language_id_txt,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(true);
                        vnView.setChecked(false);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        vnView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_vn),
                R.string.setting_city_language_vn_txt,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(true);
                        thView.setChecked(false);
                        refreshDoneButtonView();
                    }
                });

        thView = RadioViewController.setup(
                view.findViewById(R.id.setting_language_radio_th),
                R.string.setting_city_language_th_txt,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("region-setting : isChecked=" + isChecked);

                        if (!isChecked) {
                            return;
                        }

                        jpView.setChecked(false);
                        enView.setChecked(false);
                        cnView.setChecked(false);
                        hkView.setChecked(false);
                        twView.setChecked(false);
                        koView.setChecked(false);
                        idView.setChecked(false);
                        vnView.setChecked(false);
                        thView.setChecked(true);
                        refreshDoneButtonView();
                    }
                });

        // RegionLiveData
        mViewModel.getRegionInfoLiveData().observe(getViewLifecycleOwner(), new Observer<RegionInfo>() {
            // Runs for each RegionInfo the view model publishes while the view lifecycle is
            // active; info may be null.
            @Override
            public void onChanged(RegionInfo info) {
                Logger.d("region-setting : RegionInfo changed regionCode=" + (
                        info == null ? null : info.cityCode));

                // Stored before changeRadioVisibility runs, because that method reads mRegionInfo;
                // the done handler later reads its cityCode too.
                ExtraMoreRegionSettingFragment.this.mRegionInfo = info;
                ExtraMoreRegionSettingFragment.this.changeRadioVisibility();

                // A null region clears the label instead of leaving the previous region's name.
                mRegionTextView.setText(info == null ? "" : info.countryName);

                // Refreshed last so the button reflects the radios that are visible for the new
                // region.
                refreshDoneButtonView();
            }
        });

        //ロケールを取得
        final Locale locale = AppLocales.getLocale(requireContext());

        // locale is the app's chosen locale, matched below against the nine supported locales.
        Logger.d("language-setting : locale=" + locale);

        // All radios start cleared. If the locale matches none of the supported ones, no language
        // is preselected and findSelectedLanguage returns null, which keeps done disabled.
        jpView.setChecked(false);
        enView.setChecked(false);
        cnView.setChecked(false);
        hkView.setChecked(false);
        twView.setChecked(false);
        koView.setChecked(false);
        idView.setChecked(false);
        vnView.setChecked(false);
        thView.setChecked(false);

        // ロケールでチェック
        if (locale.equals(AppLocales.LOCALE_JA_JP)) {
            // Checking a radio here fires its listener, which also refreshes the done button. With
            // no region change the button then starts disabled, if getLanguageCodeByAppLocale maps
            // this locale to the same code findSelectedLanguage returns.
            jpView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_EN_JP)) {
            enView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_CN_JP)) {
            cnView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_HK_HK)) {
            hkView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_TW_TW)) {
            twView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_KO_KO)) {
            koView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_ID_ID)) {
            idView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_VN_VN)) {
            vnView.setChecked(true);
        } else if (locale.equals(AppLocales.LOCALE_TH_TH)) {
            thView.setChecked(true);
        }

        // Description text is set from a fixed string resource each time the view is created.
        mCityLanguageDescription = view.findViewById(R.id.setting_city_language_description);
        mCityLanguageDescription.setText(R.string.setting_city_language_description);
    }



    /**
     * Returns the code of the first checked radio, in a fixed order from ja to th. The same code
     * strings are matched in changeRadioVisibility and sent to the view model, so all three places
     * must use identical codes.
     */
    private String findSelectedLanguage() {

        if (jpView.isChecked()) {
            return "ja";
        } else if (enView.isChecked()) {
            return "en";
        } else if (cnView.isChecked()) {
            return "zhcn";
        } else if (hkView.isChecked()) {
            return "zhhk";
        } else if (twView.isChecked()) {
            return "zhtw";
        } else if (koView.isChecked()) {
            return "ko";
        } else if (idView.isChecked()) {
            return "id";
        } else if (vnView.isChecked()) {
            return "vn";
        } else if (thView.isChecked()) {
            return "th";
        }

        // No radio checked: the done button is disabled and a tap on it does nothing.
        return null;
    }


    private void refreshDoneButtonView() {
        // Returns early when the fragment has no view, so the button is only touched while the
        // layout exists.
        if (getView() == null) {
            return;
        }

        // Current language is derived from the locale in the fragment's resources, so the
        // comparison is against what the app is showing now.
        final String currentLanguage = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));

        String selectedLanguage = findSelectedLanguage();

        final boolean enable;
        // After a region change, any checked radio enables the button, even the current language,
        // because the region itself changed. Without one, current ja with en checked enables it,
        // and ja checked disables it.
        if (changeRegion) {
            enable = selectedLanguage != null;
        } else {
            enable = !(selectedLanguage == null || selectedLanguage.equals(currentLanguage));
            Logger.d("region-setting : currentLanguage=" + currentLanguage);
            Logger.d("region-setting : selectedLanguage=" + selectedLanguage);
            Logger.d("region-setting : enable=" + enable);
        }

        doneBtn.setEnabled(enable);
    }

    /**
     * Receives the region code chosen in the modal. It clears every radio first, so no language
     * from the previous region stays selected and the user must pick one again. The clearing fires
     * no refresh itself, because the radio listeners ignore unchecks.
     */
    @Override
    public void onModalFullscreenSelectionRegionFragmentDone(@NonNull final String regionCode) {

        jpView.setChecked(false);
        enView.setChecked(false);
        cnView.setChecked(false);
        hkView.setChecked(false);
        twView.setChecked(false);
        koView.setChecked(false);
        idView.setChecked(false);
        vnView.setChecked(false);
        thView.setChecked(false);

        // Set before onSelectRegion, so if the observer runs at once, refreshDoneButtonView
        // already uses the region-change rule and leaves done disabled until a language is
        // checked.
        changeRegion = true;

        mViewModel.onSelectRegion(regionCode);

    }

    /**
     * Hides every radio, then shows one per code in the current region's selectableLanguageCode.
     * Japanese and English are hidden with hideView, the other seven with goneView. A null region
     * or null code array leaves all nine hidden.
     */
    private void changeRadioVisibility() {

        jpView.hideView();
        enView.hideView();
        cnView.goneView();
        hkView.goneView();
        twView.goneView();
        koView.goneView();
        idView.goneView();
        vnView.goneView();
        thView.goneView();

        final String[] languageCodes = mRegionInfo == null ? null : mRegionInfo.selectableLanguageCode;

        if (languageCodes != null) {

            // Codes outside the nine known ones are skipped, and a repeated code just shows the
            // same radio again.
            final int size = languageCodes.length;

            for (int i = 0; i < size; i++) {

                final String code = languageCodes[i];

                // Each code must be non-null, since equals is called on it; matching is exact and
                // case-sensitive, so "JA" shows nothing.
                if (code.equals("ja")) {
                    jpView.showView();
                } else if (code.equals("en")) {
                    enView.showView();
                } else if (code.equals("zhcn")) {
                    cnView.showView();
                } else if (code.equals("zhhk")) {
                    hkView.showView();
                } else if (code.equals("zhtw")) {
                    twView.showView();
                } else if (code.equals("ko")) {
                    koView.showView();
                } else if (code.equals("id")) {
                    idView.showView();
                } else if (code.equals("vn")) {
                    vnView.showView();
                } else if (code.equals("th")) {
                    thView.showView();
                }
            }
        }
    }

    /**
     * Nested callback whose single method has the same name and parameter type as the modal's done
     * callback; getListenerClass returns this type.
     */
    public interface Listener {
        void onModalFullscreenSelectionRegionFragmentDone(@NonNull final String countryCode);
    }

}
