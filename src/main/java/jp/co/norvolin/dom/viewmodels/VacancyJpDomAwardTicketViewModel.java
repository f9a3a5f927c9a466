/*
 * Drives a domestic award-ticket vacancy search form. It merges the shared Sources stream into one
 * immutable ViewModelData snapshot, derives one LiveData per widget from that snapshot, and turns
 * each user edit into a partial input save. Each handler builds an InputVacancyJpDomAwardTicket or
 * InputSelectionAirport with only the edited fields set and passes it to
 * MainRepository.saveInputs, so the change comes back through the sources LiveData and rebuilds
 * the snapshot. liveData and every derived LiveData are assigned in ensureParentViewModels, so
 * that method has to run before any handler reads them. Search, message and web-view results are
 * one-shot action LiveData that the view clears through the matching Done methods.
 */
package jp.co.norvolin.dom.viewmodels;

import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAwardTicket;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.vos.ClassDomVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

public class VacancyJpDomAwardTicketViewModel extends BaseMainViewModel {
    /**
     * Latest merged snapshot, a MediatorLiveData created in ensureParentViewModels; its value
     * stays null until the first Sources emission in which some part has changed.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * Each of these fields is a projection of liveData built with LiveDataUtil.map, so each one
     * updates whenever a new snapshot is set.
     */
    public LiveData<Boolean> searchButtonEnabledLiveData;
    public LiveData<AirportsFlipViewObject<AirportDom>> airportsLiveData;
    public LiveData<BoardingDatesVoset> boardingDatesLiveData;
    public LiveData<PassengerDom> passengerLiveData;
    public LiveData<TextMsViewObject<ClassDomVo>> classLiveData;
    public LiveData<Boolean> useOpenjawLiveData;
    public LiveData<AirportsFlipViewObject<AirportDom>> openjawAirportsLiveData;

    /**
     * Both rm fields read masters.rmDateList from the snapshot; the status field reduces the map
     * to a RmDateEnum.
     */
    public LiveData<RmDateEnum> rmDateStatusLiveData;
    public LiveData<Map<String, String>> rmDateLiveData;

    // 検索ボタン アクション
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * Read-only view of the private mutable field; the UiAction pairs the built WebParam with the
     * snapshot used to build it, and onSearchButtonActionDone resets the value to null so a
     * consumed action is not delivered again.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> searchButtonActionLiveData = mSearchButtonActionLiveData;

    // メッセージ表示 アクション
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    /**
     * Set to a MessageParams constant by the worker in requestEnc and reset to null by
     * onShowMessageActionDone.
     */
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    // WebView画面起動　アクション
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mOpenWebViewActionLiveData = new MutableLiveData<>();
    /**
     * Set by openUrl_Dom_Tokuten_Link and reset to null by onOpenWebViewActionDone.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mOpenWebViewActionLiveData;

    // UIブロック ステータス
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    /**
     * Only a read-only view is exposed; requestEnc sets it to true before the worker starts and
     * posts false when the worker finishes.
     */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    {
        // Starts the loading flag at false, so an observer never sees an empty value before the
        // first ENC request.
        uiLoadingStatusLiveData.setValue(false);
    }

    /**
     * Builds the whole reactive graph: a mediator that turns Sources into ViewModelData, then the
     * per-widget projections of it. Each call replaces liveData and every derived field with new
     * instances, so observers have to subscribe after this method runs.
     */
    @Override
    @MainThread
    public void ensureParentViewModels(@NonNull final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        final MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Each store keeps the last value seen for one part of Sources, and the result of
            // compareAndSet is used as that part's changed flag. All five calls run before the
            // check below so that every store is updated on every emission, even when an earlier
            // part has already changed.
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputVacancyJpDomAwardTicket> inputStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(@Nullable Sources sources) {
                // A null emission is ignored and the previous snapshot stays in place.
                if (sources == null) return;
                boolean inputChanged = inputStore.compareAndSet(sources.inputs.inputVacancyJpDomAwardTicket);
                boolean inputAirportChanged = inputSelectionAirportStore.compareAndSet(sources.inputs.inputSelectionAirport);
                boolean memberChanged = memberStore.compareAndSet(sources.member);
                boolean mastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean commonChanged = commonStore.compareAndSet(sources.common);

                // When none of the five parts changed, nothing is emitted, so the derived LiveData
                // are not fed a duplicate snapshot.
                if ((!inputChanged) && (!inputAirportChanged) && (!memberChanged) && (!mastersChanged) && (!commonChanged)) return;

                final Common common = commonStore.get();
                final Member member = memberStore.get();
                final Masters masters = mastersStore.get();
                final String dispatcherUrl = masters.marketData.dispatcher;
                final String jmbTopUrl = masters.marketData.jmbTop;
                final String domChangeMileToTokutenUrl = "https://www.airline.example/jp/ja/mile/use/dom/conditions.html#tabs";
                final String domChangeMileToTokutenUrl_En = "https://www.airline.example/jp/en/mile/use/dom/conditions.html#tabs";

                final InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                // With no saved airport-selection input, the default tab is used; otherwise the
                // saved identifier is mapped, falling back to the default when it is not
                // recognised.
                final SelectionAirportTabEnum airportSelectedTab = (inputSelectionAirport == null)
                        ? SelectionAirportTabEnum.getDefault()
                        : SelectionAirportTabEnum.getByIdentifierOrDefault(inputSelectionAirport.selectedTabIdentifier.get());

                final InputVacancyJpDomAwardTicket input = inputStore.get();

                // The outbound origin is resolved first because its code feeds the destination
                // lookup and both inbound lookups below. Without input or masters, every airport
                // here is null.
                final AirportDom airportOutboundFrom;
                if ((input == null) || (masters == null)) {
                    airportOutboundFrom = null;
                } else {
                    airportOutboundFrom = masters.findJpDomCityAwardTicketOrDefault(
                            input.airportOutboundFromAirportCode.get(),
                            input.airportOutboundFromAirportCode.get(),
                            input.airportOutboundToAirportCode.get(),
                            true, false);
                }
                final AirportDom airportOutboundTo;
                if ((input == null) || (masters == null)) {
                    airportOutboundTo = null;
                } else {
                    // The destination lookup passes the resolved origin code, not the raw input
                    // code, so a defaulted origin is the one the destination is checked against.
                    airportOutboundTo = masters.findJpDomCityAwardTicketOrDefault(
                            input.airportOutboundToAirportCode.get(),
                            (airportOutboundFrom == null) ? null : airportOutboundFrom.code,
                            input.airportOutboundToAirportCode.get(),
                            false, false);
                }

                // Missing fields fall back to defaults: round trip on and open-jaw off. The
                // passenger falls back to PassengerDom.create(1, 0, 0), but only when an input
                // exists; with no input at all, the passenger is null.
                final boolean useInbound = (input == null) ? true : input.useInbound.getOr(true);

                final Long boardingDateOutboundDateMillis = (input == null) ? null : input.boardingDateOutboundDateMillis.get();
                final Long boardingDateInboundDateMillis = (input == null) ? null : input.boardingDateInboundDateMillis.get();
                final PassengerDom passenger = (input == null) ? null : input.passenger.getOr(PassengerDom.create(1, 0, 0));
                final ClassDomVo classVo = ((input == null) || (masters == null)) ? null : masters.findJpDomAwardClassOrDefault(input.classCode.get());

                final boolean useOpenjaw = (input == null) ? false : input.useOpenjaw.getOr(false);

                final AirportDom airportInboundFrom;
                if ((input == null) || (masters == null)) {
                    airportInboundFrom = null;
                } else {
                    // When nothing has been saved for it, the inbound origin defaults to the
                    // resolved outbound destination. For example, an outbound trip A to B gives
                    // inbound-from B and, two steps below, inbound-to A.
                    final String defaultInboundFromAirportCode = (airportOutboundTo == null) ? null : airportOutboundTo.code;
                    airportInboundFrom = masters.findJpDomCityAwardTicketOrDefault(
                            input.airportInboundFromAirportCode.getOr(defaultInboundFromAirportCode),
                            (airportOutboundFrom == null) ? null : airportOutboundFrom.code,
                            (airportOutboundTo == null) ? null : airportOutboundTo.code,
                            true, true);
                }
                // The outbound destination, replaced by the inbound origin only when the
                // destination is null and the inbound origin is not. This value is used in the
                // enable check and is passed into the snapshot's airportOutboundTo slot.
                final AirportDom airportInboundTo2 = ((airportOutboundTo == null) && (airportInboundFrom != null)) ? airportInboundFrom : airportOutboundTo;

                final AirportDom airportInboundTo;
                if ((input == null) || (masters == null)) {
                    airportInboundTo = null;
                } else {
                    // The inbound destination defaults to the outbound origin and is checked
                    // against the origin and airportInboundTo2 rather than the raw destination.
                    final String defaultInboundToAirportCode = (airportOutboundFrom == null) ? null : airportOutboundFrom.code;
                    airportInboundTo = masters.findJpDomCityAwardTicketOrDefault(
                            input.airportInboundToAirportCode.getOr(defaultInboundToAirportCode),
                            (airportOutboundFrom == null) ? null : airportOutboundFrom.code,
                            (airportInboundTo2 == null) ? null : airportInboundTo2.code,
                            false, true);
                }

                // Disabled when any of these holds: the origin or airportInboundTo2 is missing;
                // both have the same code; the outbound date is missing; on a round trip, the
                // inbound date is also missing; or, on an open-jaw round trip, the inbound origin
                // is missing. Example: round trip A to B with both dates set and open-jaw off
                // gives true, while A to A gives false.
                final boolean isSearchButtonEnable =
                        (airportOutboundFrom == null) ||
                        (airportInboundTo2 == null) ||
                        (Objects.equals(airportOutboundFrom.code, airportInboundTo2.code)) ||
                        (!useInbound && (boardingDateOutboundDateMillis == null)) ||
                        (useInbound && ((boardingDateOutboundDateMillis == null) || (boardingDateInboundDateMillis == null))) ||
                        (useInbound && useOpenjaw && (airportInboundFrom == null))
                                ? false : true;

                // Arguments follow the constructor's parameter order, so airportInboundTo2 fills
                // the airportOutboundTo field and airportsLiveData shows that value as the
                // destination.
                liveData.setValue(new ViewModelData(
                                common,
                                member,
                                masters,
                                dispatcherUrl,
                                jmbTopUrl,
                                domChangeMileToTokutenUrl,
                                domChangeMileToTokutenUrl_En,
                                airportSelectedTab,
                                airportInboundTo2,
                                airportOutboundFrom,
                                useInbound,
                                boardingDateOutboundDateMillis,
                                boardingDateInboundDateMillis,
                                passenger,
                                classVo,
                                useOpenjaw,
                                airportInboundTo,
                                airportInboundFrom,
                                isSearchButtonEnable
                        )
                );
            }
        });

        // Outbound pair for the route widget: origin icon first, destination icon second, each
        // from createOrNull so a null airport is passed straight through to it.
        airportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<AirportDom>>() {
            @Override
            public AirportsFlipViewObject<AirportDom> apply(ViewModelData input) {
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(input.airportOutboundFrom),
                        AirportIconViewObject.createOrNull(input.airportOutboundTo));
            }
        });
        // Dates are grouped with the round-trip flag so that one widget can render either one date
        // or two.
        boardingDatesLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDatesVoset>() {
            @Override
            public BoardingDatesVoset apply(ViewModelData input) {
                return BoardingDatesVoset.create(input.useInbound, input.boardingDateOutboundDateMillis, input.boardingDateInboundDateMillis);
            }
        });
        passengerLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, PassengerDom>() {
            @Override
            public PassengerDom apply(ViewModelData input) {
                return input.passenger;
            }
        });
        // Text is the class name when a class and its name are both present, otherwise null; the
        // middle argument is always null here.
        classLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<ClassDomVo>>() {
            @Override
            public TextMsViewObject<ClassDomVo> apply(ViewModelData input) {
                ClassDomVo classVo = input.classVo;
                return TextMsViewObject.create(
                        classVo,
                        null,
                        ((classVo == null) || (classVo.className == null)) ? null : classVo.className);
            }
        });
        useOpenjawLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.useOpenjaw;
            }
        });
        // Inbound pair for the open-jaw widget, built from the separately resolved inbound
        // airports.
        openjawAirportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<AirportDom>>() {
            @Override
            public AirportsFlipViewObject<AirportDom> apply(ViewModelData input) {
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(input.airportInboundFrom),
                        AirportIconViewObject.createOrNull(input.airportInboundTo));
            }
        });
        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });

        // When either the transitional or the complete key is missing from the master map, the
        // status is BEFORE_TRANSITIONAL without calling getByRmDate. Otherwise both strings are
        // passed to getByRmDate.
        rmDateStatusLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RmDateEnum>() {
            @Override
            public RmDateEnum apply(ViewModelData input) {
                Map<String, String> rMDatesMap = input.masters.rmDateList;
                return ((rMDatesMap.get("rmTransitionalDate") == null)
                        || (rMDatesMap.get("rmCompleteDate") == null))
                        ? RmDateEnum.BEFORE_TRANSITIONAL : RmDateEnum.getByRmDate(rMDatesMap.get("rmTransitionalDate"), rMDatesMap.get("rmCompleteDate"));
            }
        });
        rmDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Map<String, String>>() {
            @Override
            public Map<String, String> apply(ViewModelData input) {
                return input.masters.rmDateList;
            }
        });
    }

    /**
     * Immutable snapshot rebuilt on each relevant Sources change. The airportOutboundTo field
     * receives airportInboundTo2 from the mediator, so it can hold the inbound origin when the
     * resolved destination was null.
     */
    public static class ViewModelData {
        final Common common;
        public final Member member;
        public final Masters masters;
        public final String dispatcherUrl;
        public final String jmbTopUrl;
        public final String domChangeMileToTokutenUrl;
        public final String domChangeMileToTokutenUrl_En;

        public final SelectionAirportTabEnum airportSelectedTab;

        public final AirportDom airportOutboundTo;
        public final AirportDom airportOutboundFrom;
        final boolean useInbound;
        final Long boardingDateOutboundDateMillis;
        final Long boardingDateInboundDateMillis;
         final PassengerDom passenger;
        public final ClassDomVo classVo;
         final boolean useOpenjaw;
          public final AirportDom airportInboundTo;
        public final AirportDom airportInboundFrom;

         /**
          * Result of the enable rule computed in the mediator, kept so searchButtonEnabledLiveData
          * only projects it.
          */
         final boolean isSearchButtonEnable;

        public ViewModelData(
                Common common,
                Member member,
                Masters masters,
                String dispatcherUrl,
                String jmbTopUrl,
                String domChangeMileToTokutenUrl,
                String domChangeMileToTokutenUrl_En,

                SelectionAirportTabEnum airportSelectedTab,

                AirportDom airportOutboundTo,
                AirportDom airportOutboundFrom,
                boolean useInbound,
                Long boardingDateOutboundDateMillis,
                Long boardingDateInboundDateMillis,
                PassengerDom passenger,
                ClassDomVo classVo,
                boolean useOpenjaw,
                AirportDom airportInboundTo,
                AirportDom airportInboundFrom,

                boolean isSearchButtonEnable
        ) {
            this.common = common;
            this.member = member;
            this.masters = masters;
            this.dispatcherUrl = dispatcherUrl;
            this.jmbTopUrl = jmbTopUrl;
            this.domChangeMileToTokutenUrl = domChangeMileToTokutenUrl;
            this.domChangeMileToTokutenUrl_En = domChangeMileToTokutenUrl_En;

            this.airportSelectedTab = airportSelectedTab;

            this.airportOutboundTo = airportOutboundTo;
            this.airportOutboundFrom = airportOutboundFrom;
            this.useInbound = useInbound;
            this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
            this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
            this.passenger = passenger;
            this.classVo = classVo;
            this.useOpenjaw = useOpenjaw;
            this.airportInboundTo = airportInboundTo;
            this.airportInboundFrom = airportInboundFrom;

            this.isSearchButtonEnable = isSearchButtonEnable;
        }
    }

    /**
     * Clears the action first so it is not replayed. It then records two pairs in selection
     * history: the first call passes inbound-to and inbound-from, and the second passes
     * outbound-from and outbound-to, in onSelectionAirport's (to, from) order. The codes are read
     * from the current snapshot, so all four airports must be non-null.
     */
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
        // 検索した空港を選択履歴に登録
        if(liveData.getValue()!=null){
            onSelectionAirport(liveData.getValue().airportInboundTo.code,liveData.getValue().airportInboundFrom.code);
            onSelectionAirport(liveData.getValue().airportOutboundFrom.code,liveData.getValue().airportOutboundTo.code);
        }
    }

    /**
     * Saves an InputSelectionAirport in which only the two history slots are set, each as a
     * one-element array; every other slot is null and the last argument is 0. It returns without
     * saving when there is no snapshot.
     */
    private void onSelectionAirport(@Nullable String to, @Nullable String from) {
        Logger.d();
        ViewModelData vmd = liveData.getValue();
        if (vmd == null) return;
        final InputSelectionAirport input;
        input = InputSelectionAirport.createForSave(
                null,
                null,
                null,
                null,
                null,
                Val.of(new String[]{to}),
                Val.of(new String[]{from}),
                null,
                null,
                null,
                null,
                null,
                null,
                0
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Search entry point. It returns without doing anything for no snapshot or no member. A
     * still-valid ENC, checked against the current wall-clock time, builds the web parameters at
     * once; a null or expired ENC hands off to requestEnc with the same snapshot.
     */
    public void onSearchButtonClick(String countryCode) {
        ViewModelData vmd = liveData.getValue();
        if (vmd == null) return;
        if (vmd.member == null) {// 会員でない場合は特典航空券を表示しないはず
            Logger.d("会員でない場合は特典航空券を表示しないはず");
            return;
        }
        @Nullable
        String enc = vmd.common.intEnc.getValueIfNotExpired(System.currentTimeMillis());
        if (enc == null) {// ENCが無効な場合
            requestEnc(vmd, countryCode);
            return;
        }
        // ENCが有効な場合
        if (beginUiBlockingAction()) return;// アクションチェックブロック
        WebParam webParam = createMemberWebParam(enc, vmd, countryCode);// WebViewパラメータ作成
        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, vmd));
    }

    /**
     * Fetches a fresh ENC on a worker thread, using the snapshot taken at click time, not a later
     * one. A true result from beginAsyncUiBlockingAction ends the call before the loading flag is
     * raised.
     */
    private void requestEnc(ViewModelData data, String countryCode) {
        if (beginAsyncUiBlockingAction()) return;
        Logger.d("ENCを取得開始");
        // setValue is used here because this runs on the calling thread, while everything inside
        // the worker has to use postValue.
        uiLoadingStatusLiveData.setValue(true);
        // Start time taken before queuing, so the throttled branch can measure the full elapsed
        // time, including time spent waiting in the pool.
        final long startUptime = SystemClock.uptimeMillis();
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionResult<IntEncResult, String> result = MainRepository.getInstance().getInEncForOpenIntWebView();
                    switch (result.status) {
                        case SUCCEEDED: {
                            // A success without a value is turned into an ImplementationException,
                            // which the catch below reports as the maintenance message.
                            if (result.value == null) {
                                Logger.d("ENCを取得成功. ENCなし");
                                throw new ImplementationException();
                            }
                            Logger.d("ENCを取得成功.");
                            WebParam webParam = createMemberWebParam(result.value, data, countryCode);
                            mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                            break;
                        }
                        case FAILED_NETWORK_ERROR: {
                            Logger.d("ENCを取得失敗. ネットワークエラー");
                            mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            break;
                        }
                        // A timeout is reported with the maintenance message, not the network
                        // message.
                        case FAILED_NETWORK_TIMEOUT: {
                            Logger.d("ENCを取得失敗. ネットワークタイムアウト");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        }
                        // Result within the retry limit. sleepIfNeeded is called with the start
                        // time, the current time and 2000 ms, and the message then depends on
                        // current connectivity: maintenance when connected, network-not-connected
                        // otherwise.
                        case FAILED_WITHIN_API_CALL_LIMIT: {
                            Logger.d("ENCを取得失敗. 前回エラーから一定時間内");
                            AppHelper.sleepIfNeeded(startUptime, SystemClock.uptimeMillis(), 2000L);
                            if (AppHelper.isNetworkConnected()) {
                                mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            } else {
                                mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            }
                            break;
                        }
                        case FAILED_OTHERS: {
                            Logger.d("ENCを取得失敗. その他エラー");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        }
                        // Any other status throws, and the catch turns it into the maintenance
                        // message.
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
     * Writes only the first field, the outbound origin, and then records the tab the code was
     * picked from.
     */
    public void onAirportFromSelect(SelectionAirportTabEnum selectedTabEnum, String code) { // 先に保存してから
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                Val.of(code),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(selectedTabEnum);
    }

    /**
     * Writes only the second field, the outbound destination, and then records the source tab.
     */
    public void onAirportToSelect(SelectionAirportTabEnum selectedTabEnum, String code) { // 先に保存してから
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                Val.of(code),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(selectedTabEnum);
    }
    /**
     * Writes only the ninth field of the save input and then records the source tab.
     */
    public void onOpenJawFromSelect(SelectionAirportTabEnum selectedTabEnum, String code) { // 先に保存してから
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(code),
                null);
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(selectedTabEnum);
    }

    /**
     * Writes only the tenth field of the save input and then records the source tab.
     */
    public void onOpenJawToSelect(SelectionAirportTabEnum selectedTabEnum, String code) { // 先に保存してから
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(code));
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(selectedTabEnum);
    }

    /**
     * Both codes go into one save call in the order given; nothing is swapped here, so the caller
     * passes them already exchanged.
     */
    public void onAirportsFlip(String airportOutboundFromCode, String airportOutboundToCode) {
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                Val.of(airportOutboundFromCode),
                Val.of(airportOutboundToCode),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Single-date pick: the inbound date is stored as the outbound date plus one day. For example,
     * outbound millis M is saved with inbound M + 86,400,000, so switching to a round trip later
     * already has an inbound date.
     */
    public void onBoardingDateSelect(boolean useInbound, Long boardingDateOutboundDateMillis) {
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                Val.of(useInbound),
                Val.of(boardingDateOutboundDateMillis),
                Val.of(boardingDateOutboundDateMillis + DateUtils.DAY_IN_MILLIS),
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves the trip type and both dates exactly as given, with no adjustment between them.
     */
    public void onBoardingDatesSelect(boolean useInbound, Long boardingDateOutboundDateMillis, Long boardingDateInboundDateMillis) {
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                Val.of(useInbound),
                Val.of(boardingDateOutboundDateMillis),
                Val.of(boardingDateInboundDateMillis),
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves only the class code; the mediator resolves it against masters, with a fallback
     * default.
     */
    public void onClassSelect(String classCode) {
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(classCode),
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves only the passenger slot; the mediator falls back to PassengerDom.create(1, 0, 0) when
     * this slot is empty.
     */
    public void onPassengerSelect(PassengerDom passenger) {
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                Val.of(passenger),
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves only the open-jaw flag; the open-jaw airports stay stored whichever way the flag is
     * set.
     */
    public void onUseOpenjawSelect(boolean useOpenjaw) {
        Logger.d();
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(useOpenjaw),
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves the tab identifier in the first slot with every other slot null. It returns without
     * saving when there is no snapshot yet, so a tab picked before the first emission is not
     * stored.
     */
    public void onSelectionAirportTab(SelectionAirportTabEnum selectedTabEnum) {
        ViewModelData vmd = liveData.getValue();
        if (vmd == null) return;
        final InputSelectionAirport input = InputSelectionAirport.createForSave(
                Val.of(selectedTabEnum.identifier),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0
        );
        MainRepository.getInstance().saveInputs(input);

    }

    /**
     * Resets the web-view action so the view does not open the page again when it re-subscribes.
     */
    public void onOpenWebViewActionDone() {
        mOpenWebViewActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Builds a web parameter from the member and the two master URLs held in the snapshot and
     * emits it together with that snapshot.
     */
    public void openUrl_Dom_Tokuten_Link() {
        ViewModelData vmd = liveData.getValue();
        if (vmd == null) return;
        WebParam webParam = WebParams.createJpJmbWebParam(vmd.member, vmd.dispatcherUrl, vmd.jmbTopUrl);
        mOpenWebViewActionLiveData.setValue(UiAction.create(webParam, vmd));
    }

    // タブ切り替え
    public void onBoardingDatesTabSelect(boolean useInbound, Long boardingDateOutboundDateMillis, Long boardingDateInboundDateMillis) {
        Logger.d();
        final InputVacancyJpDomAwardTicket input = InputVacancyJpDomAwardTicket.createForSave(
                null,
                null,
                Val.of(useInbound),
                Val.of(boardingDateOutboundDateMillis),
                Val.of(boardingDateInboundDateMillis),
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Requires the member, class, passenger and outbound airports to be non-null, and on a round
     * trip both inbound airports as well. Both dates are converted to JST LocalTime. Inbound codes
     * are sent only on a round trip and are null on a one-way trip, while useInbound is also
     * passed on to the parameter builder.
     */
    private WebParam createMemberWebParam(String enc, ViewModelData data, String countryCode) {
        return WebParams.createJpDomRmAwardWebParamMember(
                enc,
                data.member.memberNo,
                data.member.value,
                data.member.value2,
                LocalTime.createJst(data.boardingDateOutboundDateMillis),
                LocalTime.createJst(data.boardingDateInboundDateMillis),
                data.airportOutboundFrom.code,
                data.useInbound ? data.airportInboundFrom.code : null,
                data.airportOutboundTo.code,
                data.useInbound ? data.airportInboundTo.code : null,
                data.classVo.classCode,
                data.passenger.adult,
                data.passenger.child,
                data.passenger.infant,
                data.useInbound,
                countryCode,
                data.member.authCookieHeader
        );
    }
}
