/*
 * Turns the shared Sources stream of the main view model into screen state for a domestic fare
 * search: the selected from/to airports, boarding month, passenger choice and whether search is
 * allowed. ensureParentViewModels must run before any other method, because it creates liveData
 * and every mapped LiveData that the other methods read. User choices are not applied here
 * directly. Each handler saves a partial input through MainRepository, and the resulting Sources
 * change comes back through the observer, which rebuilds ViewModelData. Search and message events
 * go out as one-shot values that the view clears with the matching Done method.
 */
package jp.co.norvolin.dom.viewmodels;

import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomSakitoku;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

/**
 * ViewModel at VacancyJpDomSakitokuFragment.
 */
public class VacancyJpDomSakitokuViewModel extends BaseMainViewModel {

    /**
     * From/to airport icons mapped from liveData; null until ensureParentViewModels has run.
     */
    public LiveData<AirportsFlipViewObject<AirportDom>> airportsLiveData;

    /**
     * Boarding month mapped from liveData, using the getOr fallback when the input has no month.
     */
    public LiveData<Integer> boardingYyyymmLiveData;

    /**
     * The combined screen state; every other public LiveData in this class is derived from it.
     */
    public LiveData<ViewModelData> liveData;

    public LiveData<PassengerDom> passengerLiveData;

    public LiveData<Boolean> searchButtonEnabledLiveData;

    /**
     * The masters' rmDateList, or null while masters is null.
     */
    public LiveData<Map<String, String>> rmDateLiveData;

    //========================================================================================
    //// Events for Navigation.
    @NonNull
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    /**
     * The same object as mSearchButtonActionLiveData, exposed under the read-only LiveData type so
     * only this class can emit.
     */
    @NonNull
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    @NonNull
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Loading flag; the constructor sets it to false so observers start with a value instead of
     * null.
     */
    @NonNull
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }


    // Events for Navigation.
    //========================================================================================

    public VacancyJpDomSakitokuViewModel() {
        // MutableLiveData.setValue must run on the main thread, so this view model has to be built
        // there.
        uiLoadingStatusLiveData.setValue(false);
    }

    @UiThread
    @CallSuper
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        // The parent call comes first because getMainViewModel(), used just below, is expected to
        // depend on it.
        super.ensureParentViewModels(fragment);

        // Link liveData to parent(s).
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        // Stored before addSource so onSelectionAirportTab and the other handlers can read the
        // current value.
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(),
                new Observer<Sources>() {

                    // These stores live as long as the observer, so each change is compared
                    // against the last value this observer saw, not against other screens.
                    final ComparableDataStore<InputVacancyJpDomSakitoku> inputStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<InputSelectionAirport> inputSelectionAirportStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();

                    @Override
                    public void onChanged(Sources changedSources) {
                        // A null Sources emission is ignored and the previous screen state stays
                        // in place.
                        if (changedSources == null) {
                            return;
                        }

                        // All four compareAndSet calls must run before the check below so every
                        // store records its latest value, even when an earlier one already reports
                        // a change.
                        boolean isInputsUpdated = inputStore.compareAndSet(changedSources.inputs.inputVacancyJpDomSakitoku);
                        boolean isInputSelectionAirport = inputSelectionAirportStore.compareAndSet(changedSources.inputs.inputSelectionAirport);
                        boolean isMastersUpdated = mastersStore.compareAndSet(changedSources.masters);
                        boolean isMemberUpdated = memberStore.compareAndSet(changedSources.member);
                        // Nothing is emitted when no store reports a change. Unlike the tab view
                        // model, there is no first-time flag, so the first emission also relies on
                        // these results.
                        if (!isInputsUpdated && !isInputSelectionAirport
                                && !isMastersUpdated && !isMemberUpdated) {
                            return;
                        }

                        InputVacancyJpDomSakitoku input = inputStore.get();
                        InputSelectionAirport inputSelectionAirport = inputSelectionAirportStore.get();
                        Masters masters = mastersStore.get();
                        Member member = memberStore.get();

                        SelectionAirportTabEnum airportSelectedTab;
                        // With no airport-selection input yet, the default tab is used; otherwise
                        // the saved identifier is looked up, and the lookup falls back to the
                        // default.
                        if (inputSelectionAirport == null) {
                            // Initial.
                            airportSelectedTab = SelectionAirportTabEnum.getDefault();
                        } else {
                            airportSelectedTab = SelectionAirportTabEnum.getByIdentifierOrDefault(inputSelectionAirport.selectedTabIdentifier.get());
                        }

                        // An airport is resolved only when both the input and masters exist; if
                        // either is missing the airport is null, which also disables search below.
                        AirportDom airportFrom = (input == null || masters == null)
                                ? null
                                : masters.findJpDomAirportOrDefault(input.airportFromAirportCode.get());

                        AirportDom airportTo = (input == null || masters == null)
                                ? null
                                : masters.findJpDomAirportOrDefault(input.airportToAirportCode.get());

                        // With no input, month and passenger stay null; with input, the getOr
                        // fallbacks 4 and PassengerDom.create(1, 0, 0) fill unset values.
                        Integer boardingYyyymm = (input == null)
                                ? null
                                : input.boardingYyyymm.getOr(4);

                        PassengerDom passenger = (input == null)
                                ? null
                                : input.passenger.getOr(PassengerDom.create(1, 0, 0));

                        // Search is enabled only when both airports are resolved and their codes
                        // differ: from A to B gives true, from A to A gives false, and a null
                        // airport gives false.
                        boolean isSearchButtonEnable = (airportFrom != null
                                && airportTo != null && !Objects.equals(airportFrom.code, airportTo.code));

                        // A new ViewModelData is emitted on each change, so mapped LiveData see a
                        // fresh object even if one field stayed the same.
                        liveData.setValue(new ViewModelData(
                                masters,
                                member,
                                airportSelectedTab,
                                airportFrom,
                                airportTo,
                                boardingYyyymm,
                                passenger,
                                isSearchButtonEnable));
                    }
                }
        );

        airportsLiveData = LiveDataUtil.map(liveData,
                new Function<VacancyJpDomSakitokuViewModel.ViewModelData,
                        AirportsFlipViewObject<AirportDom>>() {
                    @Override
                    public AirportsFlipViewObject<AirportDom> apply(
                            VacancyJpDomSakitokuViewModel.ViewModelData src) {
                        // Each side goes through AirportIconViewObject.createOrNull, so a null
                        // airport reaches the flip view object as whatever that method returns.
                        return AirportsFlipViewObject.create(
                                AirportIconViewObject.createOrNull(src.airportFrom),
                                AirportIconViewObject.createOrNull(src.airportTo)
                        );
                    }
                });

        boardingYyyymmLiveData = LiveDataUtil.map(liveData,
                new Function<VacancyJpDomSakitokuViewModel.ViewModelData, Integer>() {
                    @Override
                    public Integer apply(VacancyJpDomSakitokuViewModel.ViewModelData src) {
                        return src.boardingYyyymm;
                    }
                });

        passengerLiveData = LiveDataUtil.map(liveData,
                new Function<VacancyJpDomSakitokuViewModel.ViewModelData, PassengerDom>() {
                    @Override
                    public PassengerDom apply(VacancyJpDomSakitokuViewModel.ViewModelData src) {
                        return src.passenger;
                    }
                });

        searchButtonEnabledLiveData = LiveDataUtil.map(liveData,
                new Function<ViewModelData, Boolean>() {
                    @Override
                    public Boolean apply(ViewModelData src) {
                        return src.isSearchButtonEnable;
                    }
                });

        rmDateLiveData = LiveDataUtil.map(liveData,
                new Function<ViewModelData, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(ViewModelData src) {
                        // Guards against masters being null, which happens until the masters store
                        // has received a value.
                        return src.masters == null ? null : src.masters.rmDateList;
                    }
                });

    }

    //========================================================================================
    public void onAirportFromSelect(@NonNull SelectionAirportTabEnum airportSelectedTab, String airportFromAirportCode) {

        // Only the from-airport slot is filled; the other slots are passed as null in the save
        // object.
        InputVacancyJpDomSakitoku inputSave = InputVacancyJpDomSakitoku.createForSave(
                Val.of(airportFromAirportCode),
                null,
                null,
                null
        );
        // The save does not update liveData here; the new value reaches the screen later through
        // the Sources observer above.
        MainRepository.getInstance().saveInputs(inputSave);

        // After saving the airport, the chosen tab is also saved.
        onSelectionAirportTab(airportSelectedTab);
    }

    /**
     * Mirror of onAirportFromSelect for the to-airport slot: save the code, then save the tab.
     */
    public void onAirportToSelect(@NonNull SelectionAirportTabEnum airportSelectedTab, String airportToAirportCode) {

        InputVacancyJpDomSakitoku inputSave = InputVacancyJpDomSakitoku.createForSave(
                null,
                Val.of(airportToAirportCode),
                null,
                null
        );
        MainRepository.getInstance().saveInputs(inputSave);

        onSelectionAirportTab(airportSelectedTab);
    }

    /**
     * Both codes are saved in one input, so one save carries the swapped pair instead of two
     * separate updates.
     */
    public void onAirportsFlip(String airportFromAirportCode, String airportToAirportCode) {

        InputVacancyJpDomSakitoku inputSave = InputVacancyJpDomSakitoku.createForSave(
                Val.of(airportFromAirportCode),
                Val.of(airportToAirportCode),
                null,
                null
        );
        MainRepository.getInstance().saveInputs(inputSave);
    }

    /**
     * Only the month slot is set; the value is saved as given, including null.
     */
    public void onBoardingYyyymmSelect(Integer boardingYyyymm) {
        InputVacancyJpDomSakitoku inputSave = InputVacancyJpDomSakitoku.createForSave(
                null,
                null,
                Val.of(boardingYyyymm),
                null
        );
        MainRepository.getInstance().saveInputs(inputSave);
    }

    /**
     * Saves only the passenger slot; the screen picks it up through the Sources observer.
     */
    @UiThread
    public void onPassengerSelect(@NonNull PassengerDom passenger) {
        InputVacancyJpDomSakitoku inputSave = InputVacancyJpDomSakitoku.createForSave(
                null,
                null,
                null,
                Val.of(passenger));
        MainRepository.getInstance().saveInputs(inputSave);
    }

    // 空港選択画面 Tab を表示する。
    public void onSelectionAirportTab(@NonNull SelectionAirportTabEnum airportSelectedTabEnum) {
        // Does nothing until liveData has a value, so a tab chosen before the first emission is
        // dropped.
        VacancyJpDomSakitokuViewModel.ViewModelData viewModelData = this.liveData.getValue();
        if (viewModelData == null) {
            return;
        }

        // Only the tab identifier is saved; every other slot is null and the final count is 0.
        InputSelectionAirport inputSave = InputSelectionAirport.createForSave(
                Val.of(airportSelectedTabEnum.identifier),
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
        MainRepository.getInstance().saveInputs(inputSave);
    }

    /****
     * 検索実行をしたら呼ぶ。
     */
    public void onSearchButtonActionDone() {
        // The pending action is cleared first, so a view that observes again does not reopen the
        // web view.
        mSearchButtonActionLiveData.setValue(null);
        if (this.liveData.getValue() != null) {
            // After a search, the current from/to codes are saved as the airport-selection result
            // through onSelectionAirport.
            onSelectionAirport(
                    this.liveData.getValue().airportFrom.code,
                    this.liveData.getValue().airportTo.code
            );
        }
    }
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    //========================================================================================
    // View instance からのイベント入力

    public void onSearchButtonClick(String airportFromCode,
                                    String airportToCode,
                                    String boardingYyyymm,
                                    String passenger) {
        // The parameters are built from the strings the view passes in, not from the stored
        // ViewModelData.
        WebParam param = WebParams.createJpDomBestPricesWebParam(
                airportFromCode,
                airportToCode,
                boardingYyyymm,
                passenger);
        // Emits a one-shot action carrying the parameters; the view must call
        // onSearchButtonActionDone after handling it.
        mSearchButtonActionLiveData.setValue(UiAction.create(param, null));
    }


    // ----------------------------
    public void onStartLoading() {
        // When beginAsyncUiBlockingAction returns true, the loading flag is left as it is.
        if (beginAsyncUiBlockingAction()) {
            return;
        }
        uiLoadingStatusLiveData.setValue(true);
    }

    public void onFinishLoading() {
        // On the main thread the value is set at once; from other threads postValue applies it
        // later on the main thread, while endAsyncUiBlockingAction runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uiLoadingStatusLiveData.setValue(false);
        } else {
            uiLoadingStatusLiveData.postValue(false);
        }
        endAsyncUiBlockingAction();
    }

    // 空港選択画面で「完了」ボタンをクリック
    public void onSelectionAirport(String airportFromAirportCode, String airportToAirportCodeLast) {
        // Needs a current ViewModelData because the saved count comes from its masters.
        VacancyJpDomSakitokuViewModel.ViewModelData viewModelData = this.liveData.getValue();
        if (viewModelData == null) {
            return;
        }

        // Each code is wrapped in a one-element array, and the final argument is the length of
        // masters.jpDomAirport_selection_multiAirports.
        InputSelectionAirport inputSave = InputSelectionAirport.createForSave(
                null,
                Val.of(new String[]{airportFromAirportCode}),
                Val.of(new String[]{airportToAirportCodeLast}),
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
                viewModelData.masters.jpDomAirport_selection_multiAirports.length);
        MainRepository.getInstance().saveInputs(inputSave);
    }

    //========================================================================================
    public void onSearchSuccess() {
        // Same save as in onSearchButtonActionDone, but without clearing the search action.
        if (this.liveData.getValue() != null) {
            onSelectionAirport(
                    this.liveData.getValue().airportFrom.code,
                    this.liveData.getValue().airportTo.code
            );
        }
    }

    //========================================================================================

    /**
     * Internal ViewModel data.
     */
    public static class ViewModelData {

        // Master data
        public final Masters masters;

        final Member member;
        public final SelectionAirportTabEnum airportSelectedTab;
        final AirportDom airportFrom;
        final AirportDom airportTo;
        final Integer boardingYyyymm;
        final PassengerDom passenger;
        final boolean isSearchButtonEnable;

        /**
         * Holds one snapshot of the screen state; it is rebuilt on every change, never modified.
         */
        public ViewModelData(Masters masters,
                             Member member,
                             SelectionAirportTabEnum airportSelectedTab,
                             AirportDom airportFrom,
                             AirportDom airportTo,
                             Integer boardingYyyymm,
                             PassengerDom passenger,
                             boolean isSearchButtonEnable) {
            this.masters = masters;
            this.member = member;
            this.airportSelectedTab = airportSelectedTab;
            this.airportFrom = airportFrom;
            this.airportTo = airportTo;
            this.boardingYyyymm = boardingYyyymm;
            this.passenger = passenger;
            this.isSearchButtonEnable = isSearchButtonEnable;
        }
    }

}
