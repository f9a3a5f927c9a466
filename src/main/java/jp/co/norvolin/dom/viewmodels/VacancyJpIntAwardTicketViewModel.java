/*
 * Backs a form for searching award-ticket availability between cities and for opening related web
 * pages. Whenever the shared Sources LiveData emits, an observer combines the saved form input,
 * master data, common data and member data into one immutable ViewModelData snapshot. It resolves
 * the saved codes into city, class and departure-time records and works out whether the search
 * button is enabled. Each widget LiveData is mapped from that snapshot. User handlers never edit
 * the snapshot: they save a partial input through MainRepository. Button clicks emit one-shot
 * UiAction events, fetching an enc value on a worker thread first when the cached one has expired.
 */
package jp.co.norvolin.dom.viewmodels;

import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntAwardTicket;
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
import jp.co.norvolin.dom.utils.DomainDataInt;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonIsmViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

public class VacancyJpIntAwardTicketViewModel extends BaseMainViewModel {

    /**
     * Latest snapshot, or null before the first rebuild. This field is assigned only in
     * ensureParentViewModels, so that method must run before any handler or mapping reads it.
     * Handlers read it synchronously through getValue() to decide what to save or send.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * Per-widget projections of liveData. Each one is created by LiveDataUtil.map in
     * ensureParentViewModels and stays null until then. Views should observe these instead of the
     * whole snapshot.
     */
    public LiveData<AirportsFlipViewObject<CityInt>> airportsLiveData;
    public LiveData<BoardingDatesVoset> boardingDatesLiveData;
    public LiveData<PassengerInt> passengerLiveData;
    public LiveData<TextButtonIsmViewObject<ClassInt>> depClassLiveData;
    public LiveData<TextButtonIsmViewObject<ClassInt>> arrClassLiveData;
    public LiveData<Boolean> useDetailLiveData;

    /**
     * Projections for the open-jaw part of the form: whether it is used, the inbound airport pair,
     * and both departure-time pickers.
     */
    public LiveData<Boolean> useOpenjawLiveData;
    public LiveData<AirportsFlipViewObject<CityInt>> openjawAirportsLiveData;
    public LiveData<TextMsViewObject<DepartureTimeIntVo>> departureTimeFromLiveData;
    public LiveData<TextMsViewObject<DepartureTimeIntVo>> departureTimeToLiveData;
    public LiveData<Boolean> useUserTravellingLiveData;

    /**
     * Mirrors ViewModelData.isSearchButtonEnable. The rule behind it is built in the Sources
     * observer.
     */
    public LiveData<Boolean> searchButtonEnabledLiveData;

    /**
     * Each event LiveData is exposed read-only through a public field that points to the same
     * object. A click stores a UiAction holding the WebParam and the snapshot it was built from.
     * The matching ...ActionDone method resets it to null, so a new observer does not receive the
     * same event again.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> searchButtonActionLiveData = mSearchButtonActionLiveData;
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mConfirmReservationButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> confirmReservationButtonActionLiveData = mConfirmReservationButtonActionLiveData;
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mJalTopButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> jalTopButtonActionLiveData = mJalTopButtonActionLiveData;

    /**
     * Carries a message to show when fetching enc fails. It is posted from the worker thread and
     * cleared by onShowMessageActionDone.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * True while an enc request or an auth-key request is running. requestEnc sets it to true on
     * the UI thread and resets it to false in its finally block.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    {
        // Starts at false, so an observer attached before any request sees the not-loading state
        // instead of no value.
        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    @UiThread
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        // Runs the base setup before getMainViewModel() is read below.
        super.ensureParentViewModels(fragment);
        // Kept as a local MediatorLiveData so the anonymous observer can call setValue. That
        // method is not reachable through the public field's LiveData type.
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // The observer is an anonymous class, so its six stores keep the previously seen value of
        // each source between calls.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // compareAndSet stores the new value, and its boolean result is used as this source's
            // changed flag.
            final ComparableDataStore<InputVacancyJpIntAwardTicket> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorld = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(@Nullable Sources sources) {
                // A null emission is ignored and the previous snapshot stays in place.
                if (sources == null) return;

                boolean inputChanged = inputStore.compareAndSet(sources.inputs.inputVacancyJpIntAwardTicket);
                // The results of these two compareAndSet calls are discarded. A change to only the
                // airport-selection input or the worldwide setting does not trigger a rebuild. The
                // stores are still updated, so the next rebuild uses the newest values.
                inputSelectionAirportStore.compareAndSet(sources.inputs.inputSelectionAirport);
                inputWorld.compareAndSet(sources.inputs.inputWorldwideSetting);
                boolean mastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean commonChanged = commonStore.compareAndSet(sources.common);
                boolean memberChanged = memberStore.compareAndSet(sources.member);

                // Returns without rebuilding unless the form input, masters, member or common data
                // changed.
                if (!(inputChanged || mastersChanged || memberChanged|| commonChanged)) return;

                InputVacancyJpIntAwardTicket input = inputStore.get();
                InputWorldwideSetting inputWorldwideSetting = inputWorld.get();
                InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                Masters masters = mastersStore.get();
                Common common = commonStore.get();
                Member member = memberStore.get();

                // Uses the default tab when no airport-selection input exists, and otherwise looks
                // up the saved identifier with a default as a fallback.
                SelectionAirportTabEnum airportSelectedTabEnum = inputSelectionAirport == null
                        ? SelectionAirportTabEnum.getDefault()
                        : SelectionAirportTabEnum.getByIdentifierOrDefault(
                                inputSelectionAirport.selectedTabIdentifier.get()
                        );

                // Resolves the departure city through masters, passing the saved from code twice,
                // the saved to code, the worldwide setting and the two flags true and false. The
                // result is null when the input, the worldwide setting or masters is missing.
                CityInt outboundFrom;
                outboundFrom = input == null
                         || inputWorldwideSetting == null
                         || masters == null
                         ? null
                         : masters.findJpIntCityAwardTicketOrDefault(
                                 input.airportOutboundFromAirportCode.get(),
                                 input.airportOutboundFromAirportCode.get(),
                                 input.airportOutboundToAirportCode.get(),
                                 inputWorldwideSetting,
                                 true,
                                 false
                         );
                // Looks up the award domain data in two steps. The selected city from the
                // worldwide setting gives a RegionInfo, and its countryCode is the key into
                // awardDomainDataMap. The result is null when any of these is missing.
                DomainDataInt domainData;
                domainData = input == null
                         || inputWorldwideSetting == null
                         || masters == null
                         || masters.cityCodeRegionInfoMap.get(Val.getOrNull(inputWorldwideSetting.selectedCity)) == null
                         ? null
                         : masters.awardDomainDataMap.get(masters.cityCodeRegionInfoMap.get(Val.getOrNull(inputWorldwideSetting.selectedCity)).countryCode);
                // awardMarket is the first entry of the domain data's market array, or null when
                // there is no domain data or no array.
                String awardMarket = domainData == null || domainData.market == null ? null : domainData.market[0];
                // Replaces awardMarket with marketCan[0] from the same region's domain data. This
                // happens only when masters.isCanCityCode accepts the saved outbound-from code and
                // the region's country code is "ar" or "br". For any other country code,
                // awardMarket keeps the value from the market array.
                if (masters != null && inputWorldwideSetting != null && input != null) {
                    RegionInfo region = masters.cityCodeRegionInfoMap.get(Val.getOrNull(inputWorldwideSetting.selectedCity));
                    if (region != null) {
                        DomainDataInt domainDataFrom = masters.awardDomainDataMap.get(region.countryCode);
                        if (masters.isCanCityCode(Val.getOrNull(input.airportOutboundFromAirportCode))) {
                            if (Objects.equals(region.countryCode, "ar") || Objects.equals(region.countryCode, "br")) {
                                awardMarket = domainDataFrom.marketCan[0];
                            }
                        }
                    }
                }
                // market is a separate value: the market field of the city selected in the
                // worldwide setting, resolved with findJpIntCity. It is null when masters, the
                // setting or that city is missing.
                String market;
                CityInt city = masters == null
                        || inputWorldwideSetting == null
                        ? null
                        : masters.findJpIntCity(Val.getOrNull(inputWorldwideSetting.selectedCity));
                market = city == null ? null : city.market;
                // Unlike outboundFrom, this is explicitly null when no outbound-to code is saved.
                // That null is what lets the fallback below copy inboundFrom into it. The resolved
                // outboundFrom city code is passed as the second argument.
                CityInt outboundTo;
                outboundTo = input == null
                        || masters == null
                        || input.airportOutboundToAirportCode.get() == null
                        ? null
                        : masters.findJpIntCityAwardTicketOrDefault(
                                input.airportOutboundToAirportCode.get(),
                                outboundFrom == null ? null : outboundFrom.cityCode,
                                input.airportOutboundToAirportCode.get(),
                                inputWorldwideSetting,
                                false,
                                false
                        );
                // Defaults when nothing is saved: round trip (useInbound true) and passenger
                // PassengerInt.create(1, 0, 0, 0). When there is no input at all, passenger is
                // null, but useInbound is still true.
                boolean useInbound = input == null ? true : input.useInbound.getOr(true);
                Long boardingDateOutboundDateMillis = input == null ? null
                        : input.boardingDateOutboundDateMillis.get();
                Long boardingDateInboundDateMillis = input == null ? null
                        : input.boardingDateInboundDateMillis.get();
                PassengerInt passenger = input == null ? null : input.passenger.getOr(PassengerInt.create(1, 0, 0, 0));
                // Both classes resolve through findJpIntClassAwardTicketOrDefault, so a missing
                // saved code is still handed to masters to pick a default. They are null only when
                // the input or masters is missing.
                ClassInt classOutbound;
                classOutbound = input == null
                        || masters == null
                        ? null
                        : masters.findJpIntClassAwardTicketOrDefault(
                                input.classOutboundClassCode.get()
                        );
                ClassInt classInbound;
                classInbound = input == null
                        || masters == null
                        ? null
                        : masters.findJpIntClassAwardTicketOrDefault(
                                input.classInboundClassCode.get()
                        );
                // Detail search and open-jaw are off unless they have been saved as true.
                boolean useDetail = input == null ? false : input.useDetail.getOr(false);
                boolean useOpenjaw = input == null ? false : input.useOpenjaw.getOr(false);
                // When no inbound-from code is saved, this falls back to outboundTo's city code.
                // It runs before the substitution below, so it sees outboundTo as resolved above,
                // which may be null.
                CityInt inboundFrom;
                inboundFrom = input == null
                        || masters == null
                        ? null
                        : masters.findJpIntCityAwardTicketOrDefault(
                                input.airportInboundFromAirportCode.getOr(outboundTo == null ? null : outboundTo.cityCode),
                                outboundFrom == null ? null : outboundFrom.cityCode,
                                outboundTo == null ? null : outboundTo.cityCode,
                                inputWorldwideSetting,
                                true,
                                true
                        );
                if (outboundTo == null && inboundFrom != null) {
                    // 往路の到着地がnullの場合は復路の出発地を使う
                    outboundTo = inboundFrom;
                }
                // Falls back to outboundFrom's city code when no inbound-to code is saved. It runs
                // after the substitution, so a null outboundTo may already have been replaced by
                // inboundFrom.
                CityInt inboundTo;
                inboundTo = input == null
                        || masters == null
                        ? null
                        : masters.findJpIntCityAwardTicketOrDefault(
                                input.airportInboundToAirportCode.getOr(outboundFrom == null ? null : outboundFrom.cityCode),
                                outboundFrom == null ? null : outboundFrom.cityCode,
                                outboundTo == null ? null : outboundTo.cityCode,
                                inputWorldwideSetting,
                                false,
                                true
                        );
                // The departure-time records for both directions resolve through
                // findJpIntDepartureTimeOrDefault from the saved boarding-time codes.
                DepartureTimeIntVo departureTimeFrom;
                departureTimeFrom = input == null
                        || masters == null
                        ? null
                        : masters.findJpIntDepartureTimeOrDefault(
                                input.boardingTimeOutboundBoardingTimeCode.get()
                        );
                DepartureTimeIntVo departureTimeTo;
                departureTimeTo = input == null
                        || masters == null
                        ? null
                        : masters.findJpIntDepartureTimeOrDefault(
                                input.boardingTimeInboundBoardingTimeCode.get()
                        );
                // Defaults to true when nothing has been saved.
                boolean useUserTravelling = input == null ? true : input.useUserTravelling.getOr(true);
                // Enabled only when both outbound cities exist and have different city codes. A
                // one-way search also needs the outbound date. A round trip needs both dates, and
                // with open-jaw on it also needs inboundFrom. Example: a round trip from A to B
                // with open-jaw off, an outbound date set and a null inbound date gives false.
                boolean isSearchButtonEnable = outboundFrom != null
                              && outboundTo != null
                              && !Objects.equals(outboundFrom.cityCode, outboundTo.cityCode) // 往路の出発地と到着地が異なっている
                              && (
                                      useInbound
                                      || (boardingDateOutboundDateMillis != null) // 片道の場合、往路の搭乗日が必要

                              )
                              && (
                                      !useInbound
                                      || (boardingDateOutboundDateMillis != null && boardingDateInboundDateMillis != null) // 復路が妥当でない
                              )
                              && (
                                      !useInbound
                                      || !useOpenjaw
                                      || inboundFrom != null
                              );
                // For a one-way trip, or a round trip without open-jaw, only the two outbound
                // cities are checked. Otherwise any of the four cities allowing youth passengers
                // sets useYouth.
                boolean useYouth;
                if (!useInbound || !useOpenjaw) {
                    useYouth = (outboundFrom != null && outboundFrom.usePassengerYouth())
                            || (outboundTo != null && outboundTo.usePassengerYouth());
                } else {
                    useYouth = (outboundFrom != null && outboundFrom.usePassengerYouth())
                            || (outboundTo != null && outboundTo.usePassengerYouth())
                            || (inboundFrom != null && inboundFrom.usePassengerYouth())
                            || (inboundTo != null && inboundTo.usePassengerYouth());
                }
                // The four URLs come from masters.marketData and are all null when masters is
                // missing.
                String selectionPassengerInformationUrl = masters == null ? null : masters.marketData.interContactUs;
                String interChangeMileToTokutenUrl = masters == null ? null : masters.marketData.interMileUseRoundTrip;
                String jalWebSiteTopUrl = masters == null ? null : masters.marketData.jmbTop;
                String dispatcherUrl = masters == null ? null : masters.marketData.dispatcher;

                // The arguments are positional. awardMarket fills ViewModelData.market and the
                // city-derived market fills reserveMarket. Later, the search WebParam reads
                // vm.market and the reservation WebParam reads vm.reserveMarket.
                liveData.setValue(new ViewModelData(
                        common,
                        masters,
                        member,
                        inputWorldwideSetting,
                        airportSelectedTabEnum,
                        outboundFrom,
                        outboundTo,
                        useInbound,
                        boardingDateOutboundDateMillis,
                        boardingDateInboundDateMillis,
                        useYouth,
                        awardMarket,
                        market,
                        passenger,
                        classOutbound,
                        classInbound,
                        useDetail,
                        useOpenjaw,
                        inboundFrom,
                        inboundTo,
                        departureTimeFrom,
                        departureTimeTo,
                        useUserTravelling,
                        isSearchButtonEnable,
                        selectionPassengerInformationUrl,
                        interChangeMileToTokutenUrl,
                        dispatcherUrl,
                        jalWebSiteTopUrl
                ));

            }
        });

        // Outbound pair of airport icons, wrapped by AirportIconViewObject.createOrNull for each
        // city.
        airportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<CityInt>>() {
            @Override
            public AirportsFlipViewObject<CityInt> apply(ViewModelData input) {
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(input.airportOutboundFrom),
                        AirportIconViewObject.createOrNull(input.airportOutboundTo)
                );
            }
        });

        // Packs the trip type and both dates into one object for the date widget.
        boardingDatesLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDatesVoset>() {
            @Override
            public BoardingDatesVoset apply(ViewModelData input) {
                return BoardingDatesVoset.create(
                        input.useInbound,
                        input.boardingDateOutboundDateMillis,
                        input.boardingDateInboundDateMillis
                );
            }
        });

        passengerLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, PassengerInt>() {
            @Override
            public PassengerInt apply(ViewModelData input) {
                return input.passenger;
            }
        });

        // The outbound class button shows className and has a null className when no class
        // resolved. The third argument is always null here.
        depClassLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextButtonIsmViewObject<ClassInt>>() {
            @Override
            public TextButtonIsmViewObject<ClassInt> apply(ViewModelData input) {
                return TextButtonIsmViewObject.create(
                        input.classOutboundVo,
                        input.classOutboundVo == null ? null : input.classOutboundVo.className,
                        null
                );
            }
        });

        // Same shape as depClassLiveData, but for the inbound class.
        arrClassLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextButtonIsmViewObject<ClassInt>>() {
            @Override
            public TextButtonIsmViewObject<ClassInt> apply(ViewModelData input) {
                return TextButtonIsmViewObject.create(
                        input.classInbound,
                        input.classInbound == null ? null : input.classInbound.className,
                        null
                );
            }
        });

        useDetailLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.useDetail;
            }
        });

        useOpenjawLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.useOpenjaw;
            }
        });

        // Same shape as airportsLiveData, but fed by the inbound pair, which is shown for
        // open-jaw.
        openjawAirportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<CityInt>>() {
            @Override
            public AirportsFlipViewObject<CityInt> apply(ViewModelData input) {
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(input.airportInboundFrom),
                        AirportIconViewObject.createOrNull(input.airportInboundTo)
                );
            }
        });

        // The departure-time text is the record's name. The second argument is always null.
        departureTimeFromLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<DepartureTimeIntVo>>() {
            @Override
            public TextMsViewObject<DepartureTimeIntVo> apply(ViewModelData input) {
                return TextMsViewObject.create(
                        input.boardingTimeOutbound,
                        null,
                        input.boardingTimeOutbound == null ? null : input.boardingTimeOutbound.name
                );
            }
        });

        departureTimeToLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<DepartureTimeIntVo>>() {
            @Override
            public TextMsViewObject<DepartureTimeIntVo> apply(ViewModelData input) {
                return TextMsViewObject.create(
                        input.boardingTimeInbound,
                        null,
                        input.boardingTimeInbound == null ? null : input.boardingTimeInbound.name
                );
            }
        });

        useUserTravellingLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.useUserTravelling;
            }
        });

        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });

    }

    @UiThread
    public void onAirportFromSelect(
            @NonNull SelectionAirportTabEnum airportSelectedTab,
            @NonNull String airportFromCityCode,
            @Nullable PassengerInt passenger
    ) {
        Logger.d();
        ViewModelData vm = liveData.getValue();
        boolean changeMarket = false;
        if (vm != null) {
            // vm.masters is dereferenced here without a null check, so this path needs a snapshot
            // built with masters.
            String selectedMarket = vm.masters.findJpIntMarket(airportFromCityCode);
            changeMarket = !Objects.equals(vm.market, selectedMarket)
                           || !Masters.isJpMarketDefault(selectedMarket);
        }
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                Val.of(airportFromCityCode),
                changeMarket ? Val.of(null) : null,
                null,
                null,
                null,
                passenger == null ? null : Val.of(passenger),
                null,
                null,
                null,
                null,
                changeMarket ? Val.of(null) : null,
                Val.of(airportFromCityCode),
                null, null, null
        );

        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(airportSelectedTab);
    }

    @UiThread
    public void onAirportToSelect(
            @NonNull SelectionAirportTabEnum airportSelectedTab,
            @NonNull String airportToCityCode,
            @Nullable PassengerInt passenger
    ) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                Val.of(airportToCityCode),
                null,
                null,
                null,
                passenger == null ? null : Val.of(passenger),
                null,
                null,
                null,
                null,
                null,
                null,
                null, null, null
        );

        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(airportSelectedTab);
    }

    @UiThread
    public void onBoardingDatesTabSelect(boolean useInbound, Long boardingDateOutboundMillis, Long boardingDateInboundMillis) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                Val.of(useInbound),
                Val.of(boardingDateOutboundMillis),
                Val.of(boardingDateInboundMillis),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onBoardingDatesSelect(boolean useInbound, Long boardingDateOutboundMillis, Long boardingDateInboundMillis) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                Val.of(useInbound),
                Val.of(boardingDateOutboundMillis),
                Val.of(boardingDateInboundMillis),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Takes one date and sets the inbound date one day later. Example: for a boarding date D, the
     * inbound date is D + 86,400,000 ms. A null boardingDateMillis throws NullPointerException
     * when unboxed for the addition.
     */
    public void onBoardingDateSelect(boolean useInbound, @NonNull Long boardingDateMillis) {
        Logger.d();
        Long inboundDateMillis = boardingDateMillis + DateUtils.DAY_IN_MILLIS;
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                Val.of(useInbound),
                Val.of(boardingDateMillis),
                Val.of(inboundDateMillis),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onPassengerSelect(@NonNull PassengerInt passenger) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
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
                null,
                null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onClassFromSelect(
        @NonNull String classOutboundCode,
        @NonNull String classInboundCode
    ) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(classOutboundCode),
                Val.of(classInboundCode),
                null,
                null,
                null,
                null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }
    @UiThread
    public void onClassToSelect(
            @NonNull String classInboundCode
    ) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(classInboundCode),
                null,
                null,
                null,
                null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onUseDetailSelect(@NonNull boolean useDetail) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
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
                null,
                null, null, null
        );

        MainRepository.getInstance().saveInputs(input);
    }
    @UiThread
    public void onUseOpenjawSelect(@NonNull boolean useOpenjaw) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(useOpenjaw),
                null,
                null,
                null, null, null
        );

        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onOpenJawFromSelect(
            @NonNull SelectionAirportTabEnum airportSelectedTab,
            @NonNull String airportInboundFromCityCode,
            @Nullable PassengerInt passenger
    ) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                passenger == null ? null : Val.of(passenger),
                null,
                null,
                null,
                null,
                Val.of(airportInboundFromCityCode),
                null,
                null, null, null
        );

        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(airportSelectedTab);
    }

    @UiThread
    public void onOpenJawToSelect(
            @NonNull SelectionAirportTabEnum airportSelectedTab,
            @NonNull String airportInboundToCityCode,
            @Nullable PassengerInt passenger
    ) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
                null,
                null,
                null,
                null,
                null,
                passenger == null ? null : Val.of(passenger),
                null,
                null,
                null,
                null,
                null,
                Val.of(airportInboundToCityCode),
                null, null, null
        );

        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(airportSelectedTab);
    }

    @UiThread
    public void onDepartureTimeFromSelect(@NonNull String boardingTimeOutboundCode) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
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
                Val.of(boardingTimeOutboundCode),
                null, null
        );

        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onDepartureTimeToSelect(@NonNull String boardingTimeInboundCode) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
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
                null,
                Val.of(boardingTimeInboundCode),
                null
        );

        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onUseUserTravellingSelect(@NonNull boolean useUserTravelling) {
        Logger.d();
        InputVacancyJpIntAwardTicket input = InputVacancyJpIntAwardTicket.createForSave(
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
                null, null,
                Val.of(useUserTravelling)
        );

        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onSelectionAirportTab(@NonNull SelectionAirportTabEnum tabIndex) {
        Logger.d();

        if (liveData.getValue() == null) return;

        InputSelectionAirport input = InputSelectionAirport.createForSave(
                Val.of(tabIndex.identifier),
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

    @UiThread
    private void onSelectionAirport(
            @NonNull String airportFromCityCode,
            @NonNull String airportToCityCode) {
        Logger.d();

        if (liveData.getValue() == null) return;

        InputSelectionAirport input = InputSelectionAirport.createForSave(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Val.of(new String[] { airportFromCityCode }),
                Val.of(new String[] { airportToCityCode }),
                null,
                null,
                0
        );
        MainRepository.getInstance().saveInputs(input);
    }

    @UiThread
    public void onBoardingDatesReset() {
        if (liveData.getValue() != null && liveData.getValue().boardingDateOutboundDateMillis != null) {
            LocalTime boardingDate = LocalTime.createJst(liveData.getValue().boardingDateOutboundDateMillis);
            LocalTime today = LocalTime.createJst(System.currentTimeMillis());
            if (boardingDate.totalDays < today.totalDays) {
                onBoardingDatesSelect(
                        liveData.getValue().useInbound,
                        null,
                        null
                );
            }
        }
    }

    @UiThread
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
        // サーチボタン押下時にボタン表示されている往路/復路を設定する
        if (liveData.getValue() != null) {
            onSelectionAirport(
                    liveData.getValue().airportInboundTo.cityCode,
                    liveData.getValue().airportInboundFrom.cityCode
            );
            onSelectionAirport(
                    liveData.getValue().airportOutboundFrom.cityCode,
                    liveData.getValue().airportOutboundTo.cityCode
            );
        }
    }

    @UiThread
    public void onConfirmReservationButtonActionDone() {
        mConfirmReservationButtonActionLiveData.setValue(null);
    }

    @UiThread
    public void onJalTopButtonActionDone() {
        mJalTopButtonActionLiveData.setValue(null);
    }

    @UiThread
    public void onConfirmReservationButtonClick(
            @NonNull String languageCode
    ) {
        onSearchAndReservationButtonClick(ButtonType.AWARD, languageCode);
    }

    @UiThread
    public void onSearchButtonClick(
            @NonNull String languageCode
    ) {
        onSearchAndReservationButtonClick(ButtonType.SEARCH, languageCode);
    }

    @UiThread
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Builds the web request for the clicked button. It does nothing without a snapshot or a
     * member. An unexpired cached enc value is used at once, on the UI thread through setValue. An
     * expired one is fetched first by requestEnc. A true result from beginUiBlockingAction stops
     * the click without emitting anything.
     */
    private void onSearchAndReservationButtonClick(@NonNull ButtonType buttonType, @NonNull String languageCode) {
        ViewModelData vm = liveData.getValue();
        if (vm == null) {
            return;
        }
        if (vm.member == null) {
            Logger.d("会員でない場合は特典航空券を表示しないはず");
            return;
        }
        // The enc value is checked against the current wall-clock time, and null means expired or
        // absent.
        String encValue = vm.common.intEnc.getValueIfNotExpired(System.currentTimeMillis());
        if (encValue != null) {
            if (beginUiBlockingAction()) return;

            switch (buttonType) {
            case SEARCH:
                WebParam webParamSearch = createMemberWebParam(
                        encValue,
                        vm,
                        languageCode
                );
                mSearchButtonActionLiveData.setValue(UiAction.create(webParamSearch, vm));
                break;
            case AWARD:
                // The reservation page gets a utm campaign for the language, plus the
                // reserveMarket and dispatcherUrl fields of the snapshot.
                WebParams.UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamFpDetail(languageCode);
                WebParam webParamReservation = createIntAwardReservationWebParamMember(
                        encValue,
                        vm,
                        languageCode,
                        vm.reserveMarket,
                        utmCampaign,
                        vm.dispatcherUrl
                );
                mConfirmReservationButtonActionLiveData.setValue(UiAction.create(webParamReservation, vm));
                break;
            }
        } else {
            requestEnc(vm, buttonType, languageCode);
        }
    }

    /**
     * Fetches an enc value on a thin-task worker, then emits the same event the synchronous path
     * would, through postValue because it is off the main thread. The vm captured is the snapshot
     * at click time, even if the form changes meanwhile. A true result from
     * beginAsyncUiBlockingAction aborts before the loading flag is set.
     */
    private void requestEnc(@NonNull ViewModelData vm, @NonNull ButtonType buttonType, @NonNull String languageCode) {
        if (beginAsyncUiBlockingAction()) return;
        Logger.d("ENCを取得開始");
        uiLoadingStatusLiveData.setValue(true);
        // Recorded on the UI thread, so the rate-limit branch can measure how long the request has
        // taken.
        final long startedUptimeMillis = SystemClock.uptimeMillis();
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MainRepository mainRepository = MainRepository.getInstance();
                    ActionResult<IntEncResult, String> result = mainRepository.getInEncForOpenIntWebView();
                    switch (result.status) {
                        case SUCCEEDED:
                            // A success without a value is turned into an exception, so it ends in
                            // the catch block below and shows the maintenance message.
                            if (result.value == null) {
                                Logger.d("ENCを取得成功. ENCなし");
                                throw new ImplementationException();
                            } else {
                                Logger.d("ENCを取得成功.");
                                String encValue = result.value;
                                switch (buttonType) {
                                case SEARCH:
                                    WebParam webParamSearch = createMemberWebParam(
                                            encValue,
                                            vm,
                                            languageCode
                                    );
                                    mSearchButtonActionLiveData.postValue(UiAction.create(webParamSearch, vm));
                                    break;
                                case AWARD:
                                    WebParams.UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamFpDetail(languageCode);
                                    WebParam webParamReservation = createIntAwardReservationWebParamMember(
                                            encValue,
                                            vm,
                                            languageCode,
                                            vm.reserveMarket,
                                            utmCampaign,
                                            vm.dispatcherUrl
                                    );
                                    mConfirmReservationButtonActionLiveData.postValue(UiAction.create(webParamReservation, vm));
                                    break;
                                }
                            }
                            break;
                        case FAILED_NETWORK_ERROR:
                            Logger.d("ENCを取得失敗. ネットワークエラー");
                            mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            break;
                        case FAILED_NETWORK_TIMEOUT:
                            Logger.d("ENCを取得失敗. ネットワークタイムアウト");
                            mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            break;
                        // The call failed because an earlier error happened shortly before. After
                        // sleepIfNeeded, which receives the start time, the current uptime and
                        // 2000, connectivity decides the message: maintenance when connected,
                        // not-connected otherwise.
                        case FAILED_WITHIN_API_CALL_LIMIT:
                            Logger.d("ENCを取得失敗. 前回エラーから一定時間内");
                            // XXX 適当に待つ
                            AppHelper.sleepIfNeeded(startedUptimeMillis, SystemClock.uptimeMillis(), 2000);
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
                        // Any other status throws, and the catch block below turns it into the
                        // maintenance message.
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
     * Reads many snapshot fields without null checks: outbound airports, the outbound time, both
     * classes and the passenger. Inbound airports and the inbound time are read only when
     * useInbound is true. The search-enable rule guarantees only the outbound cities and the dates
     * it checks. The youth flag comes from the youth count, so one youth gives true. The market
     * sent is vm.market, which holds awardMarket.
     */
    private WebParam createMemberWebParam(String encValue, ViewModelData vm, String languageCode) {
        return WebParams.createJpIntAwardWebParamMember(
                encValue,
                vm.member,
                LocalTime.createJst(vm.boardingDateOutboundDateMillis),
                vm.boardingTimeOutbound.code,
                LocalTime.createJst(vm.boardingDateInboundDateMillis),
                vm.useInbound ? vm.boardingTimeInbound.code : null,
                vm.airportOutboundFrom.cityCode,
                vm.useInbound ? vm.airportInboundFrom.cityCode : null,
                vm.airportOutboundTo.cityCode,
                vm.useInbound ? vm.airportInboundTo.cityCode : null,
                vm.classOutboundVo.classCode,
                vm.classInbound.classCode,
                vm.passenger.adult,
                vm.passenger.youth,
                vm.passenger.child,
                vm.passenger.infant,
                vm.airportOutboundFrom.areaCode,
                vm.useInbound ? vm.airportInboundFrom.areaCode : null,
                vm.airportOutboundTo.areaCode,
                vm.useInbound ? vm.airportInboundTo.areaCode : null,
                vm.useInbound,
                vm.passenger.youth > 0,
                vm.useUserTravelling,
                vm.useDetail,
                languageCode,
                vm.market,
                vm.dispatcherUrl
        );
    }

    /**
     * Unlike the search request, this one sends no route, date or passenger data: only the enc
     * value, member, language, market, campaign and dispatcher URL.
     */
    private WebParam createIntAwardReservationWebParamMember(
            String encValue,
            ViewModelData vm,
            final String languageCode,
            @NonNull String marketCode,
            @NonNull WebParams.UtmCampaign campaign,
            @NonNull String dispatcherUrl) {
        return WebParams.createJpIntAwardReservationWebParamMember(
                encValue,
                vm.member,
                languageCode,
                marketCode,
                campaign,
                dispatcherUrl
        );
    }

    @UiThread
    public void onJalTopButtonClick() {
        ViewModelData vm = liveData.getValue();
        if (vm == null) return;
        if (vm.member.authCookieHeader != null) {
            if (beginUiBlockingAction()) return;
            WebParam webParam = WebParams.createToTopPageWebParamMember(vm.member, vm.dispatcherUrl, vm.jalWebSiteTopUrl);
            mJalTopButtonActionLiveData.setValue(UiAction.create(webParam, vm));
        } else {
            String authKeyOrNull = vm.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
            if (authKeyOrNull != null) {
                if (beginUiBlockingAction()) return;
                WebParam webParam = WebParams.createToTopPageWebParamMember(vm.member, vm.dispatcherUrl, vm.jalWebSiteTopUrl);
                mJalTopButtonActionLiveData.setValue(UiAction.create(webParam, vm));
            } else {
                // Only this route skips beginUiBlockingAction in this method. The success callback
                // uses postValue, since it may run off the main thread.
                requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                    @Override
                    public void onSuccess(@NonNull AutoLoginResult autoLoginResult) {
                        WebParam webParam = WebParams.createToTopPageWebParamMember(vm.member, vm.dispatcherUrl, vm.jalWebSiteTopUrl);
                        mJalTopButtonActionLiveData.postValue(UiAction.create(webParam, vm));
                    }
                });
            }
        }
    }

    /**
     * Chooses which WebParam is built and which event LiveData receives it, in both the
     * synchronous path and the worker-thread path.
     */
    private enum ButtonType {
        SEARCH,
        AWARD
    }

    /**
     * One immutable snapshot of the resolved form, built only by the Sources observer. Fields
     * without a modifier are readable only inside this package. The public ones are read by views.
     */
    public static class ViewModelData {
        final Common common;
        public final Masters masters;
        final Member member;
        /**
         * The worldwide setting input that the markets and URLs were derived from.
         */
        final InputWorldwideSetting regionInput;
        public final SelectionAirportTabEnum airportSelectedTab;
        public final CityInt airportOutboundFrom;
        public final CityInt airportOutboundTo;
        final boolean useInbound;
        final Long boardingDateOutboundDateMillis;
        final Long boardingDateInboundDateMillis;
        public final boolean useYouth;
        /**
         * Filled with awardMarket by the observer and sent by the search request.
         */
        public final String market;
        /**
         * Filled with the selected city's market by the observer and sent by the reservation
         * request.
         */
        public final String reserveMarket;
        final PassengerInt passenger;
        public final ClassInt classOutboundVo;
        public final ClassInt classInbound;
        final boolean useDetail;
        final boolean useOpenjaw;
        public final CityInt airportInboundFrom;
        public final CityInt airportInboundTo;
        final DepartureTimeIntVo boardingTimeOutbound;
        final DepartureTimeIntVo boardingTimeInbound;
        final boolean useUserTravelling;
        /**
         * Copied unchanged into searchButtonEnabledLiveData.
         */
        final boolean isSearchButtonEnable;
        public final String selectionPassengerInformationUrl;
        public final String interChangeMileToTokutenUrl;
        public final String dispatcherUrl;
        public final String jalWebSiteTopUrl;

        /**
         * Purely positional, with several neighbouring parameters of the same type: two market
         * Strings, four CityInt values and several booleans. Swapping two of them still compiles,
         * so the observer's argument order must match this list exactly.
         */
        ViewModelData(
                Common common,
                Masters masters,
                Member member,
                InputWorldwideSetting regionInput,
                SelectionAirportTabEnum airportSelectedTab,
                CityInt airportOutboundFrom,
                CityInt airportOutboundTo,
                boolean useInbound,
                Long boardingDateOutboundDateMillis,
                Long boardingDateInboundDateMillis,
                boolean useYouth,
                String market,
                String reserveMarket,
                PassengerInt passenger,
                ClassInt classOutboundVo,
                ClassInt classInbound,
                boolean useDetail,
                boolean useOpenjaw,
                CityInt airportInboundFrom,
                CityInt airportInboundTo,
                DepartureTimeIntVo boardingTimeOutbound,
                DepartureTimeIntVo boardingTimeInbound,
                boolean useUserTravelling,
                boolean isSearchButtonEnable,
                String selectionPassengerInformationUrl,
                String interChangeMileToTokutenUrl,
                String dispatcherUrl,
                String jalWebSiteTopUrl
        ) {
            this.common = common;
            this.masters = masters;
            this.member = member;
            this.regionInput = regionInput;
            this.airportSelectedTab = airportSelectedTab;
            this.airportOutboundFrom = airportOutboundFrom;
            this.airportOutboundTo = airportOutboundTo;
            this.useInbound = useInbound;
            this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
            this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
            this.useYouth = useYouth;
            this.market = market;
            this.reserveMarket = reserveMarket;
            this.passenger = passenger;
            this.classOutboundVo = classOutboundVo;
            this.classInbound = classInbound;
            this.useDetail = useDetail;
            this.useOpenjaw = useOpenjaw;
            this.airportInboundFrom = airportInboundFrom;
            this.airportInboundTo = airportInboundTo;
            this.boardingTimeOutbound = boardingTimeOutbound;
            this.boardingTimeInbound = boardingTimeInbound;
            this.useUserTravelling = useUserTravelling;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.selectionPassengerInformationUrl = selectionPassengerInformationUrl;
            this.interChangeMileToTokutenUrl = interChangeMileToTokutenUrl;
            this.dispatcherUrl = dispatcherUrl;
            this.jalWebSiteTopUrl = jalWebSiteTopUrl;
        }
    }

}
