/*
 * Derives a Japan vacancy screen state from the main view model's Sources stream: locale, masters,
 * member, guest and whether the selected city is in an overseas market. Each event refreshes five
 * change-tracking stores and recomputes the values. liveData is set only when some store changed
 * and the new ViewModelData also differs from the last one emitted. There is no first-event flag,
 * so nothing is emitted until a store reports a change. mIsOverseasMarketLiveData is a projection
 * of liveData and is null until ensureParentViewModels runs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;
import java.util.Objects;

import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class VacancyJpViewModel extends BaseMainJpViewModel {

    public LiveData<ViewModelData> liveData;

    /**
     * 海外マーケットかどうか
     */
    private LiveData<Boolean> mIsOverseasMarketLiveData;
    /**
     * Returns null if called before ensureParentViewModels.
     */
    public LiveData<Boolean> getIsOverseasMarketLiveData() { return mIsOverseasMarketLiveData; }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        // The super call must come first so that getMainViewModel() is available.
        super.ensureParentViewModels(fragment);
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            // Unlike the other stores, this one is created with objectEqual. It compares whole
            // ViewModelData snapshots and gates the final setValue.
            final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                // All five calls run on every event, so each store always holds the latest value,
                // whether or not an emission follows.
                boolean isAppLocaleUpdated = appLocaleStore.compareAndSet(sources.inputs.appLocale);
                boolean isMastersUpdated = mastersStore.compareAndSet(sources.masters);
                boolean isMemberUpdated = memberStore.compareAndSet(sources.member);
                boolean isGuestUpdated = guestStore.compareAndSet(sources.guest);
                boolean isInputOverseasSelectCityUpdated = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

                // data
                Locale appLocale = appLocaleStore.get();
                // This runs on every non-null event, even when nothing changed. A missing masters
                // therefore throws here before the change check.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                InputWorldwideSetting inputOverseasSelectCity = inputWorldwideSettingStore.get();

                // flights
                FlightInfoListVo flightInfoList = null;
                // Member takes precedence: guest flights are used only when there is no member,
                // and with neither present flightInfoList stays null.
                if (member != null) {
                    flightInfoList = member.flightInfoList;
                } else if (guest != null) {
                    flightInfoList = guest.flightInfoList;
                }

                // selectCity
                String selectedCityKey = inputOverseasSelectCity == null ? null : Val.getOrNull(inputOverseasSelectCity.selectedCity);
                CityInt selectCity = selectedCityKey == null ? null : masters.jpIntCityMap.get(selectedCityKey);
                String market = selectCity == null ? null : selectCity.market;
                // JAL_JR_JP以外は海外にする
                boolean isOverseasMarket = !"JAL_JR_JP".equals(market);


                // The derived values above are always computed, but a new snapshot is built only
                // when at least one tracked source changed.
                if (isAppLocaleUpdated || isMastersUpdated || isMemberUpdated || isGuestUpdated || isInputOverseasSelectCityUpdated) {
                    // liveData更新
                    ViewModelData viewModelData = new ViewModelData(
                            appLocale, masters, member, guest, isOverseasMarket);
                    // A second filter on the whole snapshot, so an equal ViewModelData is not
                    // re-emitted.
                    if (viewModelDataStore.compareAndSet(viewModelData)) {
                        liveData.setValue(viewModelDataStore.get());
                    }
                }
            }
        });

        /**
         * 海外マーケットかどうか
         */
        mIsOverseasMarketLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData arg) {
                // Unboxed into a Boolean for each emitted snapshot.
                return arg.isOverseasMarket;
            }
        });
    }

    public static class ViewModelData {
        /**
         * appLocale and masters are package-private. member and guest are public and final.
         * isOverseasMarket is public but mutable.
         */
        final Locale appLocale;
        final Masters masters;
        /**
         * 海外マーケットかどうか
         */
        public boolean isOverseasMarket;
        public final Member member;
        public final Guest guest;

        public ViewModelData(Locale appLocale,
                             Masters masters,
                             Member member,
                             Guest guest,
                             boolean isOverseasMarket) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.member = member;
            this.guest = guest;
            this.isOverseasMarket = isOverseasMarket;
        }

    }

}
