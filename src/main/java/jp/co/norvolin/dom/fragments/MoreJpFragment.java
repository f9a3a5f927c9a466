/*
 * Builds the "more" menu screen: a top row of buttons, a mobile campaign list, and five
 * collapsible sections whose rows are shown or hidden by market (overseas or not), app language
 * and store flavor. onViewCreated sets up each row so that a click goes through a UI-blocking
 * guard, usually logs an analytics event, and then navigates. It then observes view model LiveData
 * that drives the login buttons, the loading overlay, section and row visibility, and one-shot
 * dialog and web actions. Open sections are tracked in accordionList: each toggle method adds or
 * removes its key, onDestroyView hands the set to the view model, and the accordion observer
 * reopens the named sections on the next view. A non-empty stored preference flag wipes that state
 * and forces the next scroll back to the top.
 */
package jp.co.norvolin.dom.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.StoreFlavorConstants;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.StoreFlavorType;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.MobileCampaign;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreItemExpandableViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreItemViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreMobileCampaignsItemViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreTopItemsViewController;
import jp.co.norvolin.dom.viewmodels.MoreJpViewModel;
import jp.co.norvolin.dom.viewobjects.MobileCampaignsViewObject;

import org.apache.commons.lang3.BooleanUtils;

public class MoreJpFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreJpViewModel>, MessageDialogFragment.Listener {

    /**
     * Section keys held in accordionList and matched by the accordion observer, one key per
     * collapsible section.
     */
    private static final String DOM = "dom";
    private static final String INT = "int";
    private static final String TROUBLE = "trouble";
    private static final String HELPFUL = "helpful";
    private static final String MORE = "more";

    /**
     * Request code sent with the logout confirmation dialog. onMessageDialogPositiveButtonClick
     * matches on it, so only that dialog's positive button triggers a logout.
     */
    private static final int REQUEST_CODE_LOG_OUT = 1;

    /**
     * Set in onCreate, so it exists before onViewCreated runs updateAccordionData and registers
     * the observers that dereference it.
     */
    private MoreJpViewModel mViewModel;

    /**
     * Kept as a field so the scroll listener can reset the position through it.
     */
    private NestedScrollView scrollView;

    //国内線アコーディアンViewController
    private MoreItemExpandableViewController mDomItemExpandableViewController;
    //国際線アコーディアンViewController
    private MoreItemExpandableViewController mIntItemExpandableViewController;
    //困った時アコーディアンViewController
    private MoreItemExpandableViewController mTroubleItemExpandableViewController;
    //役に立つ情報アコーディアンViewController
    private MoreItemExpandableViewController mHelpfulItemExpandableViewController;
    //その他アコーディアンViewController
    private MoreItemExpandableViewController mMoreItemExpandableViewController;

    //おすすめ
    private MoreTopItemsViewController mMoreTopItemsViewController;
    //キャンペーンリスト
    private MoreMobileCampaignsItemViewController mMobileCampaingsViewController;
    //空港スタンバイ
    private MoreItemViewController mAirportStandbyViewController;
    //出発日アップグレード
    private MoreItemViewController mDepartureDateUpgradeViewController;
    //フライトファン
    private MoreItemViewController mJalFlightFun;
    //ショップ(国内線)
    private MoreItemViewController mJalShopViewContorollerDom;
    //空港MAP(国内線)
    private MoreItemViewController mAirportMapViewController;
    //混雑状況(羽田空港)
    private MoreItemViewController mCongestionStatusViewController;
    //ラウンジ(国内線)
    private MoreItemViewController buttonLoungeDom;

    //Touch and Go
    private MoreItemViewController mTouchAndGoViewController;
    //Web check in
    private MoreItemViewController mWebCheckinViewController;
    //機内コンテンツ
    private MoreItemViewController minflightContentViewController;
    //ショップ(国際線)
    private MoreItemViewController mJalShopViewContorollerInt;
    //空港MAP(国際線)
    private MoreItemViewController mAirportMapIntViewContorollerInt;
    //ラウンジ(国際線)
    private MoreItemViewController mLoungeIntViewContoroller;

    //サポート
    private MoreItemViewController mSupportViewController;
    //よくあるお問い合わせ(国際線)
    private MoreItemViewController mIntFaqViewController;
    //お問い合わせ窓口(国際線)
    private MoreItemViewController mContactViewController;

    //MaaS
    private MoreItemViewController mMaasViewContoroller;
    //アプリリスト
    private MoreItemViewController mAppListViewContoroller;
    //オアロカード
    private MoreItemViewController mJaloaloCardItemViewController;

    //利用ガイド
    private MoreItemViewController mUsageGuideViewContoroller;
    //運送約款・ご利用規約
    private MoreItemViewController mAgreementViewContoroller;
    //ライセンス
    private MoreItemViewController mLicenseViewContoroller;
    //システムメンテナンス告知
    private MoreItemViewController mSystemMaintenanceViewContoroller;
    //Webサイト(トップ)
    private MoreItemViewController mJalWebViewContoroller;
    //オンライン
    private MoreItemViewController mJalonlineViewContoroller;

    /**
     * Copy of isOverSeasMarketLiveData. The toggle methods read it only when a section opens, so a
     * change while a section is open leaves that section's rows as they are until it is closed and
     * reopened.
     */
    private boolean mIsOverSeasMarket;

    /**
     * Latest value from isJaloaloCardLiveData. Only first is read, to decide whether the card row
     * is shown. It is null until the first emission, and the helpful toggle treats null as hidden.
     */
    private Pair<Boolean, Boolean> mData;

    /**
     * Keys of the sections currently open. The set lives on the fragment instance, not the view,
     * so it outlasts onDestroyView, which passes it to the view model. Because it is a set, adding
     * a key twice has no effect, and iteration order is not fixed.
     */
    private final Set<String> accordionList = new HashSet<>();

    /**
     * Set true only by updateAccordionData when a saved flag was found. The scroll listener clears
     * it on the first non-zero scroll and snaps back to 0, so the reset happens at most once per
     * flag.
     */
    private boolean mBeforeScreenFlg;

    /**
     * Takes no arguments; all screen state comes from the view model and preferences.
     */
    public static MoreJpFragment newInstance() {
        return new MoreJpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast matches getOwnedViewModelClass, which tells the base class which view model
        // type to supply.
        mViewModel = (MoreJpViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more_jp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        scrollView = view.findViewById(R.id.scrollView);
        // Runs on every scroll change but acts only while mBeforeScreenFlg is true. For example,
        // if the view reports scrollY 340 after a reset flag was found, the flag is cleared and
        // the view jumps to 0. Later scrolls pass through untouched.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mBeforeScreenFlg) {
                    if (scrollY != 0) {
                        // The flag is cleared before setScrollY, so the callback fired by the
                        // reset to 0 finds it false and does nothing.
                        mBeforeScreenFlg = false;
                        scrollView.setScrollY(0);
                    }
                }
            }
        });

        // Must run before the controllers and observers below. It can empty accordionList and push
        // the empty set to the view model before the accordion observer is registered.
        updateAccordionData();

        // Used only to format the version text near the end of this method.
        Resources resources = view.getContext().getResources();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        // Top button row. Its visibility comes later from campaignListUrlLiveData.
        mMoreTopItemsViewController = MoreTopItemsViewController.setup(
                view.findViewById(R.id.morebuttons),
                new MoreTopItemsViewController.Listener() {
                    @Override
                    public void onSkyWifiClick() {
                        // When beginUiBlockingAction returns true the click is dropped. Every
                        // click handler in this fragment starts with this check except the mobile
                        // campaign item.
                        if (beginUiBlockingAction()) return;
                        // All analytics calls in this fragment pass the same screen label as their
                        // last argument and null for the two middle ones.
                        FirebaseAnalyticsManager.getInstance(getActivity()).wifiAction("wifi",null,null,"もっと見る");
                        tryChangeScreenSelect_MORE_WIFI();
                    }

                    @Override
                    public void onCampaignListClick() {
                        if (beginUiBlockingAction()) return;
                        // The event is logged before the data check, so a click made before the
                        // view model has data is counted but navigates nowhere.
                        FirebaseAnalyticsManager.getInstance(getActivity()).campaignAction("campaign",null,null,"もっと見る");
                        if (mViewModel.liveData.getValue() == null) {
                            return;
                        }
                        // Read from the LiveData snapshot at click time, not cached, so the latest
                        // view model value is used.
                        String campaignUrl = mViewModel.liveData.getValue().campaignUrl;
                        tryChangeScreenUrl(campaignUrl);
                    }

                    @Override
                    public void onSettingClick() {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).settingAction("setting",null,null,"もっと見る");
                        tryChangeScreen(MainScreenEnum.EXTRA_MORE_SETTINGS);
                    }
                });

        // Filled by the mobileCampaignsLiveData observer registered below.
        mMobileCampaingsViewController = MoreMobileCampaignsItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_campaign_list_mobile),
                new MoreMobileCampaignsItemViewController.Listener() {
                    @Override
                    public void onItemClick(MobileCampaign mMobileCampaign) {
                        // Unlike every other row, this handler has no blocking guard and no
                        // analytics call; it opens the campaign's url directly.
                        tryChangeScreenUrl(mMobileCampaign.url);
                    }

                });

        //国内線
        mDomItemExpandableViewController = MoreItemExpandableViewController.setup(
                (ViewStub) view.findViewById(R.id.dom_item_accordion),
                R.string.more_section_dom,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        //アコーディアンリスナー
                        setDomMoreItemExpandableViewController();
                    }
                });

        // Domestic rows like this one start hidden through initiateAllController and are shown
        // only by setDomMoreItemExpandableViewController.
        mAirportStandbyViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_airport_standby),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_airport_standby,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        // Without view model data there is no member to pass, so the click is
                        // ignored.
                        MoreJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        if (data == null) {
                            return;
                        }
                        // The standby row and the departure-date upgrade row call
                        // openUrlUpgradeStandby with the same arguments except the third flag:
                        // false here, true for the upgrade row.
                        openUrlUpgradeStandby(data.member, true, false, null);
                    }
                });

        mDepartureDateUpgradeViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_departure_date_upgrade),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_departure_date_upgrade,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        MoreJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        if (data == null) {
                            return;
                        }
                        // The only difference from the standby row is the third argument, true.
                        openUrlUpgradeStandby(data.member, true, true, null);
                    }
                });

        mJalFlightFun = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jal_flight_fun),
                MoreItemViewController.Type.TEXT_WEB,
                R.string.more_cell_jal_flight_fun,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).jalFlightFunAction("jal_flight_fun",null,null,"もっと見る");

                        // Only the GOOGLE flavor opens the store page; other flavors log the event
                        // and do nothing. setFlightFunVisible also hides this row for HUAWEI.
                        switch (StoreFlavorConstants.STORE_FLAVOR_TYPE) {
                            case GOOGLE:
                                openExternalBrowserOrShowErrorMessageDialog("https://play.google.com/store/apps/details?id=com.example.flightfun");
                                break;
                        }
                    }
                });

        // Domestic shop row. Shown only for a non-overseas market with app language "ja".
        mJalShopViewContorollerDom = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jal_shop_dom),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_jal_shop,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).domJalShopAction("jal_shop_dom",null,null,"もっと見る");
                        tryChangeScreenUrl("https://www.airline.example/dom/service/shop/");
                    }
                });

        // This row and the international airport map row log the same event and open the same
        // airport map list screen.
        mAirportMapViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_airport_map),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_airport_map,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map",null,null,"もっと見る");
                        tryChangeScreenSelect_MORE_AIRPORT_MAP_LIST();
                    }
                });

        // No analytics event; the click goes straight to openUrlHNDCongestionInfo.
        mCongestionStatusViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_congestion_status),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_congestion_status,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        openUrlHNDCongestionInfo();
                    }
                });

        // Domestic lounge row. Its visibility depends only on the market, not the language.
        buttonLoungeDom = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_lounge),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_lounge,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        openUrlLoungeDom();
                    }
                });

        //Touch and Go
        mTouchAndGoViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_touch_and_go),
                MoreItemViewController.Type.TEXT_WEB,
                R.string.more_cell_touch_and_go,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).touchAndGoAction("touchandgo",null,null,"もっと見る");
                        openBrowser_Touch_And_Go_Link();
                    }
                });

        //国際線
        mIntItemExpandableViewController = MoreItemExpandableViewController.setup(
                (ViewStub) view.findViewById(R.id.int_item_accordion),
                R.string.more_section_int,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        //アコーディアンリスナー
                        setIntMoreItemExpandableViewController();
                    }
                });

        // Web check-in row in the international section.
        mWebCheckinViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_web_checkin),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_web_checkin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).webCheckinAction("web checkin",null,null,"もっと見る");
                        // The event is logged before this check, so clicks without data are still
                        // counted.
                        if (mViewModel.liveData.getValue() == null) {
                            return;
                        }
                        String browserIntQuickWebCheckInUrl = mViewModel.liveData.getValue().browserIntQuickWebCheckInUrl;
                        openWebView_IntQuic_Link(browserIntQuickWebCheckInUrl);
                    }
                });

        // No analytics event is logged for this row.
        minflightContentViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_inflight_content),
                MoreItemViewController.Type.TEXT_WEB,
                R.string.more_inter_inflight_content,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        openBrowser_Inflight_Content_Link();
                    }
                });

        // International shop row. Shown under the same non-overseas, "ja" rule as the domestic
        // shop.
        mJalShopViewContorollerInt = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jal_shop_int),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_jal_shop,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).intJalShopAction("jal_shop_int",null,null,"もっと見る");
                        tryChangeScreenUrl("https://www.airline.example/inter/service/shop/");
                    }
                });

        // Shares its analytics event and destination with the domestic airport map row.
        mAirportMapIntViewContorollerInt = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_airport_map_int),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_airport_map,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map",null,null,"もっと見る");
                        tryChangeScreenSelect_MORE_AIRPORT_MAP_LIST();
                    }
                });

        // No analytics event; it delegates to openUrlLoungeInt.
        mLoungeIntViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_lounge_int),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_lounge,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        openUrlLoungeInt();
                    }
                });

        //困った時
        mTroubleItemExpandableViewController = MoreItemExpandableViewController.setup(
                (ViewStub) view.findViewById(R.id.troubled_item_accordion),
                R.string.more_section_troubled,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        //アコーディアンリスナー
                        setTroubleMoreItemExpandableViewController();
                    }
                });

        // The support row and the international FAQ row both open faqUrl but log different events.
        // setTroubleMoreItemExpandableViewController decides which of them is visible.
        mSupportViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_support),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_support,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).supportAction("support",null,null,"もっと見る");
                        if (mViewModel.liveData.getValue() == null) {
                            return;
                        }
                        String faqUrl = mViewModel.liveData.getValue().faqUrl;
                        tryChangeScreenUrl(faqUrl);
                    }
                });

        // FAQ row, shown with the contact row for overseas markets or for app language "en".
        mIntFaqViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_int_faq),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_faq,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).faqAction("faq",null,null,"もっと見る");
                        if (mViewModel.liveData.getValue() == null) {
                            return;
                        }
                        String faqUrl = mViewModel.liveData.getValue().faqUrl;
                        tryChangeScreenUrl(faqUrl);
                    }
                });

        // No analytics event; it opens the contact list screen.
        mContactViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_contact),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_contact,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        tryChangeScreenSelect_MORE_CONTACT_LIST();
                    }
                });

        //役に立つ情報
        mHelpfulItemExpandableViewController = MoreItemExpandableViewController.setup(
                (ViewStub) view.findViewById(R.id.helpful_item_accordion),
                R.string.more_section_useful,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        //アコーディアンリスナー
                        setHelpfulMoreItemExpandableViewController();
                    }
                });

        // MaaS row. The helpful section shows it only for a non-overseas market with app language
        // "ja".
        mMaasViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jal_maas),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_jal_maas,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).jalMaasAction("jalmaas",null,null,"もっと見る");
                        openWebView_Jal_MaaS_Top();
                    }
                });

        // The app list row is created only when the app language is "ja"; otherwise
        // mAppListViewContoroller stays null. Every later use re-checks "ja" before touching it,
        // and initiateAllController leaves it out.
        String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        if ("ja".equals(languageCode)) {
            mAppListViewContoroller = MoreItemViewController.setup(
                    (ViewStub) view.findViewById(R.id.cell_app_list),
                    MoreItemViewController.Type.TEXT,
                    R.string.more_cell_app_list,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (beginUiBlockingAction()) return;
                            FirebaseAnalyticsManager.getInstance(getActivity()).moreAppAction("more_app",null,null,"もっと見る");
                            tryChangeScreenUrl("https://sp.airline.example/k-tai/appli/");
                        }
                    });
            // Hidden right away because initiateAllController does not cover this row. It appears
            // only when the helpful section opens.
            mAppListViewContoroller.setVisibility(View.GONE);
        }

        // Card row. It is shown when isJaloaloCardLiveData's first value is true, applied
        // immediately if the helpful section is open and otherwise on the next open.
        mJaloaloCardItemViewController = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jaloalo_card),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_jaloalo_card,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).jaloaloAction("jaloalo",null,null,"もっと見る");
                        tryChangeScreenSelect_MORE_JALOALOCARD();
                    }
                });

        //その他
        mMoreItemExpandableViewController = MoreItemExpandableViewController.setup(
                (ViewStub) view.findViewById(R.id.more_item_accordion),
                R.string.more_section_more,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        setMoreItemExpandableViewController();
                    }
                });

        // Rows from here down belong to the "more" section and appear only when
        // setMoreItemExpandableViewController opens it.
        mUsageGuideViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.usage_guide),
                MoreItemViewController.Type.TEXT,
                R.string.more_usage_guide,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        openUrl_Info();

                    }
                });

        mAgreementViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_agreement),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_agreement,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        tryChangeScreenSelect_MORE_AGREEMENT();
                    }
                });

        mLicenseViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_license),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_license,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        tryChangeScreenSelect_MORE_LICENSE();
                    }
                });

        // The URL is assembled at click time, so the latest market and locale are used.
        mSystemMaintenanceViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.system_maintenance),
                MoreItemViewController.Type.TEXT,
                R.string.more_system_maintenance,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        StringBuilder builder = new StringBuilder();
                        // Builds host + region segment + language path. For example, market
                        // "JAL_SR_HK" with language "en" gives "/hk/en/system-maintenance/" after
                        // the host. "JAL_JR_JP" with "ja" gives "/jp/ja/site/maintenance/". With
                        // no view model data or no resolved city yet, the market defaults to
                        // "JAL_JR_JP". A market not listed adds no region segment.
                        builder.append("https://www.airline.example");
                        String selectArea = "JAL_JR_JP";
                        // Read at click time. If the view model has no data or no selected city,
                        // the default stays in place.
                        MoreJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        if (data != null && data.selectedCityInt != null) {
                            selectArea = data.selectedCityInt.market;
                        }

                        // A null market matches none of these branches, so, like an unlisted
                        // market, it adds no region segment and only the language path follows the
                        // host.
                        if ("JAL_JR_JP".equals(selectArea)) {
                            builder.append("/jp");
                        } else if ("JAL_SR_AU".equals(selectArea)) {
                            builder.append("/au");
                        } else if ("JAL_SR_HK".equals(selectArea)) {
                            builder.append("/hk");
                        } else if ("JAL_SR_CN".equals(selectArea)) {
                            builder.append("/cn");
                        } else if ("JAL_SR_TW".equals(selectArea)) {
                            builder.append("/tw");
                        } else if ("JAL_SR_KR".equals(selectArea)) {
                            builder.append("/kr");
                        } else if ("JAL_SR_SG".equals(selectArea)) {
                            builder.append("/sg");
                        } else if ("JAL_SR_ID".equals(selectArea)) {
                            builder.append("/id");
                        } else if ("JAL_SR_PH".equals(selectArea)) {
                            builder.append("/ph");
                        } else if ("JAL_SR_IN".equals(selectArea)) {
                            builder.append("/in");
                        } else if ("JAL_SR_MY".equals(selectArea)) {
                            builder.append("/my");
                        } else if ("JAL_SR_VN".equals(selectArea)) {
                            builder.append("/vn");
                        } else if ("JAL_SR_TH".equals(selectArea)) {
                            builder.append("/th");
                        } else if ("JAL_ER_UK".equals(selectArea)) {
                            builder.append("/uk");
                        } else if ("JAL_ER_FR".equals(selectArea)) {
                            builder.append("/fr");
                        } else if ("JAL_ER_DE".equals(selectArea)) {
                            builder.append("/de");
                        } else if ("JAL_ER_FI".equals(selectArea)) {
                            builder.append("/nl");
                        } else if ("JAL_ER_NL".equals(selectArea)) {
                            builder.append("/nl");
                        } else if ("JAL_ER_ES".equals(selectArea)) {
                            builder.append("/es");
                        } else if ("JAL_ER_IT".equals(selectArea)) {
                            builder.append("/it");
                        } else if ("JAL_ER_AE".equals(selectArea)) {
                            builder.append("/eg");
                        } else if ("JAL_ER_AT".equals(selectArea)) {
                            builder.append("/at");
                        } else if ("JAL_ER_CH".equals(selectArea)) {
                            builder.append("/ch");
                        } else if ("JAL_ER_RU".equals(selectArea)) {
                            builder.append("/ru");
                        } else if ("JAL_AR_US".equals(selectArea)) {
                            builder.append("/ar");
                        } else if ("JAL_AR_CA".equals(selectArea)) {
                            builder.append("/ar");
                        } else if ("JAL_ER_BE".equals(selectArea)) {
                            builder.append("/nl");
                        } else if ("JAL_ER_IE".equals(selectArea)) {
                            builder.append("/uk");
                        }
                        // Only "ja" gets the Japanese path. Every other language code falls to
                        // default and uses the English path, so "fr" with market "JAL_ER_FR" gives
                        // "/fr/en/system-maintenance/".
                        String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                        switch (language) {
                            case "ja":
                                if ("JAL_JR_JP".equals(selectArea)) {
                                    builder.append("/ja/site/maintenance/");
                                } else {
                                    builder.append("/ja/system-maintenance/");
                                }
                                break;
                            default:
                                if ("JAL_JR_JP".equals(selectArea)) {
                                    builder.append("/en/site/maintenance/");
                                } else {
                                    builder.append("/en/system-maintenance/");
                                }
                        }
                        FirebaseAnalyticsManager.getInstance(getActivity()).systemMaintenanceAction("system_maintenance",null,null,"もっと見る");
                        tryChangeScreenUrl(builder.toString());
                    }
                });

        // Website top row. Logged-in users are routed through the view model; others open the URL
        // held in the view model data.
        mJalWebViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jal_web),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_jal_web,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        // Unlike the campaign and support rows, the analytics event is logged only
                        // after this data check passes.
                        if (mViewModel.liveData.getValue() == null) {
                            return;
                        }
                        FirebaseAnalyticsManager.getInstance(getActivity()).jalWebAction("jal_top",null,null,"もっと見る");
                        MoreJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        if (data == null) {
                            return;
                        }
                        // When logged in, the view model handles the click through
                        // onJalTopButtonClick instead of this fragment opening a URL.
                        if (mViewModel.isLoggedIn()) {
                            mViewModel.onJalTopButtonClick();
                        } else {
                            tryChangeScreenUrl(data.jalWebSiteTopUrl);
                        }
                    }
                });

        mJalonlineViewContoroller = MoreItemViewController.setup(
                (ViewStub) view.findViewById(R.id.cell_jalonline),
                MoreItemViewController.Type.TEXT,
                R.string.more_cell_jalonline,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        FirebaseAnalyticsManager.getInstance(getActivity()).jalonlineAction("jalonline",null,null,"もっと見る");
                        // Starts from the fixed login URL with createBuilder4Sjis, adds UTM
                        // parameters for this campaign if they are not null, and opens the result
                        // as a GET request.
                        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis("https://online.airline.example/rm_online/login2.jsp");
                        builder.putUtmParamsIfNotNull(WebParams.UtmCampaign.JALONLINE);
                        tryChangeScreenWebParams(builder.buildGet());
                    }
                });

        // Button on R.id.button_login. It opens the full-screen login modal as a child fragment.
        // Its visibility is set by the isLoggedInLiveData observer below.
        ListButtonViewController buttonScreenNo2k = ListButtonViewController.setup(
                view.findViewById(R.id.button_login),
                R.string.button_login,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        ModalFullscreenLoginFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenLoginFragment.class.getName());
                    }
                });

        // Button on R.id.button_logout. It only shows a confirmation dialog tagged with
        // REQUEST_CODE_LOG_OUT; the logout runs when that dialog's positive button is pressed.
        ListButtonViewController buttonScreenLogin = ListButtonViewController.setup(
                view.findViewById(R.id.button_logout),
                R.string.button_logout,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;
                        // The dialog answers through this fragment's
                        // MessageDialogFragment.Listener methods.
                        MessageParam pack = MessageParams.messageMemberLogOut(REQUEST_CODE_LOG_OUT);
                        MessageDialogFragment.show(getChildFragmentManager(), pack);
                    }
                });

        // Floating loading overlay, driven by getUiLoadingStatusLiveData below.
        LoadingViewController loadingViewController = LoadingViewController.setup(
                view.findViewById(R.id.loading),
                LoadingViewController.Type.FLOATING);

        ((TextView) view.findViewById(R.id.versionInfo)).setText(resources.getString(R.string.more_versionInfo, AppHelper.getVersionName()));

        // Must come after every controller above is set up, because it dereferences each one. It
        // closes all five sections and hides their rows, so the accordion observer starts from a
        // fully collapsed screen.
        initiateAllController();

        // The two buttons are always set to opposite states: the button_login controller is
        // visible when the value is true, and the button_logout controller is visible when it is
        // false.
        mViewModel.isLoggedInLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoggedIn) {
                buttonScreenNo2k.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
                buttonScreenLogin.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
            }
        });

        mViewModel.mobileCampaignsLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<MobileCampaigns, Boolean>>() {
            @Override
            public void onChanged(Pair<MobileCampaigns, Boolean> data) {
                // Only the campaigns part of the pair is used. The view object is built with the
                // current time, so anything create derives from the time reflects the moment the
                // data arrives.
                mMobileCampaingsViewController.set(MobileCampaignsViewObject.create(data.first, System.currentTimeMillis()));
            }
        });

        mViewModel.isJaloaloCardLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<Boolean, Boolean>>() {
            @Override
            public void onChanged(Pair<Boolean, Boolean> data) {
                // The value is stored even while the helpful section is closed, so the next open
                // uses it. The row is changed right away only when the section is open.
                mData = data;
                if (mHelpfulItemExpandableViewController.isSelected()) {
                    mJaloaloCardItemViewController.setVisibility(mData.first != null && mData.first ? View.VISIBLE : View.GONE);
                }
            }
        });

        mViewModel.isOverSeasMarketLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOverSeasMarket) {
                // Only stored here. Rows already visible are not updated until their section is
                // toggled again.
                mIsOverSeasMarket = isOverSeasMarket;
            }
        });

        mViewModel.helpfulLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, Boolean>>() {
            @Override
            public void onChanged(Map<String, Boolean> map) {
                // Decides whether the helpful section header is visible. With app language "ja" it
                // is always shown. For any other language it is shown only when isPairData is
                // true; for example, language "en" with isPairData false hides it whatever the
                // market.
                boolean isPairData = map.get("isPairData");
                boolean isOverSeasMarket = map.get("isOverSeasMarket");

                boolean jaloaloCard = false;
                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                if (!isOverSeasMarket && "ja".equals(language)) {
                    jaloaloCard = true;
                }

                // jaloaloCard can only be true when the language is "ja", and that case also sets
                // helpful below, so language and isPairData decide the result.
                boolean helpful = jaloaloCard;
                String v = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                if ("ja".equals(v)) {
                    helpful = true;
                }

                boolean show = isPairData ? true : helpful;
                if (show) {
                    mHelpfulItemExpandableViewController.setVisibility(View.VISIBLE);
                } else {
                    mHelpfulItemExpandableViewController.setVisibility(View.GONE);
                }
            }
        });

        mViewModel.campaignListUrlLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<Boolean, Boolean>>() {
            @Override
            public void onChanged(Pair<Boolean, Boolean> data) {
                // A null first value counts as false and hides the top row.
                mMoreTopItemsViewController.setVisibility(data.first != null && data.first ? View.VISIBLE : View.GONE);
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                // Null values are ignored. After a dialog is shown, the view model is told through
                // onShowMessageActionDone.
                if (messageParam == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, MoreJpViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, MoreJpViewModel.ViewModelData> uiAction) {

                if (uiAction == null) {
                    return;
                }

                // Connectivity is checked when the action arrives. When offline, a network message
                // is shown instead of opening the web screen.
                if (!AppHelper.isNetworkConnected()) {
                    MessageParam pack = MessageParams.messageNetworkNotConnected();
                    MessageDialogFragment.show(getChildFragmentManager(), pack);
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(uiAction.value));
                }
                // Called after every non-null action, whether the web screen opened or the offline
                // message was shown.
                mViewModel.onSearchButtonActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                // BooleanUtils.isTrue treats null as false, so a null status hides the overlay.
                loadingViewController.setVisible(BooleanUtils.isTrue(isVisible));
            }
        });

        mViewModel.getAccordionLiveData().observe(getViewLifecycleOwner(), new Observer<Set<String>>() {
            @Override
            public void onChanged(Set<String> accordionList) {
                // The parameter shadows the field; the field changes only through the toggle
                // methods called here. An empty set collapses everything again. Otherwise each
                // known key toggles its section, for example {"dom","more"} opens both, logs both
                // open events and adds both keys back to the field. Unknown keys are ignored.
                // Because these calls toggle, a key whose section is already open would close it.
                if (accordionList.size() == 0) {
                    initiateAllController();
                } else {
                    for (String accordionName : accordionList) {
                        if (accordionName.equals(DOM)) {
                            setDomMoreItemExpandableViewController();
                        } else if (accordionName.equals(INT)) {
                            setIntMoreItemExpandableViewController();
                        } else if (accordionName.equals(TROUBLE)) {
                            setTroubleMoreItemExpandableViewController();
                        } else if (accordionName.equals(HELPFUL)) {
                            setHelpfulMoreItemExpandableViewController();
                        } else if (accordionName.equals(MORE)) {
                            setMoreItemExpandableViewController();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the base class; section state is restored through the view model and
        // the accordion observer.
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public Class<MoreJpViewModel> getOwnedViewModelClass() {
        // The base class uses this type when onCreate calls getViewModel.
        return MoreJpViewModel.class;
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param) {
        // Only the logout request code is acted on; positive clicks from other dialogs are
        // ignored. The event is logged, the view model logs out, and then the dialog is dismissed.
        switch (requestCode) {
            case REQUEST_CODE_LOG_OUT:
                FirebaseAnalyticsManager.getInstance(getActivity()).logoutAction("logout",null,null,"もっと見る");
                mViewModel.onLogoutButtonClick();
                fragment.dismissIfStable();
                break;
        }
    }


    /**
     * Required by MessageDialogFragment.Listener; no dialog in this fragment needs this callback.
     */
    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param, String item) {
    }

    /**
     * Required by the listener interface; nothing happens on a neutral click.
     */
    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param) {
    }

    /**
     * Required by the listener interface; cancelling the logout dialog needs no action.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param) {
    }

    /**
     * *****************************************************************<br>
     * **********************アコーディアン に関するメソッド群*****************<br>
     * ****************************************************************<br>
     */
    @SuppressLint("WrongConstant")
    private void setFlightFunVisible() {
        // Called only when the domestic section opens for a non-overseas market with app language
        // "ja". HUAWEI builds hide the row, and every other flavor shows it.
        if (StoreFlavorConstants.STORE_FLAVOR_TYPE == StoreFlavorType.HUAWEI) {
            mJalFlightFun.setVisibility(View.GONE);
        } else {
            mJalFlightFun.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deselects all five section headers and hides every row except the app list row, which may be
     * null. accordionList is left untouched, so callers that need it empty must clear it
     * themselves.
     */
    private void initiateAllController() {
        mDomItemExpandableViewController.setSelected(false);
        mIntItemExpandableViewController.setSelected(false);
        mTroubleItemExpandableViewController.setSelected(false);
        mHelpfulItemExpandableViewController.setSelected(false);
        mMoreItemExpandableViewController.setSelected(false);

        mAirportStandbyViewController.setVisibility(View.GONE);
        mDepartureDateUpgradeViewController.setVisibility(View.GONE);
        mJalFlightFun.setVisibility(View.GONE);
        mJalShopViewContorollerDom.setVisibility(View.GONE);
        mAirportMapViewController.setVisibility(View.GONE);
        mCongestionStatusViewController.setVisibility(View.GONE);
        buttonLoungeDom.setVisibility(View.GONE);
        mTouchAndGoViewController.setVisibility(View.GONE);

        mWebCheckinViewController.setVisibility(View.GONE);
        minflightContentViewController.setVisibility(View.GONE);
        mJalShopViewContorollerInt.setVisibility(View.GONE);
        mAirportMapIntViewContorollerInt.setVisibility(View.GONE);
        mLoungeIntViewContoroller.setVisibility(View.GONE);

        mSupportViewController.setVisibility(View.GONE);
        mIntFaqViewController.setVisibility(View.GONE);
        mContactViewController.setVisibility(View.GONE);

        mMaasViewContoroller.setVisibility(View.GONE);
        mJaloaloCardItemViewController.setVisibility(View.GONE);

        mUsageGuideViewContoroller.setVisibility(View.GONE);
        mAgreementViewContoroller.setVisibility(View.GONE);
        mLicenseViewContoroller.setVisibility(View.GONE);
        mSystemMaintenanceViewContoroller.setVisibility(View.GONE);
        mJalWebViewContoroller.setVisibility(View.GONE);
        mJalonlineViewContoroller.setVisibility(View.GONE);
    }

    /**
     * Toggles the domestic section. Closing hides all eight rows and removes the key. Opening logs
     * an event, adds the key and picks rows: a non-overseas market with language "ja" and the
     * GOOGLE flavor shows all eight; an overseas market shows only airport map and congestion; a
     * non-overseas market with language "en" adds lounge, standby and upgrade but not Touch and
     * Go, shop or flight fun.
     */
    private void setDomMoreItemExpandableViewController() {
        if (mDomItemExpandableViewController.isSelected()) {
            mDomItemExpandableViewController.setSelected(false);

            accordionList.remove(DOM);

            mAirportStandbyViewController.setVisibility(View.GONE);
            mDepartureDateUpgradeViewController.setVisibility(View.GONE);
            mJalFlightFun.setVisibility(View.GONE);
            mJalShopViewContorollerDom.setVisibility(View.GONE);
            mAirportMapViewController.setVisibility(View.GONE);
            mCongestionStatusViewController.setVisibility(View.GONE);
            buttonLoungeDom.setVisibility(View.GONE);
            mTouchAndGoViewController.setVisibility(View.GONE);

        } else {
            FirebaseAnalyticsManager.getInstance(getActivity()).domAccordionAction("accordion_dom",null,null,"もっと見る");
            mDomItemExpandableViewController.setSelected(true);

            accordionList.add(DOM);

            // These two rows appear in every case once the section is open.
            mAirportMapViewController.setVisibility(View.VISIBLE);
            mCongestionStatusViewController.setVisibility(View.VISIBLE);

            // These three rows depend only on the market flag.
            buttonLoungeDom.setVisibility(mIsOverSeasMarket ? View.GONE : View.VISIBLE);
            mAirportStandbyViewController.setVisibility(mIsOverSeasMarket ? View.GONE : View.VISIBLE);
            mDepartureDateUpgradeViewController.setVisibility(mIsOverSeasMarket ? View.GONE : View.VISIBLE);

            String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            // These three rows need both a non-overseas market and app language "ja"; failing
            // either hides them.
            if (mIsOverSeasMarket || !"ja".equals(languageCode)) {
                mTouchAndGoViewController.setVisibility(View.GONE);
                mJalShopViewContorollerDom.setVisibility(View.GONE);
                mJalFlightFun.setVisibility(View.GONE);
            } else {
                mTouchAndGoViewController.setVisibility(View.VISIBLE);
                mJalShopViewContorollerDom.setVisibility(View.VISIBLE);
                setFlightFunVisible();
            }
        }
    }

    /**
     * Toggles the international section. Web check-in, in-flight content, airport map and lounge
     * always appear when it opens. The shop row needs a non-overseas market and app language "ja";
     * for example, an overseas market with "ja" shows four rows.
     */
    private void setIntMoreItemExpandableViewController() {
        if (mIntItemExpandableViewController.isSelected()) {
            mIntItemExpandableViewController.setSelected(false);
            accordionList.remove(INT);
            mWebCheckinViewController.setVisibility(View.GONE);
            minflightContentViewController.setVisibility(View.GONE);
            mJalShopViewContorollerInt.setVisibility(View.GONE);
            mAirportMapIntViewContorollerInt.setVisibility(View.GONE);
            mLoungeIntViewContoroller.setVisibility(View.GONE);

        } else {
            FirebaseAnalyticsManager.getInstance(getActivity()).intAccordionAction("accordion_int",null,null,"もっと見る");
            mIntItemExpandableViewController.setSelected(true);
            accordionList.add(INT);

            String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            if (mIsOverSeasMarket || !"ja".equals(languageCode)) {
                mJalShopViewContorollerInt.setVisibility(View.GONE);
            } else {
                mJalShopViewContorollerInt.setVisibility(View.VISIBLE);
            }
            mWebCheckinViewController.setVisibility(View.VISIBLE);
            minflightContentViewController.setVisibility(View.VISIBLE);
            mAirportMapIntViewContorollerInt.setVisibility(View.VISIBLE);
            mLoungeIntViewContoroller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the trouble section. An overseas market shows FAQ and contact. A non-overseas market
     * shows support for "ja", FAQ and contact for "en", and no rows at all under the open header
     * for any other language.
     */
    private void setTroubleMoreItemExpandableViewController() {
        if (mTroubleItemExpandableViewController.isSelected()) {
            mTroubleItemExpandableViewController.setSelected(false);
            accordionList.remove(TROUBLE);
            mSupportViewController.setVisibility(View.GONE);
            mIntFaqViewController.setVisibility(View.GONE);
            mContactViewController.setVisibility(View.GONE);

        } else {
            FirebaseAnalyticsManager.getInstance(getActivity()).troubleAccordionAction("accordion_help",null,null,"もっと見る");
            mTroubleItemExpandableViewController.setSelected(true);
            accordionList.add(TROUBLE);

            if (mIsOverSeasMarket) {
                mIntFaqViewController.setVisibility(View.VISIBLE);
                mContactViewController.setVisibility(View.VISIBLE);
            } else {
                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                if ("ja".equals(language)) {
                    mSupportViewController.setVisibility(View.VISIBLE);
                } else if ("en".equals(language)) {
                    mIntFaqViewController.setVisibility(View.VISIBLE);
                    mContactViewController.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Toggles the helpful section. Closing hides MaaS and card and, only for "ja", the app list
     * row, because that row exists only then. Opening shows MaaS for a non-overseas market with
     * "ja", shows the card when mData.first is true, and shows the app list for "ja".
     */
    private void setHelpfulMoreItemExpandableViewController() {
        if (mHelpfulItemExpandableViewController.isSelected()) {
            mHelpfulItemExpandableViewController.setSelected(false);
            accordionList.remove(HELPFUL);
            mMaasViewContoroller.setVisibility(View.GONE);
            String v = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            if ("ja".equals(v)) {
                mAppListViewContoroller.setVisibility(View.GONE);
            }
            mJaloaloCardItemViewController.setVisibility(View.GONE);

        } else {
            FirebaseAnalyticsManager.getInstance(getActivity()).helpfulAccordionAction("accordion_useful_info",null,null,"もっと見る");
            mHelpfulItemExpandableViewController.setSelected(true);
            accordionList.add(HELPFUL);

            if (!mIsOverSeasMarket && "ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                mMaasViewContoroller.setVisibility(View.VISIBLE);
            } else {
                mMaasViewContoroller.setVisibility(View.GONE);
            }
            // Before isJaloaloCardLiveData has emitted, mData is null and the card row stays
            // hidden until its observer runs while the section is open.
            mJaloaloCardItemViewController.setVisibility(mData != null && mData.first != null && mData.first ? View.VISIBLE : View.GONE);

            String v = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            if ("ja".equals(v)) {
                mAppListViewContoroller.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the "more" section. Usage guide, system maintenance, agreement, license and website
     * top always appear when it opens. The online row needs a non-overseas market and app language
     * "ja".
     */
    private void setMoreItemExpandableViewController() {
        if (mMoreItemExpandableViewController.isSelected()) {
            mMoreItemExpandableViewController.setSelected(false);
            accordionList.remove(MORE);
            mUsageGuideViewContoroller.setVisibility(View.GONE);
            mSystemMaintenanceViewContoroller.setVisibility(View.GONE);
            mAgreementViewContoroller.setVisibility(View.GONE);
            mLicenseViewContoroller.setVisibility(View.GONE);
            mJalWebViewContoroller.setVisibility(View.GONE);
            mJalonlineViewContoroller.setVisibility(View.GONE);

        } else {
            FirebaseAnalyticsManager.getInstance(getActivity()).moreAccordionAction("accordion_other",null,null,"もっと見る");
            mMoreItemExpandableViewController.setSelected(true);
            accordionList.add(MORE);

            if (!mIsOverSeasMarket && "ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                mJalonlineViewContoroller.setVisibility(View.VISIBLE);
            } else {
                mJalonlineViewContoroller.setVisibility(View.GONE);
            }
            mUsageGuideViewContoroller.setVisibility(View.VISIBLE);
            mSystemMaintenanceViewContoroller.setVisibility(View.VISIBLE);
            mAgreementViewContoroller.setVisibility(View.VISIBLE);
            mLicenseViewContoroller.setVisibility(View.VISIBLE);
            mJalWebViewContoroller.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView so the view model receives the open-section keys while
        // this fragment is still attached. The accordion observer reopens those sections when the
        // view is created again.
        mViewModel.setAccordionLiveData(accordionList);

        super.onDestroyView();
    }

    //アコーディオン開閉フラグが保存されていれば消去し、開閉状態を初期化する
    private void updateAccordionData() {
        // A null preference is treated as empty, and an empty value leaves the saved section state
        // alone.
        String val = AppPref.Common.getIsOpenAccordion();
        if (val == null) {
            val = "";
        }
        if (!val.equals("")) {
            // The flag is overwritten with an empty string through apply, which writes
            // asynchronously, so the reset happens once per stored flag. The local set and the
            // view model copy are then emptied, and the scroll reset is armed.
            SharedPreferences.Editor edit = AppPref.edit();
            AppPref.Common.putIsOpenAccordion(edit, "");
            edit.apply();
            accordionList.clear();
            mViewModel.setAccordionLiveData(accordionList);
            mBeforeScreenFlg = true;
        }
    }
}
