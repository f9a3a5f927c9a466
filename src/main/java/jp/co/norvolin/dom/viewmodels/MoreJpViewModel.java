/*
 * Drives the "more" menu for the Japan side of the app. ensureParentViewModels subscribes to the
 * main view model's Sources and rebuilds one ViewModelData whenever the masters, member, guest,
 * Jaloalo or worldwide-setting values change. It derives the selected city, campaigns, region,
 * market and link URLs in that rebuild. Several mapped LiveData split that snapshot into values
 * for separate UI sections. Click handlers read the latest snapshot and push one-shot actions that
 * the UI clears through the matching Done methods.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.jaloalo.JaloaloUtil;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.MobileCampaignsViewObject;

public class MoreJpViewModel extends BaseMainViewModel {

  /**
   * Backs openWebViewActionLiveData; onSearchButtonActionDone resets it to null, so an observer
   * that re-attaches gets null instead of replaying the last web action.
   */
  private final MutableLiveData<UiAction<WebParam, ViewModelData>> mSearchButtonActionLiveData = new MutableLiveData<>();
  public LiveData<UiAction<WebParam, ViewModelData>> openWebViewActionLiveData = mSearchButtonActionLiveData;

  private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
  public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

  /**
   * Passed to requestAuthKey so that call can report loading; starts false in the constructor.
   */
  private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

  public LiveData<Boolean> getUiLoadingStatusLiveData() {
    return uiLoadingStatusLiveData;
  }

  /**
   * Holds the set of open accordion keys that the UI passes to setAccordionLiveData; it has no
   * value until the first call.
   */
  private final MutableLiveData<Set<String>> accordionLiveData;

  public LiveData<Set<String>> getAccordionLiveData() {
    return accordionLiveData;
  }

  public MediatorLiveData<ViewModelData> liveData;
  public LiveData<Pair<MobileCampaigns, Boolean>> mobileCampaignsLiveData;
  public LiveData<Boolean> isLoggedInLiveData;
  public LiveData<Pair<Boolean, Boolean>> isJaloaloCardLiveData;
  public LiveData<RegionInfo> regionInfoLiveData;
  public LiveData<Boolean> isOverSeasMarketLiveData;
  public LiveData<Pair<Boolean, Boolean>> campaignListUrlLiveData;
  public LiveData<Map<String, Boolean>> helpfulLiveData;
  public Map<String, String> regionTextMap;

  public MoreJpViewModel() {
    super();
    //ボタン活性制御
    uiLoadingStatusLiveData.setValue(false);
    //アコーディオン制御
    accordionLiveData = new MutableLiveData<>();

  }

  @Override
  public void ensureParentViewModels(Fragment fragment) {
    super.ensureParentViewModels(fragment);

    // Recreated on each call, so earlier observers of the old instance stop getting updates; the
    // mapped fields below are rebuilt against the new one.
    liveData = new MediatorLiveData<>();

    liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
      // Each store keeps the last value of one source, so the handler can tell which inputs
      // changed since the previous emission.
      final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
      final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
      final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
      final ComparableDataStore<Jaloalo> jaloaloStore = ComparableDataStore.instanceEqual();
      final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();

      @Override
      public void onChanged(Sources sources) {
        if (sources == null) {
          return;
        }

        // Each compareAndSet runs into its own variable before the check, so every store is
        // updated on each call; an inline || would short-circuit and skip updating the later
        // stores.
        boolean doEnsureMasters = mastersStore.compareAndSet(sources.masters);
        boolean doEnsureMember = memberStore.compareAndSet(sources.member);
        boolean doEnsureGuest = guestStore.compareAndSet(sources.guest);
        boolean doEnsureJaloalo = jaloaloStore.compareAndSet(sources.jaloalo);
        boolean doEnsureInputWorldwideSetting = inputWorldwideSettingStore.compareAndSet(sources.inputs.inputWorldwideSetting);

        if (!(doEnsureMasters || doEnsureMember || doEnsureGuest || doEnsureJaloalo || doEnsureInputWorldwideSetting)) {
          return;
        }

        // Masters is required from here on: a null masters value throws here, and the code below
        // dereferences it without further checks.
        Masters masters = Objects.requireNonNull(mastersStore.get());
        Member member = memberStore.get();
        Guest guest = guestStore.get();
        Jaloalo jaloalo = jaloaloStore.get();
        InputWorldwideSetting inputWorldwideSetting = inputWorldwideSettingStore.get();

        // The same selected city is looked up three ways below: findJpIntCity for campaigns,
        // cityCodeRegionInfoMap for regionInfo, and jpIntCityMap for the market check and
        // selectedCityInt.
        CityInt selectedCity = null;
        if (inputWorldwideSetting != null && masters != null) {
          selectedCity = masters.findJpIntCity(inputWorldwideSetting.selectedCity.get());
        }

        MobileCampaigns mobileCampaigns = null;
        if (masters != null && selectedCity != null) {
          mobileCampaigns = masters.getCampaigns(selectedCity);
        }

        // Holds true exactly when no Member value is stored; isLoggedIn() returns the negation of
        // this flag.
        boolean isLoggedIn = member == null;

        RegionInfo regionInfo = null;
        if (masters != null && inputWorldwideSetting != null) {
          regionInfo = masters.cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get());
        }

        // getOrNull lets a missing selected city yield null instead of failing, which keeps
        // JpIntSelectedCity null.
        String selectedCityId = null;
        if (inputWorldwideSetting != null) {
          selectedCityId = Val.getOrNull(inputWorldwideSetting.selectedCity);
        }
        CityInt JpIntSelectedCity = null;
        if (selectedCityId != null) {
          JpIntSelectedCity = masters.jpIntCityMap.get(selectedCityId);
        }

        // Defaults to true; it becomes false only when the city resolves and its market equals the
        // literal code below. For example, an unknown city id leaves it true.
        boolean isOverSeasMarket = true;

        if (JpIntSelectedCity != null){
          isOverSeasMarket = !"JAL_JR_JP".equals(JpIntSelectedCity.market);
        }
        // These URLs come straight from the masters market data and may be null if that data lacks
        // them.
        final String browserIntQuickWebCheckInUrl = masters.marketData.interWebCheckin;
        final String faqUrl = masters.marketData.faq;

        RegionInfo regionInfoOrNull = null;

        // Scans regions in the map's iteration order; the first inner map that contains the
        // selected city id wins. If no region matches, regionInfoOrNull stays null.
        for (String region : masters.countryLangListMap.keySet()) {
          Map<String, RegionInfo> stringRegionInfoMap = Objects.requireNonNull(masters.countryLangListMap.get(region));

          regionInfoOrNull = stringRegionInfoMap.get(selectedCityId);

          if (regionInfoOrNull != null) {break;}
        }

        String locale = null;
        if (inputWorldwideSetting != null) {
          locale = Val.getOrNull(inputWorldwideSetting.appLanguage);
        }

        // Picks the top-page URL for the app language from the matched region's transitionUri map;
        // a region without that map throws, and an unmatched locale yields null.
        final String jalWebSiteTopUrl = regionInfoOrNull == null ? null : Objects.requireNonNull(regionInfoOrNull.transitionUri).get(locale);

        final String dispatcherUrl = masters.marketData.dispatcher;
        final String intInformationUrl = masters.marketData.interContactUs;
        final String campaignUrl = masters.marketData.campaignList;
        // True when a campaign list URL exists; this boolean feeds both campaignListUrlLiveData
        // and the recommend label.
        final boolean campaignUrlOrNull = (masters.marketData.campaignList != null);

        CityInt selectedCityInt = masters.jpIntCityMap.get(selectedCityId);

        liveData.setValue(new ViewModelData(
                masters,
                member,
                guest,
                jaloalo,
                mobileCampaigns,
                inputWorldwideSetting,
                isLoggedIn,
                regionInfo,
                browserIntQuickWebCheckInUrl,
                faqUrl,
                jalWebSiteTopUrl,
                dispatcherUrl,
                intInformationUrl,
                campaignUrl,
                isOverSeasMarket,
                campaignUrlOrNull,
                selectedCityInt));
      }
    });

    // Pairs the campaigns with the shared recommend-label flag, so this section and the Jaloalo
    // and campaign-list sections agree on whether to show it.
    mobileCampaignsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Pair<MobileCampaigns, Boolean>>() {
      @Override
      public Pair<MobileCampaigns, Boolean> apply(final ViewModelData data) {
        return new Pair<>(
                data.mobileCampaigns,
                shouldShowRecommendInformationLabel(data));
      }
    });

    isLoggedInLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
      @Override
      public Boolean apply(ViewModelData data) {
        return data.isLoggedIn;
      }
    });

    // shouldShowMore is evaluated with the current time only when liveData emits, so the result is
    // not refreshed while the snapshot is unchanged.
    isJaloaloCardLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Pair<Boolean, Boolean>>() {
      @Override
      public Pair<Boolean, Boolean> apply(ViewModelData data) {
        return new Pair<>(
                JaloaloUtil.shouldShowMore(data.jaloalo, System.currentTimeMillis()),
                shouldShowRecommendInformationLabel(data));
      }
    });

    regionInfoLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RegionInfo>() {
      @Override
      public RegionInfo apply(ViewModelData data) { return data.regionInfo; }
    });


    isOverSeasMarketLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
      @Override
      public Boolean apply(ViewModelData data) { return data.isOverSeasMarket; }
    });

    campaignListUrlLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Pair<Boolean, Boolean>>() {
      @Override
      public Pair<Boolean, Boolean> apply(ViewModelData data) {
        return new Pair<>(data.campaignUrlOrNull, shouldShowRecommendInformationLabel(data));
      }
    });

    // Builds a two-key map for the helpful section; the UI reads the values under exactly
    // "isPairData" and "isOverSeasMarket".
    helpfulLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Map<String, Boolean>>() {
      @Override
      public Map<String, Boolean> apply(ViewModelData data) {

        Pair<Boolean, Boolean> isJaloaloCard = new Pair<>(
                JaloaloUtil.shouldShowMore(data.jaloalo, System.currentTimeMillis()),
                shouldShowRecommendInformationLabel(data));

        // Falls back to false when shouldShowMore yields no value for the first element.
        boolean isPairData1 = false;

        if (isJaloaloCard != null && isJaloaloCard.first != null) {
          isPairData1 = isJaloaloCard.first;
        }

        boolean isOverSeasMarket = data.isOverSeasMarket;
        Map<String, Boolean> map = new HashMap<>();
        map.put("isPairData", isPairData1);
        map.put("isOverSeasMarket", isOverSeasMarket);
        return map;
      }
    });

  }

  /**
   * Does nothing before the first snapshot exists. It sends the web action right away if the
   * member has an auth cookie header or an unexpired jmbAuthKey; otherwise it requests a key
   * first.
   */
  public void onJalTopButtonClick() {
    final ViewModelData data = this.liveData.getValue();
    if (data == null) {
      return;
    }

    // Dereferences data.member, so this path assumes a member is stored in the snapshot.
    if (data.member.authCookieHeader != null) {
      WebParam webParam = WebParams.createToTopPageWebParamMember(data.member, data.dispatcherUrl, data.jalWebSiteTopUrl);
      mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
      return;
    }
    String jmbAuthKey = data.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
    if (jmbAuthKey != null) {
      WebParam webParam = WebParams.createToTopPageWebParamMember(data.member, data.dispatcherUrl, data.jalWebSiteTopUrl);
      mSearchButtonActionLiveData.setValue(UiAction.create(webParam, data));
      return;
    }

    // The callback captures this snapshot, so the web action uses the member and URLs from click
    // time, even if liveData changes meanwhile.
    requestAuthKey(
            uiLoadingStatusLiveData,
            mShowMessageActionLiveData,
            new RequestAuthKeyCallback() {
              @Override
              public void onSuccess(AutoLoginResult result) {
                WebParam webParam = WebParams.createToTopPageWebParamMember(data.member, data.dispatcherUrl, data.jalWebSiteTopUrl);
                // postValue can be called from any thread and delivers the action on the main
                // thread.
                mSearchButtonActionLiveData.postValue(UiAction.create(webParam, data));
              }
            });
  }

  /**
   * Returns true before any snapshot exists; otherwise it returns the negation of the stored flag,
   * so a stored member gives true.
   */
  public boolean isLoggedIn() {
    ViewModelData viewModelData = this.liveData.getValue();
    if (viewModelData == null) {
      return true;
    }

    return !viewModelData.isLoggedIn;
  }

  public void setAccordionLiveData(Set<String> openSet) {
    accordionLiveData.setValue(openSet);
  }

  /**
   * Call this after handling a web action so it fires only once.
   */
  public void onSearchButtonActionDone() {
    mSearchButtonActionLiveData.setValue(null);
  }

  public void onShowMessageActionDone() {
    mShowMessageActionLiveData.setValue(null);
  }

  public boolean onLogoutButtonClick() {
    return getMainViewModel().onJpLogOut();
  }

  /**
   * True if any one of three conditions holds: a campaigns view object exists now, a campaign list
   * URL exists, or shouldShowMore holds. If all three fail, the label stays hidden.
   */
  private boolean shouldShowRecommendInformationLabel(final ViewModelData data) {
    return MobileCampaignsViewObject.create(data.mobileCampaigns, System.currentTimeMillis()) != null
            || data.campaignUrlOrNull
            || JaloaloUtil.shouldShowMore(data.jaloalo, System.currentTimeMillis());
  }

  /**
   * Snapshot rebuilt on each relevant source change; most mapped LiveData read just one or two of
   * its fields.
   */
  public static class ViewModelData {

    final Masters masters;
    public final Member member;
    final Guest guest;
    final Jaloalo jaloalo;
    final MobileCampaigns mobileCampaigns;
    final InputWorldwideSetting input;
    final boolean isLoggedIn;
    final RegionInfo regionInfo;
    public final String browserIntQuickWebCheckInUrl;
    public final String faqUrl;
    public final String jalWebSiteTopUrl;
    public final String dispatcherUrl;
    public final String intInformationUrl;
    public final String campaignUrl;
    public boolean isOverSeasMarket;
    public boolean campaignUrlOrNull;
    public final CityInt selectedCityInt;

    ViewModelData(Masters masters, Member member, Guest guest, Jaloalo jaloalo, MobileCampaigns mobileCampaigns, InputWorldwideSetting input, boolean isLoggedIn, RegionInfo regionInfo, String browserIntQuickWebCheckInUrl, String faqUrl, String jalWebSiteTopUrl, String dispatcherUrl, String intInformationUrl, String campaignUrl, boolean isOverSeasMarket, boolean campaignUrlOrNull, CityInt selectedCityInt) {
      this.masters = masters;
      this.member = member;
      this.guest = guest;
      this.jaloalo = jaloalo;
      this.mobileCampaigns = mobileCampaigns;
      this.input = input;
      this.isLoggedIn = isLoggedIn;
      this.regionInfo = regionInfo;
      this.browserIntQuickWebCheckInUrl = browserIntQuickWebCheckInUrl;
      this.faqUrl = faqUrl;
      this.jalWebSiteTopUrl = jalWebSiteTopUrl;
      this.dispatcherUrl = dispatcherUrl;
      this.intInformationUrl = intInformationUrl;
      this.campaignUrl = campaignUrl;
      this.isOverSeasMarket = isOverSeasMarket;
      this.campaignUrlOrNull = campaignUrlOrNull;
      this.selectedCityInt = selectedCityInt;
    }
  }
}
