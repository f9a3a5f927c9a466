/*
 * Builds one screen-state snapshot, ViewModelData, from the parent MainViewModel's Sources stream
 * and exposes it along with two streams derived from it. ensureParentViewModels must run before
 * anything else. It resets four status flags and wires a mediator that rebuilds the snapshot only
 * when the common data or the deep-link input changes. It then maps that snapshot into the relogin
 * and deep-link streams. The remaining methods set and read the status flags and turn a
 * reservation request into a one-shot UiAction, which the view consumes and clears through
 * onIntReservationActionDone.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.vos.DeepLinkVo;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class MainRootViewModel extends BaseMainViewModel {

    /**
     * These four flags hold null until ensureParentViewModels sets them to false, so their getters
     * can return null if called before that.
     */
    private final MutableLiveData<Boolean> afterApiRefresh = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> flightInfoRefresh = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> isTransitional = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> isDomRmApplied = new MediatorLiveData<>();

    /**
     * An immutable snapshot built in a single onChanged pass. The package-private fields common,
     * pendingActionReloginEnum and deepLinkVo are reachable only from this package, for example by
     * the mapped streams below.
     */
    public static class ViewModelData {
        final Common common;
        final PendingActionReloginEnum pendingActionReloginEnum;
        public final FlightInfoListVo flightInfoListVo;
        final DeepLinkVo deepLinkVo;
        public final Masters master;
        public final boolean isJapanRegionSelected;
        public final boolean isJapaneseSelected;
        public final Member member;
        public final CityInt selectedCityInt;

        ViewModelData(Common common, PendingActionReloginEnum pendingActionReloginEnum, FlightInfoListVo flightInfoListVo, DeepLinkVo deepLinkVo, Masters masters,
                      boolean isJapanRegionSelected, boolean isJapaneseSelected, Member member, CityInt selectedCityInt) {
            this.common = common;
            this.pendingActionReloginEnum = pendingActionReloginEnum;
            this.flightInfoListVo = flightInfoListVo;
            this.deepLinkVo = deepLinkVo;
            this.master = masters;
            this.isJapanRegionSelected = isJapanRegionSelected;
            this.isJapaneseSelected = isJapaneseSelected;
            this.member = member;
            this.selectedCityInt = selectedCityInt;
        }

        public FlightInfoListVo getFlightInfoListVo() {
            return flightInfoListVo;
        }

        public Masters gatMaster() {
            return master;
        }

        public boolean isJapanRegionSelected() {
            return isJapanRegionSelected;
        }

        public boolean isJapaneseSelected() {
            return isJapaneseSelected;
        }

        public Member getMember() {
            return member;
        }
    }

    /**
     * Null until ensureParentViewModels runs, and each call replaces it with a new mediator, so
     * observers must subscribe after that call.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<PendingActionReloginEnum> pendingActionReloginLiveData;
    public LiveData<DeepLinkVo> deepLinkLiveData;

    @Override
    public void ensureParentViewModels(Fragment f) {
        super.ensureParentViewModels(f);

        // Resetting here means a repeated ensureParentViewModels call clears any flags set during
        // an earlier one.
        afterApiRefresh.setValue(false);
        flightInfoRefresh.setValue(false);
        isTransitional.setValue(false);
        isDomRmApplied.setValue(false);


        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Each store keeps the last value passed to compareAndSet and acts as a change
            // detector: its boolean result decides whether a new snapshot is built at all. The
            // stores live inside this observer, so they persist across emissions but start fresh
            // with each new mediator.
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputDeepLink> deepLinkDataStore = ComparableDataStore.objectEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                // Both compareAndSet calls are separate statements ahead of the ||, so each store
                // is updated on every emission even when the first one already reports a change.
                boolean isCommonChanged = commonStore.compareAndSet(sources.common);
                boolean isDeepLinkChanged = deepLinkDataStore.compareAndSet(sources.inputs.inputDeepLink);
                // A change only in other parts of Sources, such as member, masters or the
                // worldwide setting, does not republish. Those values are picked up at the next
                // common or deep-link change.
                if (isCommonChanged || isDeepLinkChanged) {
                    Common common = commonStore.get();
                    InputDeepLink deepLink = sources.inputs.inputDeepLink;
                    DeepLinkVo deepLinkVo = DeepLinkVo.create(
                            Val.getOrIfNullOrEmpty(deepLink.startupComplete, false),
                            Val.getOrNull(deepLink.transitionTypeName),
                            Val.getOrNull(deepLink.flightInfoIdentifier),
                            Val.getOrNull(deepLink.notificationType), Val.getOrNull(deepLink.url),
                            Val.getOrNull(deepLink.pnrReference), Val.getOrNull(deepLink.passengerName),
                            Val.getOrNull(deepLink.chgDepApoCd), Val.getOrNull(deepLink.chgArrApoCd), Val.getOrNull(deepLink.chgFltDate),
                            Val.getOrNull(deepLink.chgCarrCd), Val.getOrNull(deepLink.chgFltNbr), Val.getOrNull(deepLink.fltDomIntFlg),
                            Val.getOrNull(deepLink.pnrDomIntFlg), Val.getOrNull(deepLink.id)
                    );
                    // The member's flight list takes priority. The guest list is used only when
                    // there is no member, and the result is null when neither exists.
                    FlightInfoListVo flightInfoListVo;
                    if (sources.member == null) {
                        if (sources.guest != null) {
                            flightInfoListVo = sources.guest.flightInfoList;
                        } else {
                            flightInfoListVo = null;
                        }
                    } else {
                        flightInfoListVo = sources.member.flightInfoList;
                    }
                    // confirmResult stays -1 when there is no previous snapshot or no previous
                    // list, so flightInfoRefresh becomes false. It is true only when
                    // confirmSameFlightInfoExist on the previous list returns 0 for the new list.
                    // Example: the first emission after attach yields -1, so the flag is false.
                    int confirmResult = -1;
                    if (liveData.getValue() != null && liveData.getValue().flightInfoListVo != null) {
                        confirmResult = liveData.getValue().flightInfoListVo.confirmSameFlightInfoExist(flightInfoListVo);
                    }
                    flightInfoRefresh.setValue(confirmResult == 0);

                    // When common is null, no pending relogin action is reported.
                    PendingActionReloginEnum pendingActionReloginEnum = common == null ? null : common.pendingActionReloginEnum;

                    String selectedCityCode = null;
                    if (sources.inputs.inputWorldwideSetting.selectedCity != null) {
                        selectedCityCode = sources.inputs.inputWorldwideSetting.selectedCity.get();
                    }
                    // A missing selected city counts as the Japan region, as does any of the three
                    // listed codes. Any other code yields false.
                    boolean isJapanRegionSelected = selectedCityCode == null || "TYO".equals(selectedCityCode) || "NGO".equals(selectedCityCode)
                            || "OSA".equals(selectedCityCode);
                    // The lookup runs only for a non-null code and can still give null if
                    // jpIntCityMap lacks the code. openIntReservation then falls back to its fixed
                    // default market.
                    CityInt cityInt = selectedCityCode != null ? sources.masters.jpIntCityMap.get(selectedCityCode) : null;
                    // An unset appLanguage is treated as "ja", so isJapaneseSelected defaults to
                    // true. A value that is set counts only when it equals "ja" exactly.
                    boolean isJapaneseSelected = "ja".equals(sources.inputs.inputWorldwideSetting.appLanguage != null ? sources.inputs.inputWorldwideSetting.appLanguage.get() : "ja");

                    liveData.setValue(
                            new ViewModelData(
                                    common, pendingActionReloginEnum, flightInfoListVo, deepLinkVo, sources.masters,
                                    isJapanRegionSelected, isJapaneseSelected, sources.member, cityInt
                            ));
                }
            }
        });
        // These mappings read snapshot fields directly and rely on liveData never holding null.
        // That holds because the observer above only ever sets new, non-null snapshots.
        pendingActionReloginLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, PendingActionReloginEnum>() {
            @Override
            public PendingActionReloginEnum apply(ViewModelData input) {
                return input.pendingActionReloginEnum;
            }
        });
        deepLinkLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, DeepLinkVo>() {
            @Override
            public DeepLinkVo apply(ViewModelData input) {
                return input.deepLinkVo;
            }
        });
    }

    /**
     * Clears the pending relogin action in the repository once the view has finished showing the
     * relogin message.
     */
    public void onShowReloginMessageActionDone() {
        MainRepository.getInstance().removePendingActionRelogin();
    }

    public void setAfterApiRefresh(boolean param) {
        if (param) {
            afterApiRefresh.setValue(true);
        } else {
            afterApiRefresh.setValue(false);
        }
    }

    /**
     * Sets both flags in one call. getTransitionalStatus and getDomRmStatus read them back and
     * return null if ensureParentViewModels has not run.
     */
    public void setRmStatus(boolean isTransition, boolean isDomRmApplied) {
        isTransitional.setValue(isTransition ? true : false);
        this.isDomRmApplied.setValue(isDomRmApplied ? true : false);
    }

    public Boolean getTransitionalStatus() {
        return isTransitional.getValue();
    }

    public Boolean getDomRmStatus() {
        return isDomRmApplied.getValue();
    }

    public Boolean getAfterApiRefresh() {
        return afterApiRefresh.getValue();
    }

    /**
     * True when the latest rebuild found that the previous list's comparison returned 0. False on
     * the first snapshot.
     */
    public Boolean getFlightInfoRefresh() {
        return flightInfoRefresh.getValue();
    }

    /** Open International Reservation in WebView */

    private final MutableLiveData<UiAction<WebParam, ViewModelData>> opneIntReservationActionLiveData = new MutableLiveData<>();
    /**
     * A read-only public view of the reservation action. It holds null when no action is pending.
     */
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = opneIntReservationActionLiveData;

    /**
     * Does nothing until the first snapshot exists. The market comes from the selected CityInt, or
     * from a fixed default string when none was resolved. data.common.intEnc is read directly, so
     * the snapshot's common is expected to be set.
     */
    public void openIntReservation(String departureCityIataCode, WebParams.UtmCampaign utmCampaign){
        ViewModelData data = liveData.getValue();
        if (data == null) return;
        CityInt selectedCityInt = data.selectedCityInt;
        String market = (selectedCityInt == null) ? "JAL_JR_JP" : selectedCityInt.market;
        onIntReservationClick(
                data.common.intEnc, data.member, data.master.marketData.dispatcher,
                departureCityIataCode, market, utmCampaign, null,
                null, new BaseMainViewModel.IntReservationListener() {
            @Override
            public void createWebParam(WebParam param) {
                // postValue lets the listener fire from any thread. The action carries the
                // snapshot captured when this request started, not any later one.
                opneIntReservationActionLiveData.postValue(UiAction.create(param,data));
            }
        });
    }
    /**
     * Setting null marks the one-shot action as consumed, so re-attached observers do not replay
     * it.
     */
    public void onIntReservationActionDone() {
        opneIntReservationActionLiveData.setValue(null);
    }


}
