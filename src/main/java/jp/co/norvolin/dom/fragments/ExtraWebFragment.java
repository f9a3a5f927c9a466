/*
 * Wraps a child WebFragment in R.id.container beneath an app bar that has a close button and an
 * overflow menu. Through StackHierarchicalFragment, every screen maps to the single WEBVIEW node,
 * and instantiateFragmentIfNeeded builds the WebFragment from the WebParam and the optional PNR
 * reference kept in the arguments. The menu actions and the close check reach the page by looking
 * up the child in the container and asking it for its WebView or WebViewModel. On close, the
 * screen either goes straight back or, when the masters data flags the current URL, shows a dialog
 * whose buttons log analytics; the negative button also leaves the screen.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.ReservationDetailParam;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarWebViewController;
import jp.co.norvolin.dom.viewmodels.WebViewModel;

public class ExtraWebFragment extends BaseFragment implements PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment<ExtraWebFragment.ScreenNode>, MessageDialogFragment.Listener {
    private static final String KEY_WEBPARAM = "KEY_WEBPARAM";
    private static final String KEY_PNR_REFERENCE = "KEY_PNR_REFERENCE";
    /**
     * Marks the close alert dialog, so the dialog callbacks below act only on that dialog.
     */
    private static final int REQUEST_CLOSE_ALERT_DIALOG_BUTTON = 14;

    enum ScreenNode {
        WEBVIEW,
    }

    public static Bundle createArgs(@NonNull WebParam webParam) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_WEBPARAM, webParam);
        return args;
    }
    /**
     * Adds the PNR reference. The WebParam-only overload leaves that key out, so
     * instantiateFragmentIfNeeded receives null for it.
     */
    public static Bundle createArgs(@NonNull ReservationDetailParam reservationDetail) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_WEBPARAM, reservationDetail.webParam);
        args.putString(KEY_PNR_REFERENCE, reservationDetail.pnrReference);
        return args;
    }
    public static ExtraWebFragment newInstance(@NonNull Bundle args) {
        ExtraWebFragment fragment = new ExtraWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ポップアップメニューです。
     */
    private PopupMenu popupMenu;

    /**
     * アプベーのViewController
     */
    private AppbarWebViewController vcAppber;

    private WebViewModel mViewModel;

    private WebView mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extra_web, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        Context context = view.getContext();

        vcAppber = AppbarWebViewController.setup(view.findViewById(R.id.appbar), 0, new AppbarWebViewController.Listener() {
            @Override
            public void onCloseButtonClick() {
                if (beginUiBlockingAction()) return;

                // The alert is decided per URL of the page currently shown in the child WebView.
                if (isCloseAlert()) {
                    displayCloseAlert();

                } else {
                    ExtraWebFragment.this.getActivity().onBackPressed();
                }
            }

            @Override
            public void onDotButtonClick() {
                if (beginUiBlockingAction()) return;
                // popupMenu is assigned after this listener is created, but it is set by the end
                // of onViewCreated, before any tap can arrive.
                popupMenu.show();
            }
        });


        //Popup Menu初期化
        popupMenu = new PopupMenu(context, vcAppber.getDotButtonView(), Gravity.END, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.webview);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // When the container holds no WebFragment, returning false leaves the menu click
                // unconsumed.
                final WebView webView = findWebView();
                if (webView == null) {
                    return false;
                }

                switch (item.getItemId()) {
                    case R.id.option_menu_refresh:
                        webView.reload();
                        return true;
                    case R.id.option_menu_open_in_browser: {
                        String url = webView.getUrl();
                        // With no loaded URL, the click is consumed silently.
                        if (url == null) {
                            return true;
                        }
                        openExternalBrowserOrShowErrorMessageDialog(url);
                        return true;
                    }
                    case R.id.option_menu_copy_url: {
                        AppHelper.copyToClipboard(webView.getUrl());
                        return true;
                    }
                    default: {
                        // Any item in R.menu.webview without a case here throws, so a new menu
                        // entry needs a matching branch.
                        throw new ImplementationException();
                    }
                }
            }
        });
        // Lets a drag from the dot button open the popup menu, in addition to a plain tap.
        vcAppber.setDotButtonTouchListener(popupMenu.getDragToOpenListener());
    }


    /**
     * Re-reads the child's WebViewModel and WebView on each call and stores them in the fields.
     * displayCloseAlert uses mViewModel, so it must run only after this method.
     */
    private boolean isCloseAlert() {
        this.mViewModel = findWebViewModel();
        this.mView = findWebView();
        return mViewModel.liveData.getValue().masters.isCloseAlert(this.mView.getUrl());
    }

    private void displayCloseAlert() {
        MessageParam param = MessageParams.messageCloseWebViewAlert(REQUEST_CLOSE_ALERT_DIALOG_BUTTON);
        MessageDialogFragment.show(getChildFragmentManager(), param);
        // Tells the child's view model that a message action was handled, right after the dialog
        // is shown.
        mViewModel.onShowMessageActionDone();
    }


    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, final int requestCode, final Bundle extra) {
        if (requestCode == REQUEST_CLOSE_ALERT_DIALOG_BUTTON) {
            // The positive button keeps the page open and only records the analytics event.
            FirebaseAnalyticsManager.getInstance(getActivity()).webViewKeepAction("dialog_keep_page", null, null, "WebView");
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra) {
        if (requestCode == REQUEST_CLOSE_ALERT_DIALOG_BUTTON) {
            // Navigates back first, then logs the leave event using the same activity.
            getActivity().onBackPressed();
            FirebaseAnalyticsManager.getInstance(getActivity()).webViewLeaveAction("dialog_leave_page", null, null, "WebView");
        }
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra) {
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra, String which) {
    }

    private WebView findWebView() {
            Fragment c = getChildFragmentManager().findFragmentById(R.id.container);
            if (c instanceof WebFragment) {
                return ((WebFragment) c).findWebView();
            }
            return null;
    }
    private WebViewModel findWebViewModel(){

            Fragment c = getChildFragmentManager().findFragmentById(R.id.container);
            if(c instanceof WebFragment){
                return ((WebFragment)c).findWebViewModel();
            }
            return null;

    }



    public ExtraWebFragment() {
        // Required empty public constructor
    }
    @Override
    public ScreenNode toNode(MainScreenEnum screen, Bundle args) {
        return ScreenNode.WEBVIEW;
    }

    @Nullable
    @Override
    public String getTag(ScreenNode screenNode, Bundle args) {
        return screenNode.name();
    }

    @Override
    public Fragment instantiateFragmentIfNeeded(ScreenNode screenNode, Bundle args, @Nullable Fragment fragment) {
        // Ignores the passed fragment and the args parameter; each call builds a new WebFragment
        // from this fragment's own arguments.
        return WebFragment.newInstance((WebParam) getArguments().getParcelable(KEY_WEBPARAM),
                getArguments().getString(KEY_PNR_REFERENCE));
    }

    @Nullable
    @Override
    public String getPopBackStackName(ScreenNode screenNode, Bundle args) {
        return null;
    }

    @Override
        public String[] getPopBackStackNames(ScreenNode screenNode, Bundle args) {
        return null;
    }

    @Override
    public boolean shouldAddBackStack(ScreenNode screenNode, Bundle args) {
        // The child is not put on the back stack, and both pop names above are null, so the back
        // stack has no named entry for this node.
        return false;
    }

    @Override
    public PresentationHelper.FragmentStackHierarchyManager.CustomAnimation getCustomAnimation(ScreenNode screenNode, Bundle args) {
        // The child appears with the BOTTOM_IMPACT animation.
        return PresentationHelper.FragmentStackHierarchyManager.CustomAnimation.BOTTOM_IMPACT;
    }

    @Override
    public void onChildHierarchyUpdated(ScreenNode screenNode, Bundle args) {
    }

    @Override
    public int getContainerViewId(ScreenNode screenNode, Bundle args) {
        // The same container that findWebView and findWebViewModel search, so these lookups find
        // the child placed here.
        return R.id.container;
    }

}
