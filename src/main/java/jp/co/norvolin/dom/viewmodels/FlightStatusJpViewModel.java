/*
 * Derives Japan-side flight-status state from the shared Sources stream, chiefly whether the
 * selected worldwide city is outside one market. ensureParentViewModels attaches an observer that
 * tracks the locale, masters, member, guest and worldwide setting. When any of these changes, it
 * builds a ViewModelData and sets it on liveData only if a second store also reports the new
 * object as changed. mIsOverseasMarketLiveData is mapped from liveData for screens that need only
 * that flag.
 */
package jp.co.norvolin.dom.viewmodels;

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

public class FlightStatusJpViewModel extends BaseMainJpViewModel {

    // -------------------------------------------------------------------------
    // モデル・状態
    // -------------------------------------------------------------------------

    public LiveData<ViewModelData> liveData;

    // -------------------------------------------------------------------------
    // フィールド
    // -------------------------------------------------------------------------

    private LiveData<Boolean> mIsOverseasMarketLiveData;

    /**
     * Null until ensureParentViewModels assigns the mapped LiveData.
     */
    public LiveData<Boolean> getIsOverseasMarketLiveData() {
        return mIsOverseasMarketLiveData;
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // -------------------------------------------------------------------------
        // LiveData準備｜根っこ
        // -------------------------------------------------------------------------
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        // Assigned before addSource; calling ensureParentViewModels again replaces the mediator,
        // its stores and the mapped flag.
        this.liveData = liveData;

        // -------------------------------------------------------------------------
        // LiveData準備｜データソース
        // -------------------------------------------------------------------------

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            // 前回ＬｉｖｅＤａｔａのキャッシュ
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            // Unlike the input stores, this one is built with objectEqual and decides whether a
            // freshly built ViewModelData is set on liveData.
            final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {

                // Null emissions are ignored, leaving liveData unchanged.
                if (sources == null) return;

                // -------------------------------------------------------------------------
                // 変化判定・変換処理（重複して発火する可能性のあるものはここで判定して変換しない）
                // -------------------------------------------------------------------------
                boolean isStoredChanged = false;
                // The |= keeps every store updated even after an earlier one has reported a
                // change.
                isStoredChanged |= appLocaleStore.compareAndSet(sources.inputs.appLocale);
                isStoredChanged |= mastersStore.compareAndSet(sources.masters);
                isStoredChanged |= memberStore.compareAndSet(sources.member);
                isStoredChanged |= guestStore.compareAndSet(sources.guest);
                isStoredChanged |= inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

                // -------------------------------------------------------------------------
                // 変換処理準備
                // -------------------------------------------------------------------------
                Locale appLocale = appLocaleStore.get();
                Masters masters = mastersStore.get();
                // Masters must be present once a non-null Sources arrives, or requireNonNull
                // throws NullPointerException. This check runs on every emission, changed or not.
                masters = Objects.requireNonNull(masters);
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                InputWorldwideSetting inputWorldwideSetting = inputWorldwideSettingStore.get();

                // -------------------------------------------------------------------------
                // 変換処理
                // -------------------------------------------------------------------------
                String selectedCityCode = inputWorldwideSetting == null ? null : Val.getOrNull(inputWorldwideSetting.selectedCity);
                // Looks up the selected city code in jpIntCityMap; no setting, no selected value
                // or an unknown code all give null.
                CityInt selectedCity = selectedCityCode == null ? null : masters.jpIntCityMap.get(selectedCityCode);
                String market = selectedCity != null ? selectedCity.market : null;
                // A missing city counts as overseas: a null market makes equals false, so
                // isOverseasMarket is true; only the exact market JAL_JR_JP gives false.
                boolean isOverseasMarket = !"JAL_JR_JP".equals(market);

                FlightInfoListVo flightInfoList = null;

                // メンバーの場合は、フライト情報を取得する
                if (member != null) {
                    flightInfoList = member.flightInfoList;
                }
                // ゲストの場合
                else if (guest != null) {
                    flightInfoList = guest.flightInfoList;
                }

                // -------------------------------------------------------------------------
                // 変化判定・変換処理
                // -------------------------------------------------------------------------
                if (isStoredChanged) {
                    // Built only when a tracked input changed, so repeated identical Sources
                    // emissions produce nothing.
                    ViewModelData viewModelData = new ViewModelData(appLocale, masters, member, guest, isOverseasMarket);
                    if (viewModelDataStore.compareAndSet(viewModelData)) {
                        liveData.setValue(viewModelDataStore.get());
                    }
                }
            }

        });

        // Unwraps the overseas flag from each ViewModelData that liveData emits.
        mIsOverseasMarketLiveData = LiveDataUtil.map(liveData, new androidx.arch.core.util.Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData data) {
                return data.isOverseasMarket;
            }
        });
    }

    /**
     * Snapshot of the tracked inputs plus the derived overseas flag; isOverseasMarket is its only
     * non-final field.
     */
    public static class ViewModelData {

        public final Member member;
        final Locale appLocale;
        final Masters masters;
        public final Guest guest;
        public boolean isOverseasMarket;

        public ViewModelData(Locale appLocale, Masters masters, Member member, Guest guest, boolean isOverseasMarket) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.member = member;
            this.guest = guest;
            this.isOverseasMarket = isOverseasMarket;
        }
    }

}
