/*
 * Drives the region setting screen. It shows the RegionInfo for a region, taking either the one
 * the user just picked or the city saved in the worldwide settings, and it saves language and
 * region choices. After ensureParentViewModels, a mediator merges the main view model's Sources
 * with the picked region code, and getRegionInfoLiveData maps its data to the RegionInfo. The
 * Sources path rebuilds when the settings or the masters change, while the pick path reuses the
 * masters from the last emitted data. Both paths resolve the code through getCity.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.Val;

public class ExtraMoreRegionSettingViewModel extends BaseMainViewModel {

    private LiveData<ViewModelData> liveData;
    /**
     * Region code looked up when the requested one has no entry in the masters' city map.
     */
    private final String DEFAULT_REGION = "TYO";
    /**
     * Region the user picked on this screen. When it is set, it takes precedence over the saved
     * selectedCity.
     */
    private MutableLiveData<String> mSelectedRegionCode = new MutableLiveData<>();
    private LiveData<RegionInfo> mRegionInfoLiveData;

    public ExtraMoreRegionSettingViewModel() {

    }

    /**
     * Null until ensureParentViewModels has run.
     */
    public LiveData<RegionInfo> getRegionInfoLiveData() {
        return mRegionInfoLiveData;
    }

    /**
     * Saves the language and region, together with a third Val.of(false), as one worldwide-setting
     * input through the repository.
     */
    public void onLanguageSettingChange(String languageCodeValue, String regionCodeValue) {
        InputWorldwideSetting inputWorldwideSettings = InputWorldwideSetting.createForSave(
                Val.of(languageCodeValue),
                Val.of(regionCodeValue),
                Val.of(false)
        );
        MainRepository.getInstance().saveInputs(inputWorldwideSettings);
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                boolean refresh = false;
                // Both stores are updated on every call, because the non-short-circuit |= still
                // records the masters even when the settings have already changed.
                refresh |= inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);
                refresh |= mastersStore.compareAndSet(sources.masters);
                if (!refresh) {
                    return;
                }

                InputWorldwideSetting in = inputWorldwideSettingStore.get();
                // Masters are required here; a null masters throws.
                Masters masters = Objects.requireNonNull(mastersStore.get());

                // The picked code comes first, then the saved selectedCity; when neither exists, a
                // null code is passed on to getCity.
                String regionCode = mSelectedRegionCode.getValue();
                if (regionCode == null) {
                    regionCode = in == null ? null : Val.getOrNull(in.selectedCity);
                }
                RegionInfo regionInfo = getCity(masters, regionCode);
                Logger.d("region-setting : Sources regionCode="+regionCode);
                liveData.setValue(new ViewModelData(masters, regionInfo));
            }
        });

        liveData.addSource(mSelectedRegionCode, new Observer<String>() {
            @Override
            public void onChanged(String regionCode) {
                // The pick path needs masters from an earlier Sources emission, so a pick made
                // before then is dropped here. The Sources path still reads mSelectedRegionCode
                // once the masters arrive.
                final ViewModelData oldData = liveData.getValue();
                if (oldData == null) {
                    return;
                }
                RegionInfo regionInfo = getCity(oldData.masters, regionCode);
                Logger.d("region-setting : SelectedRegionCode regionCode="+regionCode);
                liveData.setValue(new ViewModelData(oldData.masters, regionInfo));
            }
        });

        mRegionInfoLiveData = LiveDataUtil.map(this.liveData, new Function<ViewModelData, RegionInfo>() {
            @Override
            public RegionInfo apply(ViewModelData data) {
                return data.regionInfo;
            }
        });
    }

    public void onSelectRegion(String regionCode) {
        mSelectedRegionCode.setValue(regionCode);
    }

    // Falls back to the default region when the code is unknown
    private RegionInfo getCity(Masters masters, String regionCode) {
        RegionInfo regionInfo = masters.cityCodeRegionInfoMap.get(regionCode);
        // For example, a code absent from the map makes the first lookup give null, so the second
        // looks up "TYO". A known code is simply looked up again and returns the same entry.
        return masters.cityCodeRegionInfoMap.get(regionInfo == null ? DEFAULT_REGION : regionCode);
    }

    public static class ViewModelData {
        public final Masters masters;
        public final RegionInfo regionInfo;

        ViewModelData(Masters masters, RegionInfo regionInfo) {
            this.masters = masters;
            this.regionInfo = regionInfo;
        }
    }
}
