/*
 * Runs a startup screen where the user picks a region and then one language from nine radio
 * options. Regions are chosen in a full-screen modal shown as a child fragment, and its result
 * returns through the Listener callback to the view model. The view model publishes a RegionInfo
 * through LiveData; the observer stores it in mRegionInfo, shows only the radios that region
 * allows, and refreshes the done button. Pressing done sends the language code and city code to
 * the view model. The view model's next-screen action is then routed through tryChangeScreen and
 * always acknowledged with onNextScreenDone.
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

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ButtonTextViewController;
import jp.co.norvolin.dom.viewcontrollers.RadioViewController;
import jp.co.norvolin.dom.viewmodels.StartupRegionSettingViewModel;

public class StartupRegionSettingFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<StartupRegionSettingViewModel>, ModalFullscreenSelectionRegionFragment.Listener {

    private final String DEFAULT_REGION = "TYO";

    /**
     * Obtained in onCreate, so it exists before onViewCreated attaches observers and click
     * handlers to it.
     */
    private StartupRegionSettingViewModel mViewModel;
    private ButtonTextViewController doneBtn;
    private View mRegionView;
    /**
     * Latest value from the region LiveData, which is null until the first emission; the done
     * handler, changeRadioVisibility and the done-button state all read it.
     */
    private RegionInfo mRegionInfo;
    private TextView mRegionTextView;
    private TextView mCityLanguageDescription;
    private RadioViewController jpView;
    private RadioViewController enView;
    private RadioViewController cnView;
    private RadioViewController hkView;
    private RadioViewController twView;
    private RadioViewController koView;
    private RadioViewController idView;
    private RadioViewController vnView;
    private RadioViewController thView;

    public StartupRegionSettingFragment() {

    }


    public static StartupRegionSettingFragment newInstance() {
        StartupRegionSettingFragment fragment = new StartupRegionSettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here instead of in onViewCreated so one instance is kept across view recreation
        // within this fragment's life.
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_startup_regionsetting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                view.getResources().getString(R.string.setting_city_language_title),
                AppbarViewController.Type.DEFAULT,
                null);

        // Kept as a field so refreshDoneButtonView can enable it only while a language radio is
        // checked.
        doneBtn = ButtonTextViewController.setup(
                view.findViewById(R.id.button_done),
                R.string.setting_city_language_title_bar_right_text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 選択蘭から言語を特定
                        String selectedLanguage = findSelectedLanguage();
                        // The city code comes from the last RegionInfo the observer stored, not
                        // from the modal callback directly.
                        String regionCode = mRegionInfo.cityCode;
                        // The click is ignored unless a language is checked and the region has a
                        // city code, so the view model never receives a partial selection.
                        if (selectedLanguage == null || regionCode == null) { return; }

                        // 次画面遷移
                        mViewModel.onLanguageSettingChange(selectedLanguage, regionCode);
                        mViewModel.onDoneButtomClick();
                    }
                });

        // Observed with the view lifecycle owner, so the observer is dropped with the view and
        // added again on the next onViewCreated.
        mViewModel.goNextScreenLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<MainScreenEnum, StartupRegionSettingViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<MainScreenEnum, StartupRegionSettingViewModel.ViewModelData> action) {
                // A null action carries no screen to move to and is skipped without acknowledging
                // it.
                if (action == null) {
                    return;
                }

                Logger.d("次画面="+String.valueOf(action.value));
                // When the fragment state is not stable, no screen change is attempted, but the
                // action is still acknowledged so the view model is told it was handled.
                if (!isStateStabled()) {
                    // 状態が不安定の場合、何も槌ずに遷移だけ通知しとく
                    mViewModel.onNextScreenDone();
                    return;
                }

                // Acknowledged only after the screen change is attempted, keeping the same
                // change-then-done order as the unstable branch.
                tryChangeScreen(action.value);
                mViewModel.onNextScreenDone();

            }
        });


        mRegionTextView = view.findViewById(R.id.region_name_view);
        mRegionView = view.findViewById(R.id.region_setting_view);
        // Tapping the region row opens the region modal in the child fragment manager; the chosen
        // city code comes back through onModalFullscreenSelectionRegionFragmentDone.
        mRegionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModalFullscreenSelectionRegionFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenSelectionRegionFragment.class.getName());
            }
        });

        // The nine controllers are independent, so each listener makes them act as one
        // single-choice group: on check it keeps itself checked and clears the other eight. It
        // reads the sibling fields when the callback runs, so all nine must be set up before any
        // radio is toggled. Unchecking (b false) does nothing, which also makes the
        // setChecked(false) calls on siblings harmless.
        jpView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_jp), R.string.setting_city_language_jp_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
                    jpView.setChecked(true);
                    enView.setChecked(false);
                    cnView.setChecked(false);
                    hkView.setChecked(false);
                    twView.setChecked(false);
                    koView.setChecked(false);
                    idView.setChecked(false);
                    vnView.setChecked(false);
                    thView.setChecked(false);

                    // The done button is refreshed only after the group is made exclusive, so
                    // findSelectedLanguage sees exactly one checked radio.
                    refreshDoneButtonView();
                }
            }
        });
        // Same exclusive handling as the Japanese radio, with English kept checked.
        enView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_en), R.string.setting_city_language_en_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the zhcn option checked.
        cnView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_cn), R.string.setting_city_language_zhcn_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the zhhk option checked.
        hkView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_hk), R.string.setting_city_language_zhhk_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the zhtw option checked.
        twView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_tw), R.string.setting_city_language_zhtw_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the Korean option checked.
        koView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_ko), R.string.setting_city_language_ko_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the id option checked.
        idView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_id), R.string.setting_city_language_id_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the vn option checked.
        vnView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_vn), R.string.setting_city_language_vn_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });
        // Same exclusive handling, keeping the Thai option checked; it is the last radio set up,
        // after which every listener can reach all nine fields.
        thView = RadioViewController.setup(view.findViewById(R.id.setting_language_radio_th), R.string.setting_city_language_th_txt, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d("region-setting : isChecked=" + b);

                if(b) {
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
            }
        });

        // 新しいリージョンが選択されたら表示を更新
        mViewModel.getRegionInfoLiveData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<RegionInfo>() {
            @Override
            public void onChanged(RegionInfo regionInfo) {
                Logger.d("region-setting : RegionInfo changed regionCode=" + (regionInfo == null ? null : regionInfo.cityCode));
                // The region must be stored before changeRadioVisibility runs, because that method
                // reads mRegionInfo rather than the argument.
                mRegionInfo = regionInfo;
                changeRadioVisibility();
                // A null region shows an empty name and, through changeRadioVisibility, leaves
                // every language radio hidden.
                mRegionTextView.setText(regionInfo == null ? "" : regionInfo.countryName);

                // Runs last so the button state reflects the radios as they stand after the
                // visibility update.
                refreshDoneButtonView();
            }
        });

        mCityLanguageDescription = view.findViewById(R.id.setting_city_language_description);
        mCityLanguageDescription.setText(R.string.setting_city_language_description);
    }

    /**
     * 選択項目から現在の言語を判定し返す
     * @return 言語コード。未選択時null
     */
    private String findSelectedLanguage() {

        // Radios are checked in fixed order and the first checked one wins; the listeners keep at
        // most one checked. For example, with only koView checked this returns "ko". The codes are
        // this screen's own set, such as "zhcn" and "vn", and must match the codes handled in
        // changeRadioVisibility.
        if(jpView.isChecked()) {
            return "ja";
        }else if(enView.isChecked()) {
            return "en";
        }else if(cnView.isChecked()) {
            return "zhcn";
        }else if(hkView.isChecked()) {
            return "zhhk";
        }else if(twView.isChecked()) {
            return "zhtw";
        }else if(koView.isChecked()) {
            return "ko";
        }else if(idView.isChecked()) {
            return "id";
        }else if(vnView.isChecked()) {
            return "vn";
        }else if(thView.isChecked()) {
            return "th";
        }else {
            return null;
        }

    }

    private void refreshDoneButtonView() {

        // Radio callbacks can reach here when the fragment has no view, and the button update is
        // skipped then.
        if (getView() == null) { return; }

        // The current app language is only logged here; it has no effect on whether the button is
        // enabled.
        String currentLanguage = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));

        String selectedLanguage = findSelectedLanguage();
        // Enabled exactly when one of the nine radios is checked, whatever region is shown.
        boolean enable = selectedLanguage != null;

        Logger.d("region-setting : currentLanguage=" + currentLanguage);
        Logger.d("region-setting : selectedLanguage=" + selectedLanguage);
        Logger.d("region-setting : enable=" + enable);
        doneBtn.setEnabled(enable);
    }

    @Override
    public Class<StartupRegionSettingViewModel> getOwnedViewModelClass() {
        return StartupRegionSettingViewModel.class;
    }


    protected Class<ExtraMoreRegionSettingFragment.Listener> getListenerClass() {
        return ExtraMoreRegionSettingFragment.Listener.class;
    }

    /**
     * Called by the region modal with the chosen city code. All nine radios are cleared first so
     * no language from the previous region stays selected, and then the view model is asked to
     * select the region. Any RegionInfo it publishes is handled by the region observer in
     * onViewCreated.
     */
    @Override
    public void onModalFullscreenSelectionRegionFragmentDone(String cityCode) {
        // 選択肢クリア
        jpView.setChecked(false);
        enView.setChecked(false);
        cnView.setChecked(false);
        hkView.setChecked(false);
        twView.setChecked(false);
        koView.setChecked(false);
        idView.setChecked(false);
        vnView.setChecked(false);
        thView.setChecked(false);

        mViewModel.onSelectRegion(cityCode);
    }




    /**
     * 選択させるラジオボタンを制御する。選択可能な言語コードを配列で返すので、ラジオボタンの表示をそれに従う。
     * もし、言語コードがnullのときは全ラジオボタンとも表示しない。
     */
    private void changeRadioVisibility() {
        // 一旦すべてクリアする
        jpView.hideView();
        // Japanese and English are hidden with hideView while the other seven use goneView, so all
        // radios start hidden before the region's list is applied.
        enView.hideView();
        cnView.goneView();
        hkView.goneView();
        twView.goneView();
        koView.goneView();
        idView.goneView();
        vnView.goneView();
        thView.goneView();

        // When either the region or its code array is null, the loop is skipped and every radio
        // stays hidden.
        String[] selectableLanguageCodeArray = mRegionInfo == null ? null : mRegionInfo.selectableLanguageCode;
        if(selectableLanguageCodeArray != null) {
            // Each listed code shows its matching radio. Unknown codes are ignored, and duplicates
            // just show the same radio again. For example, {"ja","en"} leaves only the Japanese
            // and English radios visible. Visibility changes do not change which radio is checked.
            for (String languageCode : selectableLanguageCodeArray) {
                // 判定して表示
                if(languageCode.equals("ja")) {
                    jpView.showView();
                }else if(languageCode.equals("en")) {
                    enView.showView();
                }else if(languageCode.equals("zhcn")) {
                    cnView.showView();
                }else if(languageCode.equals("zhhk")) {
                    hkView.showView();
                }else if(languageCode.equals("zhtw")) {
                    twView.showView();
                }else if(languageCode.equals("ko")) {
                    koView.showView();
                }else if(languageCode.equals("id")) {
                    idView.showView();
                }else if(languageCode.equals("vn")) {
                    vnView.showView();
                }else if(languageCode.equals("th")) {
                    thView.showView();
                }
            }
        }
    }

}
