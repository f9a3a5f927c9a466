/*
 * Shows a non-cancelable alert telling a logged-in member about an authentication SDK update, and
 * removes it when it no longer applies. showOrHide receives the member and a flag saying whether
 * now is the time to display. It keeps at most one tagged instance, adds or removes it in one
 * immediately executed transaction, and returns whether the alert is or stays visible. The message
 * and button text travel in the arguments built by newInstance. The single button forwards to the
 * shared static view model after guarding against repeated taps.
 */
package jp.co.norvolin.dom.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewmodels.AuthSdkUpdateAlertViewModel;

/**
 * AuthSDK更新アラートダイアログ
 */
public class ModalAuthSdkUpdateAlertFragment
        extends BaseDialogFragment<Void>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<AuthSdkUpdateAlertViewModel> {

    private static final String TAG = ModalAuthSdkUpdateAlertFragment.class.getName();
    /**
     * Static and overwritten on each onCreate; the OK handler reads whichever instance was created
     * last.
     */
    private static AuthSdkUpdateAlertViewModel mViewModel;

    /**
     * newInstance never stores ARG_TITLE, so the title read in onCreateDialog is null and the
     * dialog has no title.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_POSITIVE_BUTTON = "ARG_POSITIVE_BUTTON";

    public static boolean showOrHide(FragmentManager fragmentManager, Member member, boolean isDisplayAuthUpdateAlert) {

        // Flushes pending transactions so the tag lookup below sees committed adds and removes,
        // and an alert is never added twice.
        fragmentManager.executePendingTransactions();

        boolean isShown = false;

        boolean shouldRemoveCurrent = false;
        boolean shouldAddNewInstance = false;
        ModalAuthSdkUpdateAlertFragment currentFragment = (ModalAuthSdkUpdateAlertFragment) fragmentManager.findFragmentByTag(TAG);

        // Trace: with a member, the flag true and no current alert, one is added and true is
        // returned. If one is already showing, true is returned with no transaction. A null member
        // or a false flag removes any live alert and returns false.
        if ((member != null) && isDisplayAuthUpdateAlert) {
            // ログイン済 かつ モーダルを表示するタイミングの場合

            if ((currentFragment == null) || currentFragment.isRemoving()) {
                // モーダルを表示する
                Logger.d("アラート表示");
                isShown = true;
                shouldAddNewInstance = true;
            } else {
                Logger.d("アラート表示中");
                isShown = true;
            }

        } else {
            // 未ログイン または モーダルを表示しないタイミングの場合
            Logger.d("アラート表示しない");

            // モーダルを表示しない
            if ((currentFragment != null) && !currentFragment.isRemoving()) {
                // 前に表示されたモーダルを除去
                shouldRemoveCurrent = true;
            }

            // モーダル表示を実施しない場合は、バージョン番号を保存する
            if (isDisplayAuthUpdateAlert) {
                // Reached only when the flag is true and the member is null, because a true flag
                // with a member takes the first branch.
                Persistence.getInstance().putAuthSdkUpdateAlertDisplayVersion(false);
            }
        }

        Logger.d("shouldRemoveCurrent=" + shouldRemoveCurrent);
        Logger.d("shouldAddNewInstance=" + shouldAddNewInstance);

        // 必要なら一旦モーダルを除去しコミット
        if (shouldRemoveCurrent || shouldAddNewInstance) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (shouldRemoveCurrent) {
                transaction.remove(currentFragment);
            }
            if (shouldAddNewInstance) {
                ModalAuthSdkUpdateAlertFragment newFragment = ModalAuthSdkUpdateAlertFragment.newInstance();
                newFragment.setCancelable(false);
                transaction.add(newFragment, TAG);
            }
            // Executed at once so the alert is attached before returning and the next call's tag
            // lookup finds it.
            transaction.commit();
            // 直に表示させる
            fragmentManager.executePendingTransactions();
        }
        return isShown;
    }

    private static ModalAuthSdkUpdateAlertFragment newInstance() {
        Bundle args = new Bundle();
        Context context = App.getInstance().getApplicationContext();
        // The update text is passed as the dialog message, not the title.
        args.putString(ARG_MESSAGE, context.getResources().getString(R.string.auth_update_title));
        args.putString(ARG_POSITIVE_BUTTON, context.getResources().getString(R.string.button_ok));
        ModalAuthSdkUpdateAlertFragment fragment = new ModalAuthSdkUpdateAlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public java.lang.Class<AuthSdkUpdateAlertViewModel> getOwnedViewModelClass() {
        return AuthSdkUpdateAlertViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Override
    protected java.lang.Class<Void> getListenerClass() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if no arguments exist; newInstance always sets them.
        Bundle arguments = requireArguments();
        String title = arguments.getString(ARG_TITLE);
        String message = arguments.getString(ARG_MESSAGE);
        String positiveButtonText = arguments.getString(ARG_POSITIVE_BUTTON);
        Context context = requireContext();


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MessageDialogTheme);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // There is no negative button, so OK is the only button.
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, null);
        }

        // Back goes to the activity's superDispatchKeyEvent instead of cancelling the alert. Other
        // keys go to the window from getWindow. If neither is available, the event counts as
        // consumed.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                Logger.d();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        return activity.superDispatchKeyEvent(keyEvent);
                    }
                    return true;
                }
                Window window = getWindow();
                if (window != null) {
                    return window.superDispatchKeyEvent(keyEvent);
                }
                return true;
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                AlertDialog alertDialog = (AlertDialog) d;

                Button buttonOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Replacing the handler after show stops the automatic dismiss. The alert stays
                // open until it is removed elsewhere, for example by showOrHide.
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 多重ガード
                        if (!ModalAuthSdkUpdateAlertFragment.this.isStateStabled()) {
                            return;
                        }

                        // When beginUiBlockingAction returns true, the tap is dropped, so a quick
                        // second tap does not call onPositiveButtonClick twice.
                        if (ModalAuthSdkUpdateAlertFragment.this.beginUiBlockingAction()) {
                            return;
                        }
                        Logger.d();
                        mViewModel.onPositiveButtonClick();
                    }
                });
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // Gives the alert the application-panel window type, attached above the application
            // window.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        return dialog;
    }
}
