/*
 * Holds the form state of a domestic tour vacancy search screen. A MediatorLiveData watches the
 * main view model's Sources and rebuilds one immutable ViewModelData snapshot whenever the tour
 * inputs, airport-selection inputs, masters or member change; per-view LiveData fields then map
 * that snapshot to what each widget shows. Handlers never edit the snapshot: each one saves a
 * partial InputVacancyJpDomTour or InputSelectionAirport through MainRepository, and the snapshot
 * is rebuilt when Sources delivers changed inputs. ensureParentViewModels must run before any
 * handler or mapped field is used, since it creates liveData and every derived LiveData. A search
 * click turns the snapshot into a WebParam and posts it as a one-time UiAction, which
 * onSearchButtonActionDone clears before recording the airport pairs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomTour;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.utils.DomDpPref;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.utils.DomDpSmokingType;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.utils.DomDpStayPref;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.PassengerDomTour;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonIsmViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;
import jp.co.norvolin.dom.vosets.ScheduleVoset;

/**
 * Each public LiveData field except the loading status and the two action streams is null until
 * ensureParentViewModels assigns it, so views should observe them only after that call.
 */
public class VacancyJpDomTourViewModel extends BaseMainViewModel {

    // =================================================================================================================
    // CLASSES
    // =================================================================================================================

    public static class ViewModelData {
        /**
         * One canonical snapshot of the search form, built in a single pass by the Sources
         * observer: raw input codes are already resolved against masters, defaults are filled in,
         * and the derived flags (layout expansion, search enablement) are computed. Derived
         * LiveData read only this object, so every view sees values from the same rebuild.
         */
        final Masters masters;
        final Member member;
        /**
         * Public so code outside the package can read which airport tab was active when the
         * snapshot was built.
         */
        public final SelectionAirportTabEnum airportSelectedTab;
        final MobileCampaigns mobileCampaigns;
        final DomDpAirport airportOutboundFrom;
        final DomDpAirport airportOutboundTo;
        /**
         * Whether the return leg starts from a different airport; when false the search uses the
         * outbound destination as the inbound origin.
         */
        final boolean useAirportInbound;
        final DomDpAirport airportInboundFrom;
        final Long boardingDateOutboundDateMillis;
        final Long boardingDateInboundDateMillis;
        final PassengerDomTour passenger;
        /**
         * Public so code outside the package can read the resolved stay prefecture; it is null
         * when no prefecture code is available or masters give no match.
         */
        public final DomDpPref stayPrefecture;
        final DomDpStayArea stayArea;
        /**
         * Kept next to stayArea because an area code alone is not unique: the index picks among
         * areas sharing one code, matching the second argument of findJpDomTourStayArea.
         */
        final Integer stayAreaIndex;
        final Long stayNightCheckInDateMillis;
        final Integer stayNightCnt;
        final Integer stayRoomCnt;
        final ChildConditionDomTour childcondition;
        final boolean useDetail;
        final String keywordInput;
        final DomDpRoomType roomType;
        final DomDpSmokingType smokingType;
        final DomDpMealType mealType;
        final boolean isExpandedLayoutAirport;
        final boolean isExpandedLayoutStayChildCondition;
        /**
         * Computed once per rebuild and exposed through searchButtonEnabledLiveData;
         * onSearchButtonClick does not check it again.
         */
        final boolean isSearchButtonEnable;
        final String dispatcherUrl;

        /**
         * Positional constructor whose argument order must match the single call in the Sources
         * observer; every value is stored unchanged.
         */
        ViewModelData(Masters masters,
                      Member member,
                      SelectionAirportTabEnum airportSelectedTab,
                      MobileCampaigns mobileCampaigns,
                      DomDpAirport airportOutboundFrom,
                      DomDpAirport airportOutboundTo,
                      boolean useAirportInbound,
                      DomDpAirport airportInboundFrom,
                      Long boardingDateOutboundDateMillis,
                      Long boardingDateInboundDateMillis,
                      PassengerDomTour passenger,
                      DomDpPref stayPrefecture,
                      DomDpStayArea stayArea,
                      Integer stayAreaIndex,
                      Long stayNightCheckInDateMillis,
                      Integer stayNightCnt,
                      Integer stayRoomCnt,
                      ChildConditionDomTour childcondition,
                      boolean useDetail,
                      String keywordInput,
                      DomDpRoomType roomType,
                      DomDpSmokingType smokingType,
                      DomDpMealType mealType,
                      boolean isExpandedLayoutAirport,
                      boolean isExpandedLayoutStayChildCondition,
                      boolean isSearchButtonEnable,
                      String dispatcherUrl) {
            this.masters = masters;
            this.member = member;
            this.airportSelectedTab = airportSelectedTab;
            this.mobileCampaigns = mobileCampaigns;
            this.airportOutboundFrom = airportOutboundFrom;
            this.airportOutboundTo = airportOutboundTo;
            this.useAirportInbound = useAirportInbound;
            this.airportInboundFrom = airportInboundFrom;
            this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
            this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
            this.passenger = passenger;
            this.stayPrefecture = stayPrefecture;
            this.stayArea = stayArea;
            this.stayAreaIndex = stayAreaIndex;
            this.stayNightCheckInDateMillis = stayNightCheckInDateMillis;
            this.stayNightCnt = stayNightCnt;
            this.stayRoomCnt = stayRoomCnt;
            this.childcondition = childcondition;
            this.useDetail = useDetail;
            this.keywordInput = keywordInput;
            this.roomType = roomType;
            this.smokingType = smokingType;
            this.mealType = mealType;
            this.isExpandedLayoutAirport = isExpandedLayoutAirport;
            this.isExpandedLayoutStayChildCondition = isExpandedLayoutStayChildCondition;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.dispatcherUrl = dispatcherUrl;
        }
    }

    // =================================================================================================================
    // LIVEDATA
    // =================================================================================================================

    public LiveData<AirportsFlipViewObject<DomDpAirport>> airportOutboundLiveData;
    /**
     * True when the return leg starts from its own airport rather than from the outbound
     * destination.
     */
    public LiveData<Boolean> useAirportInboundLiveData;
    public LiveData<AirportsFlipViewObject<DomDpAirport>> airportInboundLiveData;
    public LiveData<BoardingDatesVoset> boardingDateLiveData;
    public LiveData<PassengerDomTour> passengerLiveData;
    public LiveData<TextButtonIsmViewObject<String>> stayPrefectureAreaLiveData;
    public LiveData<ScheduleVoset> stayScheduleLiveData;
    public LiveData<Integer> stayRoomCntLiveData;
    public LiveData<ChildConditionDomTour> stayChildConditionLiveData;
    public LiveData<Boolean> useDetailLiveData;
    public LiveData<TextMsViewObject<DomDpRoomType>> detailRoomTypeLiveData;
    public LiveData<TextMsViewObject<DomDpSmokingType>> detailSmokingTypeLiveData;
    public LiveData<TextMsViewObject<DomDpMealType>> detailMealTypeLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;

    /**
     * The merged snapshot stream; every other mapped LiveData field is derived from it, and
     * handlers read its current value to find masters, passenger and airports.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<String> detailKeywordLiveData;
    public LiveData<Boolean> expandableLayoutAirportLiveData;
    public LiveData<Boolean> expandableLayoutStayChildConditionLiveData;
    public LiveData<MobileCampaigns> mobileCampaignsLiveData;

    // UI status
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    /**
     * Exposed read-only; the constructor seeds it with false so observers get a value at once.
     */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    // =================================================================================================================
    // UI EVENT (ONE-TIME ACTION)
    // =================================================================================================================

    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData;

    /**
     * Backing stream for openWebViewActionLiveData; it carries a value from a search click until
     * onSearchButtonActionDone sets it back to null.
     */
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();

    // MESSAGE

    public LiveData<MessageParam> showMessageActionLiveData;

    /**
     * Backing stream for showMessageActionLiveData; onShowMessageActionDone resets it to null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();


    // =================================================================================================================
    // LIFECYCLE
    // =================================================================================================================

    public VacancyJpDomTourViewModel() {
        // UI-status
        uiLoadingStatusLiveData.setValue(false);

        // UI-Event
        openWebViewActionLiveData = mSearchButtonActionLiveData;
        // The public action fields alias the private mutable streams, so views can observe them
        // while only this class can post values.
        showMessageActionLiveData = mShowMessageActionLiveData;
    }

    /**
     * Calls the parent first so getMainViewModel() is usable, then builds the snapshot mediator
     * and every per-view mapping. Calling it again would replace liveData and all derived fields
     * with new objects, so views must observe the fields assigned by the latest call.
     */
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // TRANSLATION: combine multi inputs into one
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // The observer object owns four ComparableDataStore fields, so the last seen value of each
        // source lives as long as this registration, and each rebuild compares against what the
        // previous rebuild used.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // instanceEqual stores are used for all four sources; their compareAndSet results are
            // used below as changed flags.
            final ComparableDataStore<InputVacancyJpDomTour> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                // A null Sources emission is ignored, so the previous snapshot stays in place.
                if (sources == null) {
                    return;
                }

                // Check by ComparableDataStore
                boolean isInputChanged = inputStore.compareAndSet(sources.inputs.inputVacancyJpDomTour);
                // All four compareAndSet calls run before the test below, so every store is
                // updated on each emission even when an earlier one already reported a change.
                boolean isInputSelectionAirportChanged = inputSelectionAirportStore.compareAndSet(sources.inputs.inputSelectionAirport);
                boolean isMastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean isMemberChanged = memberStore.compareAndSet(sources.member);
                // When none of the four tracked parts changed, no new snapshot is set, so
                // unrelated Sources updates do not re-emit to the views.
                if (!isInputChanged && !isInputSelectionAirportChanged && !isMastersChanged && !isMemberChanged) {
                    return;
                }

                InputVacancyJpDomTour input = inputStore.get();
                InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                // Masters are required: requireNonNull throws NullPointerException if the store
                // holds null, and the campaign and dispatcher lookups further down read from
                // masters.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                Masters jpMasters = masters;
                Member member = memberStore.get();

                // With no saved airport-selection input the default tab is used; otherwise the
                // saved identifier is resolved, falling back to the default when it matches
                // nothing.
                SelectionAirportTabEnum airportSelectedTab = inputSelectionAirport == null ?
                        SelectionAirportTabEnum.getDefault() :
                        SelectionAirportTabEnum.getByIdentifierOrDefault(inputSelectionAirport.selectedTabIdentifier.get());

                // Canonicalize input
                DomDpAirport airportOutboundFrom = input == null || jpMasters == null ? null : jpMasters.findJpDomTourAirportOrDefault(input.airportOutboundFromAirportCode.get());
                // Airport codes go through the OrDefault lookups, so a missing or unknown code
                // still resolves through masters rather than staying as a raw string.
                DomDpAirport airportOutboundTo = input == null || jpMasters == null ? null : jpMasters.findJpDomTourAirportOrDefault(input.airportOutboundToAirportCode.get());
                // When no input exists every field becomes null or false; only the airport tab,
                // masters, member, campaigns and dispatcher URL are still filled.
                boolean airportInboundUse = input == null ? false : input.useAirportInbound.getOr(false);
                DomDpAirport airportInboundFrom = input == null || jpMasters == null ? null : jpMasters.findJpDomTourAirportOrDefault(input.airportInboundFromAirportCode.get());
                Long boardingDateOutboundDateMillis = input == null ? null : input.boardingDateOutboundDateMillis.get();
                Long boardingDateInboundDateMillis = input == null ? null : input.boardingDateInboundDateMillis.get();
                // A missing passenger value becomes PassengerDomTour.create(1, 0, 0, 0), but only
                // when an input object exists; with no input the passenger stays null.
                PassengerDomTour passenger = input == null ? null : input.passenger.getOr(PassengerDomTour.create(1, 0, 0, 0));
                // The default stay prefecture is looked up from the outbound destination airport,
                // so it follows the chosen destination until the user picks a prefecture.
                DomDpStayPref defaultStayPref = jpMasters == null || airportOutboundTo == null ? null : jpMasters.findJpDomTourStayPref_Defalt(airportOutboundTo.code);
                String inputStayPrefCode = input == null ? null : input.stayPrefectureCode.get();
                // A saved prefecture code wins; otherwise the code comes from the destination's
                // default entry, and stays null when the destination has no default entry.
                String stayPrefCode = inputStayPrefCode == null ? (defaultStayPref == null ? null : defaultStayPref.defaultPrefCode) : inputStayPrefCode;
                DomDpPref stayPref = input == null || jpMasters == null ? null : jpMasters.findJpDomTourPref(stayPrefCode);
                Integer stayAreaIndex = input == null || jpMasters == null ? null : input.stayAreaIndex.get();
                // With no saved area code, the destination's default area is taken at index 0;
                // with a saved code, the saved index is used, or 0 when no index was saved.
                DomDpStayArea stayArea = (input == null ? null : input.stayAreaCode.get()) == null ?
                        (jpMasters == null || defaultStayPref == null ? null : jpMasters.findJpDomTourStayArea(defaultStayPref.defaultStayAreaCode, 0)) :
                        (jpMasters == null ? null : jpMasters.findJpDomTourStayArea(input.stayAreaCode.get(), stayAreaIndex == null ? 0 : stayAreaIndex));
                // The check-in date falls back to the outbound boarding date, so a trip with no
                // separate stay schedule checks in on the day of departure.
                Long stayCheckInDate = (input == null ? null : input.stayNightCheckInDateMillis.getOr(input.boardingDateOutboundDateMillis.get()));
                // The night count falls back to LocalTime.calcDay between the two boarding dates,
                // and stays null if either date is missing.
                Integer stayNightCnt = input == null ? null : input.stayNightCnt
                        .getOr(boardingDateOutboundDateMillis == null || boardingDateInboundDateMillis == null ? null :
                                LocalTime.calcDay(boardingDateOutboundDateMillis, boardingDateInboundDateMillis));
                // One room and an all-zero child condition are the defaults for an input that has
                // not set them yet.
                Integer stayRoomCnt = input == null ? null : input.stayRoomCnt.getOr(1);
                ChildConditionDomTour childcondition = input == null ? null : input.childcondition.getOr(ChildConditionDomTour.create(0, 0, 0, 0));
                boolean useDetail = input == null ? false : input.useDetail.getOr(false);
                String keyword = input == null ? null : input.keywordInput.get();
                // The three detail types also use OrDefault lookups, so a null saved code still
                // goes to masters for resolution.
                DomDpRoomType roomType = input == null || jpMasters == null ? null : jpMasters.findJpDomDpRoomTypeOrDefault(input.roomTypeCode.get());
                DomDpSmokingType smokingType = input == null || jpMasters == null ? null : jpMasters.findJpDomDpSmokingTypeOrDefault(input.smokingTypeCode.get());
                DomDpMealType mealType = input == null || jpMasters == null ? null : jpMasters.findJpDomDpMealTypeOrDefault(input.mealTypeCode.get());

                // Create viewmodel-data
                boolean isExpandedLayoutAirport = shouldAirportLayoutExpand(airportOutboundFrom, airportOutboundTo, boardingDateOutboundDateMillis, boardingDateInboundDateMillis);
                // The child-condition section expands as soon as the passenger has at least one
                // child.
                boolean isExpandedLayoutStayChildCondition = shouldChildConditionLayoutExpand(passenger);
                // True when there are no children or when the children do not yet match the
                // condition counts; only used to gate the search button.
                boolean isExpandedLayoutStayChildConditionText = shouldChildConditionTextLayoutExpand(passenger, childcondition);

                // Search needs distinct outbound airports, a valid inbound origin when the inbound
                // leg is used (present and not the outbound origin), both boarding dates, and,
                // when children are present, condition counts summing to the child count. Example:
                // two children with counts summing to 1 keep the button off; once they sum to 2 it
                // turns on.
                boolean isSearchButtonEnable = airportOutboundFrom != null && airportOutboundTo != null &&
                        !Objects.equals(airportOutboundFrom.code, airportOutboundTo.code) &&
                        (!airportInboundUse || (airportInboundFrom != null && !Objects.equals(airportOutboundFrom.code, airportInboundFrom.code))) &&
                        boardingDateOutboundDateMillis != null && boardingDateInboundDateMillis != null &&
                        (!isExpandedLayoutStayChildCondition || !isExpandedLayoutStayChildConditionText);

                // Campaign data and the dispatcher URL come from masters on every rebuild, so a
                // masters change alone refreshes them.
                MobileCampaigns mobileCampaigns = jpMasters.jpMobileCampaignsTour;
                String dispatcherUrl = jpMasters.marketData.dispatcher;

                // Argument order must match the ViewModelData constructor exactly; setValue
                // delivers synchronously to every mapped LiveData below.
                liveData.setValue(new ViewModelData(
                        jpMasters,
                        member,
                        airportSelectedTab,
                        mobileCampaigns,
                        airportOutboundFrom,
                        airportOutboundTo,
                        airportInboundUse,
                        airportInboundFrom,
                        boardingDateOutboundDateMillis,
                        boardingDateInboundDateMillis,
                        passenger,
                        stayPref,
                        stayArea,
                        stayAreaIndex,
                        stayCheckInDate,
                        stayNightCnt,
                        stayRoomCnt,
                        childcondition,
                        useDetail,
                        keyword,
                        roomType,
                        smokingType,
                        mealType,
                        isExpandedLayoutAirport,
                        isExpandedLayoutStayChildCondition,
                        isSearchButtonEnable,
                        dispatcherUrl
                ));
            }
        });

        // TRANSLATION: from viewmodel-data to live-data for each views
        airportOutboundLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<DomDpAirport>>() {
            // The outbound pair goes to the flip widget as origin then destination; either side
            // may be a null airport.
            @Override
            public AirportsFlipViewObject<DomDpAirport> apply(ViewModelData input) {
                AirportIconViewObject<DomDpAirport> from = AirportIconViewObject.createOrNull(input.airportOutboundFrom);
                AirportIconViewObject<DomDpAirport> to = AirportIconViewObject.createOrNull(input.airportOutboundTo);
                return AirportsFlipViewObject.create(from, to);
            }
        });
        // Mapped straight from the snapshot flag so the inbound switch reflects saved state rather
        // than local view state.
        useAirportInboundLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.useAirportInbound;
            }
        });
        // The inbound pair runs from the inbound origin back to the outbound origin, the same
        // destination onSearchButtonClick sends for the return leg.
        airportInboundLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<DomDpAirport>>() {
            @Override
            public AirportsFlipViewObject<DomDpAirport> apply(ViewModelData input) {
                AirportIconViewObject<DomDpAirport> from = AirportIconViewObject.createOrNull(input.airportInboundFrom);
                AirportIconViewObject<DomDpAirport> to = AirportIconViewObject.createOrNull(input.airportOutboundFrom);
                return AirportsFlipViewObject.create(from, to);
            }
        });
        boardingDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDatesVoset>() {
            @Override
            public BoardingDatesVoset apply(ViewModelData input) {
                // The leading true is passed unchanged with the two boarding dates taken from the
                // snapshot.
                return BoardingDatesVoset.create(true,
                        input.boardingDateOutboundDateMillis,
                        input.boardingDateInboundDateMillis);
            }
        });
        // Emits the resolved passenger, including the one-adult default, so the picker starts from
        // the same counts used for the search.
        passengerLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, PassengerDomTour>() {
            @Override
            public PassengerDomTour apply(ViewModelData input) {
                return input.passenger;
            }
        });
        // Builds the stay button from the prefecture code, the area name and the prefecture name,
        // in that order; missing prefecture or area parts are passed as null.
        stayPrefectureAreaLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextButtonIsmViewObject<String>>() {
            @Override
            public TextButtonIsmViewObject<String> apply(ViewModelData input) {
                return TextButtonIsmViewObject.create(
                        input.stayPrefecture == null ? null : input.stayPrefecture.code,
                        input.stayArea == null ? null : input.stayArea.name,
                        input.stayPrefecture == null ? null : input.stayPrefecture.name
                );
            }
        });
        // The schedule view gets both boarding dates together with the already defaulted check-in
        // date and night count, so it shows the same fallbacks the search will send.
        stayScheduleLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, ScheduleVoset>() {
            @Override
            public ScheduleVoset apply(ViewModelData input) {
                return ScheduleVoset.create(
                        input.boardingDateOutboundDateMillis,
                        input.boardingDateInboundDateMillis,
                        input.stayNightCheckInDateMillis,
                        input.stayNightCnt);
            }
        });
        // Room count is never null when an input exists, because the rebuild defaults it to 1.
        stayRoomCntLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Integer>() {
            @Override
            public Integer apply(ViewModelData input) {
                return input.stayRoomCnt;
            }
        });
        // Passes the condition object as stored, so the view sees counts that may not yet add up
        // to the child count.
        stayChildConditionLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, ChildConditionDomTour>() {
            @Override
            public ChildConditionDomTour apply(ViewModelData input) {
                return input.childcondition;
            }
        });
        useDetailLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.useDetail;
            }
        });
        // Each detail row gets the resolved type, a null middle argument and the type's display
        // name, or a null name if the type is null.
        detailRoomTypeLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<DomDpRoomType>>() {
            @Override
            public TextMsViewObject<DomDpRoomType> apply(ViewModelData input) {
                return TextMsViewObject.create(input.roomType, null, input.roomType == null ? null : input.roomType.name);
            }
        });
        detailSmokingTypeLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<DomDpSmokingType>>() {
            @Override
            public TextMsViewObject<DomDpSmokingType> apply(ViewModelData input) {
                return TextMsViewObject.create(input.smokingType,
                        null, input.smokingType == null ? null : input.smokingType.name);
            }
        });
        detailMealTypeLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, TextMsViewObject<DomDpMealType>>() {
            @Override
            public TextMsViewObject<DomDpMealType> apply(ViewModelData input) {
                return TextMsViewObject.create(input.mealType, null, input.mealType == null ? null : input.mealType.name);
            }
        });
        // Reads the precomputed flag, so every rule for enabling search lives in the rebuild
        // above.
        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });

        // The keyword is passed through without trimming or defaulting.
        detailKeywordLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.keywordInput;
            }
        });
        // Expands the airport section only when the outbound leg and both dates are filled, as
        // computed by shouldAirportLayoutExpand.
        expandableLayoutAirportLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isExpandedLayoutAirport;
            }
        });
        expandableLayoutStayChildConditionLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isExpandedLayoutStayChildCondition;
            }
        });
        // Campaigns come from masters, so this stream changes only when a rebuild picks up new
        // masters data.
        mobileCampaignsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, MobileCampaigns>() {
            @Override
            public MobileCampaigns apply(ViewModelData input) {
                return input.mobileCampaigns;
            }
        });
    }

    /**
     * The same outbound-airport and date test that starts the search-enable rule, without the
     * inbound and child-condition parts; e.g. distinct airports with only an outbound date give
     * false.
     */
    private static boolean shouldAirportLayoutExpand(DomDpAirport airportOutboundFrom,
                                                     DomDpAirport airportOutboundTo,
                                                     Long boardingDateOutboundDateMillis,
                                                     Long boardingDateInboundDateMillis) {
        if (airportOutboundFrom != null && airportOutboundTo != null &&
                !Objects.equals(airportOutboundFrom.code, airportOutboundTo.code) &&
                boardingDateOutboundDateMillis != null && boardingDateInboundDateMillis != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null passenger counts as having no children.
     */
    private static boolean shouldChildConditionLayoutExpand(PassengerDomTour passenger) {
        return passenger == null ? false : PassengerDomTour.getChild(passenger) >= 1;
    }

    private static boolean shouldChildConditionTextLayoutExpand(PassengerDomTour passenger,
                                                                ChildConditionDomTour childcondition) {
        // With no children, the text check reports true; the search rule does not need it then,
        // because its child-layout test is already false.
        if (!shouldChildConditionLayoutExpand(passenger))
            return true;

        // True while the children differ from the condition total, e.g. two children with counts
        // summing to 1.
        return PassengerDomTour.getChild(passenger) != ChildConditionDomTour.getSum(childcondition);
    }

    // =================================================================================================================
    // EVENT
    // =================================================================================================================
    // Save input (not generate action)


    //
    // AIRPORT
    //

    public void onAirportOutboundFromSelect(SelectionAirportTabEnum tab, String airportCode) {
        // Saves only the outbound origin in the first input slot, then records the active airport
        // tab.
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                Val.of(airportCode), null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null, null, null, null
        );
        // Among the tour fields, only the outbound origin carries a value from this call; each
        // other slot is passed as null.
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(tab);
    }

    /**
     * Selecting a destination also resets dependent fields: the inbound origin becomes the same
     * airport, and the stay prefecture, area and index 0 are replaced by the destination's
     * defaults.
     */
    public void onAirportOutboundToSelect(SelectionAirportTabEnum tab, String airportCode) {
        Logger.d();
        // Needs a snapshot already in liveData, since the default stay entry is looked up in the
        // snapshot's masters.
        DomDpStayPref defaultStayPref = liveData.getValue().masters.findJpDomTourStayPref_Defalt(airportCode);
        String defaultStayPrefCode = defaultStayPref == null ? null : defaultStayPref.defaultPrefCode;
        String defaultStayAreaCode = defaultStayPref == null ? null : defaultStayPref.defaultStayAreaCode;
        // The destination code fills slot 2 (outbound destination) and slot 4 (inbound origin),
        // and the default prefecture, area and index 0 fill slots 8 to 10.
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, Val.of(airportCode), null, Val.of(airportCode), null, null,
                null, Val.of(defaultStayPrefCode), Val.of(defaultStayAreaCode), Val.of(0), null, null,
                null, null, null, null, null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(tab);
    }

    /**
     * Saves only the inbound-leg switch; the inbound origin itself is left as stored.
     */
    public void onUseAirportInboundSelect(boolean flag) {
        Logger.d("Switch");
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, Val.of(flag), null, null, null,
                null, null, null, null, null, null,
                null, null, null, null, null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    public void onAirportInboundFromSelect(SelectionAirportTabEnum tab, String airportCode) {
        Logger.d();
        // The code goes to the fourth slot, the inbound origin; the tab is recorded afterwards
        // through onSelectionAirportTab.
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, Val.of(airportCode), null, null,
                null, null, null, null, null, null,
                null, null, null, null, null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
        onSelectionAirportTab(tab);
    }

    //
    // BOARDING-DATE
    //

    public void onBoardingDatesSelect(Long boardingDateOutboundDateMillis,
                                      Long boardingDateInboundDateMillis) {
        // Choosing boarding dates also resets the stay schedule: check-in becomes the outbound
        // date and nights become the day count between the two dates.
        Logger.d();
        // calcDay takes the two dates as given; both are passed on as Val values without a null
        // check on them.
        int stayNightCnt = LocalTime.calcDay(boardingDateOutboundDateMillis, boardingDateInboundDateMillis);
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, Val.of(boardingDateOutboundDateMillis), Val.of(boardingDateInboundDateMillis),
                null, null, null, null, Val.of(boardingDateOutboundDateMillis), Val.of(stayNightCnt),
                null, null, null, null, null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    //
    // PASSENGER
    //

    public void onPassengerSelect(PassengerDomTour passenger) {
        // Compares the new passenger with the one in the current snapshot, so a snapshot must
        // exist and hold a non-null passenger.
        Logger.d();
        ViewModelData viewModelData = liveData.getValue();
        ChildConditionDomTour childcondition = viewModelData.childcondition;
        int currentChild = viewModelData.passenger.child;
        // More children: the existing four counts are copied into a new condition and saved, so
        // their sum stays below the new child count and search stays off until the user fills the
        // rest in.
        if (passenger.child > currentChild) {
            childcondition = ChildConditionDomTour.create(
                    ChildConditionDomTour.getType11(childcondition),
                    ChildConditionDomTour.getType10(childcondition),
                    ChildConditionDomTour.getType01(childcondition),
                    ChildConditionDomTour.getType00(childcondition)
            );
        } else if (passenger.child < currentChild) {
            // Fewer children: all condition counts reset to zero, e.g. going from 2 to 1 children
            // leaves a sum of 0, which again keeps search off.
            childcondition = ChildConditionDomTour.create(0, 0, 0, 0);
        } else {
            // Unchanged child count: null keeps the condition out of the saved input.
            childcondition = null;
        }

        // The room count is saved only when adults decrease, and then it is reset to 1; it is left
        // out otherwise.
        Integer stayRoomCnt = null;
        int currentAdult = viewModelData.passenger.adult;
        if (passenger.adult < currentAdult) {
            stayRoomCnt = 1;
        }

        // Passenger goes to slot 7, room count to slot 13 and child condition to slot 14; the last
        // two are passed as null when not set above.
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                Val.of(passenger), null, null, null, null, null,
                stayRoomCnt == null ? null : Val.of(stayRoomCnt), childcondition == null ? null : Val.of(childcondition), null, null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    //
    // STAY
    //

    public void onPrefectureAreaSelect(String prefCode,
                                       DomDpStayArea area) {
        // Saves the prefecture code, the area code and the area's sameCodeIndex together, so the
        // rebuild can pick the exact area among ones sharing a code.
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, Val.of(prefCode), Val.of(area.code), Val.of(area.sameCodeIndex), null, null,
                null, null, null, null, null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    public void onScheduleSelect(long checkInMillis,
                                 long checkOutMillis) {
        Logger.d();
        // Nights are derived from the check-in and check-out dates; only check-in and the night
        // count are saved, not the check-out date.
        int stayNightCnt = LocalTime.calcDay(checkInMillis, checkOutMillis);
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, Val.of(checkInMillis), Val.of(stayNightCnt),
                null, null, null, null, null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    public void onRoomCntSelect(int stayRoomCnt) {
        Logger.d();
        // Only the room count, slot 13, carries a value.
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                Val.of(stayRoomCnt), null, null, null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves the condition as given; the search button turns on only when its sum equals the child
     * count.
     */
    public void onChildConditionSelect(ChildConditionDomTour childcondition) {
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, Val.of(childcondition), null, null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    //
    // DETAIL
    //

    public void onUseDetailSelect(boolean useDetail) {
        // Only the useDetail switch, slot 15, is saved; the detail selections themselves are left
        // as stored.
        Logger.d("Switch");
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, Val.of(useDetail), null,
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Called on keyword edits and saves the text into slot 16.
     */
    public void onKeywordInputChange(String keyword) {
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, Val.of(keyword),
                null, null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves the room type code in slot 17; the rebuild resolves it with
     * findJpDomDpRoomTypeOrDefault.
     */
    public void onRoomTypeSelect(String roomTypeCode) {
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null,
                Val.of(roomTypeCode), null, null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves the smoking type code in slot 18; it is resolved with findJpDomDpSmokingTypeOrDefault.
     */
    public void onSmokingTypeSelect(String smokingTypeCode) {
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null,
                null, Val.of(smokingTypeCode), null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Saves the meal type code in the last slot, 19; it is resolved with
     * findJpDomDpMealTypeOrDefault.
     */
    public void onMealTypeSelect(String mealTypeCode) {
        Logger.d();
        InputVacancyJpDomTour input = InputVacancyJpDomTour.createForSave(
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null,
                null, null, Val.of(mealTypeCode)
        );
        MainRepository.getInstance().saveInputs(input);
    }


    //
    // Internal event handler for airport
    //

    public void onSelectionAirportTab(SelectionAirportTabEnum tab) {
        // Records which airport tab was in use; the airport select handlers call it after saving
        // their airport.
        Logger.d();
        // Before the first snapshot exists, the tab is not saved.
        ViewModelData liveDataValue = liveData.getValue();
        if (liveDataValue == null) {
            return;
        }

        // Only the tab identifier, the first slot, carries a value; the trailing 0 is passed as
        // given.
        InputSelectionAirport inputSelectionAirport = InputSelectionAirport.createForSave(
                Val.of(tab.identifier),
                null, null, null, null, null, null,
                null, null, null,
                null, null, null,
                0
        );
        MainRepository.getInstance().saveInputs(inputSelectionAirport);
    }

    /**
     * Records one airport pair in the selection-airport input, origin and destination each wrapped
     * in a one-element array.
     */
    private void onSelectionAirport(String fromAirportCode, String toAirportCode) {
        Logger.d();

        // Does nothing until a snapshot exists.
        ViewModelData liveDataValue = liveData.getValue();
        if (liveDataValue == null) {
            return;
        }

        InputSelectionAirport inputSelectionAirport = InputSelectionAirport.createForSave(
                null, null, null, null, null,
                Val.of(new String[]{fromAirportCode}), Val.of(new String[]{toAirportCode}), null, null, null,
                null, null, null,
                0
        );
        MainRepository.getInstance().saveInputs(inputSelectionAirport);
    }

    // =================================================================================================================
    // ACTION
    // =================================================================================================================

    // -----------------------------------------------------------------------------------------------------------------
    // SEARCH BUTTON

    public void onSearchButtonClick(Boolean isExistence) {
        // Does nothing until a snapshot exists; the enabled flag itself is not checked here.
        ViewModelData liveDataValue = liveData.getValue();
        if (liveDataValue == null)
            return;

        // A true result from the base class's beginUiBlockingAction is treated as an action
        // already in progress, so the click is dropped.
        boolean isLoading = beginUiBlockingAction();
        if (isLoading) {
            return;
        }

        // Create params
        ViewModelData params = liveDataValue;
        // Inbound airport, passenger, stay prefecture, stay area, child condition and the three
        // detail types are all dereferenced directly here. Every one must be non-null at click
        // time; airportInboundFrom only when the inbound leg is used.
        WebParam webParam = WebParams.createJpDomtourVacancyWebParam(
                params.airportOutboundFrom.code,
                params.airportOutboundTo.code,
                params.useAirportInbound ? params.airportInboundFrom.code : params.airportOutboundTo.code,
                params.airportOutboundFrom.code, // inbound-to is always the outbound-from airport
                LocalTime.createJst(params.boardingDateOutboundDateMillis),
                LocalTime.createJst(params.boardingDateInboundDateMillis),
                true,
                params.passenger.adult,
                params.passenger.senior,
                params.passenger.child,
                params.passenger.infant,
                params.stayRoomCnt,
                params.stayPrefecture.code,
                params.stayArea.code,
                LocalTime.createJst(params.stayNightCheckInDateMillis),
                params.stayNightCnt,
                params.childcondition.type11Cnt,
                params.childcondition.type10Cnt,
                params.childcondition.type01Cnt,
                params.childcondition.type00Cnt,
                params.useDetail,
                params.keywordInput,
                params.roomType.code,
                params.smokingType.code,
                params.mealType.code,
                params.dispatcherUrl,
                params.member,
                isExistence
        );

        // The action holds the WebParam and the snapshot it came from; it stays in the stream
        // until onSearchButtonActionDone clears it.
        mSearchButtonActionLiveData.setValue(UiAction.create(
                webParam,
                params));
    }

    /**
     * Clears the action first, so the search does not fire again when an observer resubscribes,
     * then records the searched airports.
     */
    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);

        // With no snapshot, only the clearing happens.
        ViewModelData liveDataValue = liveData.getValue();
        if (liveDataValue == null) {
            return;
        }
        // Records both legs' airport pairs after a search. The inbound pair is recorded as inbound
        // origin to outbound origin.
        onSelectionAirport(liveDataValue.airportOutboundFrom.code, liveDataValue.airportOutboundTo.code);
        // airportInboundFrom is read here whether or not the inbound leg is used, so it must be
        // non-null at this point.
        onSelectionAirport(liveDataValue.airportInboundFrom.code, liveDataValue.airportOutboundFrom.code);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // MESSAGE

    public void onShowMessageActionDone() {
        // Resets the message stream to null once the view has shown the message.
        mShowMessageActionLiveData.setValue(null);
    }

    // =================================================================================================================
}
