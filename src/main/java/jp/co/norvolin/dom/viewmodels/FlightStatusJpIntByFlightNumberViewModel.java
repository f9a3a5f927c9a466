/*
 * Derives the state of an international flight-status search by flight number from the shared
 * Sources stream, and turns edits and the search click into saved inputs and a one-shot web-view
 * action. ensureParentViewModels builds a mediator that keeps the last flight-number input,
 * masters and member. On any change it rebuilds a ViewModelData holding the flight number, the
 * date offset, the useDep flag and two link strings from the masters' market data. The
 * flight-number, offset and flag streams are mapped from that snapshot. The search URL is supplied
 * by the caller rather than taken from the snapshot.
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

import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;

/**
 * フライトステータス（国際線） - 便名検索 ViewModel
 */
public class FlightStatusJpIntByFlightNumberViewModel extends BaseMainViewModel {

    /**
     * Backing field for openWebViewActionLiveData; onSearchButtonActionDone resets it to null.
     */
    @NonNull
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    @NonNull
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Set to false in the constructor and not written anywhere else in this class.
     */
    @NonNull
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }


    /**
     * Assigned only in ensureParentViewModels, so onSearchButtonClick and the mapped streams must
     * not be used before that method runs.
     */
    @NonNull
    public LiveData<ViewModelData> liveData;
    public LiveData<String> flightNumberLiveData;
    public LiveData<Integer> boardingDateOffsetLiveData;
    public LiveData<InputFlightStatusJpIntByFlightNumber> useDepArrSetLiveData;

    /**
     * コンストラクタ
     */
    public FlightStatusJpIntByFlightNumberViewModel() {
        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(@NonNull Fragment parentFragment) {
        super.ensureParentViewModels(parentFragment);

        // The mediator is kept in a local variable because the public field's LiveData type has no
        // addSource.
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // These stores remember the last object seen for each part of Sources across emissions
            // of this observer.
            final ComparableDataStore<InputFlightStatusJpIntByFlightNumber> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(@Nullable Sources sources) {

                if (sources == null)
                    return;

                // All three comparisons run before the check, so each store is updated in the same
                // emission.
                boolean inputChanged = inputStore.compareAndSet(sources.inputs.inputFlightStatusJpIntByFlightNumber);
                boolean mastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean memberChanged = memberStore.compareAndSet(sources.member);

                // If the input, masters and member are all unchanged, no new snapshot is built,
                // even when other parts of Sources moved.
                if (!inputChanged && !mastersChanged && !memberChanged)
                    return;

                final InputFlightStatusJpIntByFlightNumber v1_input = inputStore.get();
                final Masters v1_masters = mastersStore.get();
                final Member v1_member = memberStore.get();


                final String flightNumberInput = v1_input == null ? null : v1_input.flightnumberInput.get();
                // The flag is true when there is no saved input, and getOr(true) supplies it when
                // the input holds no value.
                final boolean useDep = v1_input == null ? true : v1_input.useDep.getOr(true);
                // The fallback offset handed to getOr is 2, while the domestic screens use 1; the
                // offset is null without saved input.
                final Integer boardingDateOffset = v1_input == null ? null : v1_input.boardingDateOffset.getOr(2);
                // Both strings come straight from the masters' market data and are exposed on the
                // snapshot as public fields for the view.
                String interServiceOutlook = v1_masters.marketData.interServiceOutlook;
                String interCodeShareFlightDepArrinfo = v1_masters.marketData.interCodeShareFlightDepArrInfo;

                // The enable flag is passed as a constant true.
                liveData.setValue(new ViewModelData(
                        v1_masters,
                        v1_member,
                        flightNumberInput,
                        boardingDateOffset,
                        true,
                        useDep,
                        interServiceOutlook,
                        interCodeShareFlightDepArrinfo
                ));
            }
        });

        flightNumberLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.flightNumberInput;
            }
        });

        // Only the flag is re-wrapped, into a fresh input built by createForSave with Val.TRUE or
        // Val.FALSE, so observers get it in the same shape that onUseDepsetSelect saves.
        useDepArrSetLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, InputFlightStatusJpIntByFlightNumber>() {
            @Override
            public InputFlightStatusJpIntByFlightNumber apply(ViewModelData input) {
                return InputFlightStatusJpIntByFlightNumber.createForSave(null, null, null, input.useDep ? Val.TRUE : Val.FALSE);
            }
        });
        boardingDateOffsetLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Integer>() {
            @Override
            public Integer apply(ViewModelData input) {
                return input.boardingDateOffset;
            }
        });

    }

    public void onFlightNumberChange(@NonNull String flightnumberInput) {
        // Only the flight number is filled; the other three slots are null.
        final InputFlightStatusJpIntByFlightNumber input4save = InputFlightStatusJpIntByFlightNumber.createForSave(null, Val.of(flightnumberInput), null, null);
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onBoardingDateOffsetSelect(int boardingDateOffset) {
        final InputFlightStatusJpIntByFlightNumber input4save = InputFlightStatusJpIntByFlightNumber.createForSave(null, null, Val.of(boardingDateOffset), null);
        MainRepository.getInstance().saveInputs(input4save);
    }

    /**
     * The caller passes the flag already wrapped in Val, so it is saved unchanged.
     */
    public void onUseDepsetSelect(@NonNull Val<Boolean> useDep) {
        final InputFlightStatusJpIntByFlightNumber input4save = InputFlightStatusJpIntByFlightNumber.createForSave(null, null, null, useDep);
        MainRepository.getInstance().saveInputs(input4save);
    }

    public void onSearchButtonActionDone() {
        // Clearing the consumed action keeps LiveData from replaying it to an observer that
        // attaches later.
        mSearchButtonActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * interServiceUrl comes from the caller; the snapshot's two link fields are not read here.
     */
    public void onSearchButtonClick(String interServiceUrl) {
        final ViewModelData v1_viewModelData = liveData.getValue();
        if (v1_viewModelData == null) {
            return;
        }

        // When beginUiBlockingAction reports true, the click is dropped.
        if (beginUiBlockingAction()) {
            return;
        }

        // Unlike the domestic screens, the offset is passed as an Integer, together with the
        // useDep flag.
        final WebParam webParam = WebParams.createJpIntFlightStatusWebParam4Flight(
                v1_viewModelData.flightNumberInput,
                v1_viewModelData.boardingDateOffset,
                interServiceUrl,
                v1_viewModelData.useDep
        );

        mSearchButtonActionLiveData.setValue(UiAction.create(webParam, v1_viewModelData));
    }

    /**
     * Snapshot rebuilt per relevant change; only the two link fields are public.
     */
    public static class ViewModelData {
        final Masters masters;
        final Member member;
        final String flightNumberInput;
        final Integer boardingDateOffset;
        final boolean isSearchButtonEnable;
        final boolean useDep;
        public final String interServiceOutlookUrl;
        public final String interServiceCodeShareUrl;

        public ViewModelData(
                Masters masters,
                Member member,
                String flightNumberInput,
                Integer boardingDateOffset,
                boolean isSearchButtonEnable,
                boolean useDep,
                String interServiceOutlookUrl,
                String interServiceCodeShareUrl
        ) {
            this.masters = masters;
            this.member = member;
            this.flightNumberInput = flightNumberInput;
            this.boardingDateOffset = boardingDateOffset;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.useDep = useDep;
            this.interServiceOutlookUrl = interServiceOutlookUrl;
            this.interServiceCodeShareUrl = interServiceCodeShareUrl;
        }
    }
}
