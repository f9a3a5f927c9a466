/*
 * Builds the state for a reservation list screen from the shared Sources stream and turns user
 * taps into one-shot actions. ensureParentViewModels creates liveData, a mediator that rebuilds a
 * ViewModelData snapshot whenever the locale, masters, common, member, guest or worldwide setting
 * in Sources changes. It also derives the overseas flag, member info, list view object and rm date
 * map from that snapshot. The click, refresh and delete methods read the latest snapshot and pass
 * its values, together with the web-view action, message action and loading-status LiveData held
 * here, to methods of the base class. liveData and the derived streams stay null until
 * ensureParentViewModels runs, so it must be called before any getter or action method.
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
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class ReservationJpIntViewModel extends BaseMainJpViewModel {
    /**
     * Snapshot stream assigned in ensureParentViewModels and null until then. Every action method
     * below reads its current value and returns without doing anything while it is still empty.
     */
    public LiveData<ViewModelData> liveData;

    private LiveData<Boolean> isOverseasMarketLiveData;

    private LiveData<MemberInfoVo> mMemberInfoLiveData;
    private LiveData<RecyclerReservationViewObject> mRecyclerReservationLiveData;

    /**
     * Exposes masters.rmDateList from each published snapshot; assigned in ensureParentViewModels.
     */
    public LiveData<Map<String, String>> rmDateLiveData;

    /**
     * Holds the pending web-view request paired with the snapshot it was built from. The public
     * alias below exposes it only as LiveData, and onIntReservationButtonActionDone clears it to
     * null once the view has handled it.
     */
    private final MutableLiveData<UiAction<WebParam, ReservationJpIntViewModel.ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ReservationJpIntViewModel.ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * Pending message for the view, passed to the base-class helpers and cleared by
     * onShowMessageActionDone.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public final LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Maps the repository's member-refresh flag to a state: true gives LOADING, while false or
     * null gives IDLE. onRefresh reads this value to skip a refresh while one is running.
     */
    private LiveData<LoginOperationState> mLoginOperationStateLiveData = LiveDataUtil.map(
            MainRepository.getInstance().getIsMemberRefreshRunningLiveData(),
            new Function<Boolean, LoginOperationState>() {
                @Override
                public LoginOperationState apply(Boolean isMemberRefreshRuning) {
                    return BooleanUtils.isTrue(isMemberRefreshRuning)
                            ? LoginOperationState.LOADING : LoginOperationState.IDLE;
                }
            });

    /**
     * Loading indicator flag handed to the base-class helpers; the initializer below sets it to
     * false so an observer sees a value before any request starts.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    {
        this.uiLoadingStatusLiveData.setValue(false);

    }

    public ReservationJpIntViewModel() {
    }

    public LiveData<LoginOperationState> getLoginOperationStateLiveData() {
        return mLoginOperationStateLiveData;
    }

    public LiveData<MemberInfoVo> getMemberInfoLiveData() {
        return mMemberInfoLiveData;
    }

    public LiveData<RecyclerReservationViewObject> getRecyclerReservationLiveData() {
        return mRecyclerReservationLiveData;
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public LiveData<Boolean> getIsOverseasMarketLiveData() {
        return isOverseasMarketLiveData;
    }

    @Override
    public void ensureParentViewModels(Fragment parent) {
        super.ensureParentViewModels(parent);

        // Each call replaces liveData and every derived stream with new instances, so observers
        // must subscribe after this method returns.
        final MediatorLiveData<ReservationJpIntViewModel.ViewModelData> liveData =
                new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(),
                new Observer<Sources>() {
                    // These stores are fields of the observer, so they keep the values seen on the
                    // previous emission and compareAndSet below reports whether that part of
                    // Sources changed; values are then read back from the stores.
                    // viewModelDataStore applies the same check to the finished snapshot.
                    final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();
                    final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

                    @Override
                    public void onChanged(final Sources src) {
                        // A null emission leaves the last published snapshot in place.
                        if (src == null) {
                            return;
                        }

                        // All six comparisons run into locals before any is tested, so every store
                        // is updated on each emission even when an earlier one already reported a
                        // change; a short-circuit inside the if would leave later stores stale.
                        final boolean appLocaleChanged = appLocaleStore.compareAndSet(src.inputs.appLocale);
                        final boolean mastersChanged = mastersStore.compareAndSet(src.masters);
                        final boolean commonChanged = commonStore.compareAndSet(src.common);
                        final boolean memberChanged = memberStore.compareAndSet(src.member);
                        final boolean guestChanged = guestStore.compareAndSet(src.guest);
                        final boolean inputWorldwideSettingChanged = inputWorldwideSettingStore.compareAndSet(src.inputs.inputWorldwideSetting);

                        final Locale appLocale = appLocaleStore.get();
                        // Throws NullPointerException if Sources carries null masters; later lines
                        // dereference masters without checks.
                        final Masters masters = Objects.requireNonNull(mastersStore.get());
                        final Common common = commonStore.get();
                        final Member member = memberStore.get();
                        final Guest guest = guestStore.get();
                        final InputWorldwideSetting inputWorldwideSetting = inputWorldwideSettingStore.get();
                        FlightInfoListVo flightInfoList = (member != null) ? member.flightInfoList : (guest != null) ? guest.flightInfoList : null;

                        // No worldwide setting or no selected city leaves selectedCityInt null.
                        final String selectedCity = (inputWorldwideSetting == null) ? null : Val.getOrNull(inputWorldwideSetting.selectedCity);
                        final CityInt selectedCityInt = (selectedCity == null) ? null : masters.jpIntCityMap.get(selectedCity);
                        // The market counts as domestic only when it equals JAL_JR_JP: a selected
                        // city with market JAL_JR_JP gives false, while no selection, a city
                        // missing from jpIntCityMap or any other market gives true.
                        final boolean isOverseasMarket = !"JAL_JR_JP".equals((selectedCityInt != null) ? selectedCityInt.market : null);
                        final CityInt cityInt = masters.jpIntCityMap.get(selectedCity);

                        // A new snapshot is built only when a tracked part of Sources changed, and
                        // it is published only if viewModelDataStore also reports it as different,
                        // so observers are not notified for repeated data.
                        if (appLocaleChanged
                                || mastersChanged
                                || commonChanged
                                || memberChanged
                                || guestChanged
                                || inputWorldwideSettingChanged
                        ) {
                            final ViewModelData vmData = new ViewModelData(appLocale, masters, common, member, guest, isOverseasMarket, cityInt);
                            if (viewModelDataStore.compareAndSet(vmData)) {
                                liveData.setValue(viewModelDataStore.get());
                            }
                        }
                    }
                });

        // Each derived stream maps every published snapshot; the observer above only ever sets
        // non-null snapshots, so these functions read src without a null check.
        isOverseasMarketLiveData = LiveDataUtil.map(liveData,
                new Function<ViewModelData, Boolean>() {
                    @Override
                    public Boolean apply(final ViewModelData src) {
                        return src.isOverseasMarket;
                    }
                });

        mMemberInfoLiveData = LiveDataUtil.map(
                liveData,
                new Function<ViewModelData, MemberInfoVo>() {
                    @Override
                    public MemberInfoVo apply(final ViewModelData src) {
                        // Null when the snapshot has no member.
                        return (src.member == null) ? null : src.member.memberInfo;
                    }
                });

        mRecyclerReservationLiveData = LiveDataUtil.map(
                liveData,
                new Function<ViewModelData, RecyclerReservationViewObject>() {
                    @Override
                    public RecyclerReservationViewObject apply(ViewModelData src) {
                        // A member's own flight list takes precedence; the guest list is used only
                        // when there is no member, and the view object gets a null list when
                        // neither exists.
                        if (src.member != null) {
                            return new RecyclerReservationViewObject(src.member, src.member.flightInfoList, src.isOverseasMarket, src.masters.rmDateList);
                        }
                        return new RecyclerReservationViewObject(null, (src.guest != null) ? src.guest.flightInfoList : null, src.isOverseasMarket, src.masters.rmDateList);
                    }
                });

        rmDateLiveData = LiveDataUtil.map(
                liveData,
                new Function<ViewModelData, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(ViewModelData src) {
                        return src.masters.rmDateList;
                    }
                });
    }

    /**
     * Requests an API refresh of the given type. It returns early until a snapshot with masters
     * exists, or while the member refresh is reported as LOADING, so taps during a running refresh
     * send no second request.
     */
    public void onRefresh(final ApiRefreshType apiRefreshType) {
        final ViewModelData data = liveData.getValue();

        if (data == null) {
            return;
        }

        final Masters masters = data.masters;

        if (masters == null) {
            return;
        }

        if (mLoginOperationStateLiveData.getValue() == LoginOperationState.LOADING) {
            return;
        }

        // The repository call runs on the thin-task pool rather than the caller's thread; masters
        // is captured from the snapshot read above.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                MainRepository.getInstance().requestApiRefresh(
                        apiRefreshType,
                        null,
                        masters
                );
            }
        });
    }

    /**
     * Forwards a reservation-detail request with the common intEnc value, the three action
     * LiveData and the snapshot; the market falls back to JAL_JR_JP when no city or no market is
     * selected.
     */
    public void openReservationDetailInt(final FlightInfoVo flightInfoVo, final String flightId) {
        ReservationJpIntViewModel.ViewModelData vm = liveData.getValue();

        if (vm == null) {
            return;
        }

        openJpIntReservationDetail(vm.common.intEnc,
                mSearchButtonActionLiveData, mShowMessageActionLiveData,
                uiLoadingStatusLiveData, flightInfoVo, (vm.selectedCityInt != null && vm.selectedCityInt.market != null) ?
                        vm.selectedCityInt.market : "JAL_JR_JP", flightId, vm);
    }

    /**
     * ゲストログイン時の予約削除機能
     */
    public void doDeleteReservation(final String flightId) {

        // Only a guest snapshot leads to a delete; with a member and no guest the call does
        // nothing. The flight is looked up by flightId in the guest's list and passed with the app
        // locale to the base-class delete.
        ReservationJpIntViewModel.ViewModelData vm = liveData.getValue();

        if (vm == null) {
            return;
        }

        if (vm.guest != null) {
            deleteGuestReservation(vm.appLocale, vm.guest.flightInfoList.findFlightInfo(flightId));
        }
    }

    /**
     * Clears the pending web-view action once the view has consumed it, so a later observer does
     * not receive the same request again.
     */
    public void onIntReservationButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
    }

    /**
     * States derived from the repository refresh flag by mLoginOperationStateLiveData.
     */
    public enum LoginOperationState {
        IDLE,
        LOADING,
    }

    /**
     * Starts an international reservation flow for flightId with the snapshot's intEnc, member,
     * dispatcher and market, using JAL_JR_JP as the market when none is selected. The listener
     * wraps the resulting WebParam with the snapshot taken at click time; postValue lets it be
     * called from any thread and delivers the action on the main thread.
     */
    public void onIntReservationClick(final String flightId, WebParams.UtmCampaign utmCampaign) {
        ReservationJpIntViewModel.ViewModelData data = liveData.getValue();

        if( data == null) {
            return;
        }

        String selectedCityMarket = (data.selectedCityInt != null && data.selectedCityInt.market != null) ? data.selectedCityInt.market : "JAL_JR_JP";

        onIntReservationClick(
                data.common.intEnc,
                data.member,
                data.masters.marketData.dispatcher,
                flightId,
                selectedCityMarket,
                utmCampaign,
                mShowMessageActionLiveData,
                uiLoadingStatusLiveData,
                new IntReservationListener() {
                    @Override
                    public void createWebParam(WebParam webParam) {
                        mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                    }
                }
        );

    }

    /**
     * Works like openReservationDetailInt but opens the seat map, with the same JAL_JR_JP market
     * fallback.
     */
    public void onSeatMapButtonClick(final FlightInfoVo flightInfoVo, final String flightId) {
        ReservationJpIntViewModel.ViewModelData vm = liveData.getValue();

        if (vm == null) {
            return;
        }

        openJpIntSeatMap(vm.common.intEnc,
                mSearchButtonActionLiveData, mShowMessageActionLiveData,
                uiLoadingStatusLiveData, flightInfoVo, (vm.selectedCityInt != null && vm.selectedCityInt.market != null) ?
                        vm.selectedCityInt.market : "JAL_JR_JP", flightId, vm);
    }

    /**
     * Clears the pending message after the view has shown it, so it is not shown again to a new
     * observer.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Snapshot of the Sources parts this screen uses plus the derived overseas flag and selected
     * city, built by the Sources observer in ensureParentViewModels.
     */
    public static class ViewModelData {
        public final Common common;
        public final Member member;
        public final Guest guest;
        public final CityInt selectedCityInt;
        public boolean isOverseasMarket;
        final Locale appLocale;
        final Masters masters;

        /**
         * cityInt is stored as selectedCityInt and is null when no city is selected or the city is
         * not in jpIntCityMap.
         */
        public ViewModelData(Locale appLocale, Masters masters, Common common, Member member, Guest guest, boolean isOverseasMarket, CityInt cityInt) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.common = common;
            this.member = member;
            this.guest = guest;
            this.isOverseasMarket = isOverseasMarket;
            selectedCityInt = cityInt;
        }
    }
}
