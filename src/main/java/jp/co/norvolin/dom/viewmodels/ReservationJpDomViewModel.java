/*
 * Turns the parent main view model's Sources stream into an immutable ViewModelData snapshot for
 * the domestic reservation screen, and derives member-info, reservation-list and RM-date streams
 * from it. ensureParentViewModels must run before liveData, the derived-stream getters or any UI
 * action is used, because it is what assigns those fields; until then they are null. Each UI
 * action reads the latest snapshot. Seat-map and detail taps publish a WebView request through
 * openWebViewActionLiveData, which the view clears again with onSearchButtonActionDone. For
 * members, a tap uses the stored cookie header, or else an unexpired auth key, or else requests a
 * new key asynchronously before publishing. Refresh requests go to MainRepository on a thread pool
 * and are skipped while a member refresh is already running.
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

public class ReservationJpDomViewModel extends BaseMainViewModel {
    /**
     * Mapped in the constructor from the repository's member-refresh flag; onRefresh reads its
     * current value to drop requests while a refresh is running.
     */
    private LiveData<LoginOperationState> mLoginOperationStateLiveData;
    private LiveData<MemberInfoVo> mMemberInfoLiveData;
    private LiveData<RecyclerReservationViewObject> mRecyclerReservationLiveData;
    /**
     * Public snapshot stream, assigned only in ensureParentViewModels and null before that call.
     */
    public LiveData<ViewModelData> liveData;
    /**
     * Handed to requestAuthKey and the RM seat-map and detail helpers; no method in this class
     * writes to it directly.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    /**
     * Mutable source of WebView requests, exposed read-only through openWebViewActionLiveData.
     * Main-thread paths use setValue and auth-key callbacks use postValue;
     * onSearchButtonActionDone resets it to null.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;
    /**
     * Progress flag handed to requestAuthKey and the RM helpers; after the constructor, no method
     * in this class sets it itself.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public LiveData<Map<String, String>> rmDateLiveData;


    public ReservationJpDomViewModel() {
        // Starts false, so observers see a defined value before any auth request runs.
        uiLoadingStatusLiveData.setValue(false);
        mLoginOperationStateLiveData = LiveDataUtil.map(MainRepository.getInstance().getIsMemberRefreshRunningLiveData(), new Function<Boolean, LoginOperationState>() {
            @Override
            public LoginOperationState apply(Boolean isRunning) {
                // BooleanUtils.isTrue maps both false and a null (not yet known) flag to IDLE.
                return BooleanUtils.isTrue(isRunning) ? LoginOperationState.LOADING : LoginOperationState.IDLE;
            }
        });
    }

    /**
     * Every field is final, so one snapshot gives an observer a consistent set of sources.
     * appLocale is package-private, unlike the others.
     */
    public static class ViewModelData {    // 全てのDERIVED系に対応したデータ構造(Immutable)
        final Locale appLocale;
        public final Masters masters;
        public final Common common;
        public final Member member;
        public final Guest guest;
        public final String dispatcherUrl;
        public final CityInt selectedCityInt;

        public ViewModelData(Locale appLocale, Masters masters, Common common, Member member, Guest guest, String dispatcherUrl, CityInt selectedCityInt) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.common = common;
            this.member = member;
            this.guest = guest;
            this.dispatcherUrl = dispatcherUrl;
            this.selectedCityInt = selectedCityInt;
        }
    }


    public enum LoginOperationState {
        IDLE,
        LOADING,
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
    } // ProgressUI

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        // Parent setup runs first, before getMainViewModel() is used below.
        super.ensureParentViewModels(fragment);

        // Main ------------------------------------------------------------------------------------
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();    // 表示用の全ての画面データ
        this.liveData = liveData;
        // The observer's fields keep the last seen value of each source between callbacks, so each
        // change flag compares against the previous Sources delivery, not against the published
        // snapshot.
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
                // A null delivery is ignored and leaves the stores and the last published snapshot
                // untouched.
                if(sources == null) return;
                boolean appLocaleChanged = appLocaleStore.compareAndSet(sources.inputs.appLocale);
                boolean mastersChanged = mastersStore.compareAndSet(sources.masters);   // nullに戻ることは無いはずなのでnullチェックには使えない
                boolean commonChanged = commonStore.compareAndSet(sources.common); // nullに戻ることは無いはずなのでnullチェックには使えない
                boolean memberChanged = memberStore.compareAndSet(sources.member);
                boolean guestChanged = guestStore.compareAndSet(sources.guest);
                boolean inputWorldwideSettingChanged = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

                Locale locale = appLocaleStore.get();
                Masters masters = mastersStore.get();
                Common common = commonStore.get();
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                // Requires masters on every non-null delivery, since marketData.dispatcher is read
                // without a guard.
                String dispatcherUrl = masters.marketData.dispatcher;
                // requireNonNull throws if no worldwide setting has been stored; Val.getOrNull
                // turns the selected city into a code or null.
                String selectedCityCode = Val.getOrNull(Objects.requireNonNull(inputWorldwideSettingStore.get()).selectedCity);
                // A null code, or a code missing from jpIntCityMap, leaves selectedCityInt null in
                // the snapshot.
                CityInt selectedCityInt = masters.jpIntCityMap.get(selectedCityCode);   // セットは取れるがnullの場合がある

                if (member != null) {
                    FlightInfoListVo flightInfoListVo = member.flightInfoList;
                } else if (guest != null) {
                    FlightInfoListVo flightInfoListVo = guest.flightInfoList;
                }

                // dispatcherUrl and selectedCityInt are recomputed on every delivery, but they
                // reach subscribers only when one of these six flags is true.
                if (appLocaleChanged || mastersChanged || commonChanged || memberChanged || guestChanged || inputWorldwideSettingChanged) {//viewModelDataが生成され次第postされるが、各種Sources期間変化なければ投げない
                    ViewModelData viewModelData = new ViewModelData(locale, masters, common, member, guest, dispatcherUrl, selectedCityInt);
                    // The snapshot store has the final say: setValue runs only when it reports the
                    // new snapshot as changed.
                    if (viewModelDataStore.compareAndSet(viewModelData)) {
                        // setValue is allowed here because LiveData delivers source callbacks on
                        // the main thread.
                        liveData.setValue(viewModelDataStore.get());
                    }
                }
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
        mRecyclerReservationLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RecyclerReservationViewObject>() {
            @Override
            public RecyclerReservationViewObject apply(ViewModelData source) {
                // For a member, the member and its list are passed; otherwise the member is null
                // and the guest's list is used. overseasIgt is fixed to false in both branches,
                // and the RM date map always comes from masters.
                Member member = source.member;
                Map<String, String> rmDateList = source.masters.rmDateList;
                if (member != null) {
                    boolean overseasIgt = false;
                    return new RecyclerReservationViewObject(member,
                            member.flightInfoList,
                            overseasIgt,
                            rmDateList);
                } else {
                    // This branch dereferences source.guest, so it expects a guest whenever member
                    // is null.
                    boolean overseasIgt = false;
                    return new RecyclerReservationViewObject(null,
                            source.guest.flightInfoList,
                            overseasIgt,
                            rmDateList);
                }
            }
        });

        // RMDateList--------------------------------------------------------------------
        rmDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Map<String, String>>() {
            // Passes masters' RM date map through as the same reference, with no copy or
            // filtering.
            @Override
            public Map<String, String> apply(ViewModelData source) {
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
        // A tap is dropped silently when there is no snapshot yet, when masters is missing, or
        // when a member refresh is running.
        ViewModelData viewModelData = liveData.getValue();
        if(viewModelData == null) return;

        final Masters masters = viewModelData.masters;
        if (masters == null) return; // Mastersがまだ準備できてない

        // 更新処理が実行中の場合は何もしない ------
        if (mLoginOperationStateLiveData.getValue() == LoginOperationState.LOADING) return;

        // The repository call runs off the main thread on the thin-task pool, using the masters
        // captured from the snapshot at tap time.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                MainRepository.getInstance().requestApiRefresh(apiRefreshType, null, masters);
            }
        });
    }

    // 取消し ----------------------------------------------------------------
    public void doDeleteReservation(String flightInfoId) {
        // Only guest bookings are handled; when the snapshot has no guest, the call does nothing.
        ViewModelData viewModelData = liveData.getValue();
        if(viewModelData == null) return;

        Guest guest = viewModelData.guest;
        Locale locale = viewModelData.appLocale;
        if(guest != null) {
            FlightInfoListVo flightInfoListVo = guest.flightInfoList;
            FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(flightInfoId);
            deleteGuestReservation(locale, flightInfoVo);
        }
    }

    // 座席ボタンタップ処理------------------------------------------------------------------
    public void onSeatMapButtonClick(FlightInfoVo flightInfoVo, boolean isDomRm) {
        // The branches are checked in order: tour bookings, then bookings with isDomRmApplied true
        // (null counts as false), then the guest and member paths.
        ViewModelData data = liveData.getValue();
        if(data == null) return;

        if(flightInfoVo.isTour()) {
            // The action is published only when beginUiBlockingAction returns false; a true result
            // ends the tap with nothing published.
            if (beginUiBlockingAction()) return;    // WebView起動する（終わったことにするのはonSearchButtonActionDone()）
            WebParam webParam = WebParams.createJpDomTourSeatMapWebParam(flightInfoVo);
            UiAction<WebParam, ViewModelData> uiAction = UiAction.create(webParam, data);
            mSearchButtonActionLiveData.setValue(uiAction);
        }else if( BooleanUtils.isTrue(flightInfoVo.isDomRmApplied)) {
            // The RM path hands the whole decision to the helper, passing the stream owners so the
            // helper publishes or reports by itself; isDomRm is passed through unchanged.
            openJpDomSeatMapDomRm(data.common.intEnc,mSearchButtonActionLiveData,mShowMessageActionLiveData,uiLoadingStatusLiveData,flightInfoVo,data.member,data.dispatcherUrl,isDomRm,data);
        } else {
            // Guestなのでそのまま --------------------------------------------
            if (data.member == null) {
                if (beginUiBlockingAction()) return;
                WebParam webParam = WebParams.createJpDomSeatMapWebParam(flightInfoVo);
                UiAction<WebParam, ViewModelData> uiAction = UiAction.create(webParam, data);
                mSearchButtonActionLiveData.setValue(uiAction);
                return;
            } else {
                String authCookieHeader = data.member.authCookieHeader;

                // Cookieがある場合はAuthKeyを取得する必要はない  -------------------------------
                if (authCookieHeader != null) {
                    if (beginUiBlockingAction()) return;    // WebView起動する（終わったことにするのはonSearchButtonActionDone()）
                    WebParam webParam = WebParams.createJpDomSeatMapWebParam(data.member, null, authCookieHeader, flightInfoVo);
                    UiAction<WebParam, ViewModelData> uiAction = UiAction.create(webParam, data);
                    mSearchButtonActionLiveData.setValue(uiAction);
                    return;
                }

                // AuthKeyが取得済みでかつ有効の場合はそのまま起動する（なければ発行処理に入る） ----------------
                String authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
                if (authKey != null) {
                    if (beginUiBlockingAction()) return;    // WebView起動する（終わったことにするのはonSearchButtonActionDone()）
                    WebParam webParam = WebParams.createJpDomSeatMapWebParam(data.member, authKey, null, flightInfoVo);
                    UiAction<WebParam, ViewModelData> uiAction = UiAction.create(webParam, data);
                    mSearchButtonActionLiveData.setValue(uiAction);
                    return;
                }

                // AuthKeyを発行してから座席指定へ --------------------------------------------
                if (beginAsyncUiBlockingAction()) return;
                requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData,
                        new RequestAuthKeyCallback() {
                            @Override
                            public void onSuccess(AutoLoginResult autoLoginResult) {
                                // The callback uses the snapshot captured at tap time, not the one
                                // current when the key arrives; only onSuccess is overridden here.
                                WebParam webParam = WebParams.createJpDomSeatMapWebParam(data.member, autoLoginResult.authKey, autoLoginResult.authCookieHeader, flightInfoVo);
                                UiAction<WebParam, ViewModelData> uiAction = UiAction.create(webParam, data);
                                mSearchButtonActionLiveData.postValue(uiAction);   // Threadpoolからの発行なのでpost
                            }
                        });
                return;
            }

        }




    }

    // WebView用 ---------------------------------------------------------------------------
    public void onSearchButtonActionDone() {
        // After this, observers receive null and must treat it as "no pending request".
        mSearchButtonActionLiveData.setValue(null);
    }


    // 座席指定ここまで ==============================================================================

    // 詳細表示 ---------------------------------------------------------------------------
    public void openReservationDetailDom(final FlightInfoVo flightInfoVo) {
        // Follows the same tour, guest and member decision order as the seat-map tap, but has no
        // RM branch.
        final ReservationJpDomViewModel.ViewModelData data = liveData.getValue();

        if (data == null) return;
        if (flightInfoVo.isTour()) {
            if (beginUiBlockingAction()) return;    // WebView起動する（終わったことにするのはonSearchButtonActionDone()）
            WebParam webParam = WebParams.createJpPnrDetailDomTourWebParam(flightInfoVo);
            UiAction<WebParam, ReservationJpDomViewModel.ViewModelData> uiAction = UiAction.create(webParam, data);
            mSearchButtonActionLiveData.setValue(uiAction);
            return;
        } else {


            // Guestなのでそのまま --------------------------------------------
            if (data.member == null) {
                if (beginUiBlockingAction()) return;
                WebParam webParam = WebParams.createJpPnrDetailDomWebParam(flightInfoVo);
                UiAction<WebParam, ReservationJpDomViewModel.ViewModelData> uiAction = UiAction.create(webParam, data);
                mSearchButtonActionLiveData.setValue(uiAction);
                return;
            } else {
                String authCookieHeader = data.member.authCookieHeader;
                // Cookieがある場合はAuthKeyを取得する必要はない  -------------------------------
                if (authCookieHeader != null) {
                    if (beginUiBlockingAction()) return;    // WebView起動する（終わったことにするのはonSearchButtonActionDone()）
                    WebParam webParam = WebParams.createJpPnrDetailDomWebParam(data.member, null, authCookieHeader, flightInfoVo);
                    UiAction<WebParam, ReservationJpDomViewModel.ViewModelData> uiAction = UiAction.create(webParam, data);
                    mSearchButtonActionLiveData.setValue(uiAction);
                    return;
                }
                // AuthKeyが取得済みでかつ有効の場合はそのまま起動する（なければ発行処理に入る） ----------------
                String authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
                if (authKey != null) {
                    if (beginUiBlockingAction()) return;    // WebView起動する（終わったことにするのはonSearchButtonActionDone()）
                    WebParam webParam = WebParams.createJpPnrDetailDomWebParam(data.member, authKey, null, flightInfoVo);
                    UiAction<WebParam, ReservationJpDomViewModel.ViewModelData> uiAction = UiAction.create(webParam, data);
                    mSearchButtonActionLiveData.setValue(uiAction);
                    return;
                }
                // AuthKeyを発行してから詳細表示へ --------------------------------------------
                if (beginUiBlockingAction()) return;
                requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData,
                        new RequestAuthKeyCallback() {
                            @Override
                            public void onSuccess(AutoLoginResult autoLoginResult) {
                                WebParam webParam = WebParams.createJpPnrDetailDomWebParam(data.member, autoLoginResult.authKey, autoLoginResult.authCookieHeader, flightInfoVo);
                                UiAction<WebParam, ReservationJpDomViewModel.ViewModelData> uiAction = UiAction.create(webParam, data);
                                mSearchButtonActionLiveData.postValue(uiAction);   // Threadpoolからの発行なのでpost
                            }
                        });
                return;
            }


        }


    }

    /**
     * Hands the whole RM detail decision to the helper, using the current snapshot's encoding,
     * member, dispatcher URL and isDomRm.
     */
    public void openReservationDetailDomDomRm(FlightInfoVo flightInfoVo, boolean isDomRm) {

        ViewModelData viewModelData = liveData.getValue();
        if(viewModelData == null) return;

        openJpDomReservationDetailDomRm(viewModelData.common.intEnc,mSearchButtonActionLiveData,mShowMessageActionLiveData,uiLoadingStatusLiveData,flightInfoVo,viewModelData.member,viewModelData.dispatcherUrl,isDomRm,viewModelData);

    }
}
