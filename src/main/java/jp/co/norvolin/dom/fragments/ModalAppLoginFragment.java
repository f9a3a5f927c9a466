/*
 * Decides whether a confirmation dialog for a login handed over from the JMB app should be on
 * screen, and shows it as a non-cancelable dialog fragment. showOrHide decrypts the JMB number
 * from the app link and compares it with the logged-in member's jmb field. It then adds or removes
 * the tagged fragment in one transaction and returns whether the dialog should be visible. The OK
 * button asks the view model to log out and log in again when the network is up. Cancel clears the
 * startup flag in Persistence and closes the alert through the view model.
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

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewmodels.AppLoginViewModel;

/**
 * JMBアプリからDOMアプリへのログインを確認するダイアログ
 */
public class ModalAppLoginFragment extends BaseDialogFragment<Void>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<AppLoginViewModel> {

    private static final String TAG = ModalAppLoginFragment.class.getName();
    /**
     * Static, so it is shared by every instance. Each onCreate overwrites it, and the button
     * listeners read whichever instance was created last.
     */
    private static AppLoginViewModel mViewModel;

    /**
     * 表示
     *
     * @param fragmentManager 　フラグメントマネージャー
     * @param member          会員情報
     * @return 表示される場合はtrue。動作中の処理は考慮していないので呼び出し側が分岐
     */
    public static boolean showOrHide(FragmentManager fragmentManager, Member member) {

        // Flushes pending transactions first so findFragmentByTag sees an add or remove that was
        // committed but not yet run. Without this, a second dialog could be added.
        fragmentManager.executePendingTransactions();

        boolean shouldRemoveCurrent = false;
        boolean shouldAddNewInstance = false;
        boolean isShown = false;

        ModalAppLoginFragment currentFragment = (ModalAppLoginFragment) fragmentManager.findFragmentByTag(TAG);

        // With no member, memberData is null and only the first or last branch can apply.
        String memberData = member == null ? null : member.jmb;

        String jmbNumber = MainRepository.getInstance().getAppLinkJmbParam();

        // 暗号化されたJMBの情報を復号する
        Logger.d("JMB番号 復号前：" + jmbNumber);
        // A null result after decryption is handled the same as no link at all.
        jmbNumber = MainRepository.getInstance().executeJmbNumberDecrypt(jmbNumber);
        Logger.d("JMB番号 復号後：" + jmbNumber);

        // JMBアプリから連携されたJMB番号の状態別の処理
        if ((jmbNumber == null)) {
            // JMBアプリが連携されていない場合か、連携できなかった場合

            // 現在表示しているアラートがあれば削除
            if (currentFragment != null && !currentFragment.isRemoving()) {
                shouldRemoveCurrent = true;
            }
            // 通知は出さない
            Logger.d("JMBアプリ 未ログイン");
            // No usable link: the startup flag is cleared, but the stored app-link parameter is
            // left in place.
            Persistence.getInstance().setIsProcessingJmbAppStartup(false);
            shouldAddNewInstance = false;
            isShown = false;

        } else if (memberData != null && memberData.equals(jmbNumber)) {
            // ログインしている会員と同じ会員の場合

            // 現在表示しているアラートがあれば削除
            if (currentFragment != null && !currentFragment.isRemoving()) {
                shouldRemoveCurrent = true;
            }

            // JMBアプリと同会員ログインの場合は、通知を出さずにリターン
            Logger.d("JMBアプリと同会員でログイン済み");
            Persistence.getInstance().setIsProcessingJmbAppStartup(false);
            // Only this branch removes the stored app-link parameter. The different-member branch
            // keeps it, so the same decision is made again on the next call.
            MainRepository.getInstance().removeAppLinkJmbParam();
            shouldAddNewInstance = false;
            isShown = false;

        } else if (memberData != null) {
            // JMBアプリと別の会員でログイン
            Logger.d("JMBアプリ ログインアラート表示 JALアプリと別会員でログイン済み");

            // 現在表示しているアラートがなければ表示
            if (currentFragment == null || currentFragment.isRemoving()) {
                // A dialog is added only when none is showing or the current one is being removed,
                // so repeated calls do not stack dialogs. isShown is true either way: a second
                // call while the dialog is up returns true without any transaction.
                shouldAddNewInstance = true;
            }

            isShown = true;

        } else {
            // JMBアプリはログイン済 かつ JALアプリは未ログイン

            // 現在表示しているアラートがあれば削除
            if (currentFragment != null && !currentFragment.isRemoving()) {
                shouldRemoveCurrent = true;
            }
            // 通知は出さない
            Logger.d("JMBアプリログイン済み かつ JALアプリ未ログイン");
            // Unlike the first two branches, this one leaves the startup flag unchanged.
            shouldAddNewInstance = false;
            isShown = false;
        }

        Logger.d("shouldRemoveCurrent=" + shouldRemoveCurrent);
        Logger.d("shouldAddNewInstance=" + shouldAddNewInstance);

        // Remove and add go into one transaction. Executing it immediately means the dialog is
        // attached before returning, and the next call's lookup finds it.
        if (shouldRemoveCurrent || shouldAddNewInstance) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (shouldRemoveCurrent) {
                transaction.remove(currentFragment);
            }
            if (shouldAddNewInstance) {
                ModalAppLoginFragment newFragment = ModalAppLoginFragment.newInstance();
                // Non-cancelable, so touching outside the dialog does not close it. Back is also
                // intercepted by the key listener below.
                newFragment.setCancelable(false);
                transaction.add(newFragment, TAG);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        return isShown;
    }

    /**
     * No arguments; all text is read from resources in onCreateDialog.
     */
    private static ModalAppLoginFragment newInstance() {
        ModalAppLoginFragment fragment = new ModalAppLoginFragment();

        return fragment;
    }

    @Override
    public java.lang.Class<AppLoginViewModel> getOwnedViewModelClass() {
        return AppLoginViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Override
    protected java.lang.Class<Void> getListenerClass() {
        // This dialog reports to no listener interface.
        return null;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        String title = getString(R.string.login_confirm_different_member_title);
        String positiveButtonText = getString(R.string.button_ok);
        String negativeButtonText = getString(R.string.button_cancel);

        Context context = requireContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MessageDialogTheme);

        if (title != null) {
            builder.setTitle(title);
        }

        // Listeners are null here because the real handlers are set on the buttons in onShow.
        // Replacing them there stops the buttons from dismissing the dialog automatically, so each
        // path decides for itself whether to dismiss.
        builder.setPositiveButton(positiveButtonText, null);
        builder.setNegativeButton(negativeButtonText, null);

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                Logger.d();
                // Back is sent to the activity's superDispatchKeyEvent rather than cancelling the
                // dialog. Other keys go to the window from getWindow. If neither exists, the event
                // is reported as consumed.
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
            public void onShow(final DialogInterface dialogInterface) {

                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button buttonOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored unless isStateStabled() holds.
                        if (!isStateStabled()) {
                            return;
                        }
                        // When online, re-login starts and the dialog is dismissed. When offline,
                        // this handler does not dismiss; it shows the network error through the
                        // main view model and asks this view model to close the alert.
                        if(AppHelper.isNetworkConnected()) {
                            mViewModel.executeLogoutAndLogin();
                            dialogInterface.dismiss();
                        }else {
                            // ネットワーク接続不可の場合、別会員時メッセージをクローズ、ネットワークエラーメッセージを表示
                            getMainViewModel().showNetworkNotConnectedDialog();
                            mViewModel.closeJmbAppLoginAlert();
                        }
                    }
                });

                // キャンセルボタン
                Button buttonCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isStateStabled()) {
                            return;
                        }
                        // Cancel clears the startup flag before closing, as showOrHide does when
                        // no dialog is needed.
                        Persistence.getInstance().setIsProcessingJmbAppStartup(false);
                        mViewModel.closeJmbAppLoginAlert();
                        dialogInterface.dismiss();
                    }
                });
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // Gives the dialog the application-panel window type, which sits above the application
            // window it is attached to.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        return dialog;
    }
}
