/*
 * Backs a guest registration form for a domestic flight reservation. Each field edit is saved as a
 * partial input through MainRepository.saveInputs; the saved inputs come back through the main
 * view model's Sources LiveData, where they are combined with masters and the app locale into one
 * immutable ViewModelData snapshot. Per-field LiveData, the boarding date status and the search
 * button state are all derived from that snapshot. A search click runs the registration call on a
 * worker thread and reports the outcome through action LiveData for a toast, a message or
 * dismissal. ensureParentViewModels must run before liveData or any derived LiveData is read,
 * because they stay null until then.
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
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

/**
 * Holds no form values of its own; the repository's saved inputs are the source of truth and this
 * class only reshapes them for the screen.
 */
public class ModalFullscreenReservationJpDomGuestRegistrationViewModel extends BaseMainViewModel {

    //// public LiveData

    public MediatorLiveData<ViewModelData> liveData;
    /**
     * Each per-field LiveData below is assigned in ensureParentViewModels as a map over liveData,
     * so it is null until that method has run.
     */
    public LiveData<String> familyNameInputLiveData;
    public LiveData<String> firstNameInputLiveData;
    public LiveData<AirlineDom> airlineLiveData;
    public LiveData<String> flightNumberInputLiveData;
    public LiveData<BoardingDatesVoset> boardingDateLiveData;
    public LiveData<String> pnrReferenceInputLiveData;
    public LiveData<String> flightTicketNumberInputLiveData;
    public LiveData<BoardingDateStatus> boardingDateStatusLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * Exposed read-only under a second name; onSearchButtonActionDone sets it back to null.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;
    /**
     * Posted from the worker thread in onSearchButtonClick with either the repository's error
     * message or a generic retry message; onShowMessageActionDone resets it to null, so observers
     * should ignore null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Posted true only after a successful registration, right after the success toast.
     */
    private final MutableLiveData<Boolean> mDismissActionLiveData = new MutableLiveData<>();
    public LiveData<Boolean> dismissActionLiveData = mDismissActionLiveData;

    /**
     * True from the moment a search starts until its worker task finishes, whether it succeeds,
     * fails or throws.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    //// Constructor

    public ModalFullscreenReservationJpDomGuestRegistrationViewModel() {
        // Starts as false so observers see a not-loading state before any search has run.
        uiLoadingStatusLiveData.setValue(false);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    @Override
    public void ensureParentViewModels(Fragment hostFragment) {
        // Runs the base setup before getMainViewModel() is used below.
        super.ensureParentViewModels(hostFragment);

        // Built anew on each call, and every derived LiveData below is rebuilt from this new
        // instance.
        liveData = new MediatorLiveData<>();
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // These stores live in the observer object, so they keep the last seen locale, input
            // and masters between onChanged calls and act as the change filter.
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputReservationJpDomGuestRegistration> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(Sources sources) {
                // Emissions with no Sources are ignored and leave the previous snapshot in place.
                if (null == sources) {
                    return;
                }
                // Three separate ifs rather than one short-circuit expression, so every store is
                // offered its new value on each emission; with || a change in the locale would
                // stop the input and masters stores from being updated.
                boolean reIssueLiveData = false;
                if (appLocaleStore.compareAndSet(sources.inputs.appLocale)) {
                    reIssueLiveData = true;
                }
                if (inputStore.compareAndSet(sources.inputs.inputReservationJpDomGuestRegistration)) {
                    reIssueLiveData = true;
                }
                if (mastersStore.compareAndSet(sources.masters)) {
                    reIssueLiveData = true;
                }
                // Changes in Sources that touch none of the three tracked values do not re-emit a
                // snapshot.
                if (!reIssueLiveData) {
                    return;
                }

                // inputs and masters may be null; each derived field below then falls back to
                // null, and the airline is null unless both exist, because it is looked up with
                // masters.findJpDomAirlineOrDefault from the saved airline code.
                Locale appLocale = appLocaleStore.get();
                // Search is enabled only when family and first name are non-empty, an airline was
                // resolved, the flight number has at least 3 characters, a boarding date is set,
                // the PNR has exactly 6 characters and the ticket number is null, empty or exactly
                // 13 characters; e.g. flight "123", PNR "ABC123", empty ticket gives true, and a
                // 12-character ticket gives false.
                InputReservationJpDomGuestRegistration inputs = inputStore.get();
                // Boarding date status is BEFORE_RM when masters, either rm date entry or the
                // boarding date is missing; otherwise RmDateEnum.afterRmSpecificDate compares the
                // boarding millis, read as JST, against rmCompleteDate alone, and a true result
                // gives AFTER_RM. rmTransitionalDate is only checked for presence.
                Masters masters = mastersStore.get();

                //// 氏名（漢字）　で　入力した値を取得
                final String familyNameInput = (null == inputs)
                        ? null
                        : inputs.familyNameInput.get();

                //// 氏名（漢字）で　入力した値を取得
                final String firstNameInput = (null == inputs)
                        ? null
                        : inputs.firstNameInput.get();

                //// 航空会社コード　で　入力した値を取得
                final AirlineDom airlineCode = (null == inputs || null == masters)
                        ? null
                        : masters.findJpDomAirlineOrDefault(inputs.airlineCode.get());

                //// 便名　で　入力した値を取得
                final String flightNumberInput = (null == inputs)
                        ? null
                        : inputs.flightNumberInput.get();

                //// 搭乗日　で　入力した値を取得
                final Long boardingDateMillis = (null == inputs)
                        ? null
                        : inputs.boardingDateMillis.get();

                //// 搭乗日ステータス
                final BoardingDateStatus boardingDateStatus = (null == masters
                        || null == masters.rmDateList.get("rmTransitionalDate")
                        || null == masters.rmDateList.get("rmCompleteDate")
                        || null == boardingDateMillis)
                        ? BoardingDateStatus.BEFORE_RM
                        : RmDateEnum.afterRmSpecificDate(LocalTime.createJst(boardingDateMillis), masters.rmDateList.get("rmCompleteDate"))
                        ? BoardingDateStatus.AFTER_RM
                        : BoardingDateStatus.BEFORE_RM;

                //// PNR参照番号で　入力した値を取得
                final String pnrReferenceInput = (null == inputs)
                        ? null
                        : inputs.pnrReferenceInput.get();

                //// 予約航空券情報（Eチケットナンバー）で　入力した値を取得
                final String flightTicketNumberInput = (null == inputs)
                        ? null
                        : inputs.flightTicketNumberInput.get();

                //// 検索ボタンの活性コントロール
                final boolean isSearchButtonEnable = (null != familyNameInput && !familyNameInput.isEmpty()
                        && null != firstNameInput && !firstNameInput.isEmpty()
                        && null != airlineCode
                        && null != flightNumberInput && flightNumberInput.length() >= 3
                        && null != boardingDateMillis
                        && null != pnrReferenceInput && pnrReferenceInput.length() == 6
                        && (null == flightTicketNumberInput || flightTicketNumberInput.length() == 0 || flightTicketNumberInput.length() == 13));

                // 次段に投げる
                ModalFullscreenReservationJpDomGuestRegistrationViewModel.this.liveData.setValue(
                        new ViewModelData(appLocale, masters
                            , familyNameInput, firstNameInput, airlineCode, flightNumberInput, boardingDateMillis
                            , pnrReferenceInput, flightTicketNumberInput, isSearchButtonEnable, boardingDateStatus)
                );
            }
        });

        // Each mapping below projects one field of the current snapshot, so every field's LiveData
        // follows the single combined liveData.
        familyNameInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.familyNameInput;
            }
        });

        firstNameInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.firstNameInput;
            }
        });

        airlineLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirlineDom>() {
            @Override
            public AirlineDom apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.airlineCode;
            }
        });

        flightNumberInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.flightNumberInput;
            }
        });

        // Builds a new BoardingDatesVoset from the snapshot's boarding millis on each snapshot.
        boardingDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDatesVoset>() {
            @Override
            public BoardingDatesVoset apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return BoardingDatesVoset.create(false, input.boardingDateMillis, null);
            }
        });

        pnrReferenceInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.pnrReferenceInput;
            }
        });

        flightTicketNumberInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.flightTicketNumberInput;
            }
        });

        // Carries the BEFORE_RM or AFTER_RM value worked out in onChanged.
        boardingDateStatusLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, BoardingDateStatus>() {
            @Override
            public BoardingDateStatus apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.boardingDateStatus;
            }
        });

        // Carries the enablement computed in onChanged; the click handler itself does not re-check
        // these rules.
        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });
    }

    //// Methods

    /**
     * 氏名（漢字　姓）　が変更された際に呼び出して処理を行う
     */
    public void onFamilyNameInputChange(String input) {
        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                Val.of(input), null, null, null , null, null, null);
        // Only the family name slot is set; the other six slots are passed as null, unlike the
        // Val.empty() values onClose uses to clear them. The saved value returns through Sources
        // and triggers a new snapshot.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /**
     * 氏名（漢字　名）　が変更された際に呼び出して処理を行う
     */
    public void onFirstNameInputChange(String input) {
        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                null, Val.of(input), null, null , null, null, null);
        // Saves only the first name slot, by the same partial-save pattern.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /** 航空会社を選択 */
    public void onAirlineSelect(String airlineCode) {
        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                null, null, Val.of(airlineCode), null, null, null, null);
        // Saves the raw airline code; it is resolved to an AirlineDom against masters when the
        // next snapshot is built.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /**
     * 便名/Flight No　が変更された際に呼び出して処理を行う
     */
    public void onFlightNumberInputChange(String input) {
        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                null, null, null, Val.of(input), null, null, null);
        // Saves only the flight number slot; the search button needs at least 3 characters here.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /** 搭乗日を選択／変更する */
    public void onBoardingDateMillisSelect(Long millis) {
        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                null, null, null, null, Val.of(millis), null, null);
        // Saves only the boarding date slot; a change can also flip the boarding date status in
        // the next snapshot.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /**
     * PNR参照番号　が変更された際に呼び出して処理を行う
     */
    public void onPnrReferenceInputChange(String input) {
        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                null, null, null , null, null, Val.of(input), null);
        // Saves only the PNR slot; the search button needs exactly 6 characters here.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /**
     * Eチケットナンバー　が変更された際に呼び出して処理を行う
     */
    public void onFlightTicketNumberInputChange(String input) {

        // 入力内容を保存
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                null, null, null , null, null, null, Val.of(input));
        // Saves only the ticket number slot; an empty value or exactly 13 characters keeps search
        // enabled.
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }

    /**
     * EditText 用：　氏名（漢字　姓）
     */
    public String setFamilyNameInput() {
        // Returns "" before any snapshot exists; after that it returns the stored family name,
        // which can itself be null.
        ViewModelData liveDataValue = liveData.getValue();
        return (null == liveDataValue)
                ? ""
                : liveDataValue.familyNameInput;
    }

    public void onSearchButtonActionDone() {
        // Setting null marks the action as consumed.
        mSearchButtonActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone() {
        // Setting null marks the message as consumed, so it is not shown again.
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Reads the current snapshot and starts the guest registration on the thin-task pool.
     */
    public void onSearchButtonClick() {
        ViewModelData liveDataValue = liveData.getValue();
        // Before the first snapshot there is nothing to submit, so the click is ignored.
        if (null == liveDataValue) {
            return;
        }

        // Returns without starting anything when beginAsyncUiBlockingAction reports true; the
        // finally block below calls endAsyncUiBlockingAction only for runs that got past this
        // check.
        if (beginAsyncUiBlockingAction()) {
            return;
        }

        // Set with setValue on the calling thread before the task is queued, so the loading state
        // shows at once.
        uiLoadingStatusLiveData.setValue(true);

        // Fields are copied on the calling thread so the worker submits the values as they were at
        // the moment of the click, even if inputs change while the request runs.
        final ViewModelData viewModelData = liveDataValue;
        final String familyNameInput = liveDataValue.familyNameInput;
        final String firstNameInput = liveDataValue.firstNameInput;
        final AirlineDom airline = liveDataValue.airlineCode;
        final String flightNumberInput = liveDataValue.flightNumberInput;
        final Long boardingDateMillis = liveDataValue.boardingDateMillis;
        final String pnrReferenceInput = liveDataValue.pnrReferenceInput;
        final String flightTicketNumberInput = liveDataValue.flightTicketNumberInput;
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GuestRegistrationResult result = MainRepository.getInstance().executeGuestRegistrationDom(pnrReferenceInput, boardingDateMillis, airline.airlineCode, flightNumberInput, familyNameInput, firstNameInput, flightTicketNumberInput, false);
                    // An error result posts the repository's message and returns; the finally
                    // block still clears loading and ends the blocking action.
                    if (result.isError) {
                        mShowMessageActionLiveData.postValue(result.errorMessage);
                        return;
                    }
                    // On success a toast is shown in the snapshot's locale, then dismissal is
                    // posted.
                    showToast(viewModelData.appLocale, R.string.toast_succeeded_to_fetch_flightinfo);
                    mDismissActionLiveData.postValue(true);
                } catch (Exception ex) {
                    Logger.d(ex);
                    mShowMessageActionLiveData.postValue(MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER);
                } finally {
                    // postValue is used because this runs on the worker thread, where setValue
                    // would not be allowed.
                    uiLoadingStatusLiveData.postValue(false);
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Clears all seven saved fields with Val.empty() so the form opens blank next time.
     */
    public void onClose() {
        // 入力状態を空にする
        InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(
                Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
    }


    //// Inner Classes

    public enum BoardingDateStatus {
        /**
         * AFTER_RM is chosen only when afterRmSpecificDate reports the boarding date as after
         * rmCompleteDate; every missing-data case yields BEFORE_RM.
         */
        BEFORE_RM,
        AFTER_RM
    }
    /** ModalFullscreenReservationJpDomGuestRegistrationページのViewModelスコープデータ */
    public static class ViewModelData {
        /**
         * Immutable snapshot: every field is final and set once in the constructor. The
         * package-private fields are read by this view model's mappers and search handler.
         */
        final Locale appLocale;
        public final Masters masters;

        /** 氏名（漢字 姓）で　入力した値 */
        public final String familyNameInput;

        /** 氏名（漢字 名）で　入力した値 */
        public final String firstNameInput;

        /** 航空会社で　入力した値 */
        final AirlineDom airlineCode;

        /** 便名／Flight Noで　入力した値 */
        public final String flightNumberInput;

        /** 搭乗日　で　入力した値 */
        final Long boardingDateMillis;

        /** 予約番号（PNR）で　入力した値 */
        public final String pnrReferenceInput;

        /** 予約航空券情報（Eチケットナンバー）で　入力した値 */
        public final String flightTicketNumberInput;

        /** 検索ボタンの活性コントロール */
        final boolean isSearchButtonEnable;

        /** 搭乗日ステータス */
        final BoardingDateStatus boardingDateStatus;

        /**
         * Takes the values already derived in onChanged and stores them unchanged, so all
         * validation and status logic stays in the observer.
         */
        public ViewModelData(Locale appLocale, Masters masters
                            , String familyNameInput, String firstNameInput, AirlineDom airlineCode, String flightNumberInput, Long boardingDateMillis
                            , String pnrReferenceInput, String flightTicketNumberInput, boolean isSearchButtonEnable, BoardingDateStatus boardingDateStatus) {
            this.appLocale = appLocale;
            this.masters = masters;
            this.familyNameInput = familyNameInput;
            this.firstNameInput = firstNameInput;
            this.airlineCode = airlineCode;
            this.flightNumberInput = flightNumberInput;
            this.boardingDateMillis = boardingDateMillis;
            this.pnrReferenceInput = pnrReferenceInput;
            this.flightTicketNumberInput = flightTicketNumberInput;
            this.isSearchButtonEnable = isSearchButtonEnable;
            this.boardingDateStatus = boardingDateStatus;
        }
    }


}
