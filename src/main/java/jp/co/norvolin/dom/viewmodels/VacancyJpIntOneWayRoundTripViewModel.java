/*
 * Builds the state for a search form that covers a one-way or round trip between a Japanese
 * departure city and another city, and turns a search tap into a web-view request.
 * ensureParentViewModels has to run first, because that is where liveData is created. It merges
 * the repository's Sources stream through a MediatorLiveData into one immutable ViewModelData
 * snapshot, and each field-level LiveData is then mapped from that snapshot. The user-selection
 * handlers write partial input objects through MainRepository.saveInputs instead of changing the
 * snapshot directly. A search tap either reuses a cached, unexpired enc value at once or fetches
 * one on a worker thread, which then posts either a web-view action or a message action.
 */
package jp.co.norvolin.dom.viewmodels;

import static jp.co.norvolin.dom.inputs.InputVacancyJpIntOneWayRoundTrip.createForSave;

import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.annotation.WorkerThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntOneWayRoundTrip;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

/**
 * Apart from its own constructor, every public member here needs liveData to be set first, which
 * only ensureParentViewModels does. Until then, liveData.getValue() in the handlers throws a
 * NullPointerException.
 */
public class VacancyJpIntOneWayRoundTripViewModel extends BaseMainViewModel {

    /**
     * An immutable snapshot of the whole form, rebuilt from scratch whenever any source changes.
     * When the matching source inputs or masters are missing, most reference fields are null, so
     * the mappers and the click path must cope with partial data.
     */
    public static class ViewModelData {
        public final Masters masters;
        final Common common;
        final Member member;

        public final SelectionAirportTabEnum airportSelectedTab;
        public final CityInt airportOutboundFrom;
        public final CityInt airportOutboundTo;

        /**
         * Both area codes are set only when both cities resolved and the departure lookup keyed by
         * "ROUND" returned exactly "JPN_CM". Otherwise both are null, and they are passed on to
         * the class lookup as nulls.
         */
        public final String depAirportAreaCode;
        public final String arrAirportAreaCode;

        /**
         * True means round trip, so the inbound date and time take part in validation and in the
         * web parameters. It defaults to true when there is no input or the flag is unset.
         */
        final boolean useInbound;
        final Long boardingDateOutboundDateMillis;
        final Long boardingDateInboundDateMillis;
        public final boolean useYouth;
        public final boolean useGermanyRailway;
        public final boolean useKyotoCity;
        public final String market;
        final PassengerInt passenger;
        final ClassInt classVo;
        final boolean useDetail;
        final DepartureTimeIntVo boardingTimeOutbound;
        final DepartureTimeIntVo boardingTimeInbound;
        final boolean useFlexible;

        /**
         * This is computed once in the source observer and only copied here. Neither the mappers
         * nor searchButtonEnabledLiveData re-check it.
         */
        final boolean isSearchButtonEnable;
        public final String language;
        public final String selectionPassengerInformationUrl;
        final String dispatcherUrl;

        /**
         * The constructor is package-private. The source observer in ensureParentViewModels is the
         * only caller in this class, and every field is assigned verbatim with no defaulting or
         * copying.
         */
        ViewModelData(Masters masters,
                      Common common,
                      Member member,
                      SelectionAirportTabEnum airportSelectedTab,
                      CityInt airportOutboundFrom,
                      CityInt airportOutboundTo,
                      String depAirportAreaCode,
                      String arrAirportAreaCode,
                      boolean useInbound,
                      Long boardingDateOutboundDateMillis,
                      Long boardingDateInboundDateMillis,
                      boolean useYouth,
                      boolean useGermanyRailway,
                      boolean useKyotoCity,
                      String market,
                      PassengerInt passenger,
                      ClassInt classVo,
                      boolean useDetail,
                      DepartureTimeIntVo boardingTimeOutbound,
                      DepartureTimeIntVo boardingTimeInbound,
                      boolean useFlexible,
                      boolean isSearchButtonEnable,
                      String language,
                      String selectionPassengerInformationUrl,
                      String dispatcherUrl) {
            this.masters = masters;
            this.common = common;
            this.member = member;
            this.airportSelectedTab = airportSelectedTab;
            this.airportOutboundFrom = airportOutboundFrom;
            this.airportOutboundTo = airportOutboundTo;
            this.depAirportAreaCode = depAirportAreaCode;
            this.arrAirportAreaCode = arrAirportAreaCode;
            this.useInbound = useInbound;
            this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
            this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
            this.useYouth = useYouth;
            this.useGermanyRailway = useGermanyRailway;
            this.useKyotoCity = useKyotoCity;
            this.market = market;
            this.passenger = passenger;
            this.classVo = classVo;
            this.useDetail = useDetail;
            this.boardingTimeOutbound = boardingTimeOutbound;
            this.boardingTimeInbound = boardingTimeInbound;
            this.useFlexible = useFlexible;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.language = language;
            this.selectionPassengerInformationUrl = selectionPassengerInformationUrl;
            this.dispatcherUrl = dispatcherUrl;
        }
    }

    /**
     * Assigned in ensureParentViewModels and not at construction, so it is null until that method
     * has run.
     */
    public LiveData<ViewModelData> liveData;
    /**
     * Each derived stream below is reassigned by ensureParentViewModels, so observers should
     * subscribe only after that call.
     */
    public LiveData<AirportsFlipViewObject<CityInt>> airportsLiveData;
    public LiveData<BoardingDatesVoset> boardingDatesLiveData;
    public LiveData<PassengerInt> passengerLiveData;
    public LiveData<TextButtonViewObject<ClassInt>> classLiveData;
    public LiveData<Boolean> useDetailLiveData;
    public LiveData<TextMsViewObject<DepartureTimeIntVo>> departureTimeFromLiveData;
    public LiveData<TextMsViewObject<DepartureTimeIntVo>> departureTimeToLiveData;
    public LiveData<Boolean> useFlexibleLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;
    /**
     * A one-shot event: a non-null value asks the view to open the web view, and
     * onSearchButtonActionDone resets it to null so the action does not fire again on
     * re-observation. It is written with setValue on the cache path and with postValue from the
     * worker thread.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;
    /**
     * A one-shot message event. The worker posts it on ENC failures, and onShowMessageActionDone
     * clears it back to null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    /**
     * Published as openPassengerActionLiveData. In this class the only write is the reset to null
     * in onAirportsActionDone.
     */
    private final MutableLiveData<Boolean> mAirportsActionLiveData = new MutableLiveData<>();
    public LiveData<Boolean> openPassengerActionLiveData = mAirportsActionLiveData;
    // UIブロッキング状態を通知する。Booleanはステータスを表す.
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    /**
     * Starting at false gives loading observers a concrete non-null value before any search runs.
     */
    public VacancyJpIntOneWayRoundTripViewModel() {
        // 初期値をセットする
        uiLoadingStatusLiveData.setValue(false);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    /**
     * super must run first, because getMainViewModel() below depends on the parent view models
     * that it sets up.
     */
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // The mediator observes only the shared Sources stream. It recomputes and emits a fresh
        // snapshot only when at least one of the six tracked parts has changed.
        final MediatorLiveData<ViewModelData> mediatorLiveData = new MediatorLiveData<>();
        liveData = mediatorLiveData;
        mediatorLiveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // These stores are fields of the anonymous observer, so they keep the last seen value
            // of each part across emissions. They also act as the cache the snapshot is rebuilt
            // from.
            final ComparableDataStore<InputVacancyJpIntOneWayRoundTrip> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorld = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();

            // MediatorLiveData delivers source changes on the main thread, which is why the
            // snapshot at the end is published with setValue rather than postValue.
            @Override
            public void onChanged(Sources sources) {
                // A null emission leaves the previous snapshot in place and does not touch the
                // stores.
                if (sources == null) {
                    return;
                }
                // All six compareAndSet calls run before any of them is tested. Collapsing them
                // into a short-circuit expression would leave some stores holding stale values.
                final boolean storedInput = inputStore.compareAndSet(sources.inputs.inputVacancyJpIntOneWayRoundTrip);
                final boolean storedInputSelectionAirport = inputSelectionAirportStore.compareAndSet(sources.inputs.inputSelectionAirport);
                final boolean storedInputWorld = inputWorld.compareAndSet(sources.inputs.inputWorldwideSetting);
                final boolean storedMasters = mastersStore.compareAndSet(sources.masters);
                final boolean storedCommon = commonStore.compareAndSet(sources.common);
                final boolean storedMember = memberStore.compareAndSet(sources.member);

                // The code treats a false result from every store as nothing to rebuild. The
                // derived streams therefore receive no duplicate snapshot when Sources re-emits
                // equal parts.
                if (!storedInput &&
                        !storedInputSelectionAirport &&
                        !storedInputWorld &&
                        !storedMasters &&
                        !storedCommon &&
                        !storedMember) {
                    return;
                }

                //noinspection ConstantConditions
                final InputVacancyJpIntOneWayRoundTrip input = inputStore.get();
                final InputWorldwideSetting inputWorldwideSetting = inputWorld.get();
                final InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                final Masters masters = mastersStore.get();
                final Common common = commonStore.get();
                final Member member = memberStore.get();

                // 値の準備
                final SelectionAirportTabEnum airportSelectedTab = (inputSelectionAirport == null) ? SelectionAirportTabEnum.getDefault() :
                        SelectionAirportTabEnum.getByIdentifierOrDefault(inputSelectionAirport.selectedTabIdentifier.get());

                //outboundFrom
                final CityInt outboundFrom;
                // The same departure code is passed as both of the first two arguments, with the
                // flag true. A departure city is resolved only when input, worldwide setting and
                // masters are all present, so a non-null outboundFrom also proves masters is
                // non-null.
                if (input != null && inputWorldwideSetting != null && masters != null) {
                    outboundFrom = masters.findJpIntCityOrDefault(
                            input.airportFromAirportCode.get(),
                            input.airportFromAirportCode.get(),
                            inputWorldwideSetting,
                            true);
                } else {
                    outboundFrom = null;
                }

                final String market;
                // The market is derived from the resolved departure city's code, not from the raw
                // input code, so it stays null whenever the departure city could not be resolved.
                if (input != null && masters != null && outboundFrom != null) {
                    market = masters.findJpIntMarket(outboundFrom.cityCode);
                } else {
                    market = null;
                }

                //outboundTo
                final CityInt outboundTo;
                // The destination needs a stored destination code. The departure city's code is
                // passed as the fallback argument with the flag false, and inputWorldwideSetting
                // may be null here, unlike in the departure lookup.
                if (input != null && masters != null && input.airportToAirportCode.get() != null) {
                    outboundTo = masters.findJpIntCityOrDefault(
                            input.airportToAirportCode.get(),
                            (outboundFrom == null ? null : outboundFrom.cityCode),
                            inputWorldwideSetting,
                            false);
                } else {
                    outboundTo = null;
                }

                //useInbound
                final boolean useInbound;
                // With no stored input the form starts as a round trip, and the same true default
                // applies when the stored flag is unset.
                if (input == null) {
                    useInbound = true;
                } else {
                    useInbound = input.useInbound.getOr(true);
                }

                //boardingDateOutbound
                final Long boardingDateOutboundDateMillis;
                // Both dates are copied as-is, so either can be null. Validation and the later
                // reset treat a null date as not chosen.
                if (input == null) {
                    boardingDateOutboundDateMillis = null;
                } else {
                    boardingDateOutboundDateMillis = input.boardingDateOutboundDateMillis.get();
                }

                //boardingDateInbound
                final Long boardingDateInboundDateMillis;
                if (input == null) {
                    boardingDateInboundDateMillis = null;
                } else {
                    boardingDateInboundDateMillis = input.boardingDateInboundDateMillis.get();
                }

                //passenger
                final PassengerInt passenger;
                if (input == null) {
                    passenger = null;
                } else {
                    //noinspection ConstantConditions
                    passenger = input.passenger.getOr(PassengerInt.create(1, 0, 0, 0));
                }

                // These two are not final, because the departure code is assigned inside the if
                // condition and then possibly overwritten with null in the else branch.
                String depAirportAreaCode;
                String arrAirportAreaCode;
                // Short-circuiting means masters.findJpIntAreaCode runs only when both cities are
                // non-null, and a non-null outboundFrom already implies a non-null masters. For
                // example, if the "ROUND" lookup returns anything other than "JPN_CM", the else
                // branch resets the departure code to null as well.
                if (outboundFrom != null && outboundTo != null && Objects.equals(depAirportAreaCode = masters.findJpIntAreaCode("ROUND", outboundFrom), "JPN_CM")) {
                    arrAirportAreaCode = masters.findJpIntAreaCode("ss_jr", outboundTo);
                } else {
                    depAirportAreaCode = null;
                    arrAirportAreaCode = null;
                }

                //classVo
                final ClassInt classVo;
                // The class lookup runs even when either city is missing, passing null city codes,
                // null area codes or a null market. A class can therefore still be chosen while
                // the search stays disabled.
                if (input != null && masters != null) {
                    final String outboundFromAirportCode = (outboundFrom == null) ? null : outboundFrom.cityCode;
                    final String outboundToAirportCode = (outboundTo == null) ? null : outboundTo.cityCode;
                    // getOr(null) hands a null class code to findJpIntClass when nothing is
                    // stored, so its fallback decides the class.
                    final String classCode = input.classCode.getOr(null);
                    classVo = masters.findJpIntClass(
                            market,
                            outboundFromAirportCode,
                            outboundToAirportCode,
                            depAirportAreaCode,
                            arrAirportAreaCode,
                            classCode
                    );
                } else {
                    classVo = null;
                }

                //useDetail
                final boolean useDetail;
                if (input == null) {
                    useDetail = false;
                } else {
                    useDetail = input.useDetail.getOr(false);
                }

                //boardingTimeOutbound
                final DepartureTimeIntVo boardingTimeOutbound;
                // The stored time code may be null, and the OrDefault lookup supplies a departure
                // time in that case. With input and masters present, the time field is therefore
                // normally non-null, which the web-parameter builder relies on.
                if (input != null && masters != null) {
                    boardingTimeOutbound = masters.findJpIntDepartureTimeOrDefault(input.boardingTimeOutboundBoardingTimeCode.get());
                } else {
                    boardingTimeOutbound = null;
                }

                //boardingTimeInbound
                final DepartureTimeIntVo boardingTimeInbound;
                // The inbound time is resolved even for one-way trips. Only the member web
                // parameter drops it when useInbound is false.
                if (input != null && masters != null) {
                    boardingTimeInbound = masters.findJpIntDepartureTimeOrDefault(input.boardingTimeInboundBoardingTimeCode.get());
                } else {
                    boardingTimeInbound = null;
                }

                //useFlexible
                final boolean useFlexible;
                if (input == null) {
                    useFlexible = false;
                } else {
                    useFlexible = input.useFlexible.getOr(false);
                }

                // Search needs two different cities plus the right dates. For example, a round
                // trip with an outbound date but a null inbound date passes the third clause but
                // fails the fourth, so the button is disabled. A one-way trip with an outbound
                // date passes both clauses, because !useInbound is true.
                final boolean isSearchButtonEnable = outboundFrom != null && outboundTo != null &&
                        !Objects.equals(outboundFrom.cityCode, outboundTo.cityCode) &&
                        (useInbound || boardingDateOutboundDateMillis != null) &&
                        (!useInbound || (boardingDateOutboundDateMillis != null && boardingDateInboundDateMillis != null));

                // Each flag is true if either the departure or the destination city sets it.
                final boolean fromUseKyotoCity = outboundFrom != null && outboundFrom.useKyotoCity();
                final boolean toUseKyotoCity = outboundTo != null && outboundTo.useKyotoCity();
                final boolean useKyotoCity = fromUseKyotoCity || toUseKyotoCity;
                final boolean fromUseGermanyRailway = outboundFrom != null && outboundFrom.useGermanyRailway();
                final boolean toUseGermanyRailway = outboundTo != null && outboundTo.useGermanyRailway();
                final boolean useGermanyRailway = fromUseGermanyRailway || toUseGermanyRailway;

                // Youth requires either city to allow it, and it is switched off whenever the
                // Kyoto-city or Germany-railway flag is on. For example, a youth-capable departure
                // combined with a destination whose Germany-railway flag is set gives false.
                final boolean useYouth = ((outboundFrom != null && outboundFrom.usePassengerYouth()) || (outboundTo != null && outboundTo.usePassengerYouth())) && !useKyotoCity && !useGermanyRailway;

                // The language comes from the worldwide setting, not from the language argument
                // that the search click receives later.
                final String language = (inputWorldwideSetting == null) ? null : inputWorldwideSetting.appLanguage.get();

                // Both URLs come from masters.marketData, so they are null until masters is
                // loaded.
                final String selectionPassengerInformationUrl = (masters == null) ? null : masters.marketData.interContactUs;

                final String dispatcherUrl = (masters == null) ? null : masters.marketData.dispatcher;

                // データ格納
                mediatorLiveData.setValue(new ViewModelData(
                        masters,
                        common,
                        member,
                        airportSelectedTab,
                        outboundFrom,
                        outboundTo,
                        depAirportAreaCode,
                        arrAirportAreaCode,
                        useInbound,
                        boardingDateOutboundDateMillis,
                        boardingDateInboundDateMillis,
                        useYouth,
                        useGermanyRailway,
                        useKyotoCity,
                        market,
                        passenger,
                        classVo,
                        useDetail,
                        boardingTimeOutbound,
                        boardingTimeInbound,
                        useFlexible,
                        isSearchButtonEnable,
                        language,
                        selectionPassengerInformationUrl,
                        dispatcherUrl
                ));
            }
        });
        // Every derived stream below is a pure projection of the same snapshot. Each snapshot
        // emission re-emits all of them, and none holds state of its own.
        airportsLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, AirportsFlipViewObject<CityInt>>) input ->
                        AirportsFlipViewObject.create(
                                AirportIconViewObject.createOrNull(input.airportOutboundFrom),
                                AirportIconViewObject.createOrNull(input.airportOutboundTo))
        );
        // The date widget state is regrouped from the three date fields, whatever their nullness.
        boardingDatesLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, BoardingDatesVoset>) input ->
                        BoardingDatesVoset.create(
                                input.useInbound,
                                input.boardingDateOutboundDateMillis,
                                input.boardingDateInboundDateMillis)
        );
        passengerLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, PassengerInt>) input -> input.passenger
        );
        // The button label is the class name, or null when no class was resolved.
        classLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, TextButtonViewObject<ClassInt>>) input ->
                        TextButtonViewObject.create(
                                input.classVo,
                                (input.classVo == null) ? null : input.classVo.className)
        );

        useDetailLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, Boolean>) input -> input.useDetail
        );

        // The second argument is always null here. The label is the departure time's name, or null
        // when there is no time.
        departureTimeFromLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, TextMsViewObject<DepartureTimeIntVo>>) input -> TextMsViewObject.create(
                        input.boardingTimeOutbound,
                        null,
                        (input.boardingTimeOutbound == null) ? null : input.boardingTimeOutbound.name)
        );

        departureTimeToLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, TextMsViewObject<DepartureTimeIntVo>>) input -> TextMsViewObject.create(
                        input.boardingTimeInbound,
                        null,
                        (input.boardingTimeInbound == null) ? null : input.boardingTimeInbound.name)
        );

        useFlexibleLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, Boolean>) input -> input.useFlexible
        );

        // This exposes the precomputed flag unchanged. Any change to the enabling rule belongs in
        // the source observer.
        searchButtonEnabledLiveData = LiveDataUtil.map(
                liveData,
                (Function<ViewModelData, Boolean>) input -> input.isSearchButtonEnable
        );
    }

    /**
     * Saves the new departure code and then records the selected airport tab. The saved input is
     * expected to come back through Sources and rebuild the snapshot.
     */
    public void onAirportFromSelect(SelectionAirportTabEnum sate, String airportCode, PassengerInt passenger) {
        Logger.d();
        final boolean switchPassenger;
        final String nextMarket;
        // Without a snapshot yet, the departure code is saved and the destination slot is left
        // null in the save call.
        final ViewModelData currentVm = liveData.getValue();
        if (currentVm != null) {
            nextMarket = currentVm.masters.findJpIntMarket(airportCode);
            // switchPassenger is true when the market changes or when the new market is not the
            // default Japan market. For example, moving from market A to market A keeps it false
            // only if A is the default. In either case, Val.of(null) instead of null is then put
            // into the destination slot of the save call.
            switchPassenger = !Objects.equals(currentVm.market, nextMarket) || !Masters.isJpMarketDefault(nextMarket);
        } else {
            switchPassenger = false;
        }

        // createForSave is positional across eleven slots: departure, destination, round-trip
        // flag, outbound date, inbound date, passenger, class, detail, outbound time, inbound time
        // and flexible. A null argument leaves that slot out of this save.
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                Val.of(airportCode),
                switchPassenger ? Val.of(null) : null,
                null,
                null,
                null,
                passenger != null ? Val.of(passenger) : null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);

        onSelectionAirportTab(sate);
    }

    /**
     * Mirrors the departure handler but never touches the departure code, and the market is not
     * re-checked here.
     */
    public void onAirportToSelect(SelectionAirportTabEnum sate, String airportCode, PassengerInt passenger) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                Val.of(airportCode),
                null,
                null,
                null,
                passenger == null ? null : Val.of(passenger),
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);

        onSelectionAirportTab(sate);
    }

    /**
     * Writes the round-trip flag and both dates together, so a null date argument is still stored
     * as Val.of(null).
     */
    public void onBoardingDatesTabSelect(boolean inbound, Long outboundDateMillis, Long inboundDateMillis) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                Val.of(inbound),
                Val.of(outboundDateMillis),
                Val.of(inboundDateMillis),
                null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Has the same body as onBoardingDatesTabSelect. onBoardingDatesReset calls it with two nulls
     * to clear stale dates.
     */
    public void onBoardingDatesSelect(boolean inbound, Long outboundDateMillis, Long inboundDateMillis) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                Val.of(inbound),
                Val.of(outboundDateMillis),
                Val.of(inboundDateMillis),
                null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * dateMillis must not be null, because it is unboxed for the addition below.
     */
    public void onBoardingDateSelect(boolean inbound, Long dateMillis) {
        Logger.d();
        // Both branches compute the same value, so the inbound date always becomes one day after
        // the chosen date. For example, 0 gives 86,400,000.
        final Long inboundDefault;
        if (inbound) {
            inboundDefault = dateMillis + DateUtils.DAY_IN_MILLIS;
        } else {
            inboundDefault = dateMillis + DateUtils.DAY_IN_MILLIS;
        }

        // The chosen date is stored as the outbound date, whichever leg the flag names, and the
        // inbound slot gets the next-day value.
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                Val.of(inbound),
                Val.of(dateMillis),
                Val.of(inboundDefault),
                null,
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves only the passenger slot. Unlike the airport handlers, it does not depend on the
     * snapshot.
     */
    public void onPassengerSelect(PassengerInt passenger) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                null,
                null,
                null,
                Val.of(passenger),
                null,
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * The raw code is stored, and the source observer later resolves it through
     * masters.findJpIntClass.
     */
    public void onClassSelect(String classCode) {
        Logger.d("classCode = " + classCode);
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(classCode),
                null,
                null,
                null,
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Only the detail slot is written here, the eighth position.
     */
    public void onUseDetailSelect(boolean useDetail) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(useDetail),
                null,
                null,
                null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Stores the outbound departure-time code in the ninth slot.
     */
    public void onDepartureTimeFromSelect(String departureTimeFrom) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(departureTimeFrom),
                null,
                null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Stores the inbound departure-time code in the tenth slot.
     */
    public void onDepartureTimeToSelect(String departureTimeTo) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(departureTimeTo),
                null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Only the flexible slot is written here, the last position.
     */
    public void onUseFlexibleSelect(boolean useFlexible) {
        Logger.d();
        final InputVacancyJpIntOneWayRoundTrip input = createForSave(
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
                Val.of(useFlexible)
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Does nothing until a snapshot exists. It writes only the tab identifier into the
     * airport-selection input, leaving its other slots null, and passes 0 as the last argument.
     */
    public void onSelectionAirportTab(SelectionAirportTabEnum airportSelectedTab) {
        Logger.d();

        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        final InputSelectionAirport input = InputSelectionAirport.createForSave(
                Val.of(airportSelectedTab.identifier),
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
     * Stores each city code as a one-element array in the airport-selection input. The only caller
     * is onSearchButtonActionDone.
     */
    private void onSelectionAirport(String outboundFromAirportCode, String outboundToAirportCode) {
        Logger.d();

        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        final InputSelectionAirport input = InputSelectionAirport.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(new String[]{outboundFromAirportCode}),
                Val.of(new String[]{outboundToAirportCode}),
                null,
                null,
                null,
                null,
                0
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Compares whole days in JST, so a date later on the same calendar day is kept. For example,
     * outbound totalDays 100 against today 101 clears both dates while keeping the trip type, and
     * 101 against 101 does nothing.
     */
    public void onBoardingDatesReset() {
        if (liveData.getValue() != null && liveData.getValue().boardingDateOutboundDateMillis != null) {
            final LocalTime outbound = LocalTime.createJst(liveData.getValue().boardingDateOutboundDateMillis);
            final LocalTime now = LocalTime.createJst(System.currentTimeMillis());
            if (outbound.totalDays < now.totalDays) {
                onBoardingDatesSelect(liveData.getValue().useInbound, null, null);
            }
        }
    }

    /**
     * Clears the pending web-view event first, then records the searched city pair. Both cities in
     * the current snapshot must be non-null, which holds whenever the search button was enabled.
     */
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
        if (liveData.getValue() != null) {
            onSelectionAirport(liveData.getValue().airportOutboundFrom.cityCode, liveData.getValue().airportOutboundTo.cityCode);
        }
    }

    /**
     * Clears the event so the view does not react to it again.
     */
    public void onAirportsActionDone() {
        mAirportsActionLiveData.setValue(null);
    }

    /**
     * Clears the message so it is not shown again on re-observation.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Uses the cached enc synchronously when it has not expired at the current time, and otherwise
     * falls back to the asynchronous fetch. Either path returns early if the blocking-action guard
     * reports true.
     */
    public void onSearchButtonClick(final String language, final boolean isCh) {
        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        final String validEnc = vm.common.intEnc.getValueIfNotExpired(System.currentTimeMillis());
        if (validEnc != null) {
            // The cache path sets the action on the main thread and never shows the loading
            // indicator.
            if (beginUiBlockingAction()) return;

            Logger.d("ENCのキャッシュを使用");
            final WebParam webParam = createJpIntVacancyWebParam(vm, validEnc, language, isCh);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, vm));
        } else {
            requestEnc(vm, language, isCh);
        }
    }

    /**
     * Picks the member or guest parameter builder based on vm.member. Both dereference the
     * outbound and inbound times, the class, the passenger and both cities without null checks, so
     * the snapshot must be complete, as an enabled search button implies.
     */
    private WebParam createJpIntVacancyWebParam(ViewModelData vm, String enc, final String language, final boolean isCh) {
        if (vm.member != null) {
            // The member variant drops the inbound time code for one-way trips. The youth flag is
            // derived from the count, so for example youth = 2 passes true.
            return WebParams.createJpIntVacancyWebParamMember(
                    enc,
                    vm.member,
                    LocalTime.createJst(vm.boardingDateOutboundDateMillis),
                    vm.boardingTimeOutbound.code,
                    LocalTime.createJst(vm.boardingDateInboundDateMillis),
                    vm.useInbound ? vm.boardingTimeInbound.code : null,
                    vm.airportOutboundFrom.cityCode,
                    vm.airportOutboundTo.cityCode,
                    vm.classVo.classCode,
                    vm.classVo.ugFlg,
                    vm.passenger.adult,
                    vm.passenger.youth,
                    vm.passenger.child,
                    vm.passenger.infant,
                    vm.airportOutboundFrom.areaCode,
                    vm.airportOutboundTo.areaCode,
                    vm.useFlexible,
                    vm.useInbound,
                    vm.passenger.youth > 0,
                    vm.airportOutboundFrom.market,
                    vm.useDetail,
                    language,
                    isCh,
                    vm.dispatcherUrl);
        } else {
            // The guest variant passes its arguments in a different order and always includes the
            // inbound time code, even for one-way trips.
            return WebParams.createJpIntVacancyWebParam(
                    enc,
                    LocalTime.createJst(vm.boardingDateOutboundDateMillis),
                    LocalTime.createJst(vm.boardingDateInboundDateMillis),
                    vm.airportOutboundFrom.cityCode,
                    vm.boardingTimeOutbound.code,
                    vm.boardingTimeInbound.code,
                    vm.airportOutboundTo.cityCode,
                    vm.classVo.classCode,
                    vm.classVo.ugFlg,
                    vm.passenger.adult,
                    vm.passenger.youth,
                    vm.passenger.child,
                    vm.passenger.infant,
                    vm.airportOutboundFrom.areaCode,
                    vm.airportOutboundTo.areaCode,
                    vm.useFlexible,
                    vm.useInbound,
                    vm.passenger.youth > 0,
                    vm.airportOutboundFrom.market,
                    vm.useDetail,
                    language,
                    isCh,
                    vm.dispatcherUrl);
        }
    }

    /**
     * The async guard, the loading flag and the worker form one unit. The finally block below
     * undoes the first two on every outcome.
     */
    private void requestEnc(final ViewModelData vm, final String language, final boolean isCh) {
        if (beginAsyncUiBlockingAction()) return;

        Logger.d("ENCを取得開始");

        // Set on the calling main thread before the task is queued, so the indicator shows before
        // any worker result can arrive.
        uiLoadingStatusLiveData.setValue(true);

        // Uses uptime rather than wall-clock time, so the throttling wait later on is not affected
        // by system clock changes.
        final long beforeRequestTime = SystemClock.uptimeMillis();
        ThreadPools.forThinTask().execute(new Runnable() {
            // Runs on a pool thread, so every LiveData write in here must use postValue.
            @Override
            @WorkerThread
            public void run() {
                try {
                    // The status selects between posting a web-view action and posting a message,
                    // and only SUCCEEDED with a value yields a search.
                    final ActionResult<IntEncResult, String> actionResult = MainRepository.getInstance().getInEncForOpenIntWebView();
                    switch (actionResult.status) {
                        case SUCCEEDED:
                            // A success with no value throws, and the catch below turns that into
                            // the maintenance message.
                            if (actionResult.value == null) {
                                Logger.d("ENCを取得成功. ENCなし");
                                throw new ImplementationException();
                            } else {
                                Logger.d("ENCを取得成功");
                                final WebParam webParam = createJpIntVacancyWebParam(vm, actionResult.value, language, isCh);
                                // The captured snapshot is reused, so a form edited during the
                                // request still searches with the values present at click time.
                                mSearchButtonActionLiveData.postValue(UiAction.create(webParam, vm));
                            }
                            break;
                        case FAILED_NETWORK_ERROR:
                            Logger.d("ENCを取得失敗. ネットワークエラー");
                            // A network error maps to the not-connected message, while a timeout
                            // maps to the maintenance message.
                            mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            break;
                        case FAILED_NETWORK_TIMEOUT:
                            Logger.d("ENCを取得失敗. ネットワークタイムアウト");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        case FAILED_WITHIN_API_CALL_LIMIT:
                            // When a recent error is still within the call limit, the reply is
                            // delayed so that at least 2000 ms pass since the request began. For
                            // example, a result after 300 ms waits about 1700 ms more.
                            Logger.d("ENCを取得失敗. 前回エラーから一定時間内");

                            // 指定時間以上呼び出し間隔を開けて返す
                            AppHelper.sleepIfNeeded(beforeRequestTime, SystemClock.uptimeMillis(), 2000L);

                            // The current connectivity check, not the status, decides between the
                            // maintenance and not-connected messages.
                            if (AppHelper.isNetworkConnected()) {
                                mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            } else {
                                mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            }
                            break;
                        case FAILED_OTHERS:
                            Logger.d("ENCを取得失敗. その他エラー");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        // Any other status is treated as a programming error, and the catch
                        // reports it as maintenance.
                        default:
                            Logger.d("ENCを取得失敗. status=" + actionResult.status);
                            throw new ImplementationException();
                    }
                } catch (Exception e) {
                    // Every exception, including the two ImplementationException throws above,
                    // ends as the maintenance message.
                    Logger.d(e);
                    mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                } finally {
                    // Runs on every path, so the loading indicator is cleared and the blocking
                    // action released even after an exception.
                    uiLoadingStatusLiveData.postValue(false);
                    endAsyncUiBlockingAction();
                }
            }
        });
    }
}
