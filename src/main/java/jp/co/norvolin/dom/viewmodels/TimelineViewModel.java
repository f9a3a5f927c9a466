/*
 * Builds the timeline screen's state from the main view model's Sources stream and turns user taps
 * into one-shot web-view and message actions. ensureParentViewModels must run first. It creates
 * liveData, which merges masters, common, the member or guest flight list and the worldwide
 * setting into a ViewModelData snapshot. It then derives the header, pager, refreshing and
 * update-event streams from those sources. Every action method reads the latest snapshot from
 * liveData and returns silently while none has been published. Web requests leave as a UiAction
 * carrying that snapshot through openWebViewActionLiveData, and the matching Done method resets
 * each action stream to null.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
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
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.TimelineHeaderViewObject;
import jp.co.norvolin.dom.viewobjects.TimelinePagerViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class TimelineViewModel extends BaseMainViewModel {

    /**
     * Immutable snapshot published by liveData. The refund, information and dispatcher URLs and
     * the selected city are resolved from masters and the worldwide setting when it is built, so
     * the action handlers need no further lookups.
     */
    public static class ViewModelData {

        /**
         * Package-private, unlike the other fields; the action methods read its intEnc when they
         * hand off to the RM and international helpers.
         */
        final Common common;

        public final Masters masters;
        public final Member member;
        public final FlightInfoListVo flightInfoListVo;

        public final String timeLineRefundUrl;
        public final String timeLineInformationUrl;
        /**
         * Looked up in masters.jpIntCityMap by the selected city code and may be null; callers
         * then fall back to the default market string.
         */
        public final CityInt selectedCityInt;
        public final String dispatcherUrl;

        ViewModelData(
            Masters masters,
            Common common,
            Member member,
            FlightInfoListVo flightInfoListVo,
            String timeLineRefundUrl,
            String timeLineInformationUrl,
            CityInt selectedCityInt,
            String dispatcherUrl
        ) {
            this.masters = masters;
            this.common = common;
            this.member = member;
            this.flightInfoListVo = flightInfoListVo;

            this.timeLineRefundUrl = timeLineRefundUrl;
            this.timeLineInformationUrl = timeLineInformationUrl;
            this.selectedCityInt = selectedCityInt;
            this.dispatcherUrl = dispatcherUrl;
        }
    }

    // ********************************************************************
    //  LiveData
    // ********************************************************************
    public MediatorLiveData<ViewModelData> liveData;
    /**
     * True while the repository reports a member refresh in progress; assigned in
     * ensureParentViewModels.
     */
    public LiveData<Boolean> refreshingStatusLiveData;

    /**
     * Emits null once for each published snapshot, serving only as a change signal.
     */
    public LiveData<Void> updatedEventLiveData;
    public LiveData<Boolean> isTouchAndGoAvailableLiveData;

    /**
     * Set to true by checkFlightInfoAvailability when the flight can no longer be shown; nothing
     * in this class resets it.
     */
    private MutableLiveData<Boolean> mForceBackScreenLiveData = new MutableLiveData<>();
    public LiveData<Boolean> forceBackScreenActionLiveData = mForceBackScreenLiveData;

    /**
     * Backing store for openWebViewActionLiveData; every web-view action in this class is emitted
     * here, including those from async auth callbacks.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * Backing store for showMessageActionLiveData; it is also handed to the base-class helpers so
     * they can report messages.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    public LiveData<TimelineHeaderViewObject> headerViewObjectLiveData;
    public LiveData<TimelinePagerViewObject> pagerViewObjectLiveData;

    /**
     * Loading flag handed to requestAuthKey and the base-class open helpers; the initializer below
     * sets it to false.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();


    /**
     * Forwards the FeliCa availability result to the main view model unchanged.
     */
    public void onFeclicaServiceCallback(boolean isFeliCaAvailable) {
        getMainViewModel().onFelicaServiceCallback(isFeliCaAvailable);
    }
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    {
        // Runs at construction, so an observer's first value is false rather than no value at all.
        uiLoadingStatusLiveData.setValue(false);
    }

    /**
     * Wires every derived LiveData. It must be called before any action method, because those
     * methods all dereference liveData, which stays null until this runs.
     */
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // 会員情報の同期中か
        refreshingStatusLiveData = LiveDataUtil.map(
                MainRepository.getInstance().getIsMemberRefreshRunningLiveData(),
                new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean isRunning) {
                        // isTrue maps a null flag to false, so an unset repository value reads as
                        // not refreshing.
                        return BooleanUtils.isTrue(isRunning);
                    }
                }
        );

        liveData = new MediatorLiveData<>();

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            // These stores live inside the observer, so they keep the last seen values across
            // emissions. Their compareAndSet results decide whether a new snapshot is built.
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<FlightInfoListVo> flightInfoListStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                // A null emission is ignored and liveData keeps its previous snapshot.
                if (sources == null) {
                    return;
                }
                Logger.d("****************************************************** sources=" + sources);

                // All four comparisons run before the combined check, so every store is updated on
                // each emission. A short-circuiting || would leave the later stores holding stale
                // values.
                boolean isMastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean isCommonChanged = commonStore.compareAndSet(sources.common);
                boolean isMemberChanged = memberStore.compareAndSet(sources.member);
                boolean isInputWorldwiseSettingChanged = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

                // Masters are required; if the store holds null, requireNonNull throws instead of
                // building a snapshot without URLs.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                Common common = commonStore.get();
                Member member = memberStore.get(); // memberがあれば、memberのflightInfoListを使う
                Guest guest = sources.guest; // memberがなければ、guestのflightInfoListを使う

                // The member's flight list takes precedence over the guest's. When neither a
                // member nor a guest exists, the list stays null and the snapshot carries null.
                FlightInfoListVo flightInfoList = null;
                if (member != null) {
                    flightInfoList = member.flightInfoList;
                } else if (guest != null) {
                    flightInfoList = guest.flightInfoList;
                }

                // Guest has no store of its own, so a new guest flight list is noticed only
                // through this comparison.
                boolean isFlightInfoListChanged = flightInfoListStore.compareAndSet(flightInfoList);
                String timeLineRefundUrl = masters.marketData.interRefund;
                String timeLineInformationUrl = masters.marketData.interContactUs;
                // If the selected code is missing or unmapped, this is null, and the international
                // flows then use the default market.
                CityInt selectedCityInt = masters.jpIntCityMap.get(Val.getOrNull(sources.inputs.inputWorldwideSetting.selectedCity));
                String dispatcherUrl = masters.marketData.dispatcher;


                // Even when an input changed, the snapshot is published only if viewModelDataStore
                // reports it as different, so an equal rebuild does not retrigger downstream
                // observers.
                if (isMastersChanged || isCommonChanged || isMemberChanged
                        || isFlightInfoListChanged
                        || isInputWorldwiseSettingChanged) {
                    ViewModelData data = new ViewModelData(
                        masters,
                        common,
                        member,
                        flightInfoList,
                        timeLineRefundUrl,
                        timeLineInformationUrl,
                        selectedCityInt,
                        dispatcherUrl
                    );
                    if (viewModelDataStore.compareAndSet(data)) {
                        // setValue is used because MediatorLiveData source observers run on the
                        // main thread, so the new value is visible synchronously.
                        liveData.setValue(viewModelDataStore.get());
                    }
                }
            }
        });

        // ************************************************************************
        // データ更新の通知
        // ************************************************************************
        updatedEventLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Void>() {
            @Override
            public Void apply(ViewModelData input) {
                return null;
            }
        });

        // The header and pager view objects are rebuilt only from snapshots that passed the change
        // checks above.
        headerViewObjectLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TimelineHeaderViewObject>() {
            @Override
            public TimelineHeaderViewObject apply(ViewModelData viewModelData) {
                return TimelineHeaderViewObject.create(viewModelData.member, viewModelData.flightInfoListVo);
            }
        });


        pagerViewObjectLiveData =
                LiveDataUtil.map(liveData, new Function<ViewModelData, TimelinePagerViewObject>() {
                    @Override
                    public TimelinePagerViewObject apply(ViewModelData input) {
                        return TimelinePagerViewObject.create(
                                input.masters,
                                input.member,
                                input.flightInfoListVo
                        );
                    }
                });
        // The main view model's stream is exposed directly rather than wrapped.
        isTouchAndGoAvailableLiveData = getMainViewModel().isTouchAndGoAvailableLiveData;
    }


    /**
     * 対象のフライトが利用可能か確認する。
     * 利用できない場合は画面を離脱させる
     */
    public void checkFlightInfoAvailability(String dispatcherOrderNo) {
        // Without a snapshot nothing is decided and the screen stays open.
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        long now = System.currentTimeMillis();

        // memberがあれば、memberのflightInfoListを使う
        // memberがなければ、guestのflightInfoListを使う
        FlightInfoListVo lst = viewModelData.flightInfoListVo;
        // The screen is sent back in two cases: there is no flight list at all, or no flight
        // matches dispatcherOrderNo as available at the current time. An available flight posts
        // nothing. postValue allows this check to be called from any thread.
        if (lst == null) {
            mForceBackScreenLiveData.postValue(true);
        } else {
            FlightInfoVo vo = lst.findAvailableFlightInfo(now, dispatcherOrderNo);
            if (vo == null) {
                mForceBackScreenLiveData.postValue(true);
            }
        }
    }

    /**
     * 最新同期
     */
    public void onRefresh(final ApiRefreshType apiRefreshType) {
        // Returns silently when there is no snapshot or the snapshot has no masters.
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        Masters masters = viewModelData.masters;
        if (masters == null) {
            return;
        }
        // memberがあれば、memberのflightInfoListを使う
        // memberがなければ、guestのflightInfoListを使う
        final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
        // The repository call runs on a thin-task pool thread. flightInfoListVo is passed through
        // as-is, even when it is null because neither a member nor a guest exists.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                MainRepository.getInstance()
                        .requestApiRefresh(apiRefreshType, flightInfoListVo, masters);
            }
        });
    }

    /**
     * ｼｰﾄﾏｯﾌﾟﾎﾞﾀﾝクリック。
     *
     * @param flightInfoVo フライト
     */
    public void onSeatMapButtonClick(final FlightInfoVo flightInfoVo, String lang) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        // lang must be non-null, because equals is called on it; only "en" selects English for the
        // RM flow.
        final boolean isEn = lang.equals("en");
        // Domestic flights are routed by tour flag, then RM flag, then login state; all other
        // flights go to the international seat-map helper.
        if (flightInfoVo.isDom()) {
            // Tour bookings skip both the blocking check and authentication.
            if (flightInfoVo.isTour()) {
                WebParam webParam = WebParams.createJpDomTourSeatMapWebParam(flightInfoVo);
                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
            } else if (BooleanUtils.isTrue(flightInfoVo.isDomRmApplied)) {
                openJpDomSeatMapDomRm(viewModelData.common.intEnc, mSearchButtonActionLiveData,
                        mShowMessageActionLiveData, uiLoadingStatusLiveData,
                        flightInfoVo, viewModelData.member,
                        viewModelData.dispatcherUrl, isEn,
                        viewModelData);
            }
            // 会員情報・認証Cookie・有効な認証キーの順に確認し、
            // いずれも無ければ認証キーを取得する
            else if (viewModelData.member == null) {
                // A true result from beginUiBlockingAction aborts the tap before any action is
                // emitted.
                if (beginUiBlockingAction()) {
                    return;
                }
                WebParam webParam = WebParams.createJpDomSeatMapWebParam(flightInfoVo);
                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
            } else if (viewModelData.member.authCookieHeader != null) {
                if (beginUiBlockingAction()) {
                    return;
                }
                WebParam webParam = WebParams.createJpDomSeatMapWebParam(
                        viewModelData.member, null,
                        viewModelData.member.authCookieHeader, flightInfoVo);
                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
            } else {
                // The stored key is used only if it has not expired at this moment; otherwise a
                // fresh key is requested below.
                String authKey = viewModelData.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
                if (authKey != null) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    WebParam webParam = WebParams.createJpDomSeatMapWebParam(
                            viewModelData.member,
                            authKey,
                            null, flightInfoVo);
                    mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
                } else {
                    // The async variant is used here because the web param is built only later,
                    // inside the requestAuthKey callback.
                    if (beginAsyncUiBlockingAction()) {
                        return;
                    }
                    requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                        @Override
                        public void onSuccess(AutoLoginResult data) {
                            // Uses the key and cookie from the auto-login result rather than the
                            // member's stored values. postValue is used because the callback may
                            // arrive off the main thread.
                            WebParam webParam = WebParams.createJpDomSeatMapWebParam(
                                    viewModelData.member,
                                    data.authKey,
                                    data.authCookieHeader,
                                    flightInfoVo);
                            mSearchButtonActionLiveData.postValue(UiAction.create(webParam, viewModelData));
                        }
                    });
                }
            }
        } else {
            // The market falls back to "JAL_JR_JP" when no city is selected or the city has no
            // market. The other international entry points below use the same fallback.
            CityInt cityInt = viewModelData.selectedCityInt;
            openJpIntSeatMap(viewModelData.common.intEnc, mSearchButtonActionLiveData,
                    mShowMessageActionLiveData, uiLoadingStatusLiveData, flightInfoVo,
                    cityInt != null && cityInt.market != null
                            ? cityInt.market : "JAL_JR_JP",
                    lang, viewModelData);
        }
    }

    /**
     * Clears the consumed web-view action, so an observer that re-subscribes does not receive the
     * old UiAction again.
     */
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
    }

    /**
     * Clears the consumed message action for the same reason.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * 予約詳細画面を開く。
     * @param flightInfoVo フライト
     */
    public void openReservationDetailDom(FlightInfoVo flightInfoVo) {
        ViewModelData viewModelData = liveData.getValue();
        if(viewModelData == null){
            return;
        }
        // Follows the same branch order as the domestic seat map but has no RM branch; tour
        // bookings need no login or blocking check.
        if(flightInfoVo.isTour()){
            WebParam webParam = WebParams.createJpPnrDetailDomTourWebParam(flightInfoVo);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
        }
        // 会員情報・認証Cookie・有効な認証キーの順に確認し、
        // いずれも無ければ認証キーを取得する
        else if (viewModelData.member == null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createJpPnrDetailDomWebParam(flightInfoVo);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
        } else if (viewModelData.member.authCookieHeader != null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createJpPnrDetailDomWebParam(viewModelData.member, null, viewModelData.member.authCookieHeader, flightInfoVo);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
        } else {
            String authKey = viewModelData.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
            if (authKey != null) {
                if (beginUiBlockingAction()) {
                    return;
                }
                WebParam webParam = WebParams.createJpPnrDetailDomWebParam(viewModelData.member, authKey, null, flightInfoVo);
                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
            } else {
                if (beginUiBlockingAction()) {
                    return;
                }
                // On success, builds the detail param from the fresh key and cookie and posts it,
                // since the callback may run off the main thread.
                requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                    @Override
                    public void onSuccess(AutoLoginResult data) {
                        WebParam webParam = WebParams.createJpPnrDetailDomWebParam(viewModelData.member,
                                data.authKey,
                                data.authCookieHeader,
                                flightInfoVo);
                        mSearchButtonActionLiveData.postValue(UiAction.create(webParam, viewModelData));
                    }
                });
            }
        }
    }

    /**
     * 国内線 RM 適用予約の予約詳細画面を開く。
     *
     * @param flightInfoVo フライト
     * @param isEn 英語表示か
     */
    public void openReservationDetailDomDomRm(FlightInfoVo flightInfoVo, boolean isEn) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        // Delegates the whole RM flow to the base helper, passing the snapshot's encoding, member
        // and dispatcher URL.
        openJpDomReservationDetailDomRm(viewModelData.common.intEnc, mSearchButtonActionLiveData,
                mShowMessageActionLiveData, uiLoadingStatusLiveData,
                flightInfoVo, viewModelData.member,
                viewModelData.dispatcherUrl, isEn,
                viewModelData);
    }

    /**
     * 国際線の予約詳細画面を開く。
     * @param flightInfoVo フライト
     */
    public void openReservationDetailInt(FlightInfoVo flightInfoVo, String lang) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        // Example: a selected city whose CityInt has a null market causes "JAL_JR_JP" to be
        // passed.
        CityInt cityInt = viewModelData.selectedCityInt;
        openJpIntReservationDetail(viewModelData.common.intEnc, mSearchButtonActionLiveData,
                mShowMessageActionLiveData, uiLoadingStatusLiveData, flightInfoVo,
                cityInt != null && cityInt.market != null
                        ? cityInt.market : "JAL_JR_JP",
                lang, viewModelData);
    }

    /**
     * 国際線予約ボタンのクリック
     * @param lang 言語
     */
    public void onIntReservationClick(String lang, WebParams.UtmCampaign utmCampaign) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        CityInt cityInt = viewModelData.selectedCityInt;
        final String market = cityInt != null && cityInt.market != null
                ? cityInt.market : "JAL_JR_JP";
        // The base helper builds the web param, possibly after async work, and returns it through
        // createWebParam. That is why the listener uses postValue.
        onIntReservationClick(viewModelData.common.intEnc, viewModelData.member,
                viewModelData.masters.marketData.dispatcher, lang, market,
                utmCampaign, mShowMessageActionLiveData, uiLoadingStatusLiveData,
                new BaseMainViewModel.IntReservationListener() {
            @Override
            public void createWebParam(WebParam webParam) {
                mSearchButtonActionLiveData.postValue(UiAction.create(webParam, viewModelData));
            }
        });
    }

    /**
     * 国際線特典予約ボタンのクリック
     * @param lang 言語
     */
    public void onIntAwardReservationClick(String lang, WebParams.UtmCampaign utmCampaign) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        CityInt cityInt = viewModelData.selectedCityInt;
        final String market = cityInt != null && cityInt.market != null
                ? cityInt.market : "JAL_JR_JP";
        // Mirrors onIntReservationClick but calls the award helper. The dispatcher is read from
        // masters, which is the same value the snapshot's dispatcherUrl was built from.
        onIntAwardReservationClick(viewModelData.common.intEnc, viewModelData.member,
                viewModelData.masters.marketData.dispatcher, lang, market,
                utmCampaign, mShowMessageActionLiveData, uiLoadingStatusLiveData,
                new BaseMainViewModel.IntReservationListener() {
                    @Override
                    public void createWebParam(WebParam webParam) {
                        mSearchButtonActionLiveData.postValue(UiAction.create(webParam, viewModelData));
                    }
                });
    }

}
