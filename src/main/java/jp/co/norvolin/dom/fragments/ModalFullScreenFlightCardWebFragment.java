/*
 * Full-screen web screen opened from the flight card: it embeds a WebFragment in its child
 * container and adds an app bar with an overflow popup menu. The menu actions and the close check
 * reach into the child through findWebView and findWebViewModel, so they find a page only after
 * the WebFragment transaction has run. Closing either shows a confirmation MessageDialogFragment,
 * when the master data flags the current URL, or goes straight to the activity's back handling.
 * The dialog's answers come back through the Listener callbacks and are matched by
 * REQUEST_CLOSE_ALERT_DIALOG_BUTTON.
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
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.ReservationDetailParam;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarWebViewController;
import jp.co.norvolin.dom.viewmodels.WebViewModel;

/**
 * フライトカード画面から表示するWebView画面となります。
 **/
public class ModalFullScreenFlightCardWebFragment extends BaseFragment implements MessageDialogFragment.Listener {

    private static final String KEY_WEBPARAM = "KEY_WEBPARAM";
    /**
     * Only the ReservationDetailParam overload of createArgs writes this key.
     */
    private static final String KEY_PNR_REFERENCE = "KEY_PNR_REFERENCE";
    private AppbarWebViewController vcAppber;
    private PopupMenu popupMenu;
    /**
     * Assigned by isCloseAlert and reused by displayCloseAlert, so isCloseAlert must run first.
     */
    private WebViewModel mViewModel;
    private WebView mWebView;
    /**
     * Request code that tags the close alert, so the dialog callbacks act only on that dialog.
     */
    private static final int REQUEST_CLOSE_ALERT_DIALOG_BUTTON = 14; // 戻る確認ダイアログ

    @NonNull
    public static Bundle createArgs(WebParam webParam) {

        final Bundle args = new Bundle();
        args.putParcelable(KEY_WEBPARAM, webParam);

        return args;
    }

    @NonNull
    public static Bundle createArgs(ReservationDetailParam reservationDetailParam) {

        final Bundle args = new Bundle();
        args.putParcelable(KEY_WEBPARAM, reservationDetailParam.webParam);
        args.putString(KEY_PNR_REFERENCE, reservationDetailParam.pnrReference);

        return args;
    }

    public static ModalFullScreenFlightCardWebFragment newInstance(Bundle args) {
        final ModalFullScreenFlightCardWebFragment fragment = new ModalFullScreenFlightCardWebFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_modal_fullscreen_flightcard_web, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final Context context = view.getContext();

        vcAppber = AppbarWebViewController.setup(view.findViewById(R.id.appbar), 0, new AppbarWebViewController.Listener() {
            @Override
            public void onCloseButtonClick() {
                // Ignored while another UI action holds the block.
                if (beginUiBlockingAction()) {
                    return;
                }
                Logger.d("WebViewクローズ ログインアラート表示 true");
                // Before closing, the login alert is made displayable again, and a web view opened
                // from the auth SDK flow hands back to the auth screen. After that the close
                // either asks for confirmation or goes back.
                getMainViewModel().setJmbAppAlertDisplayable(true);
                if (getMainViewModel().isOpenWebViewFromAuthSdk()) {
                    Logger.d("認証フローからのWebView遷移だったので再度認証画面を表示します。");
                    getMainViewModel().onCloseWebViewFromAuthSdk();
                }
                if (isCloseAlert()) {
                    displayCloseAlert();
                } else {
                    // After the fragment is detached, getActivity is null and the tap does
                    // nothing.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onDotButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }
                popupMenu.show();
            }
        });

        // Anchored to the app bar's dot button and aligned to its end edge.
        popupMenu = new PopupMenu(context, vcAppber.getDotButtonView(), Gravity.END, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.webview);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The click is left unconsumed when the container holds no WebFragment.
                final WebView webView = findWebView();
                if (webView == null) {
                    return false;
                }

                switch (item.getItemId()) {
                    case R.id.option_menu_copy_url:
                        AppHelper.copyToClipboard(webView.getUrl());

                        return true;
                    case R.id.option_menu_open_in_browser:
                        final String url = webView.getUrl();
                        // With no page URL yet, the click is consumed without opening anything.
                        if (url == null) {
                            return true;
                        }

                        openExternalBrowserOrShowErrorMessageDialog(url);

                        return true;
                    case R.id.option_menu_refresh:
                        webView.reload();

                        return true;
                    default:
                        // Any item outside the inflated webview menu counts as an implementation
                        // error.
                        throw new ImplementationException();
                }
            }
        });

        // Lets a drag that starts on the dot button open the popup and pick an item in one
        // gesture.
        vcAppber.setDotButtonTouchListener(popupMenu.getDragToOpenListener());

        final FragmentManager childFm = getChildFragmentManager();

        // The WebFragment is added only when a WebParam was passed; otherwise the container stays
        // empty and findWebView returns null.
        if (getArguments() != null && getArguments().getParcelable(KEY_WEBPARAM) != null) {
            WebFragment webFragment = WebFragment.newInstance(getArguments().getParcelable(KEY_WEBPARAM), getArguments().getString(KEY_PNR_REFERENCE));
            // Replaces the container content and records the step on the child manager's back
            // stack.
            childFm.beginTransaction()
                    .replace(R.id.container, webFragment, WebFragment.class.getName())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * フライトカードのWebViewを閉じる際にアラートを表示するかどうかの判定
     *
     * @return アラート表示する場合: true アラート表示しない: false
     */
    private boolean isCloseAlert() {
        // Caches the child's view model and WebView in fields for displayCloseAlert.
        mViewModel = this.findWebViewModel();
        mWebView = findWebView();
        // With no view model data, no alert is needed. Otherwise the masters decide from the
        // current URL, and null masters throw.
        if (mViewModel.liveData.getValue() != null) {
            return Objects.requireNonNull(mViewModel.liveData.getValue().masters).isCloseAlert(mWebView.getUrl());
        }
        return false;
    }

    /**
     * フライトカードのWebViewを閉じるアラートを表示
     */
    private void displayCloseAlert() {
        final MessageParam messageParam = MessageParams.messageCloseWebViewAlert(REQUEST_CLOSE_ALERT_DIALOG_BUTTON);
        MessageDialogFragment.show(getChildFragmentManager(), messageParam);
        // Tells the view model the message action is handled once the dialog has been requested.
        mViewModel.onShowMessageActionDone();
    }

    /**
     * フライトカードのWebViewを閉じるアラート ポジティブボタンアクション
     */
    @Override
    public void onMessageDialogPositiveButtonClick(@NonNull MessageDialogFragment dialog, int requestCode, @Nullable Bundle data) {
        // The positive button only records analytics; it does not navigate.
        if (requestCode == REQUEST_CLOSE_ALERT_DIALOG_BUTTON) {
            FirebaseAnalyticsManager.getInstance(getActivity()).webViewKeepAction("dialog_keep_page", null, null, "WebView");
        }
    }

    /**
     * フライトカードのWebViewを閉じるアラート ネガティブボタンアクション
     */
    @Override
    public void onMessageDialogNegativeButtonClick(@NonNull MessageDialogFragment dialog, int requestCode, @Nullable Bundle data) {
        // 直前の画面へ戻る処理を実行
        if (requestCode == REQUEST_CLOSE_ALERT_DIALOG_BUTTON) {
            // The negative button goes back through the activity and then records analytics.
            getActivity().onBackPressed();
            FirebaseAnalyticsManager.getInstance(getActivity()).webViewLeaveAction("dialog_leave_page", null, null, "WebView");
        }
    }

    @Override
    public void onMessageDialogNeutralButtonClick(@NonNull MessageDialogFragment dialog, int requestCode, @Nullable Bundle data) {
        // Nothing to do.
    }

    @Override
    public void onMessageDialogItemButtonClick(@NonNull MessageDialogFragment dialog, int requestCode, @Nullable Bundle data, @NonNull String keyItemPressed) {
        // Nothing to do.
    }

    /**
     * 表示中のWebFragmentのWebViewを取得する
     */
    private WebView findWebView() {

        // Looks up whatever fragment currently sits in the container; anything other than a
        // WebFragment yields null.
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof WebFragment) {
            return ((WebFragment) fragment).findWebView();
        }

        return null;
    }

    /**
     * 表示中のWebFragmentのWebViewModelを取得する
     */
    private WebViewModel findWebViewModel() {
        // Same lookup as findWebView, but returns the child's WebViewModel or null.
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof WebFragment) {
            return ((WebFragment) fragment).findWebViewModel();
        }
        return null;
    }
}
