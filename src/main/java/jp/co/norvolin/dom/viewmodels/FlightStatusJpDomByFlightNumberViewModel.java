/*
 * Turns the shared Sources stream into the state of a domestic flight-status search by airline and
 * flight number, and turns user edits and the search click into saved inputs and one-shot UI
 * actions. ensureParentViewModels must run first. It builds a mediator that watches the main view
 * model's sources and rebuilds a ViewModelData only when the input, masters or member object
 * changes. The airline, flight-number and date-offset streams are mapped from that snapshot.
 * Handlers never write that state directly; they save partial inputs through MainRepository, so
 * the values shown here change only when new Sources arrive.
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

import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByFlightNumber;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;

public class FlightStatusJpDomByFlightNumberViewModel extends BaseMainViewModel {

    /**
     * Backing field for openWebViewActionLiveData. It holds the pending web-view action, or null
     * once onSearchButtonActionDone has consumed it.
     */
    @NonNull
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * This class only ever sets it to null, so observers of showMessageActionLiveData have to
     * accept null.
     */
    @NonNull
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Set to false in the constructor; nothing else in this class writes it.
     */
    @NonNull
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    /**
     * Assigned only in ensureParentViewModels despite the annotation, so that method must run
     * before onSearchButtonClick or any of the public streams below are used.
     */
    @NonNull
    private MediatorLiveData<ViewModelData> liveData;
    public LiveData<AirlineDom> airlineLiveData;
    public LiveData<String> flightNumberLiveData;
    public LiveData<Integer> boardingDateOffsetLiveData;

    /**
     * コンストラクタ
     */
    public FlightStatusJpDomByFlightNumberViewModel() {
        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(@NonNull Fragment parentFragment) {
        super.ensureParentViewModels(parentFragment);

        // Each call replaces the mediator and the three mapped streams, so views should subscribe
        // only after calling this.
        this.liveData = new MediatorLiveData<>();

        this.liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // The stores are fields of the anonymous observer, so they remember the last input,
            // masters and member seen across emissions of this one source.
            final ComparableDataStore<InputFlightStatusJpDomByFlightNumber> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(@Nullable Sources sources) {
                if (sources == null)
                    return;

                // All three compareAndSet calls run before the check, so every store is updated
                // even when an earlier one already reported a change; combining them with
                // short-circuit operators would leave later stores stale.
                boolean inputChanged = inputStore.compareAndSet(sources.inputs.inputFlightStatusJpDomByFlightNumber);
                boolean mastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean memberChanged = memberStore.compareAndSet(sources.member);

                // Emissions where none of the three tracked objects changed are ignored, so edits
                // to other screens' inputs do not re-emit this state.
                if (!inputChanged && !mastersChanged && !memberChanged)
                    return;

                final InputFlightStatusJpDomByFlightNumber v1_input = inputStore.get();
                final Masters v1_masters = mastersStore.get();
                final Member v1_member = memberStore.get();

                // The airline is null only when the input or the masters are missing; otherwise
                // the masters lookup decides the result from the saved airline code.
                final AirlineDom airline = (v1_input == null || v1_masters == null) ? null :
                        v1_masters.findJpDomAirlineOrDefault(v1_input.airlineCode.get());

                final String flightnumberInput = v1_input == null ? null : v1_input.flightnumberInput.get();
                // Without saved input the offset stays null, which makes onSearchButtonClick
                // return early; with input, 1 is the fallback handed to getOr.
                final Integer boardingDateOffset = v1_input == null ? null : v1_input.boardingDateOffset.getOr(1);

                // The enable flag is passed as a constant true rather than derived from the
                // fields.
                liveData.setValue(new ViewModelData(
                        v1_masters,
                        v1_member,
                        airline,
                        flightnumberInput,
                        boardingDateOffset,
                        true
                ));
            }
        });

        // Each mapped stream projects one field of the latest ViewModelData for binding.
        airlineLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirlineDom>() {
            @Override
            public AirlineDom apply(ViewModelData input) {
                return input.airline;
            }
        });

        flightNumberLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.flightnumberInput;
            }
        });

        boardingDateOffsetLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Integer>() {
            @Override
            public Integer apply(ViewModelData input) {
                return input.boardingDateOffset;
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void onAirlineSelect(@NonNull String airlineCode) {
        // Only the airline code is filled and the other two arguments are null, so each handler
        // saves exactly one field per call.
        final InputFlightStatusJpDomByFlightNumber input4save = InputFlightStatusJpDomByFlightNumber.createForSave(Val.of(airlineCode),null, null);
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onFlightNumberChange(@NonNull String flightnumberInput) {
        final InputFlightStatusJpDomByFlightNumber input4save = InputFlightStatusJpDomByFlightNumber.createForSave(null, Val.of(flightnumberInput), null);
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onBoardingDateOffsetSelect(int boardingDateOffset) {
        final InputFlightStatusJpDomByFlightNumber input4save = InputFlightStatusJpDomByFlightNumber.createForSave(null, null, Val.of(boardingDateOffset));
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onSearchButtonActionDone() {
        // Clearing the consumed action stops LiveData from handing the same web-view request to an
        // observer that attaches again.
        mSearchButtonActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onSearchButtonClick(boolean isSelfStrategy) {
        final ViewModelData v1_viewModelData = liveData.getValue();
        // A search needs a resolved airline and offset; the flight number may be null and is
        // passed on as is.
        if (v1_viewModelData == null
                || v1_viewModelData.airline == null
                || v1_viewModelData.boardingDateOffset == null) {
            return;
        }

        // When beginUiBlockingAction reports true, the click is dropped and no action is queued.
        if (beginUiBlockingAction()) {
            return;
        }

        // The offset is sent as its decimal string, e.g. 1 becomes "1".
        final WebParam webParam = WebParams.createJpDomFlightStatusWebParam4Flight(
                v1_viewModelData.airline.airlineCode,
                v1_viewModelData.flightnumberInput,
                v1_viewModelData.boardingDateOffset.toString(),
                isSelfStrategy
        );
        // The action pairs the web parameters with the snapshot they were built from.
        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, v1_viewModelData));
    }

    /**
     * Snapshot built once per relevant Sources change; its package-private fields are read only
     * within this package.
     */
    public static class ViewModelData {
        final Masters masters;
        final Member member;
        final AirlineDom airline;
        final String flightnumberInput;
        final Integer boardingDateOffset;
        final boolean isSearchButtonEnable;

        public ViewModelData(
                Masters masters,
                Member member,
                AirlineDom airline,
                String flightnumberInput,
                Integer boardingDateOffset,
                boolean isSearchButtonEnable
        ) {
            this.masters = masters;
            this.member = member;
            this.airline = airline;
            this.flightnumberInput = flightnumberInput;
            this.boardingDateOffset = boardingDateOffset;
            this.isSearchButtonEnable = isSearchButtonEnable;
        }
    }
}
