/*
 * Builds a snapshot for the international arrived-reservations list from the parent view model's
 * Sources stream, and derives overseas-market, member-info, reservation-list and RM-date streams
 * from it. Compared with the domestic screen, the snapshot also holds a flight list, taken from
 * the member, else from the guest, else null, and an overseas flag worked out from the selected
 * city's market. A missing worldwide setting is tolerated here, but missing masters is not.
 * ensureParentViewModels must run before liveData or the derived streams are used. onRefresh is
 * the only UI action, and it forwards refresh requests to MainRepository on a thread pool.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class ReservationJpIntArrivedListViewModel extends BaseMainJpViewModel {
    /**
     * Maps the repository's member-refresh flag to IDLE or LOADING; onRefresh skips its request
     * while this reads LOADING.
     */
    private LiveData<LoginOperationState> mLoginOperationStateLiveData;
    private LiveData<RecyclerReservationViewObject> mRecyclerReservationLiveData;
    public LiveData<ViewModelData> liveData;
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public LiveData<Map<String, String>> rmDateLiveData;
    /**
     * Assigned in ensureParentViewModels; no method in this class exposes or reads it.
     */
    private LiveData<Boolean> isOverseasMarketLiveData;
    private LiveData<MemberInfoVo> mMemberInfoLiveData;

    public ReservationJpIntArrivedListViewModel() {
        mLoginOperationStateLiveData = LiveDataUtil.map(MainRepository.getInstance().getIsMemberRefreshRunningLiveData(), new Function<Boolean, ReservationJpIntArrivedListViewModel.LoginOperationState>() {
            @Override
            public LoginOperationState apply(Boolean isRunning) {
                return BooleanUtils.isTrue(isRunning) ? LoginOperationState.LOADING : LoginOperationState.IDLE;
            }
        });
        // Starts false, so progress observers get a defined value from construction.
        uiLoadingStatusLiveData.setValue(false);
    }


    /**
     * isOverseasMarket is the one non-final field. The flight list is fixed when the snapshot is
     * built, so later readers need not repeat the member-or-guest choice.
     */
    public static class ViewModelData {    // 全てのDERIVED系に対応したデータ構造
        final Locale appLocale;
        final Masters masters;
        public final Common common;
        public final Member member;
        public final Guest guest;
        public boolean isOverseasMarket;
        public final CityInt selectedCityInt;
        public final FlightInfoListVo flightInfoListVo;

        public ViewModelData(Locale appLocale, Masters masters, Common common, Member member, Guest guest, boolean isOverseasMarket, CityInt selectedCityInt,FlightInfoListVo flightInfoListVo) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.common = common;
            this.member = member;
            this.guest = guest;
            this.isOverseasMarket = isOverseasMarket;
            this.selectedCityInt = selectedCityInt;
            this.flightInfoListVo = flightInfoListVo;
        }
    }

    public LiveData<LoginOperationState> getLoginOperationStateLiveData() {
        return mLoginOperationStateLiveData;
    }

    public LiveData<RecyclerReservationViewObject> getRecyclerReservationLiveData() {
        return mRecyclerReservationLiveData;
    }
    public enum LoginOperationState {
        IDLE,
        LOADING,
    }


    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // Main ------------------------------------------------------------------------------------
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();    // 表示用の全ての画面データ
        this.liveData = liveData;
        // The stores keep values between callbacks, as in the domestic screen, so change flags
        // compare consecutive Sources deliveries.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if(sources == null) return;
                boolean appLocaleChanged = appLocaleStore.compareAndSet(sources.inputs.appLocale);
                boolean mastersChanged = mastersStore.compareAndSet(sources.masters);   // nullに戻ることは無いはずなのでnullチェックには使えない
                boolean commonChanged = commonStore.compareAndSet(sources.common); // nullに戻ることは無いはずなのでnullチェックには使えない
                boolean memberChanged = memberStore.compareAndSet(sources.member);
                boolean guestChanged = guestStore.compareAndSet(sources.guest);
                boolean inputWorldwideSettingChanged = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

                Locale locale = appLocaleStore.get();
                Masters masters = mastersStore.get();
                // Fails at once if no masters has arrived, since every lookup below reads masters.
                Objects.requireNonNull(masters);
                Common common = commonStore.get();
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                InputWorldwideSetting inputWorldwideSetting = inputWorldwideSettingStore.get();
                FlightInfoListVo flightInfoListVo = null;
                // The member's list wins when both a member and a guest are present; with neither,
                // the list stays null.
                if (member != null) flightInfoListVo = member.flightInfoList;
                else if (guest != null) flightInfoListVo = guest.flightInfoList;
                // Unlike the domestic screen, a missing worldwide setting yields a null code
                // instead of throwing.
                String selectedCityCode = inputWorldwideSetting == null ? null : Val.getOrNull(inputWorldwideSetting.selectedCity);
                // The lookup is skipped for a null code, so selectedCityInt is null either when no
                // city is chosen or when the code is missing from jpIntCityMap.
                CityInt selectedCityInt = selectedCityCode == null ? null : masters.jpIntCityMap.get(selectedCityCode);

                // The flag is false only when the selected city's market equals the literal code;
                // no city, an unknown code, or any other market all give true.
                boolean isOverseasMarket = !"JAL_JR_JP".equals(selectedCityInt == null ? null : selectedCityInt.market);
                // This second lookup, not selectedCityInt, is the CityInt stored in the snapshot.
                CityInt cityInt = masters.jpIntCityMap.get(selectedCityCode);


                // The snapshot is rebuilt only when at least one source changed, and it is
                // published only if the snapshot store accepts it as different.
                if (appLocaleChanged || mastersChanged || commonChanged || memberChanged || guestChanged || inputWorldwideSettingChanged) {//viewModelDataが生成され次第postされるが、各種Sources期間変化なければ投げない
                    ViewModelData viewModelData = new ViewModelData(locale, masters, common, member, guest, isOverseasMarket, cityInt, flightInfoListVo);
                    if (viewModelDataStore.compareAndSet(viewModelData)) {
                        liveData.setValue(viewModelDataStore.get());
                    }
                }
            }
        });

        // ユーザー固有の処理--------------------------------------------------------------------
        isOverseasMarketLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData source) {
                // Reads the snapshot's primitive flag and boxes it for the stream.
                return source.isOverseasMarket;
            }
        });

        // Subforms--------------------------------------------------------------------------------
        mMemberInfoLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, MemberInfoVo>() {
            @Override
            public MemberInfoVo apply(ViewModelData source) {
                if (source.member == null) return null;
                return source.member.memberInfo;
            }
        });

        // アイテムリスト表示--------------------------------------------------------------------
        mRecyclerReservationLiveData = LiveDataUtil.map(liveData, new Function<ReservationJpIntArrivedListViewModel.ViewModelData, RecyclerReservationViewObject>() {
            @Override
            public RecyclerReservationViewObject apply(ReservationJpIntArrivedListViewModel.ViewModelData source) {
                Member member = source.member;
                // In the member branch, member.flightInfoList is the same list the snapshot chose,
                // because the member always takes precedence.
                if (member != null) {
                    return new RecyclerReservationViewObject(member,
                            member.flightInfoList,
                            source.isOverseasMarket,
                            source.masters.rmDateList);
                } else {
                    // When member is null the snapshot's list is used: the guest's, or null when no guest is present.
                    return new RecyclerReservationViewObject(null,
                            source.flightInfoListVo,
                            source.isOverseasMarket,
                            source.masters.rmDateList);
                }
            }
        });

        // RMDateList--------------------------------------------------------------------
        rmDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Map<String, String>>() {
            @Override
            public Map<String, String> apply(ViewModelData source) {
                // Returns masters' RM date map as the same reference, unchanged.
                Map<String, String> rmDateMap = source.masters.rmDateList;
                return rmDateMap;
            }
        });
    }

    // ==============================================================================================
    //
    // UI Actions
    //
    // ==============================================================================================
    public void onRefresh(ApiRefreshType apiRefreshType) {
        // A refresh is skipped with no feedback when there is no snapshot, no masters, or a member
        // refresh is running.
        ReservationJpIntArrivedListViewModel.ViewModelData viewModelData = liveData.getValue();
        if(viewModelData == null) return;

        final Masters masters = viewModelData.masters;
        if (masters == null) return; // Mastersがまだ準備できてない

        // 更新処理が実行中の場合は何もしない ------
        if (mLoginOperationStateLiveData.getValue() == ReservationJpIntArrivedListViewModel.LoginOperationState.LOADING)
            return;

        // Runs the repository request on the thin-task pool with the masters taken from the
        // current snapshot.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                MainRepository.getInstance().requestApiRefresh(apiRefreshType, null, masters);
            }
        });
    }







}
