/*
 * Shows a member information screen: it inflates the layout, wires the app bar and three view
 * controllers, and routes every tap to a modal, a view-model call or a web page. Member info and a
 * market code arrive as LiveData from JmbMemberViewModel. The market value is cached in marketData
 * and also pushed to two controllers as one language-and-market flag. Web URLs are built here from
 * the app locale and a market code. Actions the view model emits (open a web view, show a message,
 * an encrypted member number) are observed and then reported back as done. mViewModel must be set
 * in onCreate before onViewCreated uses it.
 */
package jp.co.norvolin.dom.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.JmbMemberDetailsLayoutViewController;
import jp.co.norvolin.dom.viewcontrollers.JmbMemberMobileCampaignsItemViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerJmbMemberBackgroundViewController;
import jp.co.norvolin.dom.viewmodels.JmbMemberViewModel;
import jp.co.norvolin.dom.vos.MemberInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides serving as a screen, it acts as the listener for the award-ticket modal it opens, so the
 * four award callbacks at the bottom run on this fragment when that modal reports a choice.
 */
public class JmbMemberFragment
    extends BaseFragment
    implements PresentationHelper.ViewModelManager.ViewModelOwner<JmbMemberViewModel>,
    ModalSelectionJalAwardTicketFragment.Listener
{
    /**
     * Takes no arguments and sets no argument bundle, so all state comes from the view model and
     * the observers registered in onViewCreated.
     */
    public static JmbMemberFragment newInstance() {
        JmbMemberFragment fragment = new JmbMemberFragment();
        return fragment;
    }

    private View appBarView;
    /**
     * Set once in onCreate and read by every handler and observer, which all run after
     * onViewCreated, so they never see it unset in normal lifecycle order.
     */
    private JmbMemberViewModel mViewModel;
    private JmbMemberMobileCampaignsItemViewController mMobileCampaingsViewController;
    private JmbMemberDetailsLayoutViewController jmbMemberDetailsLayoutViewController;
    /**
     * Holds the last market code from getMarketCodeLiveData, with null replaced by the default
     * code. It stays null until the first emission, and in that window the two URL builders that
     * compare it treat the screen as a non-default market and append the extra query suffix.
     */
    private String marketData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the model returned here is a JmbMemberViewModel, which matches the
        // class reported by getOwnedViewModelClass below; a different type would throw
        // ClassCastException here, before any view exists.
        mViewModel = (JmbMemberViewModel) getViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would attach it twice.
        return inflater.inflate(R.layout.fragment_jmb_member, container, false);
    }

    @Override
    public Class<JmbMemberViewModel> getOwnedViewModelClass()
    {
        return JmbMemberViewModel.class;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        appBarView = view.findViewById(R.id.appbar);
        AppbarViewController.setup(appBarView, R.string.mileage_header, AppbarViewController.Type.BACK,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler on this screen starts with this check and returns early when
                    // beginUiBlockingAction reports true, so that tap is ignored entirely, with no
                    // analytics and no navigation.
                    if (beginUiBlockingAction()) { return; }
                    tryScreenBack();
                }
            }
        );

        RecyclerView recyclerViewUserInfo = view.findViewById(R.id.recyclerView_userInfo);
        final RecyclerJmbMemberBackgroundViewController backgroundViewController =
            RecyclerJmbMemberBackgroundViewController.setup(
                recyclerViewUserInfo,
                new RecyclerJmbMemberBackgroundViewController.Listener() {
                    @Override
                    public void onMemberNumberCopyClick(String memberNumber) {
                        if (beginUiBlockingAction()) { return; }

                        // The analytics event is sent before the member number is checked, so it
                        // is logged even when there is nothing to copy.
                        FirebaseAnalyticsManager.getInstance(getActivity()).memberNumberCopyAction(
                                "member_number_copy", null, null, "\u4f1a\u54e1\u60c5\u5831");
                        // An empty or null member number does nothing and shows no toast. Any
                        // exception in the copy, including a null context from getContext() once
                        // the fragment is detached, falls into the catch and shows the failure
                        // toast instead.
                        try {
                            if (!StringUtils.isEmpty(memberNumber)) {
                                ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip label is null; only the plain-text member number is
                                // placed on the clipboard.
                                ClipData myClip = ClipData.newPlainText(null, memberNumber);
                                myClipboard.setPrimaryClip(myClip);
                                showToast(AppLocales.getLocale(getResources()), R.string.member_number_copy_success);
                            }
                        } catch (Exception e) {
                            showToast(AppLocales.getLocale(getResources()), R.string.member_number_copy_fail);
                        }
                    }
                }
            );

        jmbMemberDetailsLayoutViewController = JmbMemberDetailsLayoutViewController.setup(
            view.findViewById(R.id.jmbMemberDetailsLayoutView),
            new JmbMemberDetailsLayoutViewController.Listener() {
                @Override
                public void onHoldingMileInfoButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).keepMileImarkTapAction(
                            "keep_mile_imark_tap", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // The modal is shown through the child fragment manager, tagged with its class
                    // name, so it belongs to this fragment rather than the activity.
                    ModalSelectionHoldingMileInfoFragment fragment = ModalSelectionHoldingMileInfoFragment.newInstance();
                    fragment.show(getChildFragmentManager(), ModalSelectionHoldingMileInfoFragment.class.getName());
                }

                @Override
                public void onFlyOnProgramInfoButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).flyonProgramImarkTapAction(
                            "flyon_program_imark_tap", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    ModalSelectionFlyOnProgramInfoFragment fragment = ModalSelectionFlyOnProgramInfoFragment.newInstance();
                    fragment.show(getChildFragmentManager(), ModalSelectionFlyOnProgramInfoFragment.class.getName());
                }

                @Override
                public void onHoldingMileIconRightButtonClick() {
                    if (beginUiBlockingAction()) return;

                    FirebaseAnalyticsManager.getInstance(getActivity()).keepMileAction(
                            "keep_mile", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // This handler and onFlyOnPointIconRightButtonClick log different analytics
                    // events but make the same view-model call.
                    mViewModel.onJmbMemberClick();
                }

                @Override
                public void onFlyOnPointIconRightButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).flyonPointAction(
                            "flyon_point", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    mViewModel.onJmbMemberClick();
                }

                @Override
                public void onLoungeButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).loungeAction(
                            "lounge", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // A fixed address, opened whatever the locale or market.
                    tryChangeScreenUrl("https://sp5971.airline.example/JmbSp/JR/LoungeCampaignList_ja.do");
                }

                @Override
                public void onCheckStatusBenefitsButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).statusCheckAction(
                            "status_check", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // The language code comes from the app locale, not the system locale. When the
                    // view model returns null or an empty link, no page opens, although the
                    // UI-blocking call above has already run.
                    String link = mViewModel.getJmbStatusUrl(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())));
                    if (!StringUtils.isEmpty(link)) {
                        tryChangeScreenUrl(link);
                    }
                }

                @Override
                public void onJmbFlyonProgramButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).flyonProgramTapAction(
                            "flyon_program_tap", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // Same link lookup as onCheckStatusBenefitsButtonClick; the two buttons differ
                    // only in the analytics event they log.
                    String link = mViewModel.getJmbStatusUrl(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())));
                    if (!StringUtils.isEmpty(link)) {
                        tryChangeScreenUrl(link);
                    }
                }

                @Override
                public void onJalAwardTicketButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).awardTapAction(
                            "award_tap", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    ModalSelectionJalAwardTicketFragment fragment = ModalSelectionJalAwardTicketFragment.newInstance();
                    fragment.show(getChildFragmentManager(), ModalSelectionJalAwardTicketFragment.class.getName());
                }

                @Override
                public void onEJalPointButtonClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).eJalPointAction(
                            "ejal_point", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // The URL is built in three parts: a fixed base, a language path, then a
                    // market-based suffix. Example: language "ja" and marketData equal to the
                    // default code gives the base plus the Japanese path with no suffix; language
                    // "fr" gives the English path, because every non-"ja" code takes the default
                    // branch.
                    StringBuilder builder = new StringBuilder();
                    builder.append("https://www.airline.example/jp");
                    String appLoc = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                    switch (appLoc){
                        case "ja":
                            builder.append("/ja/jalmile/use/ejalpoint/");
                            break;
                        default:
                            builder.append("/en/jalmile/use/ejalpoint/");
                    }
                    // The suffix is added for every market except the default one, including while
                    // marketData is still null before the first market emission.
                    if (!Objects.equals("JAL_JR_JP", marketData)) {
                        builder.append("/?otherwindow=1");
                    }

                    tryChangeScreenUrl(builder.toString());
                }
            }
        );

        // The cast relies on the layout declaring this id as a ViewStub; the controller receives
        // the stub rather than an inflated view.
        mMobileCampaingsViewController = JmbMemberMobileCampaignsItemViewController.setup(
            (ViewStub) view.findViewById(R.id.cell_campaign_list_mobile),
            new JmbMemberMobileCampaignsItemViewController.Listener() {
                @Override
                public void onItemClick() {
                    if (beginUiBlockingAction()) { return; }

                    FirebaseAnalyticsManager.getInstance(getActivity()).jmbAppFromMemberShipAction(
                            "jmb_app", null, null, "\u4f1a\u54e1\u60c5\u5831");

                    // This tap goes to the main view model, not this screen's model; the encrypted
                    // member number observer below later finishes the flow by opening the browser.
                    getMainViewModel().onJmbAppLinkClick();

                }
            }
        );

        // Two separate observers watch the same member-info LiveData. They run in registration
        // order, so the background list is updated before the details layout for each value.
        mViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), new Observer<MemberInfoVo>() {
            @Override
            public void onChanged(MemberInfoVo memberInfoVo) {
                backgroundViewController.set(memberInfoVo);
            }
        });

        // Fed the same MemberInfoVo as the background controller above, including a null value if
        // the LiveData emits one.
        mViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), new Observer<MemberInfoVo>() {
            @Override
            public void onChanged(MemberInfoVo memberInfoVo) {
                jmbMemberDetailsLayoutViewController.set(memberInfoVo);
            }
        });

        mViewModel.getMarketCodeLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Null maps to the default market code, so marketData is never null after the
                // first emission.
                marketData = value == null ? "JAL_JR_JP" : value;
                String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                boolean isJaAndJrJp = false;
                // The flag is true only for the pair language "ja" and the default market. Any
                // other language has no case and leaves it false; for example "en" with the
                // default market gives false, and "ja" with any other market gives false.
                switch (languageCode) {
                    case "ja":
                        if (Objects.equals("JAL_JR_JP", marketData)) {
                            isJaAndJrJp = true;
                        }
                        break;

                }
                // Both controllers receive the same flag, so the details layout and the campaign
                // cell switch their market-specific content together.
                jmbMemberDetailsLayoutViewController.setLangMarket(isJaAndJrJp);
                mMobileCampaingsViewController.setLangMarket(isJaAndJrJp);
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(),
            new Observer<UiAction<WebParam, JmbMemberViewModel.ViewModelData>>() {
                @Override
                public void onChanged(UiAction<WebParam, JmbMemberViewModel.ViewModelData> webParamViewModelDataUiAction) {
                    // A null value is skipped without acknowledging anything back to the model.
                    if (webParamViewModelDataUiAction == null) return;
                    // When there is no network a message dialog is shown in place of the web
                    // screen; in both branches the action is then reported done below.
                    if (!AppHelper.isNetworkConnected())
                    {
                        MessageDialogFragment.show(
                            getChildFragmentManager(),
                            MessageParams.messageNetworkNotConnected()
                        );
                    }
                    else
                    {
                        tryChangeScreen(
                            MainScreenEnum.WEB,
                            ExtraWebFragment.createArgs(webParamViewModelDataUiAction.value)
                        );
                    }
                    // Runs whether the page opened or the offline dialog appeared, so the view
                    // model is told the action was handled in either case.
                    mViewModel.onSearchButtonActionDone();
                }
            }
        );

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                // Null values are ignored; otherwise the dialog is shown and then reported done to
                // this screen's model.
                if (messageParam == null) return;
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.encryptMemberNoLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String key) {
                // Only a non-null key opens the browser. Completion is reported to the main view
                // model, which began this flow in the campaign cell's onItemClick, rather than to
                // this screen's model.
                if (key != null) {
                    openBrowserJmbAppLink(key);
                    getMainViewModel().onOpenBrowserJmbAppLinkDone();
                }
            }
        });
    }

    @Override
    public void onJalDomAwardTicket() {
        if (beginUiBlockingAction()) { return; }

        FirebaseAnalyticsManager.getInstance(getActivity()).domAwardAction(
                "dom_award", null, null, "\u4f1a\u54e1\u60c5\u5831");

        StringBuilder builder = new StringBuilder();
        builder.append("https://www.airline.example/jp");
        String appLoc = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        switch (appLoc){
            case "ja":
                builder.append("/ja/jmb/award-dom/booking");
                break;
            default:
                builder.append("/en/jmb/award-dom/booking");
        }
        // Uses the cached marketData, not the market in the view model data that
        // onJalIntAwardTicket reads, so the two award handlers can decide the market from
        // different sources.
        if (!Objects.equals("JAL_JR_JP", marketData)) {
            builder.append("/?otherwindow=1");
        }

        tryChangeScreenUrl(builder.toString());
    }

    @Override
    public void onDomAwardTicketCalendar() {
        if (beginUiBlockingAction()) { return; }
        FirebaseAnalyticsManager.getInstance(getActivity()).domAwardCalendarAction(
                "dom_award_calendar", null, null, "\u4f1a\u54e1\u60c5\u5831");

        // The domestic calendar is not opened here; the view model gets the "DOM" route type and
        // the app language code and decides what to do.
        mViewModel.onAwardTicketCalendar("DOM",
            AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())));
    }

    @Override
    public void onReservationOfMile() {
        if (beginUiBlockingAction()) { return; }

        FirebaseAnalyticsManager.getInstance(getActivity()).anywayMileReservationAction(
                "anyway_mile_reservation", null, null, "\u4f1a\u54e1\u60c5\u5831");

        // A fixed Japanese-language address; neither locale nor market changes it.
        String URL = "https://www.airline.example/jp/ja/jmb/dokokani/";
        tryChangeScreenUrl(URL);
    }

    @Override
    public void onJalIntAwardTicket() {
        if (beginUiBlockingAction()) { return; }

        FirebaseAnalyticsManager.getInstance(getActivity()).intAwardAction(
                "int_award", null, null, "\u4f1a\u54e1\u60c5\u5831");

        StringBuilder builder = new StringBuilder();
        builder.append("https://www.airline.example/");

        // The market is read from the view model's current data, using the international city
        // selection, instead of from marketData. When no data has been set yet, getValue() returns
        // null and the default market is used.
        JmbMemberViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        String marketCode = viewModelData == null ? "JAL_JR_JP" : viewModelData.selectedCityInt.market;

        if (Objects.equals("JAL_JR_JP", marketCode)) {
            // The default market throws away the base and uses a different host. Example: default
            // market with language "en" gives that host plus the English booking path; with "ja"
            // it gives the host plus the path with no language prefix.
            builder = new StringBuilder();
            builder.append("https://sp.airline.example/");
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("jmb/award_inter/booking/");
                    break;

                default:
                    builder.append("en/jmb/award_inter/booking/");
            }

        } else if (Objects.equals("JAL_SR_AU", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("aul/sp/ja/jmb/award/");
                    break;

                default:
                    builder.append("aul/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_HK", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("hkl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("hkl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("hkl/sp/zhhk/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_CN", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("cnl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("cnl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("cnl/sp/zhcn/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_TW", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("twl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("twl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("twl/sp/zhtw/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_KR", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("krl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("krl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("krl/sp/ko/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_SG", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("sgl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("sgl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_ID", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("idl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("idl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("idl/sp/id/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_PH", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("phl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("phl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_IN", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("inl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("inl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_MY", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("myl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("myl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_VN", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("vnl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("vnl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("vnl/sp/vn/jmb/award/");
            }
        } else if (Objects.equals("JAL_SR_TH", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("thl/sp/ja/jmb/award/");
                    break;
                case "en":
                    builder.append("thl/sp/en/jmb/award/");
                    break;

                default:
                    builder.append("thl/sp/th/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_UK", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("ukl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("ukl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_FR", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("frl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("frl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_DE", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("del/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("del/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_NL", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("nll/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("nll/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_ES", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("esl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("esl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_IT", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("itl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("itl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_AE", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("egl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("egl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_AT", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("atl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("atl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_CH", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("chl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("chl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_ER_RU", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("rul/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("rul/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_AR_US", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("arl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("arl/sp/en/jmb/award/");
            }
        } else if (Objects.equals("JAL_AR_CA", marketCode)) {
            switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
                case "ja":
                    builder.append("arl/sp/ja/jmb/award/");
                    break;
                default:
                    builder.append("arl/sp/en/jmb/award/");
            }
        }

        // Always opens whatever was built, even the bare base when no branch added a path.
        tryChangeScreenUrl(builder.toString());
    }

    @Override
    public void onIntAwardTicketCalendar() {
        if (beginUiBlockingAction()) { return; }

        FirebaseAnalyticsManager.getInstance(getActivity()).intAwardCalendarAction(
                "int_award_calendar", null, null, "\u4f1a\u54e1\u60c5\u5831");

        // Same as onDomAwardTicketCalendar but with the "INT" route type; the view model gets the
        // route type and language code and handles the rest.
        mViewModel.onAwardTicketCalendar("INT",
            AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())));
    }

}
