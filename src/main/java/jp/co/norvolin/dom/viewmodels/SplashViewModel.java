/*
 * Decides which startup screen follows the splash screen and emits that choice once the splash
 * wait has finished. A mediator rebuilds a ViewModelData from Sources whenever its inputs change,
 * checking whether the selected city and language are valid and asking the agreement, onboarding
 * and region-setting value objects whether their screens are due. Navigation waits for both that
 * data and onWaitingDone, picks the first due screen in the order region setting, agreement,
 * onboarding, home, and then resets the wait flag. The view calls onNextScreenDone to clear the
 * emitted action, and ensureParentViewModels must run before liveData or isInitializingLiveData is
 * read.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Arrays;
import java.util.List;

import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.inputs.Inputs;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.AgreementVo;
import jp.co.norvolin.dom.vos.OnboardingVo;
import jp.co.norvolin.dom.vos.RegionSettingVo;

import org.apache.commons.lang3.BooleanUtils;

public class SplashViewModel extends BaseMainViewModel {

    /**
     * Assigned in ensureParentViewModels and null until then.
     */
    public LiveData<ViewModelData> liveData;

    public LiveData<Boolean> isInitializingLiveData;

    /**
     * Set true by onWaitingDone and back to false after each navigation; it is null before the
     * first call, which goNextScreen treats as not done.
     */
    private final MediatorLiveData<Boolean> mWaitingDoneLiveData = new MediatorLiveData<>();

    /**
     * Holds the chosen next screen with the data it was chosen from, and null again after
     * onNextScreenDone.
     */
    private final MediatorLiveData<UiAction<MainScreenEnum, ViewModelData>> mGoNextScreenLiveData = new MediatorLiveData<>();

    public final LiveData<UiAction<MainScreenEnum, ViewModelData>> goNextScreenLiveData = mGoNextScreenLiveData;

    @Override
    public void ensureParentViewModels(Fragment parent) {
        super.ensureParentViewModels(parent);

        final MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Inputs> inputStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(final Sources src) {
                if (src == null) {
                    return;
                }

                // Nothing is rebuilt unless the inputs object differs from the last one seen, so
                // emissions that change only other parts of Sources leave the data as it was.
                if (!inputStore.compareAndSet(src.inputs)) {
                    return;
                }

                // 0: selected city and language are valid, 1: otherwise
                final int cityState;
                final InputWorldwideSetting inputWorldwideSetting = src.inputs.inputWorldwideSetting;

                // A missing holder or missing value for either city or language makes the state
                // invalid without consulting masters.
                if (inputWorldwideSetting.selectedCity == null || inputWorldwideSetting.selectedCity.get() == null || inputWorldwideSetting.appLanguage == null || inputWorldwideSetting.appLanguage.get() == null) {
                    cityState = 1;
                } else {
                    // The city must be in cityOrderList and have region info, and the app language
                    // must be one of that region's selectable language codes; for example, a
                    // listed city whose codes do not include the current language gives 1.
                    if (src.masters.cityOrderList.contains(inputWorldwideSetting.selectedCity.get()) && src.masters.cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()) != null) {
                        final List<String> selectableList = Arrays.asList(src.masters.cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()).selectableLanguageCode);
                        cityState = selectableList.contains(inputWorldwideSetting.appLanguage.get()) ? 0 : 1;
                    } else {
                        cityState = 1;
                    }
                }

                final AgreementVo agreementVo = AgreementVo.create(Val.getOrNull(src.inputs.inputAgreement.lastAgreementVersion));
                final boolean shouldShowAgreement = agreementVo.shouldShowAgreement();

                final OnboardingVo onboardingVo = OnboardingVo.create(Val.getOrNull(src.inputs.inputOnboarding.lastOnboardingVersion));
                final boolean shouldShowOnboarding = onboardingVo.shouldShowOnboarding();

                final RegionSettingVo regionSettingVo = RegionSettingVo.create(Val.getOrNull(src.inputs.inputRegionSetting.lastRegionSettingVersion));
                // Passes true when the city state is invalid or the agreement is not yet agreed.
                final boolean shouldShowRegionSetting = regionSettingVo.shouldShowRegionSetting(cityState != 0 || !agreementVo.isAgreed());

                liveData.setValue(
                        new ViewModelData(
                                shouldShowAgreement,
                                shouldShowOnboarding,
                                shouldShowRegionSetting,
                                src
                        )
                );
            }
        });

        // Taken as is from the repository, not derived from liveData.
        isInitializingLiveData = MainRepository.getInstance().getIsInitializingLiveData();

        // Navigation is driven by the wait flag and by data arrival; it happens once both are
        // present. Observing liveData here keeps it computing while navigation is observed.
        mGoNextScreenLiveData.addSource(liveData, new Observer<ViewModelData>() {
            @Override
            public void onChanged(ViewModelData data) {
                Logger.d();
                // The other value is read as it currently stands, so data arriving before or after
                // the wait flag leads to the same result.
                goNextScreen(data, mWaitingDoneLiveData.getValue());
            }
        });
        mGoNextScreenLiveData.addSource(mWaitingDoneLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean done) {
                Logger.d();
                goNextScreen(liveData.getValue(), done);
            }
        });
    }

    private void goNextScreen(final ViewModelData data, Boolean done) {
        Logger.d("splash data=" + data + " done=" + done);
        // For example, data present while onWaitingDone has not been called leaves done null, so
        // nothing is emitted until the flag later turns true.
        if (data != null && BooleanUtils.isTrue(done)) {
            Logger.d();

            // Region setting wins over agreement, which wins over onboarding; for example, region
            // false, agreement true and onboarding true emits STARTUP_AGREEMENT.
            if (data.shouldShowRegionSetting) {
                mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.STARTUP_REGIONSETTING, data));
            } else if (data.shouldShowAgreement) {
                mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.STARTUP_AGREEMENT, data));
            } else if (data.shouldShowOnboarding) {
                mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.STARTUP_ONBOARDING, data));
            } else {
                mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.NAVI_HOME, data));
            }

            // Resetting the flag stops later data changes from navigating again until
            // onWaitingDone is called once more.
            mWaitingDoneLiveData.setValue(false);
        }
    }

    public void onWaitingDone() {
        Logger.d();
        mWaitingDoneLiveData.setValue(true);
    }

    public void onNextScreenDone() {
        Logger.d();
        // Clearing to null keeps the same navigation from being delivered again to a new observer.
        mGoNextScreenLiveData.setValue(null);
    }

    /**
     * Startup flags decided from one inputs change, plus the Sources they came from.
     */
    public static class ViewModelData {
        final boolean shouldShowAgreement;
        final boolean shouldShowOnboarding;
        final boolean shouldShowRegionSetting;
        public final Sources sources;

        ViewModelData(boolean shouldShowAgreement, boolean shouldShowOnboarding, boolean shouldShowRegionSetting, Sources sources) {
            this.shouldShowAgreement = shouldShowAgreement;
            this.shouldShowOnboarding = shouldShowOnboarding;
            this.shouldShowRegionSetting = shouldShowRegionSetting;
            this.sources = sources;
        }
    }
}
