/*
 * Builds the view state for a Japan/international vacancy screen from the main view model's shared
 * Sources stream, and saves the tab the user selects. ensureParentViewModels must run before any
 * public LiveData field is read, because it creates them. The observer keeps the last member,
 * masters and two input objects in stores and rebuilds ViewModelData only on the first event or
 * when one of them changes. isMemberLiveData and selectedTabNameLiveData are projections of that
 * single stream. onPageSelect writes the tab name through MainRepository and does not touch
 * liveData itself.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.inputs.InputVacancyJpInt;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;

public class VacancyJpIntViewModel extends BaseMainViewModel {

    /**
     * These three fields stay null until ensureParentViewModels assigns them.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<String> selectedTabNameLiveData;
    public LiveData<Boolean> isMemberLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        // The super call must come first, because getMainViewModel() below depends on the parent
        // view models it sets up.
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // The stores live inside the anonymous observer, so each call to
            // ensureParentViewModels starts with fresh, empty state.
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputVacancyJpInt> inputVacancyJpIntStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            // Forces the first non-null Sources event to emit, even if no store reports a change
            // on that event.
            boolean isInitialized;

            @Override
            public void onChanged(Sources sources) {
                // A null event is ignored, and liveData keeps whatever value it already had.
                if (sources == null) {
                    return;
                }

                // All four compareAndSet calls are separate statements, so every store is
                // refreshed on every event; folding them into one short-circuit || would leave the
                // later stores stale.
                boolean isMemberUpdated = memberStore.compareAndSet(sources.member);
                boolean isMastersUpdated = mastersStore.compareAndSet(sources.masters);
                boolean isInputVacancyJpIntUpdated = inputVacancyJpIntStore.compareAndSet(sources.inputs.inputVacancyJpInt);
                boolean isInputOverseasSelectCityUpdated = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

                if (isInitialized
                        && !(isMemberUpdated || isMastersUpdated || isInputVacancyJpIntUpdated || isInputOverseasSelectCityUpdated)) {
                    return;
                }
                isInitialized = true;

                // data
                Member member = memberStore.get();
                // Masters is required, so a Sources event without masters throws a
                // NullPointerException here.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                // This value is not null-checked, and its selectedTabIdentifier is read
                // unconditionally when selectedTabName is built.
                InputVacancyJpInt inputVacancyJpInt = inputVacancyJpIntStore.get();
                InputWorldwideSetting inputOverseasSelectCity = inputWorldwideSettingStore.get();

                Boolean isMember = member != null;
                // Each step of this chain passes null forward. For example, a selected key missing
                // from jpIntCityMap gives selectCity null, then market null, and so
                // isOverseasMarket is true.
                String selectedCityKey = inputOverseasSelectCity == null ? null : Val.getOrNull(inputOverseasSelectCity.selectedCity);
                CityInt selectCity = selectedCityKey == null ? null : masters.jpIntCityMap.get(selectedCityKey);
                String market = selectCity == null ? null : selectCity.market;
                // JAL_JR_JP以外は海外にする
                boolean isOverseasMarket = !"JAL_JR_JP".equals(market);

                // selectedTabName
                String selectedTabName = Val.getOrNull(inputVacancyJpInt.selectedTabIdentifier);

                // liveData更新
                liveData.setValue(new ViewModelData(member, masters, isMember, selectedTabName, isOverseasMarket));
            }
        });

        // isMember
        this.isMemberLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData arg) {
                // Runs for each ViewModelData that liveData emits.
                return arg.isMember;
            }
        });

        // selectedTabName
        this.selectedTabNameLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData arg) {
                return arg.selectedTabName;
            }
        });
    }

    //region event handler
    public void onPageSelect(String tabName) {
        // The event handler only persists the tab name.
        Logger.d("tabName=" + tabName);

        // 選択したタブ名を永続化
        InputVacancyJpInt inputVacancyJpInt = InputVacancyJpInt.createForSave(Val.of(tabName));
        // selectedTabNameLiveData changes only when a later Sources event carries a different
        // inputVacancyJpInt.
        MainRepository.getInstance().saveInputs(inputVacancyJpInt);
    }
    //endregion

    public static class ViewModelData {
        final Member member;
        final Masters masters;
        /**
         * isMember is never null, because it is built from member != null. isOverseasMarket is
         * public and not final.
         */
        public final Boolean isMember;
        final String selectedTabName;
        public boolean isOverseasMarket;

        ViewModelData(Member member, Masters masters, Boolean isMember, String selectedTabName, boolean isOverseasMarket) {
            this.member = member;
            this.masters = masters;
            this.isMember = isMember;
            this.selectedTabName = selectedTabName;
            this.isOverseasMarket = isOverseasMarket;
        }
    }

}
