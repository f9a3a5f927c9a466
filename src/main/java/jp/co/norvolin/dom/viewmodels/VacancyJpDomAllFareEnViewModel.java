/*
 * Derives the member, dispatcher URL and a language-specific site top URL from the main view
 * model's Sources stream, and emits a web-view action toward that top page when requested.
 * ensureParentViewModels must run first to create liveData. openVacancyJpDomAllFare reads the
 * latest snapshot and chooses a branch by login state: no member, a member with an auth cookie, a
 * member with an unexpired auth key, or a fresh key requested asynchronously. The screen observes
 * openWebViewActionLiveData, and onSearchButtonActionDone resets it to null.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;

public class VacancyJpDomAllFareEnViewModel extends BaseMainViewModel {

    public static class ViewModelData {

        /**
         * Package-private; openVacancyJpDomAllFare branches on whether it is null.
         */
        final Member member;
        public final String dispatcherUrl;
        /**
         * Null when no country's city map contains the selected city, or when that region has no
         * entry for the app language.
         */
        public final String jalWebSiteTopUrl;

        public ViewModelData(
            Member member,
            String dispatcherUrl,
            String jalWebSiteTopUrl
        ) {
            this.member = member;
            this.dispatcherUrl = dispatcherUrl;
            this.jalWebSiteTopUrl = jalWebSiteTopUrl;
        }
    }


    public LiveData<ViewModelData> liveData;

    // 表示
    public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData;
    // 押下
    private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();

    /**
     * Passed to requestAuthKey so it can report messages.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();


    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    {
        // Both initializer blocks run at construction, so the loading flag starts as false and the
        // public action stream aliases the private mutable one before any observer attaches.
        uiLoadingStatusLiveData.setValue(false);
    }

    {
        openWebViewActionLiveData = mSearchButtonActionLiveData;
    }

    /**
     * Must run before openVacancyJpDomAllFare, which reads liveData.
     */
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        liveData = new MediatorLiveData<>();

        ((MediatorLiveData<ViewModelData>)liveData).addSource(
            getMainViewModel().getSourcesLiveData(),
            new Observer<Sources>() {

                // Only member, masters and the worldwide setting are tracked here, so changes to
                // other Sources fields publish nothing.
                final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
                final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
                final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

                @Override
                public void onChanged(Sources sources) {
                    if (sources == null) {
                        return;
                    }


                    // All three comparisons run before the early return, so every store is updated
                    // on each emission.
                    boolean isMemberChanged = memberStore.compareAndSet(sources.member);
                    boolean isMastersChanged = mastersStore.compareAndSet(sources.masters);
                    boolean isInputWorldwiseSettingChanged = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);
                    if (
                        !isMemberChanged &&
                        !isMastersChanged &&
                        !isInputWorldwiseSettingChanged
                    ) {
                        return;
                    }

                    Member member = memberStore.get();
                    Masters masters = mastersStore.get();
                    InputWorldwideSetting inputWorldwideSetting = inputWorldwideSettingStore.get();

                    // *******************************
                    // dispatcherUrl 取得ここから
                    // *******************************
                    String dispatcherUrl = masters.marketData.dispatcher;
                    // *******************************
                    // dispatcherUrl 取得ここまで
                    // *******************************

                    // *******************************
                    // jal web topUrl 取得ここから
                    // *******************************
                    String jalWebSiteTopUrl = null;
                    String cityCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
                    RegionInfo regionInfo = null;
                    // Scans countries in the key iteration order of countryLangListMap and stops
                    // at the first whose city map contains cityCode. A country key mapped to a
                    // null city map throws.
                    for (String countryCode : masters.countryLangListMap.keySet()) {
                        regionInfo = Objects.requireNonNull(
                            masters.countryLangListMap.get(countryCode)
                        ).get(cityCode);
                        if (regionInfo != null) {
                            break;
                        }
                    }

                    // Example: if the city is found and lang is "en", the URL comes from
                    // transitionUri.get("en"). A region with a null transitionUri throws at
                    // requireNonNull.
                    String lang = Val.getOrNull(inputWorldwideSetting.appLanguage);
                    if (regionInfo != null) {
                        jalWebSiteTopUrl = Objects.requireNonNull(regionInfo.transitionUri).get(lang);
                    }
                    // *******************************
                    // jal web topUrl 取得ここまで
                    // *******************************


                    ((MediatorLiveData<ViewModelData>)liveData).setValue(
                        new ViewModelData(
                            member,
                            dispatcherUrl,
                            jalWebSiteTopUrl
                        )
                    );


                }
            }
        );

    }

    public void onSearchButtonActionDone() {
        mSearchButtonActionLiveData.setValue(null);
    }

    /**
     * 空席照会 国内線 全運賃
     */
    public void openVacancyJpDomAllFare() {
        // Returns silently until the first snapshot has been published.
        ViewModelData viewModelData = liveData.getValue();
        if(viewModelData == null){
            return;
        }

        // All four branches build the web param from the member (null in this first branch), the
        // dispatcher URL and the top URL. They differ in how login state is checked and whether
        // requestAuthKey runs first.
        if (viewModelData.member == null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createToTopPageWebParamMember(null, viewModelData.dispatcherUrl, viewModelData.jalWebSiteTopUrl);
            mSearchButtonActionLiveData.postValue(UiAction.create(webParam, viewModelData));
        } else if (viewModelData.member.authCookieHeader != null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createToTopPageWebParamMember(viewModelData.member, viewModelData.dispatcherUrl, viewModelData.jalWebSiteTopUrl);
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
        } else if (viewModelData.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis()) != null) {
            if (beginUiBlockingAction()) {
                return;
            }
            WebParam webParam = WebParams.createToTopPageWebParamMember(
                viewModelData.member,
                viewModelData.dispatcherUrl,
                viewModelData.jalWebSiteTopUrl
            );
            mSearchButtonActionLiveData.setValue(UiAction.create(webParam, viewModelData));
        } else {
            if (beginAsyncUiBlockingAction()) {
                return;
            }
            // The web param is built in the callback and posted, since the callback may run off
            // the main thread.
            requestAuthKey(uiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestAuthKeyCallback() {
                @Override
                public void onSuccess(AutoLoginResult data) {
                    WebParam webParam = WebParams.createToTopPageWebParamMember(viewModelData.member, viewModelData.dispatcherUrl, viewModelData.jalWebSiteTopUrl);
                    mSearchButtonActionLiveData.postValue(UiAction.create(webParam, viewModelData));
                }
            });
        }

    }

}
