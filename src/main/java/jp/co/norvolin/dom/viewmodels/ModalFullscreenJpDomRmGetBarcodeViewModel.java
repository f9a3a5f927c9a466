/*
 * Drives a fullscreen modal that collects a flight ticket number and submits a guest registration
 * for one flight. The flight details come from a FlightInfoVo set by the caller. The ticket number
 * comes from the shared Sources of the main view model, and ensureParentViewModels merges both
 * into one ViewModelData, from which the ticket text and the search button state are mapped. Text
 * edits and closing save inputs through MainRepository, while the search click runs the
 * registration on a worker thread and posts a dismiss, a message and the loading state.
 * setFlightInfoVo must be called before Sources changes can produce data, and
 * ensureParentViewModels before liveData or the mapped LiveData are read.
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
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class ModalFullscreenJpDomRmGetBarcodeViewModel extends BaseMainViewModel {

    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * Public read-only view of mSearchButtonActionLiveData, which onSearchButtonActionDone resets
     * to null so a consumed action is not delivered again.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * Holds the message shown after a failed registration; the worker thread sets it with
     * postValue and onShowMessageActionDone clears it to null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Set to true only after a successful registration, to ask the screen to close.
     */
    private final MutableLiveData<Boolean> mDismissActionLiveData = new MutableLiveData<>();
    public LiveData<Boolean> dismissActionLiveData = mDismissActionLiveData;


    /**
     * Flight details for this modal; each ViewModelData build and both ticket input handlers read
     * it, so it has to be set first.
     */
    private final MutableLiveData<FlightInfoVo> mFlightInfoVoLiveData = new MutableLiveData<>();
    /**
     * True once a ticket number has been typed, false after it is cleared; getTicketNumberStatus
     * reads it.
     */
    private final MutableLiveData<Boolean> ticketNumberStatusLiveData = new MediatorLiveData<>();
    public LiveData<String> flightTicketNumberInputLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;
    // 「検索」ボタンのクリックにより、UIの無効化を行う LiveData
    private final MutableLiveData<Boolean> doneSearchButtonClickLiveData = new MediatorLiveData<>();
    /**
     * Starts as false in the constructor and is true while the registration request is running.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    /**
     * Assigned in ensureParentViewModels, so it is null until that call runs.
     */
    public MediatorLiveData<ViewModelData> liveData;

    /**
     * Immutable snapshot of everything the modal shows and needs to submit; a new one is built for
     * each accepted change.
     */
    public static class ViewModelData {
        final Locale appLocale;
        public final Masters masters;
        public final String familyNameInput;
        public final String firstNameInput;
        final AirlineDom airlineCode;
        public final String flightNumberInput;
        final Long boardingDateMillis;
        public final String pnrReferenceInput;
        public final String flightTicketNumberInput;

        /**
         * True only when both names are non-empty and the ticket number has exactly 13 characters.
         */
        final boolean isSearchButtonEnable;

        public ViewModelData(Locale appLocale, Masters masters, String familyNameInput, String firstNameInput, AirlineDom airlineCode, String flightNumberInput, Long boardingDateMillis, String pnrReferenceInput, String flightTicketNumberInput, boolean isSearchButtonEnable) {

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
        }
    }

    /**
     * Seeds both flags with false so later getValue reads see a value rather than null.
     */
    public ModalFullscreenJpDomRmGetBarcodeViewModel() {
        uiLoadingStatusLiveData.setValue(false);
        doneSearchButtonClickLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        // Runs first so that getMainViewModel, used below, is available.
        super.ensureParentViewModels(fragment);

        // LiveData を組み立て
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // These stores live in the observer and keep the last seen locale, input and masters
            // between calls, so each call can tell which of them changed.
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputReservationJpDomGuestRegistration> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                // source 変化のたびに、画面表示データ ViewModelData を新規オブジェクト生成
                if (sources == null) {
                    return;
                }
                // フライト情報が未設定なら何もしない
                FlightInfoVo flightInfoVo = mFlightInfoVoLiveData.getValue();
                if(flightInfoVo == null)
                    return;

                // The three results are used as change flags; all three calls run every time, so
                // each store is updated even when an earlier one already reported a change.
                final boolean appLocaleChanged = this.appLocaleStore.compareAndSet(sources.inputs.appLocale);
                final boolean inputChanged = this.inputStore.compareAndSet(sources.inputs.inputReservationJpDomGuestRegistration);
                final boolean mastersChanged = this.mastersStore.compareAndSet(sources.masters);

                // すべて変化なし、もしくは doneSearchButtonClickLiveData が真ならば、処理を行わない
                if (!appLocaleChanged && !inputChanged && !mastersChanged)
                    return;

                // While a search is running or has succeeded, new Sources values are ignored, so
                // the data stays as it was when the button was pressed.
                if (doneSearchButtonClickLiveData.getValue() != null && doneSearchButtonClickLiveData.getValue() == true)
                    return;

                final Locale appLocale = this.appLocaleStore.get();
                final InputReservationJpDomGuestRegistration input = this.inputStore.get();
                final Masters masters = this.mastersStore.get();

                final String familyNameInput = flightInfoVo.guestFamilyName;
                final String firstNameInput = flightInfoVo.guestFirstName;
                // The 3-letter code from the flight info is looked up in masters, which supplies a
                // default airline when no match is found.
                final AirlineDom airlineCode = masters.findJpDomAirlineOrDefault(flightInfoVo.airlineCode3Letter);
                final String flightNumberInput = flightInfoVo.flightNumber;
                final Long boardingDateMillis = flightInfoVo.appBoardTime.utcTimeMillis;
                final String pnrReferenceInput = flightInfoVo.pnrReference;
                // The ticket number is the only field taken from saved input; with no saved input
                // it is null, which keeps the search button disabled.
                final String flightTicketNumberInput = input == null ? null : input.flightTicketNumberInput.get();

                // 検索ボタンを有効にするか判定
                final boolean isSearchButtonEnable = (familyNameInput != null && !familyNameInput.isEmpty() && firstNameInput != null && !firstNameInput.isEmpty() && flightTicketNumberInput != null && flightTicketNumberInput.length() == 13);

                liveData.setValue(new ViewModelData(appLocale, masters, familyNameInput, firstNameInput, airlineCode, flightNumberInput, boardingDateMillis, pnrReferenceInput, flightTicketNumberInput, isSearchButtonEnable));
            }
        });

        // Mirrors the ticket number of each new snapshot so the text field can show the saved
        // value.
        flightTicketNumberInputLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData viewModelData) {
                return viewModelData.flightTicketNumberInput;
            }
        });

        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData viewModelData) {
                return viewModelData.isSearchButtonEnable;
            }
        });
    }

    /**
     * TicketNumber が edit テキストに入力された際に呼ばれ
     * 入力済み状態にして入力内容を保存する
     * @param value TicketNumber
     */
    public void onFlightTicketNumberInputChange(String value) {
        // The typed flag is set before the save, so getTicketNumberStatus already reports true by
        // the time the save runs.
        ticketNumberStatusLiveData.setValue(true);
        FlightInfoVo flightInfoVo = mFlightInfoVoLiveData.getValue();
        String familyNameInput = flightInfoVo.guestFamilyName;
        String firstNameInput = flightInfoVo.guestFirstName;
        String airlineCode = flightInfoVo.airlineCode3Letter;
        String flightNumberInput = flightInfoVo.flightNumber;
        Long boardingDateMillis = flightInfoVo.appBoardTime.utcTimeMillis;
        String pnrReferenceInput = flightInfoVo.pnrReference;
        // Every field except the ticket number is copied from the flight info, so the saved input
        // describes this modal's flight; the airline is stored as its 3-letter code.
        final InputReservationJpDomGuestRegistration input = InputReservationJpDomGuestRegistration.createForSave(Val.of(familyNameInput), Val.of(firstNameInput), Val.of(airlineCode), Val.of(flightNumberInput), Val.of(boardingDateMillis), Val.of(pnrReferenceInput), Val.of(value));
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * ticketNumber の Edit テキスト内が空白になった時に呼ばれ
     * 状態を戻してチケット番号なしで保存する
     */
    public void onFlightTicketNumberInputClear() {
        // Clearing also resets the search flag, so later Sources changes can rebuild ViewModelData
        // again.
        ticketNumberStatusLiveData.setValue(false);
        doneSearchButtonClickLiveData.setValue(false);
        FlightInfoVo flightInfoVo = mFlightInfoVoLiveData.getValue();
        String familyNameInput = flightInfoVo.guestFamilyName;
        String firstNameInput = flightInfoVo.guestFirstName;
        String airlineCode = flightInfoVo.airlineCode3Letter;
        String flightNumberInput = flightInfoVo.flightNumber;
        Long boardingDateMillis = flightInfoVo.appBoardTime.utcTimeMillis;
        String pnrReferenceInput = flightInfoVo.pnrReference;
        // Saves the same flight fields with a null ticket number, which disables the search button
        // once the data is rebuilt.
        final InputReservationJpDomGuestRegistration input = InputReservationJpDomGuestRegistration.createForSave(Val.of(familyNameInput), Val.of(firstNameInput), Val.of(airlineCode), Val.of(flightNumberInput), Val.of(boardingDateMillis), Val.of(pnrReferenceInput), Val.of(null));
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Setting this alone builds no ViewModelData; data appears on the next Sources delivery that
     * passes the checks in ensureParentViewModels.
     */
    public void setFlightInfoVo(FlightInfoVo flightInfoVo) {
        mFlightInfoVoLiveData.setValue(flightInfoVo);
    }

    public FlightInfoVo getFlightInfoVo() {
        return mFlightInfoVoLiveData.getValue();
    }

    /**
     * チケット番号が入力済みかどうかを返す
     * @return boolean
     */
    public boolean getTicketNumberStatus() {
        // Returns false while the flag has no value yet.
        if (ticketNumberStatusLiveData.getValue() != null)
            return ticketNumberStatusLiveData.getValue();
        return false;
    }

    public void onSearchButtonActionDone(){
        mSearchButtonActionLiveData.setValue(null);
    }

    public void onShowMessageActionDone(){
        mShowMessageActionLiveData.setValue(null);
    }

    public void onSearchButtonClick() {
        // Without a snapshot there is nothing to submit, so the click is ignored.
        ViewModelData data = liveData.getValue();
        if (data == null)
            return;

        // 非同期処理前の UI 有効性チェック
        final boolean isSkip = beginAsyncUiBlockingAction();
        if (isSkip)
            return;

        uiLoadingStatusLiveData.setValue(true);
        // This freezes the view data while the request runs and after it succeeds. A failed
        // request or onFlightTicketNumberInputClear sets it back to false.
        doneSearchButtonClickLiveData.setValue(true);
        final String familyNameInput = data.familyNameInput;
        final String firstNameInput = data.firstNameInput;
        final AirlineDom airline = data.airlineCode;
        final String flightNumberInput = data.flightNumberInput;
        // The boarding time is split into the year, month and day given by LocalTime.createJst and
        // rebuilt as that date in UTC; the month is reduced by one before it is passed to
        // LocalTime.create.
        final Long boardingDateMillis = LocalTime.create(LocalTime.createJst(data.boardingDateMillis).year, LocalTime.createJst(data.boardingDateMillis).month - 1, LocalTime.createJst(data.boardingDateMillis).day, CalendarUtil.UTC).utcTimeMillis;
        final String pnrReferenceInput = data.pnrReferenceInput;
        final String flightTicketNumberInput = data.flightTicketNumberInput;

        // The request runs off the main thread, so every LiveData update inside uses postValue.
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 実際の API 呼び出し
                    final GuestRegistrationResult result = MainRepository.getInstance().executeGuestRegistrationDom(pnrReferenceInput, boardingDateMillis, airline.airlineCode, flightNumberInput, familyNameInput, firstNameInput, flightTicketNumberInput, true);
                    if (!result.isError) { // 成功。ダイアログを閉じる
                        // On success doneSearchButtonClickLiveData stays true, so the snapshot
                        // stays frozen while the modal closes.
                        showToast(data.appLocale, R.string.toast_succeeded_to_fetch_flightinfo);
                        mDismissActionLiveData.postValue(true);
                    } else {
                        // Resetting the flag on failure lets new Sources values rebuild the data,
                        // so the user can correct the number and retry.
                        doneSearchButtonClickLiveData.postValue(false);
                        mShowMessageActionLiveData.postValue(result.errorMessage);
                    }
                } catch (Exception e) {
                    // Any exception is logged and shown as a generic retry-later message, with the
                    // same flag reset as an error result.
                    Logger.d(e);
                    doneSearchButtonClickLiveData.postValue(false);
                    mShowMessageActionLiveData.postValue(MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER);
                } finally {
                    // Runs after success, error and exception alike, so the loading indicator and
                    // the UI block are released in every case.
                    uiLoadingStatusLiveData.postValue(false);
                    endAsyncUiBlockingAction(); // 非同期処理後の UI 有効性を戻す
                }
            }
        });
    }

    /**
     * 入力データを空で保存してクリアする
     */
    public void onClose() {
        // Saves an input with every field empty, replacing whatever earlier edits saved for this
        // modal.
        final InputReservationJpDomGuestRegistration input = InputReservationJpDomGuestRegistration.createForSave(Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
        MainRepository.getInstance().saveInputs(input);
    }
}
