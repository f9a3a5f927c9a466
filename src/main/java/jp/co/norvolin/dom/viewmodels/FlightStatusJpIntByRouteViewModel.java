/*
 * Turns the shared Sources stream into state for the route flight-status screen and saves the
 * user's choices back as inputs. ensureParentViewModels hooks a MediatorLiveData to the main view
 * model's Sources. It keeps the last route input, airport-selection input, masters and member, and
 * rebuilds a ViewModelData only when one of them changes. Four mapped LiveData expose the
 * airports, the direction, the date offset and whether search is enabled. The on… handlers never
 * set liveData; they save partial inputs through MainRepository, and liveData changes only when
 * Sources emits. Search is a two-step exchange: onSearchButtonClick emits a UiAction, and the
 * screen then calls onSearchButtonActionDone, which clears the action and records the searched
 * city pair.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

/**
 * 路線運航状況画面用ＶＭ
 */
public class FlightStatusJpIntByRouteViewModel extends BaseMainViewModel {

    // -------------------------------------------------------------------------
    // モデル・状態
    // -------------------------------------------------------------------------

    public LiveData<ViewModelData> liveData;

    // -------------------------------------------------------------------------
    // フィールド
    // -------------------------------------------------------------------------
    public LiveData<AirportsFlipViewObject<CityInt>> airportsLiveData;
    /**
     * These derived fields are null until ensureParentViewModels assigns them, so observers must
     * subscribe after that call.
     */
    public LiveData<InputFlightStatusJpIntByRoute> useDepArrSetLiveData;
    /**
     * Null when no route input exists; otherwise the saved offset, or 2 when the input has no
     * offset set.
     */
    public LiveData<Integer> boardingDateOffsetLiveData;
    /**
     * True only when both cities resolve and their city codes differ.
     */
    public LiveData<Boolean> searchButtonEnabledLiveData;

    // -------------------------------------------------------------------------
    // イベント
    // -------------------------------------------------------------------------
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * Same object as the private mutable field, typed as LiveData so only this class can post to
     * it; onSearchButtonActionDone resets it to null.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    /**
     * Reset to null by onShowMessageActionDone once the screen has handled the message.
     */
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Set to false in the constructor, so observers see a defined value before any loading starts.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public FlightStatusJpIntByRouteViewModel() {
        // 画面読込中状態初期化
        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // -------------------------------------------------------------------------
        // LiveData準備｜根っこ
        // -------------------------------------------------------------------------
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        // Assigned before addSource. ensureParentViewModels must run before any handler that calls
        // liveData.getValue(). Calling it again replaces the mediator, its observer stores and
        // every mapped field.
        this.liveData = liveData;

        // -------------------------------------------------------------------------
        // LiveData準備｜データソース
        // -------------------------------------------------------------------------

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            // 前回ＬｉｖｅＤａｔａのキャッシュ
            final ComparableDataStore<InputFlightStatusJpIntByRoute> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();

            // The four stores belong to this observer instance, so they persist across emissions
            // and start empty again whenever ensureParentViewModels builds a new observer.
            @Override
            public void onChanged(Sources sources) {

                // A null Sources emission leaves the current ViewModelData in place.
                if (sources == null) return;

                // -------------------------------------------------------------------------
                // 変化判定・変換処理（重複して発火する可能性のあるものはここで判定して変換しない）
                // -------------------------------------------------------------------------
                boolean isStoredChanged = false;
                // The non-short-circuit |= lets every store's compareAndSet run even after an
                // earlier one reports a change; with || a later store would keep a stale value.
                isStoredChanged |= inputStore.compareAndSet(sources.inputs.inputFlightStatusJpIntByRoute);
                isStoredChanged |= inputSelectionAirportStore.compareAndSet(sources.inputs.inputSelectionAirport);
                isStoredChanged |= mastersStore.compareAndSet(sources.masters);
                isStoredChanged |= memberStore.compareAndSet(sources.member);

                // Skips the rebuild when none of the four inputs changed, so duplicate Sources
                // emissions re-emit neither liveData nor the mapped values.
                if (!isStoredChanged) return;

                // -------------------------------------------------------------------------
                // 変換処理準備
                // -------------------------------------------------------------------------
                InputFlightStatusJpIntByRoute input4Route = inputStore.get();
                InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                Masters masters = mastersStore.get();
                Member member = memberStore.get();

                // -------------------------------------------------------------------------
                // 変換処理
                // -------------------------------------------------------------------------
                SelectionAirportTabEnum airportSelectedTab = inputSelectionAirport == null ? SelectionAirportTabEnum.getDefault() : SelectionAirportTabEnum.getByIdentifierOrDefault(inputSelectionAirport.selectedTabIdentifier.get());
                // Both cities are null when either the route input or the masters is missing,
                // which keeps the search button disabled.
                CityInt airportFrom = input4Route == null || masters == null ? null : masters.findJpIntCityFlightStatusOrDefault(input4Route.airportFromAirportCode.get());
                CityInt airportTo = input4Route == null || masters == null ? null : masters.findJpIntCityFlightStatusOrDefault(input4Route.airportToAirportCode.get());
                Logger.d(input4Route == null ? null : input4Route.airportFromAirportCode.get());
                Logger.d(input4Route == null ? null : input4Route.airportToAirportCode.get());
                // Departure is the default: useDep is true with no route input, or when the input
                // leaves useDep unset.
                boolean useDep = input4Route == null || input4Route.useDep.getOr(true);
                // Stays null without a route input, but an input whose offset is unset yields 2.
                Integer boardingDateOffset = input4Route == null ? null : input4Route.boardingDateOffset.getOr(2);
                // Example: from and to with the same cityCode give false, and so does either one
                // being null; only two distinct resolved cities enable search.
                boolean searchButtonEnabled = airportFrom != null && airportTo != null && !Objects.equals(airportFrom.cityCode, airportTo.cityCode);
                // Both URLs come from masters.marketData and stay null until masters is available.
                String interServiceOutlookUrl = masters == null ? null : masters.marketData.interServiceOutlook;
                String interCodeShareFlightDepArrInfoUrl = masters == null ? null : masters.marketData.interCodeShareFlightDepArrInfo;

                // The codeshare URL goes into the constructor's interServiceCodeShareUrl
                // parameter.
                ViewModelData viewModelData = new ViewModelData(
                        masters,
                        member,
                        airportSelectedTab,
                        airportFrom,
                        airportTo,
                        boardingDateOffset,
                        searchButtonEnabled,
                        useDep,
                        interServiceOutlookUrl,
                        interCodeShareFlightDepArrInfoUrl
                );

                // -------------------------------------------------------------------------
                // 処理結果セット
                // -------------------------------------------------------------------------
                liveData.setValue(viewModelData);
            }

        });

        // Each city, possibly null, is passed separately to createOrNull, and the pair is wrapped
        // for the screen's flip view.
        airportsLiveData = LiveDataUtil.map(liveData, new androidx.arch.core.util.Function<ViewModelData, AirportsFlipViewObject<CityInt>>() {
            @Override
            public AirportsFlipViewObject<CityInt> apply(ViewModelData data) {
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(data.airportFrom),
                        AirportIconViewObject.createOrNull(data.airportTo)
                );
            }
        });

        // Builds a route input with only the useDep slot set, turning the boolean into Val.TRUE or
        // Val.FALSE.
        useDepArrSetLiveData = LiveDataUtil.map(liveData, new androidx.arch.core.util.Function<ViewModelData, InputFlightStatusJpIntByRoute>() {
            @Override
            public InputFlightStatusJpIntByRoute apply(ViewModelData data) {
                return InputFlightStatusJpIntByRoute.createForSave(null, null, null,
                        data.useDep ? Val.TRUE : Val.FALSE);
            }
        });

        boardingDateOffsetLiveData = LiveDataUtil.map(liveData, new androidx.arch.core.util.Function<ViewModelData, Integer>() {
            @Override
            public Integer apply(ViewModelData data) {
                return data.boardingDateOffset;
            }
        });

        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new androidx.arch.core.util.Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData data) {
                return data.isSearchButtonEnable;
            }
        });

    }

    // -------------------------------------------------------------------------
    // イベントリスナ用
    // -------------------------------------------------------------------------
    public static class ViewModelData {

        /**
         * Snapshot rebuilt on each relevant Sources change; onSearchButtonClick hands the current
         * instance to the screen inside the UiAction.
         */
        final Masters masters;
        final Member member;
        public final SelectionAirportTabEnum airportSelectedTab;
        public final CityInt airportFrom;
        public final CityInt airportTo;
        final Integer boardingDateOffset;
        final boolean isSearchButtonEnable;
        final boolean useDep;
        public final String interServiceOutlookUrl;
        /**
         * Filled from masters.marketData.interCodeShareFlightDepArrInfo.
         */
        public final String interServiceCodeShareUrl;

        public ViewModelData(Masters masters, Member member, SelectionAirportTabEnum airportSelectedTab, CityInt airportFrom, CityInt airportTo, Integer boardingDateOffset, boolean isSearchButtonEnable, boolean useDep, String interServiceOutlookUrl, String interServiceCodeShareUrl) {
            this.masters = masters;
            this.member = member;
            this.airportSelectedTab = airportSelectedTab;
            this.airportFrom = airportFrom;
            this.airportTo = airportTo;
            this.boardingDateOffset = boardingDateOffset;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.useDep = useDep;
            this.interServiceOutlookUrl = interServiceOutlookUrl;
            this.interServiceCodeShareUrl = interServiceCodeShareUrl;
        }
    }

    /**
     * Saves the searched from and to codes as one-element arrays in the airport-selection input;
     * every other slot is null and the last argument is 0. It does nothing before the first
     * ViewModelData exists.
     */
    private void onSelectionAirport(String airportFrom, String airportTo) {
        Logger.d();

        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) return;

        InputSelectionAirport inputSelectionAirport = InputSelectionAirport.createForSave(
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
                Val.of(new String[]{airportFrom}),
                Val.of(new String[]{airportTo}),
                0);

        MainRepository.getInstance().saveInputs(inputSelectionAirport);
    }

    /**
     * Saves only the from code, then records the tab it was picked on; that tab save is skipped
     * while liveData has no value.
     */
    public void onAirportFromSelect(SelectionAirportTabEnum selectionAirportTab, String airportFrom) {
        Logger.d();

        InputFlightStatusJpIntByRoute input4Route = InputFlightStatusJpIntByRoute.createForSave(
                Val.of(airportFrom),
                null,
                null,
                null
        );

        MainRepository.getInstance().saveInputs(input4Route);
        onSelectionAirportTab(selectionAirportTab);
    }

    /**
     * Same as onAirportFromSelect, but fills the destination slot.
     */
    public void onAirportToSelect(SelectionAirportTabEnum selectionAirportTab, String airportTo) {
        InputFlightStatusJpIntByRoute input4Route = InputFlightStatusJpIntByRoute.createForSave(
                null,
                Val.of(airportTo),
                null,
                null
        );
        MainRepository.getInstance().saveInputs(input4Route);
        onSelectionAirportTab(selectionAirportTab);
    }

    /**
     * Writes both codes in one route input with a single saveInputs call, unlike the single-slot
     * handlers.
     */
    public void onAirportsFlip(String airportFrom, String airportTo) {
        InputFlightStatusJpIntByRoute input4Route = InputFlightStatusJpIntByRoute.createForSave(Val.of(airportFrom), Val.of(airportTo), null, null);
        MainRepository.getInstance().saveInputs(input4Route);
    }

    /**
     * Saves only the offset slot and leaves the other three null.
     */
    public void onBoardingDateOffsetSelect(Integer boardingDateOffset) {
        InputFlightStatusJpIntByRoute input4Route = InputFlightStatusJpIntByRoute.createForSave(
                null,
                null,
                Val.of(boardingDateOffset),
                null
        );
        MainRepository.getInstance().saveInputs(input4Route);
    }

    /**
     * Passes the caller's Val unchanged as the fourth slot, so the caller picks the value, for
     * example Val.TRUE or Val.FALSE.
     */
    public void onUseDepSetSelect(Val<Boolean> useDepVal) {
        InputFlightStatusJpIntByRoute useDepArr = InputFlightStatusJpIntByRoute.createForSave(
                null,
                null,
                null,
                useDepVal);
        MainRepository.getInstance().saveInputs(useDepArr);
    }

    /**
     * Saves the tab identifier as the first slot of the airport-selection input; returns without
     * saving while no ViewModelData exists.
     */
    public void onSelectionAirportTab(SelectionAirportTabEnum selectionAirportTab) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) return;

        InputSelectionAirport inputSelectionAirport = InputSelectionAirport.createForSave(
                Val.of(selectionAirportTab.identifier),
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
                0);

        MainRepository.getInstance().saveInputs(inputSelectionAirport);
    }

    /**
     * The screen calls this after handling the search action. Setting the action to null stops a
     * re-subscribing observer from getting the old action again. The searched city pair is then
     * stored through onSelectionAirport.
     */
    public void onSearchButtonActionDone() {

        // -------------------------------------------------------------------------
        // 処理状態をクリア
        // -------------------------------------------------------------------------
        mSearchButtonActionLiveData.setValue(null);

        if (liveData.getValue() != null) {
            // Takes the city codes from the current snapshot, the same pair that
            // onSearchButtonClick sent.
            onSelectionAirport(liveData.getValue().airportFrom.cityCode, liveData.getValue().airportTo.cityCode);
        }
    }

    /**
     * Clearing the message stops an observer that re-attaches from showing it again.
     */
    public void onShowMessageActionDone() {

        // -------------------------------------------------------------------------
        // 処理状態をクリア
        // -------------------------------------------------------------------------
        mShowMessageActionLiveData.setValue(null);

    }

    /**
     * Emits nothing when no ViewModelData exists or when beginUiBlockingAction returns true.
     */
    public void onSearchButtonClick(String airlineCode) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) return;

        // 読み込み中の場合は、処理しない
        if (beginUiBlockingAction()) return;

        // The request uses city codes, not airport codes, plus the offset, the caller's airline
        // code and the direction flag.
        WebParam webParam = WebParams.createJpIntFlightStatusWebParam4Route(
                viewModelData.airportFrom.cityCode,
                viewModelData.airportTo.cityCode,
                viewModelData.boardingDateOffset,
                airlineCode,
                viewModelData.useDep);

        // Sends the snapshot along with the parameter, so the handler sees the state that produced
        // this search.
        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
    }

}
