/*
 * Backs a full-screen form that registers a guest booking from a family name, a first name, a
 * two-character airline code, a flight number, a boarding date and a six-character reference. The
 * form state lives outside the view model. Each change handler saves one field through
 * MainRepository. ensureParentViewModels turns the shared sources LiveData into one ViewModelData
 * snapshot and per-field projections, so it must run before any of those fields are read.
 * onSearchButtonClick sends the current snapshot to MainRepository on a worker thread and reports
 * the outcome through the message, dismiss and loading LiveData. onClose writes every stored field
 * at once.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.inputs.InputReservationJpIntGuestRegistration;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

/**
 * Uses getMainViewModel, showToast and the beginAsyncUiBlockingAction/endAsyncUiBlockingAction
 * pair from BaseMainViewModel.
 */
public class ModalFullscreenReservationJpIntGuestRegistrationViewModel extends BaseMainViewModel {


    /**
     * Immutable snapshot of everything the form shows, rebuilt as a whole whenever the locale, the
     * stored input or the masters change. The projections and the search click therefore read one
     * consistent set of values.
     */
    public static class ViewModelData {
        final Locale appLocale;
        final Masters masters;
        public final String familyNameInput;
        public final String firstNameInput;
        public final String airlineCodeInput;
        public final String flightNumberInput;
        /**
         * Boarding date in milliseconds, or null when none is stored; null on its own is enough to
         * keep the search button disabled.
         */
        final Long boardingDateMillis;
        public final String pnrReferenceInput;
        /**
         * Result of the field checks done in the sources observer, stored here so
         * searchButtonEnabledLiveData only reads it.
         */
        final boolean isSearchButtonEnable;

        public ViewModelData(Locale appLocale, Masters masters, String familyNameInput, String firstNameInput, String airlineCodeInput, String flightNumberInput, Long boardingDateMillis, String pnrReferenceInput, boolean isSearchButtonEnable) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.familyNameInput = familyNameInput;
            this.firstNameInput = firstNameInput;
            this.airlineCodeInput = airlineCodeInput;
            this.flightNumberInput = flightNumberInput;
            this.boardingDateMillis = boardingDateMillis;
            this.pnrReferenceInput = pnrReferenceInput;
            this.isSearchButtonEnable = isSearchButtonEnable;
        }
    }

    // ============================================
    // [start] LiveData#(Source|Mediator)
    // ============================================

    public MediatorLiveData<ViewModelData> liveData;
    /**
     * Each projection stays null until ensureParentViewModels creates it, and each maps one field
     * out of liveData.
     */
    public LiveData<String> familyNameInputLiveData;
    public LiveData<String> firstNameInputLiveData;
    public LiveData<String> airlineInputLiveData;
    public LiveData<String> flightNumberInputLiveData;
    public LiveData<BoardingDatesVoset> boardingDateLiveData;
    public LiveData<String> pnrReferenceInputLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;

    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // A new mediator is created on every call, so views must observe liveData and the
        // projections only after this method returns.
        liveData = new MediatorLiveData<>();
        {
            // Add dependent source.
            liveData.addSource(
                    getMainViewModel().getSourcesLiveData(),
                    new Observer<Sources>() {
                        // Each store keeps the last value seen, which lets the observer skip
                        // Sources updates that touch none of these three.
                        final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
                        final ComparableDataStore<InputReservationJpIntGuestRegistration> inputStore = ComparableDataStore.instanceEqual();
                        final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

                        @Override
                        public void onChanged(Sources sources) {

                            // Null sources are ignored, leaving the previous snapshot in place.
                            if (sources == null) {
                                return;
                            }

                            // All three compareAndSet calls run before the check so that every
                            // store records its newest value. Chaining them with || would leave
                            // later stores stale whenever an earlier one reported a change.
                            boolean isUpdatedAppLocale = appLocaleStore.compareAndSet(sources.inputs.appLocale);
                            boolean isUpdatedInput = inputStore.compareAndSet(sources.inputs.inputReservationJpIntGuestRegistration);
                            boolean isUpdatedMasters = mastersStore.compareAndSet(sources.masters);

                            // No new snapshot is emitted when only an unrelated part of Sources
                            // changed.
                            if (!isUpdatedAppLocale && !isUpdatedInput && !isUpdatedMasters) {
                                return;
                            }

                            // Values are read back from the stores. input may be null, in which
                            // case every field below becomes null and the search button is
                            // disabled.
                            Locale appLocale = appLocaleStore.get();
                            InputReservationJpIntGuestRegistration input = inputStore.get();
                            Masters masters = mastersStore.get();

                            // Update local variable.

                            String familyNameInput = input == null ? null : input.familyNameInput.get();
                            String firstNameInput = input == null ? null : input.firstNameInput.get();
                            String airlineCodeInput = input == null ? null : input.airlineCodeInput.get();
                            String flightNumberInput = input == null ? null : input.flightNumberInput.get();
                            Long boardingDateMillis = input == null ? null : input.boardingDateMillis.get();
                            String pnrReferenceInput = input == null ? null : input.pnrReferenceInput.get();

                            // Enabled only when both names are non-empty, the airline code has
                            // exactly 2 chars, the flight number has 1 to 4, a date is set and the
                            // reference has exactly 6. For example, airline "AB", flight "123" and
                            // reference "ABC123" pass, while flight "12345" or reference "ABC12"
                            // fail. Lengths are counted without trimming, so blanks of the right
                            // length pass.
                            final boolean isSearchButtonEnable =
                                    familyNameInput != null && !familyNameInput.isEmpty()
                                    && firstNameInput != null && !firstNameInput.isEmpty()
                                    && airlineCodeInput != null && airlineCodeInput.length() == 2
                                    && flightNumberInput != null && (1 <= flightNumberInput.length() && flightNumberInput.length() <= 4)
                                    && boardingDateMillis != null
                                    && pnrReferenceInput != null && pnrReferenceInput.length() == 6;

                            // Overwrite result.

                            liveData.setValue(new ViewModelData(
                                    appLocale,
                                    masters,
                                    familyNameInput,
                                    firstNameInput,
                                    airlineCodeInput,
                                    flightNumberInput,
                                    boardingDateMillis,
                                    pnrReferenceInput,
                                    isSearchButtonEnable
                            ));
                        }
                    });
        }

        // ============================================
        // [start] LiveData#(Source|Mediator)
        // ============================================

        familyNameInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            // The projections read the snapshot without a null check; in this class liveData is
            // only ever set to a newly built, non-null ViewModelData.
            @Override
            public String apply(ViewModelData input) {
                return input.familyNameInput;
            }
        });

        firstNameInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.firstNameInput;
            }
        });

        airlineInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.airlineCodeInput;
            }
        });

        flightNumberInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.flightNumberInput;
            }
        });

        // A fresh BoardingDatesVoset is created for every snapshot, even when the date itself did
        // not change.
        boardingDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDatesVoset>() {
            @Override
            public BoardingDatesVoset apply(ViewModelData input) {
                return BoardingDatesVoset.create(false, input.boardingDateMillis, null);
            }
        });

        pnrReferenceInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.pnrReferenceInput;
            }
        });

        // Only exposes the flag; the enabling rule lives in the sources observer and must be
        // changed there.
        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });

        // ============================================
        // [end] LiveData#(Source|Mediator)
        // ============================================
    }

    // ============================================
    // [end] LiveData#(Source|Mediator)
    // ============================================

    public void onFamilyNameInputChange(String familyName) {
        // Only the family name is wrapped in a Val, and the other five slots are null, unlike
        // onClose, which passes Val.empty() for each. The form does not update from this argument:
        // liveData changes only when the sources LiveData delivers new input.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                        Val.of(familyName),
                        null,
                        null,
                        null,
                        null,
                        null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onFirstNameInputChange(String firstName) {
        // Same pattern, with the first name in the second slot.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                        null,
                        Val.of(firstName),
                        null,
                        null,
                        null,
                        null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onAirlineInputChange(String airlineCode) {
        // The airline code is saved as typed; its two-char rule is applied only when computing the
        // button state.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                        null,
                        null,
                        Val.of(airlineCode),
                        null,
                        null,
                        null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onFlightNumberInputChange(String flightNumber) {
        // The flight number is saved unvalidated; the 1-to-4-char range matters only for enabling
        // search.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                        null,
                        null,
                        null,
                        Val.of(flightNumber),
                        null,
                        null);
        MainRepository.getInstance().saveInputs(input);
    }

    public void onBoardingDateMillisSelect(Long boardingDateMillis) {
        // The date goes in the fifth slot, matching the field order of ViewModelData.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                        null,
                        null,
                        null,
                        null,
                        Val.of(boardingDateMillis),
                        null);
        MainRepository.getInstance().saveInputs(input);
    }


    public void onPnrReferenceInputChange(String pnrReference) {
        // The reference goes in the sixth slot; its six-char rule is checked only for the button
        // state.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                null,
                null,
                null,
                null,
                null,
                Val.of(pnrReference));
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Reads rather than writes: it returns "" before any snapshot exists, and after that the
     * stored family name, which can be null.
     */
    public String setFamilyNameInput() {
        ViewModelData d = liveData.getValue();
        if (d == null) {
            return "";
        } else {
            return d.familyNameInput;
        }
    }

    // ============================================
    // [start] LiveData(UiAction|SingleAction)
    // ============================================

    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * The public read-only view of the same object as mSearchButtonActionLiveData, so
     * onSearchButtonActionDone clears what its observers see.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * Receives either the repository's error message or the generic retry message, posted from the
     * worker thread.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Posted true after a successful registration; nothing here resets it.
     */
    private final MutableLiveData<Boolean> mDismissActionLiveData = new MutableLiveData<>();
    public LiveData<Boolean> dismissActionLiveData = mDismissActionLiveData;

    // ============================================
    // [end] LiveData(UiAction|SingleAction)
    // ============================================

    public void onSearchButtonActionDone() {
        // Setting null means an observer that attaches later receives null instead of the action
        // that was already handled.
        mSearchButtonActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone() {
        // The same reset, for the message action.
        mShowMessageActionLiveData.setValue(null);
    }

    // ============================================
    // [start] LiveData(UiLoading)
    // ============================================

    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    /**
     * Read-only; true from an accepted search click until its worker task finishes.
     */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    // ============================================
    // [end] LiveData(UiLoading)
    // ============================================

    public ModalFullscreenReservationJpIntGuestRegistrationViewModel() {
        // Starts false so observers see the loading state off before any search.
        uiLoadingStatusLiveData.setValue(false);
    }

    /**
     * Does nothing until the first snapshot exists. It does not check isSearchButtonEnable, so it
     * sends whatever values are stored.
     */
    public void onSearchButtonClick() {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }

        // Copied into finals before leaving the main thread, so the request uses the click-time
        // values even if the inputs change while it runs.
        final String familyNameInput = viewModelData.familyNameInput;
        final String firstNameInput = viewModelData.firstNameInput;
        final String airlineCodeInput = viewModelData.airlineCodeInput;
        final String flightNumberInput = viewModelData.flightNumberInput;
        final Long boardingDateMillis = viewModelData.boardingDateMillis;
        final String pnrReferenceInput = viewModelData.pnrReferenceInput;
        final Masters masters = viewModelData.masters;

        // When beginAsyncUiBlockingAction returns true, the click is dropped before loading is
        // shown. Otherwise the finally block below pairs it with endAsyncUiBlockingAction.
        if(beginAsyncUiBlockingAction()) return;
        // setValue is used here on the calling thread. The worker below must use postValue,
        // because LiveData only accepts setValue on the main thread.
        uiLoadingStatusLiveData.setValue(true);

        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 実行
                    GuestRegistrationResult guestRegistrationResult = MainRepository.getInstance().executeGuestRegistrationInt(
                            pnrReferenceInput,
                            boardingDateMillis,
                            airlineCodeInput,
                            flightNumberInput,
                            familyNameInput,
                            firstNameInput,
                            masters
                    );
                    // On success, a toast is shown in the snapshot's locale and the screen is
                    // asked to close; the stored inputs are not cleared here.
                    if(!guestRegistrationResult.isError){
                        showToast(viewModelData.appLocale, R.string.toast_succeeded_to_fetch_flightinfo);
                        // UIを終了
                        mDismissActionLiveData.postValue(true);

                    } else {
                        // On failure, the result's own message is shown and the form stays open
                        // for another try.
                        mShowMessageActionLiveData.postValue(guestRegistrationResult.errorMessage);
                    }

                }catch (Exception e){
                    // Any exception from the call or from handling its result is logged and
                    // replaced by the generic retry message.
                    Logger.d(e);
                    mShowMessageActionLiveData.postValue(MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER);

                }finally {
                    // Runs after success, failure or exception, so loading is switched off and the
                    // blocking action is released in every case.
                    uiLoadingStatusLiveData.postValue(false);
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    public void onClose() {
        // Passes Val.empty() for all six fields, whereas the change handlers pass null for the
        // fields they leave alone.
        InputReservationJpIntGuestRegistration input
                = InputReservationJpIntGuestRegistration.createForSave(
                Val.empty(),
                Val.empty(),
                Val.empty(),
                Val.empty(),
                Val.empty(),
                Val.empty());
        MainRepository.getInstance().saveInputs(input);
    }
}
