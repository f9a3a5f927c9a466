/*
 * Drives a modal where the user confirms a companion traveler's flight and obtains QR data for it.
 * After ensureParentViewModels links it to the main view model's sources, liveData publishes a new
 * ViewModelData whenever the masters value changes. onRefresh and onDecideButtonClick both read
 * that value and do nothing until it exists. onDecideButtonClick either reuses QR text the caller
 * already holds or runs the registration call on a worker thread. It reports back through three
 * LiveData streams: loading status, a message to show, and a decide action whose Boolean tells
 * whether fresh data was fetched.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.fragments.MessageDialogFragment;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class ModalSelectionCompanionViewModel extends BaseMainViewModel {
    /**
     * One-shot message events posted from the worker thread; onShowMessageActionDone clears the
     * value back to null after the UI has handled it.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    /**
     * Decide-button results: false when QR text the caller already holds is reused, true after a
     * successful registration call.
     */
    private final MutableLiveData<Boolean> mDecideButtonActionLiveData = new MutableLiveData<>();
    public LiveData<Boolean> decideButtonActionLiveData = mDecideButtonActionLiveData;

    /**
     * True only while the registration call runs; the constructor sets it to false first, and
     * getUiLoadingStatusLiveData exposes it read-only.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    /**
     * Stays null until ensureParentViewModels runs, so onRefresh and onDecideButtonClick need that
     * call first.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * Immutable snapshot of the masters and the guest registration input that liveData publishes.
     */
    public static class ViewModelData {
        public final Masters masters;
        public final InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration;

        public ViewModelData(Masters masters,
                      InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration) {
            this.masters = masters;
            this.inputReservationJpDomGuestRegistration = inputReservationJpDomGuestRegistration;
        }
    }

    public ModalSelectionCompanionViewModel() {
        super();

        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
        // A new mediator replaces liveData on every call, so observers attached to an earlier
        // instance do not see values published later.
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // These stores live as long as the observer, so each onChanged compares its values
            // against those kept from the previous call.
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputReservationJpDomGuestRegistration> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                // Stops here when masters is unchanged from the previous notification, so sources
                // re-emitted with the same masters publish nothing.
                if (!mastersStore.compareAndSet(sources.masters)) {
                    return;
                }
                // requireNonNull throws if the store holds null at this point, so a null masters
                // in sources never reaches ViewModelData.
                Masters masters = Objects.requireNonNull(mastersStore.get());

                InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = inputStore.get();

                ViewModelData viewModelData = new ViewModelData(masters, inputReservationJpDomGuestRegistration);
                // Publishes only when the new snapshot differs from the one published last.
                if (!viewModelDataStore.compareAndSet(viewModelData)) {
                    return;
                }

                liveData.setValue(viewModelDataStore.get());
            }
        });
    }

    public void onRefresh(ApiRefreshType apiRefreshType) {
        // Reads the last published snapshot; it is null until the first masters has arrived.
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }

        Masters masters = viewModelData.masters;
        if (masters == null) {
            return;
        }

        // The refresh request runs on a worker pool, passing null as the first argument together
        // with the masters captured from the current snapshot.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                MainRepository.getInstance().requestApiRefresh(null, masters, apiRefreshType);
            }
        });
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onDecideButtonClick(FragmentManager manager, FlightInfoVo flightInfoVo, Map<String, String> mapQrTextData) {
        // Ignored until liveData has published once, even though the snapshot is not used further
        // below.
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }

        // When offline, shows the not-connected dialog directly through the given manager and
        // posts nothing to any stream.
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(manager, MessageParams.messageNetworkNotConnected());
        } else {
            // A null flight returns silently, with no event and no dialog.
            if (flightInfoVo == null) {
                return;
            }

            // QR data already held for this traveler (or the associated traveler for infants)
            boolean qrDataRegistration;
            // For an infant the lookup key is the associated traveler's associated id; otherwise
            // it is the traveler's own id. For example, an infant whose associated traveler has
            // associated id "A1" counts as registered only if mapQrTextData holds non-empty text
            // under "A1". Any null id along the way counts as not registered.
            if (flightInfoVo.travelerVo.isInfantTravelerFlg()) {
                qrDataRegistration = flightInfoVo.travelerVo.getAssociatedTraveler() != null
                        && flightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId() != null
                        && !StringUtils.isEmpty(mapQrTextData.get(
                                flightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId()));
            } else {
                qrDataRegistration = flightInfoVo.travelerVo.getId() != null
                        && !StringUtils.isEmpty(mapQrTextData.get(flightInfoVo.travelerVo.getId()));
            }

            if (qrDataRegistration) {
                Logger.d("QRデータの取得処理. 新規取得でなく、前回取得した内部データを利用");
                // Posting false tells the caller that the held data is used and no API call was
                // made.
                mDecideButtonActionLiveData.postValue(false);
                return;
            }
            // Read on the calling thread before the task is queued; firebaseBoardTime must be
            // non-null here.
            final Long boardingDateMillis = flightInfoVo.firebaseBoardTime.utcTimeMillis;
            ThreadPools.forThinTask().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d("QRデータの取得処理. API呼出開始");
                        // Posted from the worker thread, so observers receive true asynchronously.
                        uiLoadingStatusLiveData.postValue(true);

                        // A result with isError set yields the boarding pass error message; any
                        // other result posts true to the decide stream.
                        if (MainRepository.getInstance().executeGuestQrRegistrationDom(flightInfoVo, boardingDateMillis).isError) {
                            mShowMessageActionLiveData.postValue(MessageParams.MOBILE_BOARDING_PASS_ERROR);
                        } else {
                            mDecideButtonActionLiveData.postValue(true);
                        }
                    } catch (Exception e) {
                        Logger.d(e);
                        mShowMessageActionLiveData.postValue(MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER);
                    } finally {
                        uiLoadingStatusLiveData.postValue(false);
                        endAsyncUiBlockingAction();
                        Logger.d("QRデータの取得処理. API呼出終了");
                    }
                }
            });
        }
    }
}
