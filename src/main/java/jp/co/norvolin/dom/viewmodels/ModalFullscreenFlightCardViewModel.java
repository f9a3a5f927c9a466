/*
 * Builds a snapshot of masters, member, guest, selected city, common data and dispatcher URL from
 * the main view model's Sources, and derives a flight-card view object that shows the member when
 * one is signed in and otherwise the guest. ensureParentViewModels must run first, because the
 * getter and onIntReservationClick read the LiveData it creates. The reservation tap hands the
 * base-class onIntReservationClick this model's message and loading LiveData, plus a listener that
 * posts a web-view action carrying the snapshot.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.RecyclerModalFullScreenFlightCardViewObject;

public class ModalFullscreenFlightCardViewModel extends BaseMainViewModel {

    /**
     * Null until ensureParentViewModels maps it from liveData.
     */
    private LiveData<RecyclerModalFullScreenFlightCardViewObject> mRecyclerModalFullScreenFlightCardLiveData;
    public LiveData<ViewModelData> liveData;

    /**
     * Snapshot passed to the UI and carried in web-view actions; its constructor has package
     * access, so it is built only inside this package.
     */
    public static class ViewModelData {
        public final Masters masters;
        public final Member member;
        public final Guest guest;
        public final CityInt selectedCityInt;
        public final Common common;
        public final String dispatcherUrl;

        ViewModelData(Masters masters, Member member, Guest guest, CityInt selectedCityInt, Common common, String dispatcherUrl) {
            this.masters = masters;
            this.member = member;
            this.guest = guest;
            this.selectedCityInt = selectedCityInt;
            this.common = common;
            this.dispatcherUrl = dispatcherUrl;
        }
    }

    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

    /**
     * No accessor exposes this or the loading flag below; both are handed to the base-class
     * reservation handler, which is the only code shown writing them.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    public LiveData<RecyclerModalFullScreenFlightCardViewObject> getRecyclerModalFullScreenFlightCardLiveData() {
        return mRecyclerModalFullScreenFlightCardLiveData;
    }


    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // Same change filter as in the member view model: each store keeps the last value seen,
        // and a snapshot is published only when at least one part differs.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                // Every compareAndSet runs before the combined test, so all five stores stay
                // current even when an earlier one already reports a change.
                boolean masters = mastersStore.compareAndSet(sources.masters);
                boolean member = memberStore.compareAndSet(sources.member);
                boolean guest = guestStore.compareAndSet(sources.guest);
                boolean setting = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);
                boolean common = commonStore.compareAndSet(sources.common);

                if (masters || member || guest || setting || common) {
                    // Masters and the worldwide setting are required; member, guest and common may
                    // be null.
                    Masters mMasters = Objects.requireNonNull(mastersStore.get());
                    Member mMember = memberStore.get();
                    Guest mGuest = guestStore.get();
                    InputWorldwideSetting mInputWorldwideSetting = Objects.requireNonNull(inputWorldwideSettingStore.get());
                    Common mCommon = commonStore.get();
                    // May be null; onIntReservationClick then falls back to a language-specific
                    // dispatcher URL.
                    String dispatcherUrl= mMasters.marketData.dispatcher;

                    // Val.getOrNull turns an empty selection into a null key, and a null or
                    // unknown key leaves selectedCityInt null.
                    CityInt selectedCityInt = mMasters.jpIntCityMap.get(Val.getOrNull(mInputWorldwideSetting.selectedCity));

                    liveData.setValue(new ViewModelData(mMasters, mMember, mGuest, selectedCityInt, mCommon, dispatcherUrl));
                }
            }
        });

        // The member takes precedence. When both a member and a guest exist, the view object gets
        // only the member; the guest is used only when member is null, and it may itself be null.
        mRecyclerModalFullScreenFlightCardLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RecyclerModalFullScreenFlightCardViewObject>() {
            @Override
            public RecyclerModalFullScreenFlightCardViewObject apply(ViewModelData input) {
                Member member = input.member;
                Guest guest = input.guest;
                if (member != null) {
                    return new RecyclerModalFullScreenFlightCardViewObject(member, null);
                } else {
                    return new RecyclerModalFullScreenFlightCardViewObject(null, guest);
                }
            }
        });
    }

    /**
     * Reads the current snapshot, resolves the market and dispatcher URL, and delegates the
     * reservation flow to the base class; returns quietly when no snapshot or no common data exists.
     */
    public void onIntReservationClick(String languageCode) {
        ViewModelData data = liveData.getValue();
        if (data == null || data.common == null) {
            return;
        }
        WebParams.UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamDetail(languageCode);
        CityInt selectedCityInt = data.selectedCityInt;
        // Falls back to "JAL_JR_JP" when no city is selected or its market is null.
        String market = (selectedCityInt == null || selectedCityInt.market == null) ? "JAL_JR_JP" : selectedCityInt.market;
        // languageCode must not be null, since equals is called on it. "ja" picks the ja
        // dispatcher and anything else picks the en one. This value is used only when the masters'
        // dispatcher URL is null.
        final String domIntDispatcherUrl = (languageCode.equals("ja")) ?
                "https://sp5971.airline.example/JmbSp/JR/Dispatcher_ja.do" : "https://sp5971.airline.example/JmbSp/JR/Dispatcher_en.do";
        // data.common must be non-null here because its intEnc is read. The listener uses
        // postValue, so it can be called from any thread, and it always attaches the snapshot
        // taken at tap time.
        onIntReservationClick(data.common.intEnc, data.member, (data.dispatcherUrl != null) ? data.dispatcherUrl : domIntDispatcherUrl, languageCode, market, utmCampaign, mShowMessageActionLiveData, uiLoadingStatusLiveData, new IntReservationListener() {
            @Override
            public void createWebParam(WebParam webParam) {
                mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
            }
        });
    }
}
