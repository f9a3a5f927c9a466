/*
 * Hosts the flight status screen: an appbar, a tab pair that switches between JpModeEnum.DOM and
 * INT, a popup web menu, and a child container whose content fragment is swapped by mode. A tab
 * tap only informs the ViewModel. jpModeLiveData then drives the swap through mFragmentReplacer,
 * re-selects the matching tab, and shows the web menu button only for INT. Each menu action works
 * on a WebView two fragment levels down, found through findWebView. The selected tab name is saved
 * into the arguments in onPause and re-applied at the end of onViewCreated. Each view creation
 * also stores the accordion as open in preferences.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewController;
import jp.co.norvolin.dom.viewcontrollers.SubIconButtonViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpViewModel;

public class FlightStatusJpFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpViewModel> {

    //
    // ■シリアライズ可能な定数
    //
    private static final String KEY_FLIGHTSTATUS_JP_TABS_VALUE = "KEY_FLIGHTSTATUS_JP_TABS_VALUE";

    //
    // ■ViewModel
    //
    private FlightStatusJpViewModel mViewModel;

    //
    // ■properties which easy to restore
    private ItemTabsViewController mTabs;

    //
    // ■vcs
    private PopupMenu popupMenu;

    //
    // ■others
    private PresentationHelper.FragmentReplacer<JpModeEnum> mFragmentReplacer;
    /**
     * Anchor and visibility holder for the popup menu. The jpMode observer hides or shows it, so
     * it must be built before that observer runs.
     */
    private SubIconButtonViewController vcWebMenu;

    //==============================================================================================
    //region ■BaseFragment override
    //==============================================================================================

    /**
     * 引数つきでインスタンスを生成します。
     *
     * @return FlightStatusJpFragment
     */
    public static FlightStatusJpFragment newInstance() {
        // The empty bundle is needed because onPause writes the tab name into getArguments()
        // without a null check.
        Bundle args = new Bundle();

        FlightStatusJpFragment fragment = new FlightStatusJpFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // ■ViewModel
        //
        mViewModel = (FlightStatusJpViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // inflate and find view.
        View view = inflater.inflate(R.layout.fragment_flightstatus_jp, container, false);

        //
        // ■Fragment replacer setup
        //
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forJpModeContent(getChildFragmentManager(), R.id.container, new PresentationHelper.FragmentReplacer.ReplaceAction<JpModeEnum>() {
            // Each mode's identifier serves as its fragment tag, so two modes must not share an
            // identifier.
            @Override
            public String onGetTag(JpModeEnum jpMode) {
                return jpMode.identifier;
            }

            @Override
            public Fragment onReplace(JpModeEnum jpMode) {
                // DOM maps to FlightStatusJpDomFragment and INT to FlightStatusJpIntFragment; any
                // other enum value throws.
                switch (jpMode) {
                    case DOM:
                        return FlightStatusJpDomFragment.newInstance();
                    case INT:
                        return FlightStatusJpIntFragment.newInstance();
                    default:
                        throw new ImplementationException();
                }
            }
        });

        // mFragmentReplacer is created here, before onViewCreated registers the jpMode observer
        // that calls replaceFragment on it.
        return view;
    }

    /**
     * @see Fragment#onViewCreated(View, Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // AccordionデータのUpDate　更新
        updateAccordionData();

        // The context is taken from the inflated view and used only to build the PopupMenu.
        Context context = view.getContext();

        //
        // ■AppbarViewController setup
        //
        AppbarViewController.setup(view.findViewById(R.id.appbar),
                R.string.flightstatus,
                AppbarViewController.Type.DEFAULT,
                null);

        //
        // ■SubIconButtonViewController setup
        //
        vcWebMenu = SubIconButtonViewController.setup(
                view.findViewById(R.id.web_menu_button),
                SubIconButtonViewController.Type.SUB_MENU,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // popupMenu is assigned further down in this method; a click can only
                        // arrive after onViewCreated returns, so it is set by then.
                        popupMenu.show();
                    }
                });

        //
        // ■PopupMenu setup
        //
        popupMenu = new PopupMenu(context, vcWebMenu.getView(), Gravity.END, R.attr.actionOverflowMenuStyle, 0);
        // The popup is anchored to vcWebMenu's view, which is why the button controller is set up
        // first.
        popupMenu.inflate(R.menu.webview);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With DOM content, or before the INT page has a WebView with a loaded URL, the
                // lookup fails and the tap returns false without acting.
                WebView webView = findWebView();

                // in invalid case, do nothing.
                if (webView == null || webView.getUrl() == null) return false;

                //
                // ■実行中は処理を行わない（制御を表に返すのみに留める）
                //
                if (beginUiBlockingAction()) return false;

                // Open-in-browser and refresh return true directly. Copy-URL breaks to the shared
                // return true below. Any unknown item id throws.
                switch (item.getItemId()) {
                    case R.id.option_menu_open_in_browser: {
                        String url = webView.getUrl();
                        openExternalBrowserOrShowErrorMessageDialog(url);
                    }
                    return true;
                    case R.id.option_menu_refresh:
                        webView.reload();
                        return true;
                    case R.id.option_menu_copy_url:
                        AppHelper.copyToClipboard(webView.getUrl());
                        break;
                    default:
                        throw new ImplementationException();
                }

                return true;
            }
        });
        // The drag-to-open listener lets a press on the button slide straight into the menu items
        // without a separate tap.
        vcWebMenu.setOnTouchListener(popupMenu.getDragToOpenListener());

        //
        // ■ItemTabsViewController setup
        //
        mTabs = ItemTabsViewController.setup(view.findViewById(R.id.tabs),
                ItemTabsViewController.Type.FLIGHTSTATUS_JP,
                new ItemTabsViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewController.Tab tab) {
                        //
                        // ■実行中は処理を行わない（制御を表に返すのみに留める）
                        //
                        if (beginUiBlockingAction()) return;
                        // The tab tap is not applied to the UI directly. The ViewModel's mode
                        // change comes back through jpModeLiveData, which swaps the content and
                        // selects the tab.
                        switch (tab) {
                            case VACANCY_DOM:
                                mViewModel.onJpModeChange(JpModeEnum.DOM);
                                break;
                            case VACANCY_INT:
                                mViewModel.onJpModeChange(JpModeEnum.INT);
                                break;
                            default:
                                throw new ImplementationException();
                        }
                    }
                });

        //
        // ■LiveData -> UI
        //
        mViewModel.jpModeLiveData.observe(getViewLifecycleOwner(), new Observer<JpModeEnum>() {
            @Override
            public void onChanged(JpModeEnum jpMode) {
                // A null mode is ignored, so no content fragment is placed until the ViewModel
                // publishes a mode.
                if (jpMode == null) return;

                // Contents fragment setup
                mFragmentReplacer.replaceFragment(getActivity(), jpMode);
                // Tab select
                ItemTabsViewController.Tab tab = (jpMode == JpModeEnum.DOM)
                        ? ItemTabsViewController.Tab.VACANCY_DOM
                        : ItemTabsViewController.Tab.VACANCY_INT;
                // Re-selecting the tab here keeps the tab strip consistent when the mode comes
                // from the ViewModel rather than from a tap.
                mTabs.setTab(tab, true);

                // The web menu is shown only for INT, the one mode under which findWebView can
                // reach a WebView.
                vcWebMenu.setVisibility(jpMode == JpModeEnum.DOM ? View.GONE : View.VISIBLE);
            }
        });

        mViewModel.getIsOverseasMarketLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOverseas) {
                // True selects the FLIGHTSTATUS_WORLD tab type and false selects FLIGHTSTATUS_JP;
                // both keep the DOM and INT tab handling above.
                if (isOverseas) {
                    mTabs.setType(ItemTabsViewController.Type.FLIGHTSTATUS_WORLD);
                } else {
                    mTabs.setType(ItemTabsViewController.Type.FLIGHTSTATUS_JP);
                }
            }
        });

        //
        // ■values restore
        //
        Bundle args = getArguments();
        // Restore runs last, after the tabs and observers exist. On first creation the key is
        // absent, so null is passed.
        if (args != null) {
            String tabName = args.getString(KEY_FLIGHTSTATUS_JP_TABS_VALUE, null);
            mTabs.setTab(tabName, true);
        }
    }

    @Nullable
    private WebView findWebView() {
        // Expected path: the INT content fragment in R.id.container, then its own child
        // R.id.container holding a WebFragment. Any other arrangement returns null.
        Fragment contentsFragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (contentsFragment instanceof FlightStatusJpIntFragment) {
            Fragment webFragment = ((FlightStatusJpIntFragment) contentsFragment).getChildFragmentManager()
                    .findFragmentById(R.id.container);
            if (webFragment instanceof WebFragment) {
                return ((WebFragment) webFragment).findWebView();
            }
        }
        return null;
    }

    /**
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        // After super, the selected tab name goes into the arguments that onViewCreated reads back
        // when the view is recreated.
        super.onPause();

        // save to arguments
        getArguments().putString(KEY_FLIGHTSTATUS_JP_TABS_VALUE, mTabs.getSelectedTabName());
    }

    //
    // ■PresentationHelper interface implements method
    //

    // Fragmentのオーナーとなるviewmodelクラスを定義するメソッド
    @Override
    public Class<FlightStatusJpViewModel> getOwnedViewModelClass() {
        // onCreate casts getViewModel() to this class, so both must name the same type.
        return FlightStatusJpViewModel.class;
    }

    //endregion ----------------------------------------------------------------------------------------

    // 運航状況のAccordionを開いた状態として保存する
    private void updateAccordionData() {

        // 【FlightStatus】
        SharedPreferences.Editor editor = AppPref.edit();
        // Marks the "FLIGHTSTATUS" accordion entry as open. apply() writes asynchronously, and
        // this runs on every view creation.
        AppPref.Common.putIsOpenAccordion(editor, "FLIGHTSTATUS");
        editor.apply();
    }
}
