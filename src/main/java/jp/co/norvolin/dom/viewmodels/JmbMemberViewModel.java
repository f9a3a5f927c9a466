/*
 * Builds one ViewModelData snapshot for the member screen from the main view model's shared
 * Sources stream, and turns user taps into one-shot actions that open a web view or show a
 * message. ensureParentViewModels must run before anything else: it creates liveData and every
 * LiveData derived from it, and the click handlers and getUiLoadingStatusLiveData's siblings all
 * read those fields. Click handlers act on the latest snapshot and return quietly while none
 * exists yet. The award-calendar path fetches a token on a pool thread and posts either a web-view
 * action or a message back, then clears the loading flag. Action LiveData keep their event until
 * the matching ...Done method sets them to null.
 */
package jp.co.norvolin.dom.viewmodels;

import android.os.SystemClock;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.Objects;

import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;

import kotlin.jvm.functions.Function1;

public class JmbMemberViewModel extends BaseMainViewModel {

    /**
     * Null until ensureParentViewModels maps it from liveData; emits null whenever the snapshot
     * has no member.
     */
    private LiveData<MemberInfoVo> mMemberInfoLiveData;
    private LiveData<FlightInfoListVo> mFlightInfoLiveData;
    public LiveData<String> mMarketCodeLiveData;
    /**
     * Passes through the main view model's encrypted member number unchanged, through an identity
     * map.
     */
    public LiveData<String> encryptMemberNoLiveData;
    /**
     * Immutable-per-field snapshot handed to the UI and carried inside UiAction events.
     * campaignUrlOrNull is a flag, true when the market data has a campaign list URL.
     * isOverseasMarket is true unless the selected city's market is "JAL_JR_JP". Those two fields
     * are public and not final, so holders of a snapshot can change them after construction.
     */
    public static class ViewModelData {
        final Common common;
        public final Member member;
        public final CityInt selectedCityInt;
        final MobileCampaigns mobileCampaigns;
        public boolean campaignUrlOrNull;
        final Jaloalo jaloalo;
        public boolean isOverseasMarket;
        final Masters masters;
        public final String dispatcherUrl;
        public final String jalWebSiteUrl;

        public ViewModelData(Common common, Member member, CityInt selectedCityInt,
                             MobileCampaigns mobileCampaigns, boolean campaignUrlOrNull, Jaloalo jaloalo,
                             boolean isOverseasMarket, Masters masters, String dispatcherUrl, String jalWebSiteUrl) {
            this.common = common;
            this.member = member;
            this.selectedCityInt = selectedCityInt;
            this.mobileCampaigns = mobileCampaigns;
            this.campaignUrlOrNull = campaignUrlOrNull;
            this.jaloalo = jaloalo;
            this.isOverseasMarket = isOverseasMarket;
            this.masters = masters;
            this.dispatcherUrl = dispatcherUrl;
            this.jalWebSiteUrl = jalWebSiteUrl;
        }
    }

    public LiveData<ViewModelData> liveData;
    /**
     * Single web-view event stream, written on the main thread by onJmbMemberClick and from a
     * worker thread by requestEnc, and exposed read-only as openWebViewActionLiveData;
     * onSearchButtonActionDone resets it to null so a re-attached observer does not replay the
     * tap.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * Message event stream filled by the failure branches of requestEnc and reset by
     * onShowMessageActionDone.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * True from the start of requestEnc until its finally block posts false.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    /**
     * Seeds the loading flag with false so observers see a defined value before any request;
     * setValue here means the view model must be constructed on the main thread.
     */
    public JmbMemberViewModel() {
        uiLoadingStatusLiveData.setValue(false);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public LiveData<MemberInfoVo> getMemberInfoLiveData() {
        return mMemberInfoLiveData;
    }

    public LiveData<String> getMarketCodeLiveData() {
        return mMarketCodeLiveData;
    }

    /**
     * Wires liveData to the main view model's Sources after the parent view models are resolved,
     * then derives the member-info, flight-info, market-code and encrypted-number LiveData from
     * it. Calling it again replaces liveData and all derived LiveData with new instances.
     */
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Each store holds the last value seen for one part of Sources; its compareAndSet
            // result is used as a changed flag, so a Sources emission whose five parts all compare
            // equal produces no new snapshot.
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Jaloalo> jaloaloStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                // All five compareAndSet calls run before the combined test, so every store is
                // updated on every emission; folding them into one short-circuit condition would
                // leave later stores stale.
                boolean common = commonStore.compareAndSet(sources.common);
                boolean masters = mastersStore.compareAndSet(sources.masters);
                boolean member = memberStore.compareAndSet(sources.member);
                boolean setting = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);
                boolean jaloalo = jaloaloStore.compareAndSet(sources.jaloalo);

                if (common || masters || member || setting || jaloalo) {
                    Common mCommon = commonStore.get();
                    // Masters and the worldwide setting must be present: requireNonNull throws on
                    // the main thread if they are missing, while common, member and jaloalo may
                    // stay null.
                    Masters mMasters = Objects.requireNonNull(mastersStore.get());
                    Member mMember = memberStore.get();
                    InputWorldwideSetting mInputWorldwideSetting = Objects.requireNonNull(inputWorldwideSettingStore.get());
                    String selectedCity = Val.getOrNull(mInputWorldwideSetting.selectedCity);
                    // The map lookup by key gives selectedCityInt, which feeds the market checks;
                    // a null or unknown city yields null here.
                    CityInt selectedCityInt = mMasters.jpIntCityMap.get(selectedCity);
                    CityInt selectedCityJpInt = null;
                    if(mInputWorldwideSetting != null && mMasters != null){
                        // The campaign lookup uses findJpIntCity on the raw setting value,
                        // separately from the map lookup above, and only its result chooses
                        // mobileCampaigns.
                        selectedCityJpInt = mMasters.findJpIntCity(mInputWorldwideSetting.selectedCity.get());
                    }
                    MobileCampaigns mobileCampaigns = null;
                    if(mMasters != null && selectedCityJpInt != null) {
                        mobileCampaigns = mMasters.getCampaigns(selectedCityJpInt);
                    }
                    String campaignListUrl= mMasters.marketData.campaignList;
                    Jaloalo mJaloalo = jaloaloStore.get();
                    boolean isOverseasMarket = false;
                    String dispatcherURL = mMasters.marketData.dispatcher;
                    String jwlink = mMasters.marketData.jmbTop;
                    // Example: a selected city whose market is "JAL_JR_JP" leaves the flag false;
                    // no selected city, a city missing from jpIntCityMap, or any other market sets
                    // it true.
                    if(!Objects.equals("JAL_JR_JP", selectedCity != null && selectedCityInt != null ? selectedCityInt.market : null)){
                        isOverseasMarket = true;
                    }
                    // Only the presence of a campaign list URL is stored, not the URL itself.
                    liveData.setValue(new ViewModelData(mCommon, mMember, selectedCityInt, mobileCampaigns, campaignListUrl != null, mJaloalo, isOverseasMarket, mMasters, dispatcherURL, jwlink));

                }
            }
        });

        // Null member maps to null rather than throwing, so observers see the member disappear
        // when it is signed out of Sources.
        mMemberInfoLiveData = LiveDataUtil.map(liveData, (Function<ViewModelData, MemberInfoVo>) input ->
                input.member == null ? null : input.member.memberInfo
        );
        mFlightInfoLiveData = LiveDataUtil.map(liveData, (Function<ViewModelData, FlightInfoListVo>) input ->
                input.member == null ? null : input.member.flightInfoList
        );

        // Emits the market of the selected city for every snapshot, or null when no city resolved.
        mMarketCodeLiveData = LiveDataUtil.map(liveData, (Function<ViewModelData, String>) input ->
                input.selectedCityInt == null ? null : input.selectedCityInt.market
        );

        // 内部でさらにLiveDataが利用される場合は Transformations.SwitchMap() を使用する
        encryptMemberNoLiveData = Transformations.map(getMainViewModel().encryptMemberNoLiveData,
                (Function1<String, String>) s -> s);
    }

    /**
     * Builds the member web parameters from the current snapshot's member, dispatcher URL and
     * member top URL, and emits them with setValue, so it must be called on the main thread.
     */
    public void onJmbMemberClick() {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }


        final String dispatcherUrl = data.dispatcherUrl;

        final String jalWebSiteUrl = data.jalWebSiteUrl;

        final WebParam webParam = WebParams.createJpJmbWebParam(data.member, dispatcherUrl, jalWebSiteUrl);
        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));

    }

    /**
     * Resolves the market with a "JAL_JR_JP" fallback, for example a city with a null market gives
     * "JAL_JR_JP", then starts the asynchronous token fetch.
     */
    public void onAwardTicketCalendar(String domIntCheck, String languageCode) {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        CityInt selectedCityInt = data.selectedCityInt;
        String market = (selectedCityInt == null || selectedCityInt.market == null) ? "JAL_JR_JP" : selectedCityInt.market;

        requestEnc(data, domIntCheck, languageCode, market);
    }

    /**
     * Assembles a status page URL from a fixed base, a language segment, a status-specific path
     * and, outside the "JAL_JR_JP" market, a query flag. Example: "ja", J04_FLY_ON_SAPPHIRE and
     * market "JAL_JR_JP" give base + "/ja/jalmile/flyon/sapphire.html"; with any other market
     * "?otherwindow=1" is appended. Returns null only when no snapshot exists. The snapshot must
     * carry a member with memberInfo.
     */
    public String getJmbStatusUrl(String languageCode){
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return null;
        }
        JmbStatusEnum jmbStatus = data.member.memberInfo.jmbStatus;
        CityInt selectedCityInt = data.selectedCityInt;
        String market = (selectedCityInt == null || selectedCityInt.market == null) ? "JAL_JR_JP" : selectedCityInt.market;
        StringBuilder url = new StringBuilder("https://www.airline.example/jp");
        // Any code other than "ja" falls through to "/en"; languageCode must not be null, because
        // a switch on a null String throws.
        switch (languageCode){
            case "ja":
                url.append("/ja");
                break;
            case "en":
            default:
                url.append("/en");
                break;
        }
        // Statuses not listed add no path, so the URL ends at the language segment.
        switch (jmbStatus){
            case J01_JAL_MILEAGE_BANK:
            case J10_JALCARD:
                url.append("/jmb/index04.html");
                break;
            case J02_FLY_ON_CRYSTAL:
            case J03_JAL_GLOBAL_CLUB_CRYSTAL:
                url.append("/jalmile/flyon/crystal.html");
                break;
            case J04_FLY_ON_SAPPHIRE:
            case J05_JAL_GLOBAL_CLUB_SAPPHIRE:
                url.append("/jalmile/flyon/sapphire.html");
                break;
            case J06_FLY_ON_DIAMOND:
            case J07_JAL_GLOBAL_CLUB_DIAMOND:
                url.append("/jalmile/flyon/diamond.html");
                break;
            case J08_JAL_GLOBAL_CLUB:
                url.append("/jalmile/jgc/oneworld.html");
                break;
            case J09_JGC_PREMIER:
                url.append("/jalmile/flyon/premier.html");
                break;
        }
        if(!Objects.equals("JAL_JR_JP", market)){
            url.append("?otherwindow=1");
        }
        return url.toString();
    }

    /**
     * Consumes the web-view event after the UI has opened it.
     */
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
    }

    /**
     * Runs on the main thread up to execute: the loading flag is set with setValue, then the fetch
     * runs on a ThreadPools thin-task thread, which is why every later update uses postValue.
     * startedUptime is taken before queueing, so the elapsed time passed to sleepIfNeeded includes
     * time spent waiting in the pool.
     */
    private void requestEnc(ViewModelData data, String domIntCheck, String languageCode, String market) {
        Logger.d("ENCを取得開始");
        uiLoadingStatusLiveData.setValue(true);

        final long startedUptime = SystemClock.uptimeMillis();
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Used only by the call-limit branch, together with the start and end uptimes
                    // passed to AppHelper.sleepIfNeeded.
                    int TIMEOUT_TIME = 2000;
                    ActionResult result = MainRepository.getInstance().getInEncForOpenIntWebView();
                    // A status that is not an IntEncResult throws ClassCastException, which the
                    // catch below turns into the maintenance message.
                    switch ((IntEncResult) result.status) {
                        case SUCCEEDED:
                            // A success without a value is treated as an error: the thrown
                            // exception lands in the catch and shows SYSTEM_MAINTENANCE.
                            if (result.value == null) {
                                Logger.d("ENCを取得成功. ENCなし");
                                throw new ImplementationException();
                            }
                            Logger.d("ENCを取得成功.");

                            final WebParam webParam;

                            String tosClicked = (String) result.value;
                            // Only the exact string "DOM" selects the Dom builder; any other
                            // value, null included, takes the Int builder, which also receives the
                            // market.
                            if ("DOM".equals(domIntCheck)) {
                                webParam = WebParams.createonDomAwardTicketCalendarWebParam(tosClicked, languageCode);
                            } else {
                                webParam = WebParams.createonIntAwardTicketCalendarWebParam(tosClicked, languageCode, market);
                            }
                            // Posts the snapshot captured at tap time, not the latest one, so the
                            // web view opens for the state the user tapped on.
                            mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));

                            break;
                        case FAILED_NETWORK_ERROR:
                            Logger.d("ENCを取得失敗. ネットワークエラー");
                            mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            break;
                        case FAILED_NETWORK_TIMEOUT:
                            Logger.d("ENCを取得失敗. ネットワークタイムアウト");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        // After the sleepIfNeeded call, the message depends on connectivity at
                        // that moment: connected gives SYSTEM_MAINTENANCE, disconnected gives
                        // NETWORK_NOT_CONNECTED.
                        case FAILED_WITHIN_API_CALL_LIMIT:
                            Logger.d("ENCを取得失敗. 前回エラーから一定時間内");
                            final long ended = SystemClock.uptimeMillis();
                            AppHelper.sleepIfNeeded(startedUptime, ended, TIMEOUT_TIME);
                            boolean isNetworkConnected = AppHelper.isNetworkConnected();
                            if (isNetworkConnected) {
                                mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            } else {
                                mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            }
                            break;
                        case FAILED_OTHERS:
                            Logger.d("ENCを取得失敗. その他エラー");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        // An unknown status throws into the catch, so every path that does not
                        // open a web view ends with a message.
                        default:
                            Logger.d("ENCを取得失敗. status=" + result.status);
                            throw new ImplementationException();
                    }
                } catch (Exception e) {
                    Logger.d("ENCを取得失敗.");
                    Logger.d(e);
                    mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                } finally {
                    uiLoadingStatusLiveData.postValue(false);
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Consumes the message event after the UI has shown it.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }
}
