/*
 * Backs a home screen by watching the main view model's Sources, rebuilding one immutable
 * ViewModelData snapshot whenever any tracked part changes, and deriving the notification, member,
 * foreground-list, rm-date and market-code streams from it. Click handlers read the latest
 * snapshot and emit WebParam actions through one shared action LiveData, picking an auth cookie,
 * an unexpired auth key or a fresh requestAuthKey call as credentials. ensureParentViewModels must
 * run before any snapshot-based getter or handler, because it creates liveData and every derived
 * stream. Refreshes and notice-master updates run on thread pools and return results through a
 * main-looper Handler post or postValue.
 */
package jp.co.norvolin.dom.viewmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputHomeJp;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.HomeNotificationViewObject;
import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.RecyclerHomeForegroundViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Holds one snapshot stream plus one-shot UI action streams; every handler that opens a page
 * returns early while no snapshot exists yet.
 */
public class HomeJpViewModel extends BaseMainViewModel {

    /**
     * LOADING while the repository reports a member refresh running; onRefresh will not start an
     * API refresh in that state.
     */
    public enum LoginOperationState {
        IDLE, LOADING
    }

    /**
     * Null until ensureParentViewModels assigns the mediator, so every handler calling
     * liveData.getValue() relies on that call having happened first.
     */
    public LiveData<ViewModelData> liveData;
    /**
     * Set to !pullRefresh when onRefresh is skipped during LOADING and reset to false when a
     * refresh is submitted; since it starts false, a pull refresh passes the first guard only
     * after such a skip.
     */
    public boolean onRefreshRetryable;//onRefreshが空振りしたときのみtrue
    public LiveData<HomeNotificationViewObject> mHomeNotificationLiveData;
    public LiveData<Boolean> isTouchAndGoAvailableLiveData;
    public LiveData<Map<String, String>> rmDateLiveData;
    public LiveData<ApiRefreshResult> apiRefreshResultLiveData;
    public LiveData<String> mMarketCodeLiveData;

    /**
     * One shared action stream for every web page this view model opens; each value pairs the
     * WebParam with the snapshot used to build it.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * Read-only view of the same object, so observers see every action set or posted on the
     * private field.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    /**
     * Set true after each API refresh result is handed over, and back to false by
     * onFinishRefreshActionDone.
     */
    private final MutableLiveData<Boolean> mFinishRefreshLiveData = new MutableLiveData<>();
    public LiveData<Boolean> finishRefreshLiveData = mFinishRefreshLiveData;
    private LiveData<LoginOperationState> mLoginOperationStateLiveData;
    private LiveData<MemberInfoVo> mMemberInfoLiveData;
    private LiveData<RecyclerHomeForegroundViewObject> mRecyclerHomeForegroundLiveData;
    /**
     * Starts false from the constructor; the mutable field is also passed to requestAuthKey and
     * the reservation and seat-map helpers, and updateNoticeMasterFile toggles it around its work.
     */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    public LiveData<LoginOperationState> getLoginOperationStateLiveData() {
        return mLoginOperationStateLiveData;
    }

    public LiveData<MemberInfoVo> getMemberInfoLiveData() {
        return mMemberInfoLiveData;
    }

    public LiveData<RecyclerHomeForegroundViewObject> getRecyclerHomeForegroundLiveData() {
        return mRecyclerHomeForegroundLiveData;
    }

    /**
     * Only the login state and loading flag are set here; the snapshot streams need the fragment
     * and parent view model, so they are created in ensureParentViewModels.
     */
    public HomeJpViewModel() {
        mLoginOperationStateLiveData = LiveDataUtil.map(
            MainRepository.getInstance().getIsMemberRefreshRunningLiveData(),
            new Function<Boolean, LoginOperationState>() {
                @Override
                public LoginOperationState apply(Boolean isMemberRefreshRunning) {
                    // BooleanUtils.isTrue treats a null flag as false, so an unset repository
                    // value maps to IDLE.
                    return BooleanUtils.isTrue(isMemberRefreshRunning)
                        ? LoginOperationState.LOADING : LoginOperationState.IDLE;
                }
            }
        );
        // setValue must run on the main thread, so the view model is expected to be constructed
        // there.
        uiLoadingStatusLiveData.setValue(false);
    }

    public LiveData<String> getMarketCodeLiveData() {
        return mMarketCodeLiveData;
    }

    /**
     * Calling this again replaces liveData and every derived stream with new instances, leaving
     * earlier observers attached to the old ones.
     */
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> mediatorLiveData = new MediatorLiveData<>();
        liveData = mediatorLiveData;

        // The observer owns its stores, so the last-seen value of each part persists across
        // Sources emissions for this mediator only.
        mediatorLiveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputHomeJp> inputHomeStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Jaloalo> jaloaloStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                // Using |= instead of || makes every compareAndSet run, so each store is updated
                // even after an earlier one already reported a change.
                boolean isChanged = false;
                isChanged |= appLocaleStore.compareAndSet(sources.inputs.appLocale);
                isChanged |= inputHomeStore.compareAndSet(sources.inputs.inputHomeJp);
                isChanged |= mastersStore.compareAndSet(sources.masters);
                isChanged |= commonStore.compareAndSet(sources.common);
                isChanged |= memberStore.compareAndSet(sources.member);
                isChanged |= guestStore.compareAndSet(sources.guest);
                isChanged |= jaloaloStore.compareAndSet(sources.jaloalo);
                isChanged |= inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);
                // When no tracked part changed, the previous snapshot stays and the derived
                // streams are not recomputed for unrelated Sources updates.
                if (!isChanged) {
                    return;
                }



                Locale appLocale = appLocaleStore.get();
                InputHomeJp inputHomeJp = inputHomeStore.get();
                // Masters and the worldwide setting are required: a null here throws inside the
                // observer instead of producing a partial snapshot.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                Common common = commonStore.get();
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                Jaloalo jaloalo = jaloaloStore.get();
                InputWorldwideSetting inputWorldwideSetting = Objects.requireNonNull(inputWorldwideSettingStore.get());


                JalInformationInfoListVo jalInformationInfoList = masters.jpJalInformationInfoList;
                JalImportantInformationInfoListVo jalImportantInformationInfoList = masters.jpJalImportantInformationInfoList;
                // Null both when no InputHomeJp exists and when its value is unset.
                Long jalInformationLastDisplayTimeMillis = inputHomeJp == null ? null : Val.getOrNull(inputHomeJp.jalInformationLastDisplayTimeMillis);
                // Recomputed on every rebuild; requireContext throws if the fragment is detached
                // when Sources change.
                List<String> notificationIdList = MainRepository.getInstance().getRemoteNotificationIdList(member, guest, masters.rmDateList, fragment.requireContext());
                String enrollUrl = masters.marketData.jmbEnroll;
                String intWebCheckIn = masters.marketData.interWebCheckin;
                String jalWebSiteUrl = masters.marketData.jmbTop;
                String serviceStatusListUrl = masters.marketData.statusConditions;
                String jalWebSiteRefundUrl = masters.marketData.interRefund;
                String dispatcherUrl = masters.marketData.dispatcher;

                String selectedCityIntCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
                RegionInfo selectedRegionInfo = null;
                // Takes the first inner map that contains the selected city code; if several do,
                // the winner follows the keySet iteration order of countryLangListMap.
                for (String key : masters.countryLangListMap.keySet()) {
                    Map<String, RegionInfo> stringRegionInfoMap = Objects.requireNonNull(masters.countryLangListMap.get(key));
                    RegionInfo regionInfo = stringRegionInfoMap.get(selectedCityIntCode);
                    if (regionInfo != null) {
                        selectedRegionInfo = regionInfo;
                        break;
                    }
                }
                String appLanguage = Val.getOrNull(inputWorldwideSetting.appLanguage);
                // A found region must carry transitionUri or this throws; with no region the top
                // URL stays null. Example: transitionUri {en: A} gives A for appLanguage en and
                // null for ja.
                Map<String, String> transitionUri = selectedRegionInfo == null ? null : Objects.requireNonNull(selectedRegionInfo.transitionUri);
                String jalWebSiteTopUrl = transitionUri == null ? null : transitionUri.get(appLanguage);
                // Both lookups use the selected city code, so marketCode is the selected city's
                // market, or null when the city is not in jpIntCityMap.
                CityInt selectedCityInt = masters.jpIntCityMap.get(selectedCityIntCode);
                CityInt marketCityInt = masters.jpIntCityMap.get(selectedCityIntCode);
                String marketCode = marketCityInt == null ? null : marketCityInt.market;
                // Each rebuild emits a new snapshot object, which drives every map derived below.
                mediatorLiveData.setValue(new ViewModelData(appLocale, masters, common, member, guest, jaloalo,
                    jalInformationInfoList, jalImportantInformationInfoList, jalInformationLastDisplayTimeMillis, notificationIdList,
                    enrollUrl, intWebCheckIn, jalWebSiteUrl, serviceStatusListUrl, jalWebSiteRefundUrl, dispatcherUrl, jalWebSiteTopUrl,selectedCityInt, appLanguage, marketCode));
            }
        });

        // Recomputed on each snapshot from its information lists, last display time, notification
        // ids, language and market.
        mHomeNotificationLiveData = LiveDataUtil.map(liveData,
            new Function<ViewModelData, HomeNotificationViewObject>() {
                @Override
                public HomeNotificationViewObject apply(ViewModelData viewModelData) {
                    JalInformationInfoListVo informationListVo = viewModelData.viewObjectProvider;
                    JalImportantInformationInfoListVo importantInformationListVo = viewModelData.importantViewObjectProvider;
                    return HomeNotificationViewObject.create(informationListVo, importantInformationListVo, viewModelData.jalInformationLastDisplayTimeMillis, viewModelData.notificationIdList, viewModelData.appLanguage, viewModelData.marketCode);
                }
            }
        );

        // Null for guests, since member is null then.
        mMemberInfoLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, MemberInfoVo>() {
            @Override
            public MemberInfoVo apply(ViewModelData viewModelData) {
                return viewModelData.member == null ? null : viewModelData.member.memberInfo;
            }
        });

        // Members show their own flights; otherwise the guest flight list is used, so guest must
        // be non-null whenever member is null.
        mRecyclerHomeForegroundLiveData = LiveDataUtil.map(
            liveData,
            new Function<ViewModelData, RecyclerHomeForegroundViewObject>() {
                @Override
                public RecyclerHomeForegroundViewObject apply(ViewModelData viewModelData) {
                    Member member = viewModelData.member;
                    Jaloalo jaloalo = viewModelData.jaloalo;
                    String jalWebSiteUrl = viewModelData.enrollUrl;
                    String jalWebSiteRefundUrl = viewModelData.intWebCheckInUrl;
                    if (member != null) {
                        return new RecyclerHomeForegroundViewObject(member, jaloalo, member.flightInfoList, jalWebSiteUrl, jalWebSiteRefundUrl);
                    } else {
                        return new RecyclerHomeForegroundViewObject(null,jaloalo, viewModelData.guest.flightInfoList, jalWebSiteUrl, jalWebSiteRefundUrl);
                    }
                }
            }
        );
        // Passed straight through from the main view model rather than derived from the snapshot.
        isTouchAndGoAvailableLiveData = getMainViewModel().isTouchAndGoAvailableLiveData;
        rmDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Map<String, String>>() {
            @Override
            public Map<String, String> apply(ViewModelData viewModelData) {
                return viewModelData.masters.rmDateList;
            }
        });
        apiRefreshResultLiveData = getMainViewModel().apiRefreshResultLiveData;
        mMarketCodeLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData viewModelData) {
                return viewModelData.marketCode;
            }
        });
    }

    /**
     * Immutable snapshot; when built by the mediator, masters is never null, while the other
     * fields may be.
     */
    public static class ViewModelData {

        /**
         * Package-private; doDeleteReservation passes it on when deleting a guest reservation.
         */
        final Locale appLocale;

        public
        final Masters masters;

        public
        final Common common;

        public
        final Member member;

        public final Guest guest;

        public final Jaloalo jaloalo;

        /**
         * Information list taken from masters; it and the important list feed
         * HomeNotificationViewObject.create.
         */
        public final JalInformationInfoListVo viewObjectProvider;

        public final JalImportantInformationInfoListVo importantViewObjectProvider;

        /**
         * Read from InputHomeJp; onHomeNotificationClick saves a new time, which comes back
         * through Sources as a new snapshot.
         */
        public final Long jalInformationLastDisplayTimeMillis;
        public final List<String> notificationIdList;

        public final String enrollUrl;

        public final String intWebCheckInUrl;

        public final String jalWebSiteUrl;

        public final String serviceStatusListUrl;

        /**
         * Filled from the refundUrl parameter, which the mediator sets from
         * marketData.interRefund.
         */
        public final String homeRefundUrl;

        public final String dispatcherUrl;

        public final String jalWebSiteTopUrl;

        /**
         * Handlers fall back to JAL_JR_JP as market when this or its market is null.
         */
        public final CityInt selectedCityInt;

        public final String appLanguage;

        public final String marketCode;


        public ViewModelData(Locale appLocale,
                             Masters masters,
                             Common common,
                             Member member,
                             Guest guest,
                             Jaloalo jaloalo,
                             JalInformationInfoListVo viewObjectProvider,
                             JalImportantInformationInfoListVo importantViewObjectProvider,
                             Long jalInformationLastDisplayTimeMillis,
                             List<String> notificationIdList,
                             String enrollUrl,
                             String intWebCheckInUrl,
                             String jalWebSiteUrl,
                             String serviceStatusListUrl,
                             String refundUrl,
                             String dispatcherUrl,
                             String jalWebSiteTopUrl,
                             CityInt selectedCityInt,
                             String appLanguage,
                             String marketCode) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.common = common;
            this.member = member;
            this.guest = guest;
            this.jaloalo = jaloalo;
            this.viewObjectProvider = viewObjectProvider;
            this.importantViewObjectProvider = importantViewObjectProvider;
            this.jalInformationLastDisplayTimeMillis = jalInformationLastDisplayTimeMillis;
            this.notificationIdList = notificationIdList;
            this.enrollUrl = enrollUrl;
            this.intWebCheckInUrl = intWebCheckInUrl;
            this.jalWebSiteUrl = jalWebSiteUrl;
            this.serviceStatusListUrl = serviceStatusListUrl;
            this.homeRefundUrl = refundUrl;
            this.dispatcherUrl = dispatcherUrl;
            this.jalWebSiteTopUrl = jalWebSiteTopUrl;
            this.selectedCityInt = selectedCityInt;
            this.appLanguage = appLanguage;
            this.marketCode = marketCode;
        }
    }

    /**
     * Records the click time first, even when no snapshot exists, then stores the notice
     * identifiers available now and the matching important titles.
     */
    public void onHomeNotificationClick() {
        InputHomeJp inputHomeJp = InputHomeJp.createForSave(Val.of(System.currentTimeMillis()));
        MainRepository.getInstance().saveInputs(inputHomeJp);
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        Masters masters = viewModelData.masters;
        if (masters == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Only entries available at nowTime are stored, so notices outside their window are left
        // out.
        JalInformationInfo[] information = masters.jpJalInformationInfoIdentifierList.getAvailables(nowTime);
        putNoticeInfo(information, masters.jpJalImportantInformationInfoList, masters.importantNoticeMarketList, masters.importantNoticeLanguageCodeList);

    }

    /**
     * Replaces the stored notice data: the editor is cleared, identifiers are written even when
     * empty, and important titles only when at least one was found; nothing is persisted until
     * apply at either exit.
     */
    private void putNoticeInfo(JalInformationInfo[] information, JalImportantInformationInfoListVo importantInfo, ArrayList<String> market, ArrayList<String> languageCode) {
        ArrayList<String> notificationIdentifier = new ArrayList<>();

        ArrayList<String> importantTitle = new ArrayList<>();
        if (information != null) {
            for (JalInformationInfo info : information) {
                notificationIdentifier.add(info.identifier);
            }
        }
        SharedPreferences.Editor editor = AppPref.edit();
        AppPref.NoticeMasterfiles.clear(editor);

        AppPref.NoticeMasterfiles.putNoticeIdentifiers(editor,notificationIdentifier.toArray(new String[0]));
        // Every market is paired with every language code; example: markets [M1, M2] and languages
        // [ja, en] make four getAvailables queries, appending titles in that order with duplicates
        // kept.
        if(market != null){
            for(String marketID : market) {
                for(String languageID : languageCode) {
                    JalImportantInformationInfo[] iInfo = importantInfo.getAvailables(languageID, marketID);
                    if(iInfo != null){
                        for(JalImportantInformationInfo infoLine : iInfo){
                            importantTitle.add(infoLine.title);
                        }
                    }
                }
            }
        }

        // Applying here still persists the clear and the identifier list when no titles exist.
        if(importantTitle.isEmpty()){
            editor.apply();
            return;
        }

        AppPref.NoticeMasterfiles.putImportantNoticeTitles(editor,importantTitle.toArray(new String[0]));
        editor.apply();
    }


    /**
     * The API call runs on a thread pool and its result is posted back to the main looper.
     */
    public void onRefresh(ApiRefreshType apiRefreshType, boolean pullRefresh){
        if(pullRefresh && !onRefreshRetryable){
            return;
        }
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        Masters masters = viewModelData.masters;
        if (masters == null) {
            return;
        }
        // Example: a non-pull call during LOADING sets the flag true; a later pull call then
        // passes the first guard and, if loading has ended, submits a refresh and clears the flag.
        // A pull call during LOADING leaves it false.
        if(mLoginOperationStateLiveData.getValue() == LoginOperationState.LOADING) {
            onRefreshRetryable = !pullRefresh;
            return;
        }
        onRefreshRetryable = false;
        // masters is captured from the snapshot at submission time, so a later snapshot does not
        // change this refresh.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                ApiRefreshResult result = MainRepository.getInstance().requestApiRefresh(null, masters, apiRefreshType);
                // setApiRefreshResult uses setValue, which LiveData allows only on the main
                // thread, hence the post.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setApiRefreshResult(result);
                    }
                });
            }
        });
    }

    /**
     * Forwards the result to the main view model, then sets the finish flag that the screen clears
     * through onFinishRefreshActionDone.
     */
    public void setApiRefreshResult(ApiRefreshResult apiRefreshResult){
        getMainViewModel().setApiRefreshResult(apiRefreshResult);
        mFinishRefreshLiveData.setValue(true);
    }

    /**
     * Clearing to null after handling keeps a new observer from receiving the same action again,
     * since LiveData redelivers its latest value.
     */
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onFinishRefreshActionDone() {mFinishRefreshLiveData.setValue(false);}

    public void onFeclicaServiceCallback(boolean result) {
        getMainViewModel().onFelicaServiceCallback(result);
    }

    /**
     * Only guest reservations are deleted; with no guest the call does nothing. The flight is
     * looked up in the guest list by identifier.
     */
    public void doDeleteReservation(String flightIdentifier) {

        ViewModelData vm = liveData.getValue();
        if (vm == null) {
            return;
        }
        if (vm.guest != null) {
            deleteGuestReservation(vm.appLocale, vm.guest.flightInfoList.findFlightInfo(flightIdentifier));
        }
    }

    /**
     * Credentials are tried in order: auth cookie, then an unexpired auth key, then a fresh
     * requestAuthKey; member is dereferenced directly, so this path expects a snapshot with a
     * member.
     */
    public void onJalTopButtonClick() {

        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        // A true result from beginUiBlockingAction stops the click, so no action is emitted.
        if (data.member.authCookieHeader != null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createToTopPageWebParamMember(data.member, data.dispatcherUrl, data.jalWebSiteTopUrl);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
            return;
        }

        String authKey;
        if ((authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis())) != null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createToTopPageWebParamMember(data.member, data.dispatcherUrl, data.jalWebSiteTopUrl);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
            return;
        }

        // The callback uses postValue, which LiveData accepts from any thread.
        requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
            @Override
            public void onSuccess(AutoLoginResult result) {
                WebParam webParam = WebParams.createToTopPageWebParamMember(data.member, data.dispatcherUrl, data.jalWebSiteTopUrl);
                mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
            }
        });
    }

    /**
     * Fills a default market before handing the snapshot's intEnc, member and dispatcher URL to
     * the shared reservation flow; example: selectedCityInt null, or with a null market, gives
     * JAL_JR_JP.
     */
    public void onIntReservationClick(String withOrWithOutLogInTerminalCode, WebParams.UtmCampaign utmCampaign) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        String marketCode = data.selectedCityInt == null ? null : data.selectedCityInt.market;
        if (marketCode == null) {
            marketCode = "JAL_JR_JP";
        }

        onIntReservationClick(
            data.common.intEnc, data.member, data.dispatcherUrl,
            withOrWithOutLogInTerminalCode, marketCode, utmCampaign,
            mShowMessageActionLiveData, uiLoadingStatusLiveData,
            new IntReservationListener() {
                @Override
                public void createWebParam(WebParam webParam) {
                    mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                }
            }
        );
    }

    /**
     * Same market fallback as onIntReservationClick, but routes to the award reservation flow.
     */
    public void onIntAwardReservationClick(String withOrWithOutLogInTerminalCode, WebParams.UtmCampaign utmCampaign) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        String marketCode = data.selectedCityInt == null ? null : data.selectedCityInt.market;
        if (marketCode == null) {
            marketCode = "JAL_JR_JP";
        }

        onIntAwardReservationClick(
            data.common.intEnc, data.member, data.dispatcherUrl,
            withOrWithOutLogInTerminalCode, marketCode, utmCampaign,
            mShowMessageActionLiveData, uiLoadingStatusLiveData,
            new IntReservationListener() {
                @Override
                public void createWebParam(WebParam webParam) {
                    mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                }
            }
        );
    }

    /**
     * Opens directly with no auth lookup or UI blocking; member may be null and is passed on as
     * is.
     */
    public void onJmbMemberClick() {
        ViewModelData data = liveData.getValue();
        if(data == null) {
            return;
        }
        String marketServer = data.dispatcherUrl;
        String jalWebSite = data.jalWebSiteUrl;
        WebParam webParam = WebParams.createJpJmbWebParam(data.member, marketServer, jalWebSite);
        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
    }

    /**
     * Domestic tours open without credentials; other domestic flights with isDomRmApplied true go
     * to openJpDomSeatMapDomRm; guests open without auth; members use cookie, then unexpired key,
     * then a fresh key. Non-domestic flights go to openJpIntSeatMap with the market fallback.
     */
    public void onSeatMapButtonClick(FlightInfoVo flightInfo, String appLanguage) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        // appLanguage must be non-null here, and only an exact lowercase en counts as English.
        boolean isEn = appLanguage.equals("en");

        if (flightInfo.isDom()) {
            if (flightInfo.isTour()) {
                if (beginUiBlockingAction()) {
                    return;
                }
                WebParam webParam = WebParams.createJpDomTourSeatMapWebParam(flightInfo);
                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));

            } else {
                if (BooleanUtils.isTrue(flightInfo.isDomRmApplied)) {
                    openJpDomSeatMapDomRm(
                        data.common.intEnc,
                        mSearchButtonActionLiveData, mShowMessageActionLiveData, uiLoadingStatusLiveData,
                        flightInfo, data.member, data.dispatcherUrl, isEn, data
                    );
                } else if (data.member == null) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    WebParam webParam = WebParams.createJpDomSeatMapWebParam(flightInfo);
                    mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                } else {
                    String authCookie;
                    if ((authCookie = data.member.authCookieHeader) != null) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        WebParam webParam = WebParams.createJpDomSeatMapWebParam(data.member, null, authCookie, flightInfo);
                        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                        return;
                    }
                    String authKey;
                    if ((authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis())) != null) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        WebParam webParam = WebParams.createJpDomSeatMapWebParam(data.member, authKey, null, flightInfo);
                        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                        return;
                    }
                    if (beginAsyncUiBlockingAction()) {
                        return;
                    }
                    requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                        @Override
                        public void onSuccess(AutoLoginResult result) {
                            // Both the key and the cookie from the login result are passed, so the
                            // builder gets whichever the result carries.
                            WebParam webParam = WebParams.createJpDomSeatMapWebParam(data.member, result.authKey, result.authCookieHeader, flightInfo);
                            mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                        }
                    });
                }

            }
        } else {
            CityInt cityInt = data.selectedCityInt;
            openJpIntSeatMap(
                data.common.intEnc,
                mSearchButtonActionLiveData, mShowMessageActionLiveData, uiLoadingStatusLiveData,
                flightInfo, cityInt == null || cityInt.market == null ? "JAL_JR_JP" : cityInt.market, appLanguage, data
            );
        }
    }

    /**
     * The close is keyed by pnrReference, while the log shows identifier.
     */
    public void onCloseJaloaloCard(FlightInfoVo flightInfoVo) {
        Logger.d("jaloalo : " + flightInfoVo.identifier);
        MainRepository.getInstance().closedJaloaloInfoCard(flightInfoVo.pnrReference);
    }

    /**
     * Tours open without credentials or UI blocking; other flights follow the guest, cookie,
     * unexpired-key, fresh-key order also used for the seat map.
     */
    public void openReservationDetailDom(FlightInfoVo flightInfo) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        if (flightInfo.isTour()) {
            WebParam webParam = WebParams.createJpPnrDetailDomTourWebParam(flightInfo);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
        } else {
            if (data.member == null) {
                if (beginUiBlockingAction()) {
                    return;
                }
                WebParam webParam = WebParams.createJpPnrDetailDomWebParam(flightInfo);
                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
            } else {
                String authCookie;
                if ((authCookie = data.member.authCookieHeader) != null) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    WebParam webParam = WebParams.createJpPnrDetailDomWebParam(data.member, null, authCookie, flightInfo);
                    mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                    return;
                }
                String authKey;
                if ((authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis())) != null) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    WebParam webParam = WebParams.createJpPnrDetailDomWebParam(data.member, authKey, null, flightInfo);
                    mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                    return;
                }
                if (beginUiBlockingAction()) {
                    return;
                }
                requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                    @Override
                    public void onSuccess(AutoLoginResult result) {
                        WebParam webParam = WebParams.createJpPnrDetailDomWebParam(data.member, result.authKey, result.authCookieHeader, flightInfo);
                        mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                    }
                });
            }
        }
    }

    /**
     * isDom is forwarded unchanged to openJpDomReservationDetailDomRm along with the snapshot's
     * intEnc, member and dispatcher URL.
     */
    public void openReservationDetailDomDomRm(FlightInfoVo flightInfo, boolean isDom){
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        openJpDomReservationDetailDomRm(
            data.common.intEnc,
            mSearchButtonActionLiveData, mShowMessageActionLiveData, uiLoadingStatusLiveData,
            flightInfo, data.member, data.dispatcherUrl, isDom, data
        );
    }

    /**
     * International details use the selected city's market, or JAL_JR_JP when the city or its
     * market is missing.
     */
    public void openReservationDetailInt(FlightInfoVo flightInfo, String appLanguage) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        CityInt cityInt = data.selectedCityInt;
        openJpIntReservationDetail(
            data.common.intEnc,
            mSearchButtonActionLiveData, mShowMessageActionLiveData, uiLoadingStatusLiveData,
            flightInfo, cityInt == null || cityInt.market == null ? "JAL_JR_JP" : cityInt.market, appLanguage, data
        );
    }

    /**
     * Skipped entirely when offline; otherwise sets loading true on the calling thread and runs
     * the update on a thread pool.
     */
    public void updateNoticeMasterFile(){
        if (!AppHelper.isNetworkConnected()) {
            return;
        }
        Logger.d("MainMastersRepository お知らせ情報更新開始");
        uiLoadingStatusLiveData.setValue(true);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Persistence persistence=Persistence.getInstance();
                    // The push notification last-display record is cleared before the notice
                    // masters are checked for an update.
                    persistence.clearPushNotificationLastDisplay();
                    boolean isSuccess = MainRepository.getInstance().updateNoticeMasterFilesIfNeed();
                    Logger.d("MainMastersRepository " + isSuccess);
                }catch (Exception e){
                    Logger.d(e);
                    MainRepository.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER,true);
                }finally {
                    Logger.d("MainMastersRepository お知らせ情報更新完了");
                    uiLoadingStatusLiveData.postValue(false);
                }
            }
        });
    }

    /**
     * Starts the repository's push notification refresh only once a snapshot exists; the snapshot
     * itself is not read further.
     */
    public void onPushNotificationRefresh(Context context) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        MainRepository.getInstance().startPushNotificationRefresh(context);
    }

    /**
     * Picks NOTICE only when both flags are set, the notice was updated and notifications were
     * not; example: notice true, notification false gives NOTICE, while both true, or either flag
     * null, gives NOTIFICATION.
     */
    public InformationEnum getNextChangePage(){
        InputMessageBox inputMessageBox = MainRepository.getInstance().getInputMessageBox();
        Boolean isNoticeVisible = Val.getOrNull(inputMessageBox.isNoticeUpdated);
        Boolean isNotificationVisible = Val.getOrNull(inputMessageBox.isNotificationUpdated);
        boolean isNull = isNoticeVisible == null || isNotificationVisible == null;
        return !isNull && (isNoticeVisible && !isNotificationVisible) ? InformationEnum.NOTICE: InformationEnum.NOTIFICATION;
    }
}
