/*
 * Builds the start-up region screen's state by combining the repository's sources (inputs and
 * masters) with a region code picked on this screen into one ViewModelData. That snapshot carries
 * the agreement and onboarding flags and the resolved RegionInfo. ensureParentViewModels must run
 * first, because it creates liveData, goNextScreenLiveData's sources and the region LiveData. When
 * the done button raises the region-setting flag, goNextScreen picks the next screen from the
 * latest snapshot, emits it once, then lowers the flag. onSelectRegion pushes a selection that
 * overrides the saved city and re-resolves the region.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.UiThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.inputs.Inputs;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.AgreementVo;
import jp.co.norvolin.dom.vos.OnboardingVo;

import org.apache.commons.lang3.BooleanUtils;

public class StartupRegionSettingViewModel extends BaseMainViewModel {
  public LiveData<ViewModelData> liveData;

  /**
   * Fallback city code for getCity when a lookup misses; if the masters map lacks this key as
   * well, getCity returns null.
   */
  private String DEFAULT_REGION = "TYO";

  /**
   * Raised to true by onDoneButtomClick and lowered to false by goNextScreen after it emits; null
   * or false never navigates.
   */
  private final MediatorLiveData<Boolean> mIsRegionSettingData = new MediatorLiveData<>();
  private final MediatorLiveData<UiAction<MainScreenEnum, ViewModelData>> mGoNextScreenLiveData =
  new MediatorLiveData<>();

  public final LiveData<UiAction<MainScreenEnum, ViewModelData>> goNextScreenLiveData =
      mGoNextScreenLiveData;

  /**
   * Region chosen on this screen; while it is null, the saved selectedCity from the inputs is used
   * instead.
   */
  private MutableLiveData<String> mSelectedRegionCode = new MutableLiveData<>();
  /**
   * Assigned in ensureParentViewModels, so the getter returns null before that call.
   */
  private LiveData<RegionInfo> mRegionInfoLiveData;

  public LiveData<RegionInfo>getRegionInfoLiveData() {
    return mRegionInfoLiveData;
  }

  public static class ViewModelData {
    final boolean shouldShowAgreementSetting;
    final boolean shouldShowOnboarding;
    public final Masters masters;
    public final RegionInfo regionInfo;

    ViewModelData(
        boolean shouldShowAgreementSetting,
        boolean shouldShowOnboarding,
        Masters masters, RegionInfo regionInfo) {
      this.shouldShowAgreementSetting = shouldShowAgreementSetting;
      this.shouldShowOnboarding = shouldShowOnboarding;
      this.masters = masters;
      this.regionInfo = regionInfo;
    }
  }

  @Override
  @UiThread
  public void ensureParentViewModels(Fragment fragment) {
    super.ensureParentViewModels(fragment);

    MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
    this.liveData = liveData;
    // The stores keep the last inputs and masters seen by this observer, so an emission where
    // neither compareAndSet reports an update is dropped without rebuilding the snapshot.
    liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
      final ComparableDataStore<Inputs> inputStore = ComparableDataStore.instanceEqual();
      final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

      @Override
      public void onChanged(Sources sources) {
        if (sources == null) {
          return;
        }

        boolean inputUpdated = inputStore.compareAndSet(sources.inputs);
        boolean mastersUpdated = mastersStore.compareAndSet(sources.masters);
        if (!inputUpdated && !mastersUpdated) {
          return;
        }

        Inputs inputs = inputStore.get();
        // Throws NullPointerException if sources arrive without inputs or masters.
        Objects.requireNonNull(inputs);
        Masters masters = mastersStore.get();
        Objects.requireNonNull(masters);
        InputWorldwideSetting inputWorldwideSetting = inputs.inputWorldwideSetting;
        AgreementVo agreementVo = AgreementVo.create(
            Val.getOrNull(inputs.inputAgreement.lastAgreementVersion));
        boolean shouldShowAgreement = agreementVo.shouldShowAgreement();

        // A selection made on this screen takes precedence over the saved city, so a later sources
        // update keeps the user's pick.
        String regionCode = mSelectedRegionCode.getValue();
        if (regionCode == null) {
          regionCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
        }
        RegionInfo regionInfo = getCity(masters, regionCode);
        Logger.d("region-setting : Sources regionCode=" + regionCode);

        OnboardingVo onboardingVo = OnboardingVo.create(
            Val.getOrNull(sources.inputs.inputOnboarding.lastOnboardingVersion));
        boolean shouldShowOnboarding = onboardingVo.shouldShowOnboarding();

        // Each new snapshot reaches both the navigation observer and the mapped region LiveData.
        liveData.setValue(
            new ViewModelData(shouldShowAgreement, shouldShowOnboarding, masters, regionInfo));
      }
    });

    liveData.addSource(mSelectedRegionCode, new Observer<String>() {
      @Override public void onChanged(String s) {
        // Before sources have produced a first snapshot there are no masters to resolve against,
        // so the selection is skipped here; it is still read later by the sources observer.
        ViewModelData value = liveData.getValue();
        if (value == null) {
          return;
        }
        // Only the region is replaced; the flags and masters are carried over from the previous
        // snapshot.
        RegionInfo regionInfo = getCity(value.masters, s);
        Logger.d("region-setting : SelectedRegionCode regionCode=" + s);
        liveData.setValue(new ViewModelData(
            value.shouldShowAgreementSetting, value.shouldShowOnboarding,
            value.masters, regionInfo));
      }
    });

    // Both sources call goNextScreen with the latest value of the other, so navigation fires
    // whichever of data or done-click arrives last.
    mGoNextScreenLiveData.addSource(liveData, new Observer<ViewModelData>() {
      @Override public void onChanged(ViewModelData viewModelData) {
        goNextScreen(viewModelData, mIsRegionSettingData.getValue());
      }
    });

    mGoNextScreenLiveData.addSource(mIsRegionSettingData, new Observer<Boolean>() {
      @Override public void onChanged(Boolean aBoolean) {
        goNextScreen(liveData.getValue(), aBoolean);
      }
    });

    // Republishes the region on every snapshot, including those caused only by a new selection.
    mRegionInfoLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RegionInfo>() {
      @Override public RegionInfo apply(ViewModelData input) {
        return input.regionInfo;
      }
    });
  }

  private void goNextScreen(ViewModelData viewModelData,
      Boolean aBoolean) {
    // Precedence is agreement, then onboarding, then home; for example, with both flags true the
    // action is STARTUP_AGREEMENT.
    if (viewModelData != null && BooleanUtils.isTrue(aBoolean)) {
      if (viewModelData.shouldShowAgreementSetting) {
        mGoNextScreenLiveData.setValue(
            UiAction.create(MainScreenEnum.STARTUP_AGREEMENT, viewModelData));
      } else if (viewModelData.shouldShowOnboarding) {
        mGoNextScreenLiveData.setValue(
            UiAction.create(MainScreenEnum.STARTUP_ONBOARDING, viewModelData));
      } else {
        mGoNextScreenLiveData.setValue(
            UiAction.create(MainScreenEnum.NAVI_HOME, viewModelData));
      }
      // ensure that the given aBoolean won`t trigger again
      mIsRegionSettingData.setValue(false);
    }
  }

  @UiThread
  public void onLanguageSettingChange(String regionCode, String selectedCity) {
    // Persists the region and city through the repository; the change reaches liveData only when
    // the sources LiveData emits again.
    InputWorldwideSetting setting = InputWorldwideSetting
        .createForSave(Val.of(regionCode), Val.of(selectedCity), Val.of(false));
    MainRepository mainRepository = MainRepository.getInstance();
    mainRepository.saveInputs(setting);
  }

  @UiThread
  public void onDoneButtomClick() {
    // The main view model is told first, then the flag is raised, which may emit a navigation
    // action at once if a snapshot exists.
    getMainViewModel().onRegionSetComplete();
    mIsRegionSettingData.setValue(true);
  }

  @UiThread
  public void onNextScreenDone() {
    // goNextScreen only ever emits non-null actions, so observers see null only after this call
    // and must handle it.
    mGoNextScreenLiveData.setValue(null);
  }

  @UiThread
  public void onSelectRegion(String regionCode) {
    mSelectedRegionCode.setValue(regionCode);
  }

  // Falls back to the default region when the city code is unknown
  private RegionInfo getCity(Masters master, String cityCode) {
    // An unknown code falls back to the DEFAULT_REGION entry.
    RegionInfo city = master.cityCodeRegionInfoMap.get(cityCode);

    if (city == null) {
      city = master.cityCodeRegionInfoMap.get(DEFAULT_REGION);
    }

    return city;
  }

}
