/*
 * Derives the state of a domestic flight-status search between two airports from the shared
 * Sources stream, and turns user choices into saved inputs and a one-shot web-view action. Once
 * ensureParentViewModels has wired it, a mediator keeps the last route input, airport-selection
 * input, masters and member. On any change it rebuilds a ViewModelData with the selected tab, both
 * airports, the date offset and whether search is allowed. The airport, offset and button-enable
 * streams are mapped from that snapshot. Handlers save partial inputs through MainRepository, and
 * after a search is handled the searched pair of codes is also saved into the airport-selection
 * input.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByRoute;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

/**
 * フライトステータス（国内線） - 区間検索 ViewModel
 */
public class FlightStatusJpDomByRouteViewModel extends BaseMainViewModel {

    /**
     * Backing field for openWebViewActionLiveData; it is null when no search is pending.
     */
    @NonNull
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    @NonNull
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    @NonNull
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    /**
     * Null until ensureParentViewModels assigns it. The handlers below read its value, so that
     * method has to run first.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<AirportsFlipViewObject<AirportDom>> airportsLiveData;
    public LiveData<Integer> boardingDateOffsetLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;

    /**
     * コンストラクタ
     */
    public FlightStatusJpDomByRouteViewModel() {
        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(@NonNull Fragment parentFragment) {
        super.ensureParentViewModels(parentFragment);

        // The mediator is kept in a local variable because addSource is not available on the
        // LiveData type the field exposes.
        final MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Each store keeps the last object seen for one part of Sources, scoped to this
            // observer instance.
            final ComparableDataStore<InputFlightStatusJpDomByRoute> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(@Nullable Sources input) {
                if (input == null)
                    return;

                // Every compareAndSet runs before the check, so all four stores are brought up to
                // date in the same emission.
                boolean inputChanged = inputStore.compareAndSet(input.inputs.inputFlightStatusJpDomByRoute);
                boolean inputSelectionAirportChanged = inputSelectionAirportStore.compareAndSet(input.inputs.inputSelectionAirport);
                boolean mastersChanged = mastersStore.compareAndSet(input.masters);
                boolean memberChanged = memberStore.compareAndSet(input.member);

                // Emissions where none of the four tracked objects changed leave liveData
                // unchanged.
                if (!inputChanged && !inputSelectionAirportChanged && !mastersChanged && !memberChanged)
                    return;

                final InputFlightStatusJpDomByRoute v1_input = inputStore.get();
                final InputSelectionAirport v1_inputSelectionAirport = inputSelectionAirportStore.get();
                final Masters v1_masters = mastersStore.get();
                final Member v1_member = memberStore.get();

                // With no selection input the default tab is used; otherwise the saved identifier
                // is looked up through getByIdentifierOrDefault.
                final SelectionAirportTabEnum airportSelectedTab = v1_inputSelectionAirport == null ?
                        SelectionAirportTabEnum.getDefault() :
                        SelectionAirportTabEnum.getByIdentifierOrDefault(v1_inputSelectionAirport.selectedTabIdentifier.get());

                // Both airports are null until the input and masters exist; after that, each saved
                // code is resolved by the masters lookup.
                final AirportDom airportFrom = v1_input == null || v1_masters == null ? null :
                        v1_masters.findJpDomAirportOrDefault(v1_input.airportFromAirportCode.get());

                final AirportDom airportTo = v1_input == null || v1_masters == null ? null :
                        v1_masters.findJpDomAirportOrDefault(v1_input.airportToAirportCode.get());

                // The fallback offset handed to getOr is 1; the offset is null when there is no
                // saved input.
                final Integer boardingDateOffset = v1_input == null ? null : v1_input.boardingDateOffset.getOr(1);

                // Search is allowed only for two resolved, distinct airports. Codes "AAA" and
                // "BBB" give true, "AAA" and "AAA" give false, and a missing airport gives false.
                boolean isSearchButtonEnable = airportFrom != null && airportTo != null && !Objects.equals(airportFrom.code, airportTo.code);

                liveData.setValue(new ViewModelData(
                        v1_masters,
                        v1_member,
                        airportSelectedTab,
                        airportFrom,
                        airportTo,
                        boardingDateOffset,
                        isSearchButtonEnable
                ));
            }
        });

        // On every snapshot, each airport becomes an icon object through createOrNull and the pair
        // is wrapped for the flip control.
        airportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportsFlipViewObject<AirportDom>>() {
            @Override
            public AirportsFlipViewObject<AirportDom> apply(ViewModelData input) {
                return AirportsFlipViewObject.create(
                        AirportIconViewObject.createOrNull(input.airportFrom),
                        AirportIconViewObject.createOrNull(input.airportTo)
                );
            }
        });

        boardingDateOffsetLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Integer>() {
            @Override
            public Integer apply(ViewModelData input) {
                return input.boardingDateOffset;
            }
        });

        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });
    }

    public void onAirportFromSelect(@NonNull SelectionAirportTabEnum selectedTab, @NonNull String fromAirportCode) {
        // The departure code is saved first, and then the tab it was picked from is saved as a
        // second, separate call.
        final InputFlightStatusJpDomByRoute input4save = InputFlightStatusJpDomByRoute.createForSave(Val.of(fromAirportCode), null, null);
        MainRepository.getInstance().saveInputs(input4save);

        onSelectionAirportTab(selectedTab);
    }

    public void onAirportToSelect(@NonNull SelectionAirportTabEnum selectedTab, @NonNull String toAirportCode) {
        // Works like departure selection but fills only the arrival slot.
        final InputFlightStatusJpDomByRoute input4save = InputFlightStatusJpDomByRoute.createForSave(null, Val.of(toAirportCode), null);
        MainRepository.getInstance().saveInputs(input4save);

        onSelectionAirportTab(selectedTab);
    }

    public void onAirportsFlip(@Nullable String fromAirportCode, @Nullable String toAirportCode) {
        // Both codes go into one save so the pair changes together; either may be null and is
        // wrapped as given.
        final InputFlightStatusJpDomByRoute input4save = InputFlightStatusJpDomByRoute.createForSave(Val.of(fromAirportCode), Val.of(toAirportCode), null);
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onBoardingDateOffsetSelect(Integer boardingDateOffset) {
        // Unlike the other offset handlers, this one takes a boxed Integer and wraps it unchanged.
        final InputFlightStatusJpDomByRoute input4save = InputFlightStatusJpDomByRoute.createForSave(null, null, Val.of(boardingDateOffset));
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onSelectionAirportTab(@NonNull SelectionAirportTabEnum selectedTab) {
        // The snapshot is read only to skip the save until the first ViewModelData exists.
        final ViewModelData v1_viewModelData = liveData.getValue();
        if (v1_viewModelData == null) {
            return;
        }

        // Only the tab identifier is filled, and the trailing argument is 0, whereas
        // onSelectionAirport passes the length of the masters' multi-airport array.
        final InputSelectionAirport input4save = InputSelectionAirport.createForSave(Val.of(selectedTab.identifier), null, null, null, null, null, null, null, null, null, null, null, null, 0);
        MainRepository.getInstance().saveInputs(input4save);
    }

    private void onSelectionAirport(@Nullable String indexA, @Nullable String indexB) {
        final ViewModelData v1_viewModelData = liveData.getValue();
        if (v1_viewModelData == null) {
            return;
        }

        // Each code is wrapped as a one-element array in the second and third slots. The last
        // argument is the length of the masters' jpDomAirport_selection_multiAirports array.
        final InputSelectionAirport input4save = InputSelectionAirport.createForSave(
                null,
                Val.of(new String[]{indexA}),
                Val.of(new String[]{indexB}),
                null, null, null, null, null, null, null,
                null, null, null,
                v1_viewModelData.masters.jpDomAirport_selection_multiAirports.length
        );
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onSearchButtonActionDone() {
        // The consumed action is cleared first, so an observer that attaches again does not reopen
        // the web view.
        mSearchButtonActionLiveData.setValue(null);

        // Then the searched departure and arrival codes are recorded in the airport-selection
        // input, using the current snapshot.
        if (liveData.getValue() != null) {
            onSelectionAirport(liveData.getValue().airportFrom.code, liveData.getValue().airportTo.code);
        }
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onSearchButtonClick(boolean isSelfStrategy) {
        final ViewModelData v1_viewModelData = liveData.getValue();
        // Only a missing snapshot stops the click here; the airports and the offset are read from
        // that snapshot.
        if (v1_viewModelData == null) {
            return;
        }

        // A true result from beginUiBlockingAction drops the click.
        if (beginUiBlockingAction()) {
            return;
        }

        // The offset is sent as its decimal string, e.g. 1 becomes "1".
        final WebParam webParam = WebParams.createJpDomFlightStatusWebParam4Route(
                v1_viewModelData.airportFrom.code,
                v1_viewModelData.airportTo.code,
                v1_viewModelData.boardingDateOffset.toString(),
                isSelfStrategy
        );
        // The action pairs the web parameters with the snapshot they were built from.
        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, v1_viewModelData));
    }

    /**
     * Snapshot rebuilt per relevant change. airportSelectedTab is its only public field; the
     * others are read within this package.
     */
    public static class ViewModelData {
        final Masters masters;
        final Member member;
        public final SelectionAirportTabEnum airportSelectedTab;
        final AirportDom airportFrom;
        final AirportDom airportTo;
        final Integer boardingDateOffset;
        final boolean isSearchButtonEnable;

        public ViewModelData(
                Masters masters,
                Member member,
                SelectionAirportTabEnum airportSelectedTab,
                AirportDom airportFrom,
                AirportDom airportTo,
                Integer boardingDateOffset,
                boolean isSearchButtonEnable
        ) {
            this.masters = masters;
            this.member = member;
            this.airportSelectedTab = airportSelectedTab;
            this.airportFrom = airportFrom;
            this.airportTo = airportTo;
            this.boardingDateOffset = boardingDateOffset;
            this.isSearchButtonEnable = isSearchButtonEnable;
        }
    }
}
