/*
 * Backs a search screen with a calendar and a passenger picker. A MediatorLiveData watches the
 * main view model's sources and rebuilds a ViewModelData snapshot from the inputs, masters and
 * member, then splits it into one LiveData per widget. The screen must call setDate before
 * ensureParentViewModels, because the observer reads the fields set by setDate on every rebuild.
 * On a search click, the snapshot and the chosen passengers are turned into a WebParam and
 * published as a one-shot action. There is an RM path, a guest path, and member paths, one of
 * which first requests an auth key asynchronously. The screen clears each action through the
 * matching Done method, and passenger choices are written back through MainRepository.saveInputs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomSakitoku;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;

public class VacancyJpDomSakitokuCalendarPassengerViewModel extends BaseMainViewModel {

    /**
     * Snapshot stream. It is null until ensureParentViewModels runs, as are the six mapped streams
     * below, each of which projects one part of it.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<AirportData> airportsLiveData;
    public LiveData<AmountData> amountLiveData;
    public LiveData<LocalTime> boardingDateLiveData;
    public LiveData<PassengerDom> passengerLiveData;
    public LiveData<Boolean> bookingOnlyLiveData;
    public LiveData<Boolean> searchButtonEnabledLiveData;

    /**
     * Screen arguments from setDate, read by the observer on every rebuild. setDate itself emits
     * nothing, so a change takes effect only at the next sources change.
     */
    private String mDepAirportCode;
    private String mArrAirportCode;
    private int mMinAmount;
    private int mMaxAmount;
    private LocalTime mBoardingDate;
    private boolean mBookingOnly;

    public void setDate(final String depAirportCode,
                        final String arrAirportCode,
                        final LocalTime date,
                        final int minAmount,
                        final int maxAmount,
                        final boolean bookingOnly){
        mDepAirportCode = depAirportCode;
        mArrAirportCode = arrAirportCode;
        mBoardingDate = date;
        mMinAmount = minAmount;
        mMaxAmount = maxAmount;
        mBookingOnly = bookingOnly;
    }

    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();

    /**
     * Read-only view of the search action; a null value means no action is pending.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();

    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * False only while onPassengerSelect is saving a clamped passenger count, so a rebuild that
     * runs during that save does not start a second save.
     */
    private boolean shouldRefresh = true;

    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // The stores below belong to this one observer instance, so each call to
        // ensureParentViewModels starts with fresh stores.
        liveData = new MediatorLiveData<>();
        ((MediatorLiveData<ViewModelData>)liveData).
                addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Each store holds the last value seen for its part of Sources, and the boolean from
            // compareAndSet decides below whether anything is rebuilt.
            final ComparableDataStore<InputVacancyJpDomSakitoku> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(final Sources sources) {
                if (sources == null) {
                    return;
                }

                final boolean inputsUpdated = inputStore.compareAndSet(sources.inputs.inputVacancyJpDomSakitoku);

                final boolean mastersUpdated = mastersStore.compareAndSet(sources.masters);

                final boolean memberUpdated = memberStore.compareAndSet(sources.member);

                // None of the three parts changed, so the previous snapshot stays and no mapped
                // stream fires.
                if (!inputsUpdated && !mastersUpdated && !memberUpdated) {
                    return;
                }

                // Values come from the stores, not from sources, so each rebuild uses the latest
                // value of every part even when only one of them changed.
                InputVacancyJpDomSakitoku input = inputStore.get();
                Masters masters = mastersStore.get();
                Member member = memberStore.get();

                // Airports are looked up by the codes from setDate. A missing masters or an
                // unknown code leaves the airport null, which later turns search off.
                AirportDom airportFrom = masters == null
                        ? null
                        : masters.findJpDomAirport(mDepAirportCode);

                AirportDom airportTo = masters == null
                        ? null
                        : masters.findJpDomAirport(mArrAirportCode);

                int minAmount = mMinAmount;
                int maxAmount = mMaxAmount;

                PassengerDom passengerDom = null;

                LocalTime boardingLocalDate = mBoardingDate;

                boolean isRmBooking = false;

                // RM booking applies when masters carry a non-empty rmSpecificDate and
                // afterRmSpecificDate accepts the boarding date against it. A null or empty entry
                // keeps the cap below in force.
                if(masters != null
                        && masters.rmDateList.get("rmSpecificDate")!= null
                        && !masters.rmDateList.get("rmSpecificDate").equals("")
                        && RmDateEnum.afterRmSpecificDate(boardingLocalDate,masters.rmDateList.get("rmSpecificDate"))){
                    isRmBooking = true;
                }

                PassengerDom PassensgerCountDom = null;

                if(input != null) {
                    // With no stored passenger, the default is one adult, no children and no
                    // infants. With no input at all, passenger stays null in the snapshot and no
                    // cap is applied.
                    passengerDom = input.passenger.getOr(PassengerDom.create(1, 0, 0));
                    PassensgerCountDom = passengerDom;
                }

                // Outside RM booking, adult and child counts are capped at 6
                if(PassensgerCountDom != null && !isRmBooking) {
                    // Example: stored 8 adults, 2 children and 1 infant give min(8,6)=6 and 2, so
                    // the snapshot shows 6/2/1. Because the adult count changed, the clamped value
                    // is saved back. Infants are never capped.
                    final int adult = Math.min(PassensgerCountDom.adult, 6);
                    final int child = Math.min(PassensgerCountDom.child, 6);
                    passengerDom = PassengerDom.create(adult, child, PassensgerCountDom.infant);
                    if((adult != PassensgerCountDom.adult || child != PassensgerCountDom.child)
                            && shouldRefresh) {
                        shouldRefresh = false;
                        onPassengerSelect(passengerDom);
                    }
                }

                final boolean bookingOnly = mBookingOnly;

                // Search needs both airports resolved with different codes. If departure and
                // arrival resolve to the same code, the result is false.
                final boolean isSearchButtonEnable = airportFrom != null &&
                        airportTo != null &&
                        !Objects.equals(airportFrom.code, airportTo.code);

                ((MediatorLiveData<ViewModelData>) liveData).setValue(
                        new ViewModelData(
                                masters,
                                member,
                                airportFrom,
                                airportTo,
                                minAmount,
                                maxAmount,
                                boardingLocalDate,
                                passengerDom,
                                bookingOnly,
                                isSearchButtonEnable)
                );
            }
        });

        // Each mapping copies one field of the snapshot, so a widget can observe only what it
        // shows.
        airportsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AirportData>() {
            @Override
            public AirportData apply(ViewModelData input) {

                return new AirportData(input.airportFrom, input.airportTo);
            }
        });

        amountLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, AmountData>() {
            @Override
            public AmountData apply(ViewModelData input) {

                return new AmountData(input.minAmount, input.maxAmount);
            }
        });

        boardingDateLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, LocalTime>() {
            @Override
            public LocalTime apply(ViewModelData input) {
                return input.boardingDateLocaleTime;
            }
        });

        passengerLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, PassengerDom>() {
            @Override
            public PassengerDom apply(ViewModelData input) {
                return input.passenger;
            }
        });

        bookingOnlyLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isBookingOnly;
            }
        });

        searchButtonEnabledLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.isSearchButtonEnable;
            }
        });
    }

    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public VacancyJpDomSakitokuCalendarPassengerViewModel() {
        super();

        // Loading starts as false, so observers get a defined value before any auth-key request.
        uiLoadingStatusLiveData.setValue(Boolean.FALSE);
    }

    /**
     * Saves only the passenger part of the inputs (the other three arguments are null), then sets
     * shouldRefresh back to true.
     */
    private void onPassengerSelect(PassengerDom passenger) {
        final InputVacancyJpDomSakitoku input = InputVacancyJpDomSakitoku.createForSave(
                null,
                null,
                null,
                Val.of(passenger));

        MainRepository.getInstance().saveInputs(input);
        shouldRefresh = true;
    }

    /**
     * Builds the search WebParam from the current snapshot plus the passenger passed in, not the
     * snapshot's passenger. It returns silently when there is no snapshot or no passenger. Every
     * path reads both airport codes, so both airports must be present, which is the condition
     * isSearchButtonEnable checks.
     */
    public void onSearchButtonClick(final PassengerDom passenger,boolean isRmSakitoku,boolean isTongue) {
        final ViewModelData data = liveData.getValue();
        if (data == null) return;
        if (passenger == null) return;

        // The RM path runs whatever the member state. It passes the member's cookie when there is
        // one, else null, and the boarding date as both dates. It does not call
        // beginUiBlockingAction.
        if(isRmSakitoku){
            final WebParam webParam = WebParams.createJpDomRmSakitokuWebParam(
                    data.member != null ? data.member.authCookieHeader : null,
                    data.airportFrom.code,
                    data.airportTo.code,
                    data.boardingDateLocaleTime,
                    data.boardingDateLocaleTime,
                    false,
                    passenger.adult,
                    passenger.child,
                    passenger.infant,
                    "",
                    "NONE"
            );
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
        }else {
            if (data.member == null) {
                // Guest
                if (beginUiBlockingAction()) return;

                final WebParam webParam = WebParams.createJpDomSakitokuWebParamGuest(
                        data.airportFrom.code,
                        data.airportTo.code,
                        data.boardingDateLocaleTime,
                        passenger.adult,
                        passenger.child,
                        passenger.infant
                );

                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                return;
            }

            // Member credentials are tried in order: the auth cookie first, then an unexpired auth
            // key, then a fresh request.
            final String authCookie = data.member.authCookieHeader;
            if (authCookie != null) {
                // Member with auth cookie
                if (beginUiBlockingAction()) return;

                final WebParam webParam = WebParams.createJpDomSakitokuWebParamMember(
                        data.member.jmb,
                        null,
                        authCookie,
                        data.airportFrom.code,
                        data.airportTo.code,
                        data.boardingDateLocaleTime,
                        passenger.adult,
                        passenger.child,
                        passenger.infant
                );

                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                return;
            }

            // getValueIfNotExpired gets the current time in milliseconds. A null result falls
            // through to the async request below.
            final String authKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
            if (authKey != null) {
                // Member with unexpired auth key
                if (beginUiBlockingAction()) return;

                final WebParam webParam = WebParams.createJpDomSakitokuWebParamMember(
                        data.member.jmb,
                        authKey,
                        null,
                        data.airportFrom.code,
                        data.airportTo.code,
                        data.boardingDateLocaleTime,
                        passenger.adult,
                        passenger.child,
                        passenger.infant
                );

                mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
                return;
            }

            // Async form of the guard. requestAuthKey receives the loading and message streams,
            // and on success the callback builds a member WebParam with both the returned key and
            // the returned cookie.
            if (beginAsyncUiBlockingAction()) return;

            requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                @Override
                public void onSuccess(AutoLoginResult autoLoginResult) {
                    final WebParam webParam = WebParams.createJpDomSakitokuWebParamMember(
                            data.member.jmb,
                            autoLoginResult.authKey,
                            autoLoginResult.authCookieHeader,
                            data.airportFrom.code,
                            data.airportTo.code,
                            data.boardingDateLocaleTime,
                            passenger.adult,
                            passenger.child,
                            passenger.infant
                    );

                    // postValue is used instead of setValue because the callback may run off the
                    // main thread. setValue must be called on the main thread, while postValue may
                    // be called from any thread.
                    mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
                }
            });
        }
    }

    public void onSearchButtonActionDone(PassengerDom passenger){
        // Clearing to null stops LiveData from re-delivering a consumed action to a new observer,
        // for example after rotation. The passenger used for the search is then saved.
        mSearchButtonActionLiveData.setValue(null);
        onPassengerSelect(passenger);
    }

    public void onShowMessageActionDone() {
        // Cleared for the same reason, so the message is not shown again to a new observer.
        mShowMessageActionLiveData.setValue(null);
    }

    public static class AirportData {
        public final AirportDom depAirport;
        public final AirportDom arrAirport;
        public AirportData(
                AirportDom depAirport,
                AirportDom arrAirport
        ){
            this.depAirport = depAirport;
            this.arrAirport = arrAirport;
        }
    }

    public static class AmountData {
        public final int minAmount;
        public final int maxAmount;
        public AmountData(
                int minAmount,
                int maxAmount
        ){
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }
    }

    /**
     * Immutable result of one rebuild. Only masters is public; the other fields are
     * package-private and are read by the mapping functions and the click handler.
     */
    public static class ViewModelData {

        public final Masters masters;
        final Member member;
        final AirportDom airportFrom;
        final AirportDom airportTo;
        final int minAmount;
        final int maxAmount;
        final LocalTime boardingDateLocaleTime;
        final PassengerDom passenger;
        final boolean isBookingOnly;
        final boolean isSearchButtonEnable;

        public ViewModelData(Masters masters,
                             Member member,
                             AirportDom airportFrom,
                             AirportDom airportTo,
                             int minAmount,
                             int maxAmount,
                             LocalTime boardingDateLocaleTime,
                             PassengerDom passenger,
                             boolean isBookingOnly,
                             boolean isSearchButtonEnable) {
            this.masters = masters;
            this.member = member;
            this.airportFrom = airportFrom;
            this.airportTo = airportTo;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.boardingDateLocaleTime = boardingDateLocaleTime;
            this.passenger = passenger;
            this.isBookingOnly = isBookingOnly;
            this.isSearchButtonEnable = isSearchButtonEnable;
        }
    }
}
