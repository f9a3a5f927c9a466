/*
 * Shows AlertDialogs that share one title and theme: either two-button confirmations or a
 * single-OK message. Button taps are forwarded to listener interfaces. Every click handler
 * dismisses the dialog first and then calls the listener only if it is not null.
 */
package jp.co.norvolin.dom.sakitoku.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import jp.co.norvolin.dom.R;

/**
 * ダイアログの表示を行う
 */
public class DialogUtil {

    /**
     * ok/cancelボタンを持つダイアログ表示
     *
     * @param context   Context
     * @param msgId     strings.xmlに定義したメッセージのリソースID
     * @param listener  ConfirmDialogListener
     */
    public static void showConfirmDialog(Context context, int msgId, final ConfirmDialogListener listener) {
        // Uses the default OK and Cancel labels and keeps the back key able to close the dialog.
        showConfirmDialog(context, msgId, R.string.button_ok, R.string.button_cancel, listener, true);
    }

    /**
     * ok/cancelボタンを持つダイアログ表示
     *
     * @param context   Context
     * @param msgId     strings.xmlに定義したメッセージのリソースID
     * @param positiveBtnId 正ボタン名リソースID
     * @param negativeBtnId 負ボタン名リソースID
     * @param listener  ConfirmDialogListener
     * @param cancelable バックキーが有効化無効化のboolean
     */
    public static void showConfirmDialog(Context context, int msgId, int positiveBtnId, int negativeBtnId,
                                          final ConfirmDialogListener listener, boolean cancelable) {
        // Wrapping the context applies the AppCompat light alert theme whatever the caller's own
        // theme is.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert));

        builder.setTitle(R.string.msg_title);
        builder.setMessage(msgId);

        builder.setPositiveButton(positiveBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is already dismissed when the listener runs.
                dialog.dismiss();
                // A null listener is allowed; the dialog then just closes.
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });

        builder.setNegativeButton(negativeBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
            }
        });
        // With cancelable true, closing by the back key calls neither listener method, because no
        // cancel listener is set.
        builder.setCancelable(cancelable);
        // show() builds and displays the dialog in one step and does not keep the result, so
        // callers cannot dismiss it themselves; the context must be able to host a window, as an
        // Activity can.
        builder.show();
    }

    /**
     * エラーダイアログ表示
     *
     * @param context   Context
     * @param msgId     strings.xmlに定義したメッセージのリソースID
     * @param listener  ErrorDialogListener
     */
    public static void showMessageDialog(Context context, int msgId, final ErrorDialogListener listener) {

        // Unlike the String overload, this one has no null-context check. It also stays cancelable
        // by default, and the back key then calls no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert));
        builder.setTitle(R.string.msg_title);
        builder.setMessage(msgId);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });

        builder.show();
    }

    /**
     * エラーダイアログ表示
     *
     * @param context Context
     * @param message エラーメッセージ
     * @param listener ErrorDialogListener
     */
    public static void showMessageDialog(Context context, String message, final ErrorDialogListener listener) {

        // Returns quietly, showing no dialog and calling no listener.
        if (context == null) {
            // contextがnullの場合はメッセージ表示を行わない
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert));
        builder.setTitle(R.string.msg_title);
        // The text is shown as given instead of being looked up as a string resource.
        builder.setMessage(message);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });

        builder.show();
    }

    /**
     * ok/cancelの押下結果を受け取るlistener
     */
    public interface ConfirmDialogListener {
        /**
         * Called after the positive button has closed the dialog.
         */
        void onPositiveButtonClick();

        /**
         * Called after the negative button has closed the dialog; a back-key cancel does not call
         * it.
         */
        void onNegativeButtonClick();

    }

    /**
     * エラーダイアログの押下結果を受け取るlistener
     */
    public interface ErrorDialogListener {
        /**
         * Called after the only button has closed the dialog.
         */
        void onPositiveButtonClick();
    }

}
