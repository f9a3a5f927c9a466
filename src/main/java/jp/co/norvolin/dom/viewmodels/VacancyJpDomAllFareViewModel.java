/*
 * Turns the shared Sources stream into one immutable ViewModelData snapshot for a domestic vacancy
 * search screen, then fans that snapshot out into per-widget LiveData with LiveDataUtil.map.
 * ensureParentViewModels must run before any other method, because liveData and every derived
 * LiveData are assigned only there. User edits leave as partial input objects passed to
 * MainRepository.saveInputs; the snapshot itself is never edited in place. Search and top-page
 * taps build a WebParam, sometimes after an asynchronous auth-key request, and publish it as a
 * one-shot UiAction that the view clears through onSearchButtonActionDone.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAllFare;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.DiscountType;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.vos.ClassDomVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

public class VacancyJpDomAllFareViewModel extends BaseMainViewModel {
    /**
     * Null until ensureParentViewModels assigns it; every other public LiveData except the action
     * and message channels is mapped from this snapshot.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<TextMsViewObject<DiscountType>> discountTypeLiveData;
    public LiveData<TextButtonViewObject<ClassDomVo>> classLiveData;
    public LiveData<TextButtonViewObject<ClassDomVo>> rmClassLiveData;
    public LiveData<PassengerDom> passengerLiveData;
    public LiveData<BoardingDatesVoset> boardingDatesLiveData;
    public LiveData<AirportsFlipViewObject<AirportDom>> airportsLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;
    public LiveData<Boolean> isRmActivatedLiveData;
    public LiveData<Boolean> isDomRmLiveData;
    /**
     * Phase derived only from the transitional and complete dates in masters.rmDateList; see the
     * mapping in ensureParentViewModels.
     */
    public LiveData<RmDateEnum> rmDateStatusLiveData;
    public LiveData<Map<String, String>> rmDateLiveData;
    /**
     * Classification of the chosen boarding dates against the rmSpecificDate entry, computed in
     * the Sources observer.
     */
    public LiveData<BoardingDateStatus> boardingDateStatusLiveData;
    public LiveData<Boolean> useDetailSettingLiveData;

    // for search button
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * Read-only view of mSearchButtonActionLiveData; both the search flow and
     * openVacancyJpDomAllFare publish here, and a null value means the last action was consumed.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    // to show message
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    /**
     * Read-only view of mShowMessageActionLiveData, which is also handed to requestAuthKey so that
     * call can report messages through it.
     */
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Loading flag passed into requestAuthKey; exposed to the view through
     * getUiLoadingStatusLiveData.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    /**
     * Sets the loading flag to false so observers start from a defined value instead of null.
     */
    public VacancyJpDomAllFareViewModel() {
        // ユーザアクションによるブロッキングの状態
        uiLoadingStatusLiveData.setValue(false);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    @Override
    public void ensureParentViewModels(final Fragment view) {
        // Called first so getMainViewModel() can supply the Sources LiveData used below.
        super.ensureParentViewModels(view);

        final MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // One observer instance owns the five stores below, so the last seen values persist
        // between onChanged calls for the life of this view model.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Each store keeps the last value seen for one part of Sources; the boolean from
            // compareAndSet is treated as "this part changed".
            final ComparableDataStore<InputVacancyJpDomAllFare> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(final Sources sources) {
                if (sources == null) {
                    return;
                }

                // The non-short-circuit |= makes every store run compareAndSet even after an
                // earlier one reported a change; with || the later stores would keep stale values.
                boolean updated = false;
                updated |= inputStore.compareAndSet(sources.inputs.inputVacancyJpDomAllFare);
                updated |= inputSelectionAirportStore.compareAndSet(sources.inputs.inputSelectionAirport);
                updated |= mastersStore.compareAndSet(sources.masters);
                updated |= memberStore.compareAndSet(sources.member);
                updated |= inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);
                // When no store reports a change, no new snapshot is emitted, so derived LiveData
                // stay quiet on unrelated Sources updates.
                if (!updated) {
                    return;
                }

                final InputVacancyJpDomAllFare input = inputStore.get();
                final InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                // Masters and the worldwide setting are required here; requireNonNull throws
                // NullPointerException if either is missing, while input, airport selection and
                // member may be null.
                final Masters masters = Objects.requireNonNull(mastersStore.get());
                final Member member = memberStore.get();
                final InputWorldwideSetting inputWorldwideSetting = Objects.requireNonNull(inputWorldwideSettingStore.get());

                final SelectionAirportTabEnum airportSelectedTab;
                // With no saved airport-selection input the default tab is used; otherwise the
                // saved identifier is looked up, falling back to the default when unknown.
                airportSelectedTab = inputSelectionAirport == null ? SelectionAirportTabEnum.getDefault() : SelectionAirportTabEnum.getByIdentifierOrDefault(inputSelectionAirport.selectedTabIdentifier.get()); // 前回選択したタブを保持する
                Logger.d("identifier = " + airportSelectedTab.identifier);

                // 入力・マスターから必要な情報を抽出する
                final AirportDom airportFrom = (input == null || masters == null) ? null : masters.findJpDomAirportOrDefault(input.airportFromAirportCode.get());
                final AirportDom airportTo = (input == null || masters == null) ? null : masters.findJpDomAirportOrDefault(input.airportToAirportCode.get());
                // Round trip is the default: true when there is no input or the flag was never
                // set.
                final boolean useInbound = input == null ? true : input.useInbound.getOr(true);
                final Long boardingDateOutboundDateMillis = input == null ? null : input.boardingDateOutboundDateMillis.get();
                final Long boardingDateInboundDateMillis = input == null ? null : input.boardingDateInboundDateMillis.get();
                // An unset passenger falls back to one adult, no child, no infant; a missing input
                // yields null instead.
                final PassengerDom passenger = input == null ? null : input.passenger.getOr(PassengerDom.create(1, 0, 0));
                final ClassDomVo classVo = input == null || masters == null ? null : masters.findJpDomClassOrDefault(input.classCode.get());
                final ClassDomVo rmClassVo = input == null || masters == null ? null : masters.findJpDomRmClassOrDefault(input.rmClassCode.get());
                final DiscountType discountType = input == null || masters == null ? null : masters.findJpDomDiscountTypeOrDefault(input.discountType.get());

                // 計算+マスターから必要な情報を生成する
                final boolean isSearchButtonEnable;
                // Enabled when both airports exist with different codes and the needed dates are
                // set: one-way needs the outbound date, round trip needs both. Example: round trip
                // with only the outbound date gives false; one-way with the outbound date and
                // HND/ITM-style distinct codes gives true.
                isSearchButtonEnable = (airportFrom != null && airportTo != null) &&
                        (!Objects.equals(airportFrom.code, airportTo.code)) &&
                        ((useInbound ? true : boardingDateOutboundDateMillis != null)) &&
                        ((!useInbound ? true : (boardingDateOutboundDateMillis != null && boardingDateInboundDateMillis != null)));

                // valid rm date
                final BoardingDateStatus boardingDateStatus;
                // Both flags stay false when the rm dates are not configured; otherwise the
                // branches below set them.
                boolean isDomRmApplied = false;
                boolean isDomRmActivated = false;
                // All three keys must be present and rmSpecificDate non-empty before any date
                // comparison; otherwise the status is BEFORE_RM.
                if (masters.rmDateList.get("rmTransitionalDate") == null || masters.rmDateList.get("rmCompleteDate") == null || (masters.rmDateList.get("rmSpecificDate") == null) || masters.rmDateList.get("rmSpecificDate").equals("")) {
                    // rm dates are not configured
                    boardingDateStatus = BoardingDateStatus.BEFORE_RM;
                } else {
                    // When the current phase is TRANSITIONAL, activation below comes from the
                    // user's saved choice rather than from the computed isDomRmApplied.
                    final boolean isInsideRmTransition = RmDateEnum.getByRmDate(masters.rmDateList.get("rmTransitionalDate"), masters.rmDateList.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL);

                    // Dates are compared only when both millis values are present, even for
                    // one-way trips; without both, the else branch gives BEFORE_RM.
                    if (boardingDateOutboundDateMillis != null && boardingDateInboundDateMillis != null) {
                        // Both boarding dates are read as JST days before comparing with
                        // rmSpecificDate; "OneWay" here is the outbound leg and "RoundWay" the
                        // inbound leg.
                        final boolean isOneWayFlightAfterRm = RmDateEnum.afterRmSpecificDate(LocalTime.createJst(boardingDateOutboundDateMillis), masters.rmDateList.get("rmSpecificDate"));
                        final boolean isRoundWayFlightAfterRm = RmDateEnum.afterRmSpecificDate(LocalTime.createJst(boardingDateInboundDateMillis), masters.rmDateList.get("rmSpecificDate"));

                        // Outcomes: outbound after and (one-way or inbound after) gives AFTER_RM;
                        // round trip with only inbound after gives MIXED; outbound after with a
                        // round-trip inbound before gives BEFORE_RM; nothing after gives
                        // BEFORE_RM. Example: round trip, outbound before, inbound after gives
                        // MIXED with isDomRmApplied false.
                        if (isOneWayFlightAfterRm || (useInbound && isRoundWayFlightAfterRm)) {
                            if (!isOneWayFlightAfterRm && useInbound && isRoundWayFlightAfterRm) {
                                boardingDateStatus = BoardingDateStatus.MIXED;
                                isDomRmApplied = false;
                            } else if (isOneWayFlightAfterRm && (!useInbound || isRoundWayFlightAfterRm)) {
                                boardingDateStatus = BoardingDateStatus.AFTER_RM;
                                // Even with all legs after the specific date, the flag is true
                                // only when the phase from the two dates is AFTER_MIGRATION.
                                isDomRmApplied = RmDateEnum.getByRmDate(masters.rmDateList.get("rmTransitionalDate"), masters.rmDateList.get("rmCompleteDate")).equals(RmDateEnum.AFTER_MIGRATION);
                            } else { // outbound after rm, inbound before rm
                                boardingDateStatus = BoardingDateStatus.BEFORE_RM;
                                isDomRmApplied = false;
                            }
                        } else { // nothing cases
                            boardingDateStatus = BoardingDateStatus.BEFORE_RM;
                            isDomRmApplied = false;
                        }
                    } else {
                        boardingDateStatus = BoardingDateStatus.BEFORE_RM;
                        // Without a full date pair the status is BEFORE_RM, yet isDomRmApplied
                        // still follows the phase, so it is true once the phase is
                        // AFTER_MIGRATION.
                        isDomRmApplied = RmDateEnum.getByRmDate(masters.rmDateList.get("rmTransitionalDate"), masters.rmDateList.get("rmCompleteDate")).equals(RmDateEnum.AFTER_MIGRATION);
                    }

                    // Inside the transition, activation is the saved isDomRmActivated value (false
                    // with no input or when unset); outside it simply mirrors isDomRmApplied.
                    isDomRmActivated = isInsideRmTransition ? input == null ? false : input.isDomRmActivated.getOr(false) : isDomRmApplied;
                }

                // use detail setting
                final boolean useDetailSetting = input == null ? false : input.useDetailSetting.getOr(false);

                // marketData
                final String dispatcherUrl = masters.marketData.dispatcher;

                // jalWebsite-topUrl
                final String jalWebSiteTopUrl;
                // Found by searching every country's city map for the selected city code; null
                // when no country lists that city.
                final RegionInfo regionInfo;
                final String selectedCityCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
                RegionInfo tmpRegionInfo = null;
                // Stops at the first country map that has the city, so with duplicates the keySet
                // iteration order of countryLangListMap decides the match; requireNonNull throws
                // if a country maps to null.
                for (String key : masters.countryLangListMap.keySet()) {
                    tmpRegionInfo = Objects.requireNonNull(masters.countryLangListMap.get(key)).get(selectedCityCode);
                    if (tmpRegionInfo != null) {
                        break;
                    }
                }
                regionInfo = tmpRegionInfo;
                final String appLanguage = Val.getOrNull(inputWorldwideSetting.appLanguage);
                // Picks the top-page URL for the app language from the region's transitionUri map;
                // null when no region was found, and requireNonNull throws if the region has no
                // transitionUri.
                jalWebSiteTopUrl = regionInfo == null ? null : Objects.requireNonNull(regionInfo.transitionUri).get(appLanguage);

                // masters.marketData.interFreeTravel fills the interMultiCityUrl slot; setValue is
                // a main-thread call, which holds because MediatorLiveData delivers source changes
                // on the main thread.
                liveData.setValue(new ViewModelData(masters, member, airportSelectedTab, airportFrom, airportTo, useInbound, boardingDateOutboundDateMillis, boardingDateInboundDateMillis, passenger, classVo, rmClassVo, discountType, isSearchButtonEnable, masters.marketData.interFreeTravel, dispatcherUrl, isDomRmApplied, boardingDateStatus, isDomRmActivated, useDetailSetting, jalWebSiteTopUrl, appLanguage));
            }
        });
        // Each derived LiveData below is a projection of the same snapshot, so all widgets read
        // one consistent state.
        airportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<AirportDom>>() {
            @Override
            public AirportsFlipViewObject<AirportDom> apply(ViewModelData data) {
                // createOrNull accepts the possibly null airports, which are null when no input
                // exists.
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(data.airportFrom),
                        AirportIconViewObject.createOrNull(data.airportTo));
            }
        });
        boardingDatesLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDatesVoset>() {
            @Override
            public BoardingDatesVoset apply(ViewModelData data) {
                // Passes useInbound and both dates together so the date widget can show one-way or
                // round-trip ranges.
                return BoardingDatesVoset.create(data.useInbound, data.boardingDateOutboundDateMillis, data.boardingDateInboundDateMillis);
            }
        });
        passengerLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, PassengerDom>() {
            @Override
            public PassengerDom apply(final ViewModelData data) {
                return data.passenger;
            }
        });
        classLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextButtonViewObject<ClassDomVo>>() {
            @Override
            public TextButtonViewObject<ClassDomVo> apply(final ViewModelData data) {
                // The button label is null when no class was resolved.
                return TextButtonViewObject.create(data.classVo, data.classVo == null ? null : data.classVo.className);
            }
        });
        rmClassLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextButtonViewObject<ClassDomVo>>() {
            @Override
            public TextButtonViewObject<ClassDomVo> apply(final ViewModelData data) {
                // Same shape as classLiveData, fed from the rm class lookup instead.
                return TextButtonViewObject.create(data.rmClassVo, data.rmClassVo == null ? null : data.rmClassVo.className);
            }
        });
        discountTypeLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<DiscountType>>() {
            @Override
            public TextMsViewObject<DiscountType> apply(final ViewModelData data) {
                // The second argument is always null here; the label is the discount name, or null
                // when the type or its name is missing.
                return TextMsViewObject.create(data.discountType, null, data.discountType == null || data.discountType.discountName == null ? null : data.discountType.discountName);
            }
        });
        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(final ViewModelData data) {
                return data.isSearchButtonEnable;
            }
        });
        isDomRmLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(final ViewModelData data) {
                return data.isDomRmApplied;
            }
        });
        rmDateStatusLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RmDateEnum>() {
            @Override
            public RmDateEnum apply(final ViewModelData data) {
                // Unlike the snapshot's check, this needs only the two phase dates, not
                // rmSpecificDate; if either is missing it reports BEFORE_TRANSITIONAL.
                return data.masters.rmDateList.get("rmTransitionalDate") == null || data.masters.rmDateList.get("rmCompleteDate") == null
                        ? RmDateEnum.BEFORE_TRANSITIONAL
                        : RmDateEnum.getByRmDate(data.masters.rmDateList.get("rmTransitionalDate"), data.masters.rmDateList.get("rmCompleteDate"));
            }
        });
        rmDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Map<String, String>>() {
            @Override
            public Map<String, String> apply(final ViewModelData data) {
                // Exposes the masters map itself, keyed by rmTransitionalDate, rmCompleteDate and
                // rmSpecificDate.
                return data.masters.rmDateList;
            }
        });
        boardingDateStatusLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDateStatus>() {
            @Override
            public BoardingDateStatus apply(final ViewModelData data) {
                return data.boardingDateStatus;
            }
        });
        isRmActivatedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(final ViewModelData data) {
                return data.isDomRmActivated;
            }
        });
        useDetailSettingLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(final ViewModelData data) {
                return data.useDetailSetting;
            }
        });
    }

    // --------------------------------------------------
    // インプットの更新
    // --------------------------------------------------
    public void onAirportFromSelect(final SelectionAirportTabEnum selectedTab, final String airport) {
        // createForSave slots are positional: 1 from, 2 to, 3 useInbound, 4 outbound millis, 5
        // inbound millis, 6 passenger, 7 class code, 8 rm class code, 9 discount type, 10 the flag
        // from onBookTicketsButtonAfterRm, 11 useDetailSetting. Only slot 1 is filled here.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                Val.of(airport),
                null, null, null,
                null, null, null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);


        // Also records the tab the airport came from; onSelectionAirportTab does nothing until a
        // snapshot exists.
        onSelectionAirportTab(selectedTab);
    }

    public void onAirportToSelect(final SelectionAirportTabEnum selectedTab, final String airport) {
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null,
                Val.of(airport),
                null, null,
                null, null, null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);

        onSelectionAirportTab(selectedTab);
    }

    public void onAirportsFlip(final String airportFrom, final String airportTo) {
        // Writes both airports in one save so the swap is stored as a single input.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                Val.of(airportFrom),
                Val.of(airportTo),
                null, null,
                null, null, null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onBoardingDatesTabSelect(final boolean useInbound, final Long outbound, final Long inbound) {
        // Writes slots 3 to 5, exactly as onBoardingDatesSelect does.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null,
                Val.of(useInbound),
                Val.of(outbound),
                Val.of(inbound),
                null, null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onBoardingDatesSelect(final boolean useInbound, final Long outbound, final Long inbound) {
        // Slots 3 to 5; passing null for outbound and inbound stores Val.of(null), which
        // onBoardingDatesReset uses to clear the dates.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null,
                Val.of(useInbound),
                Val.of(outbound),
                Val.of(inbound),
                null, null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Precondition: outbound must be non-null, since the addition unboxes it. The inbound date is
     * set to 86,400,000 ms (24 hours) later; for example outbound 1,000 gives inbound 86,401,000.
     */
    public void onBoardingDateSelect(final boolean useInbound, final Long outbound) {
        // 復路は往路の1日後
        final Long inbound = outbound + 86400000L;
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null,
                Val.of(useInbound),
                Val.of(outbound),
                Val.of(inbound),
                null, null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onPassengerSelect(final PassengerDom passenger) {
        // Only slot 6, the passenger, is filled.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null, null,
                null, null,
                Val.of(passenger),
                null, null,
                null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onClassSelect(final String classCode) {
        // Only slot 7, the class code, is filled; the snapshot resolves it through
        // findJpDomClassOrDefault.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null, null,
                null, null, null,
                Val.of(classCode),
                null, null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onRmClassSelect(final String rmClassCode) {
        // Only slot 8, the rm class code, is filled.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null, null,
                null, null, null, null,
                Val.of(rmClassCode),
                null, null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onDiscountTypeSelect(final String discountType) {
        // Only slot 9, the discount type code, is filled.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null, null,
                null, null, null, null, null,
                Val.of(discountType),
                null, null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onBookTicketsButtonAfterRm(final boolean isAfterRm) {
        // Only slot 10 is filled, with isAfterRm.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null, null,
                null, null, null, null, null,
                null,
                Val.of(isAfterRm),
                null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onUseDetailSetting(final boolean useDetailSetting) {
        // Only slot 11 is filled; the snapshot reads it back as useDetailSetting, defaulting to
        // false.
        final InputVacancyJpDomAllFare input = InputVacancyJpDomAllFare.createForSave(
                null, null, null,
                null, null, null, null, null,
                null, null,
                Val.of(useDetailSetting));
        MainRepository.getInstance().saveInputs(input);
    }

    // --------------------------------------------------
    // アクションの通知
    // --------------------------------------------------
    public void onSelectionAirportTab(final SelectionAirportTabEnum tab) {
        // Needs a snapshot; before the first Sources emission the tab choice is dropped.
        final ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        // Saves only the tab identifier in the first slot of InputSelectionAirport; the final
        // argument is 0.
        final InputSelectionAirport input = InputSelectionAirport.createForSave(
                Val.of(tab.identifier),
                null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, 0);
        MainRepository.getInstance().saveInputs(input);
    }

    // 検索した出発・到着空港を空港選択の入力として保存する
    private void onSelectionAirport(final String airportFrom, final String airportTo) {
        // Stores the searched airports as one-element from and to arrays; the final argument is
        // the length of masters.jpDomAirport_selection_multiAirports.
        final ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        final InputSelectionAirport input = InputSelectionAirport.createForSave(
                null,
                Val.of(new String[]{airportFrom}),
                Val.of(new String[]{airportTo}),
                null,
                null, null, null, null,
                null, null, null, null,
                null, data.masters.jpDomAirport_selection_multiAirports.length);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onBoardingDatesReset() {
        // Runs only with a snapshot and an outbound date; otherwise there is nothing to reset.
        if (liveData.getValue() == null || liveData.getValue().boardingDateOutboundDateMillis == null) {
            return;
        }

        final LocalTime outbound = LocalTime.createJst(liveData.getValue().boardingDateOutboundDateMillis);
        final LocalTime now = LocalTime.createJst(System.currentTimeMillis());

        // Compares whole JST days. Example: an outbound date of yesterday clears both dates while
        // keeping useInbound; an outbound date of today keeps them.
        if (outbound.totalDays < now.totalDays) {
            onBoardingDatesSelect(liveData.getValue().useInbound, null, null);
        }
    }
    // --------------------------------------------------
    // 検索ボタンタップ
    // --------------------------------------------------
    public void onSearchButtonActionDone() {
        // Clearing to null stops the same UiAction firing again on re-observation; the searched
        // airports are then saved, which needs both airports in the snapshot to be non-null.
        mSearchButtonActionLiveData.setValue(null);

        if (liveData.getValue() != null) {
            onSelectionAirport(liveData.getValue().airportFrom.code, liveData.getValue().airportTo.code);
        }
    }

    public void onShowMessageActionDone() {
        // Clears the message so it is not shown again when the view re-subscribes.
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Chooses how the web view is opened. If isRm is true, one request uses the rm class and
     * discount type. Otherwise a guest gets the guest request; a member uses a stored cookie
     * header, then an unexpired auth key, then an asynchronous auth-key request, in that order.
     */
    public void onSearchButtonClick(boolean isRm, boolean isBeforeRmDetailSetting) {
        final ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        if (isRm /* is RM date */) {
            // Uses the member's cookie header when a member exists; rm class defaults to "eco" and
            // discount to "NONE". This branch calls no begin guard.
            final WebParam webParam = WebParams.createJpDomVacancyWebParam(
                    data.member != null ? data.member.authCookieHeader : null,
                    data.airportFrom.code,
                    data.airportTo.code,
                    LocalTime.createJst(data.boardingDateOutboundDateMillis),
                    LocalTime.createJst(data.boardingDateInboundDateMillis),
                    data.useInbound,
                    data.passenger.adult,
                    data.passenger.child,
                    data.passenger.infant,
                    data.rmClassVo != null ? data.rmClassVo.classCode : "eco",
                    data.discountType != null ? data.discountType.discountCode : "NONE",
                    isBeforeRmDetailSetting);

            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
        } else {
            if (data.member == null) {
                // When beginUiBlockingAction returns true the tap is dropped without publishing
                // anything; the member paths below use the same guard.
                if (beginUiBlockingAction()) {
                    return;
                }

                final WebParam webParam = WebParams.createJpDomVacancyWebParamGuest(
                        data.airportFrom.code,
                        data.airportTo.code,
                        LocalTime.createJst(data.boardingDateOutboundDateMillis),
                        LocalTime.createJst(data.boardingDateInboundDateMillis),
                        data.useInbound,
                        data.passenger.adult,
                        data.passenger.child,
                        data.passenger.infant,
                        data.classVo != null ? data.classVo.classCode : "normal");

                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                return;
            }

            {
                // A stored cookie header takes priority over the auth key; the key is passed as
                // null here.
                String authCookieHeader = data.member.authCookieHeader;
                if (authCookieHeader != null) {
                    if (beginUiBlockingAction()) {
                        return;
                    }

                    final WebParam webParam = WebParams.createJpDomVacancyWebParamMember(
                            data.member.jmb,
                            null,
                            authCookieHeader,
                            data.airportFrom.code,
                            data.airportTo.code,
                            LocalTime.createJst(data.boardingDateOutboundDateMillis),
                            LocalTime.createJst(data.boardingDateInboundDateMillis),
                            data.useInbound,
                            data.passenger.adult,
                            data.passenger.child,
                            data.passenger.infant,
                            data.classVo.classCode);

                    mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                    return;
                }
            }
            {
                // The auth key counts only if it is unexpired at the current time; the cookie
                // header is passed as null in this path.
                String authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
                if (authKey != null) {
                    if (beginUiBlockingAction()) {
                        return;
                    }

                    final WebParam webParam = WebParams.createJpDomVacancyWebParamMember(
                            data.member.jmb,
                            authKey,
                            null,
                            data.airportFrom.code,
                            data.airportTo.code,
                            LocalTime.createJst(data.boardingDateOutboundDateMillis),
                            LocalTime.createJst(data.boardingDateInboundDateMillis),
                            data.useInbound,
                            data.passenger.adult,
                            data.passenger.child,
                            data.passenger.infant,
                            data.classVo.classCode);

                    mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                    return;
                }
            }
            {
                // Last resort for a member with neither credential: the asynchronous guard is
                // taken, then requestAuthKey reports loading state and messages through the two
                // LiveData passed in.
                if (beginAsyncUiBlockingAction()) {
                    return;
                }

                requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                    @Override
                    public void onSuccess(AutoLoginResult result) {
                        // Both credentials come from the auto-login result; the route and
                        // passengers come from the snapshot captured at tap time, not from later
                        // edits.
                        final WebParam webParam = WebParams.createJpDomVacancyWebParamMember(
                                data.member.jmb,
                                result.authKey,
                                result.authCookieHeader,
                                data.airportFrom.code,
                                data.airportTo.code,
                                LocalTime.createJst(data.boardingDateOutboundDateMillis),
                                LocalTime.createJst(data.boardingDateInboundDateMillis),
                                data.useInbound,
                                data.passenger.adult,
                                data.passenger.child,
                                data.passenger.infant,
                                data.classVo.classCode);
                        // postValue, unlike setValue, may be called from any thread.
                        mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                    }
                });

                return;
            }
        }
    }

    /**
     * Opens the top page: a member with an unexpired auth key gets it at once, a member without
     * one goes through requestAuthKey first, and a guest gets it with a null member.
     */
    public void openVacancyJpDomAllFare() {
        final ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        if (data.member != null) {
            if (data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis()) != null) {
                if (beginUiBlockingAction()) {
                    return;
                }

                // The param carries data.member plus the dispatcher and top-page URLs from the
                // snapshot.
                final WebParam webParam = WebParams.createToTopPageWebParamMember(
                        data.member,
                        data.dispatcherUrl,
                        data.jalWebSiteTopUrl);

                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                return;
            }

            // No begin guard is taken on this path; the callback builds the param from the
            // captured data.member.
            requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                @Override
                public void onSuccess(AutoLoginResult result) {
                    final WebParam webParam = WebParams.createToTopPageWebParamMember(
                            data.member,
                            data.dispatcherUrl,
                            data.jalWebSiteTopUrl);
                    mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                }
            });

            return;
        }

        // Guest path: guarded like the member path, and it publishes through postValue.
        if (beginUiBlockingAction()) {
            return;
        }

        final WebParam webParam = WebParams.createToTopPageWebParamMember(
                null,
                data.dispatcherUrl,
                data.jalWebSiteTopUrl);
        mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
    }

    /**
     * Immutable snapshot rebuilt on every relevant Sources change; package-private fields are read
     * only by this view model's projections, and public ones are also read outside the package.
     */
    public static class ViewModelData {
        public final Masters masters;
        public final Member member;
        public final SelectionAirportTabEnum airportSelectedTab;
        // Input Data
        final AirportDom airportFrom;
        final AirportDom airportTo;
        final boolean useInbound;
        final Long boardingDateOutboundDateMillis;
        final Long boardingDateInboundDateMillis;
        public final PassengerDom passenger;
        final ClassDomVo classVo;
        final ClassDomVo rmClassVo;
        final DiscountType discountType;
        final boolean isSearchButtonEnable;
        /**
         * Holds masters.marketData.interFreeTravel, as passed in by the observer.
         */
        public final String interMultiCityUrl;
        public final String dispatcherUrl;
        final boolean isDomRmApplied;
        final BoardingDateStatus boardingDateStatus;
        final boolean isDomRmActivated;
        final boolean useDetailSetting;
        public final String jalWebSiteTopUrl;
        public final String appLanguage;

        ViewModelData(final Masters masters, Member member, SelectionAirportTabEnum airportsSelectedTab, AirportDom airportFrom, AirportDom airportTo, boolean useInbound, Long boardingDateOutboundDateMillis, Long boardingDateInboundDateMillis,
                      PassengerDom passenger, ClassDomVo classVo, ClassDomVo rmClassVo, DiscountType discountType, boolean isSearchButtonEnable, String interMultiCityUrl, String dispatcherUrl, boolean isDomRmApplied, BoardingDateStatus boardingDateStatus, boolean isDomRmActivated, boolean useDetailSetting, String jalWebSiteTopUrl, String appLanguage) {
            this.masters = masters;
            this.member = member;
            this.airportSelectedTab = airportsSelectedTab;
            this.airportFrom = airportFrom;
            this.airportTo = airportTo;
            this.useInbound = useInbound;
            this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
            this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
            this.passenger = passenger;
            this.classVo = classVo;
            this.rmClassVo = rmClassVo;
            this.discountType = discountType;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.interMultiCityUrl = interMultiCityUrl;
            this.dispatcherUrl = dispatcherUrl;
            this.isDomRmApplied = isDomRmApplied;
            this.boardingDateStatus = boardingDateStatus;
            this.isDomRmActivated = isDomRmActivated;
            this.useDetailSetting = useDetailSetting;
            this.jalWebSiteTopUrl = jalWebSiteTopUrl;
            this.appLanguage = appLanguage;
        }
    }

    /**
     * BEFORE_RM also covers unconfigured dates and missing date pairs; MIXED is a round trip whose
     * outbound date is before the specific date and whose inbound date is after it.
     */
    public enum BoardingDateStatus {
        BEFORE_RM,
        MIXED,
        AFTER_RM,
    }

}
