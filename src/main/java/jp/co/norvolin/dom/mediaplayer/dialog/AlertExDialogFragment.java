/*
 * Shows a simple alert dialog as a fragment keyed by a request code, and reports button clicks and
 * cancellation to the parent fragment or activity that implements Listener. The static show
 * methods turn string resource ids into text, pack everything into the arguments bundle and add
 * the fragment under a tag built from the request code, optionally removing earlier fragments with
 * that tag in the same transaction. Once shown, the button handlers are replaced, so the dialog
 * closes only when the listener agrees. A fragment that finds another with its tag when attached
 * dismisses itself and builds no alert.
 */
package jp.co.norvolin.dom.mediaplayer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.fragments.BaseTypedDialogFragment;
import jp.co.norvolin.dom.mediaplayer.util.FragmentUtil;
import jp.co.norvolin.dom.utils.Logger;

public class AlertExDialogFragment extends BaseTypedDialogFragment {

    /**
     * Each callback receives the request code and extras given at show time; the button callbacks
     * return true to let the dialog close and false to keep it open.
     */
    public interface Listener {
        boolean onAlertExDialogFragmentPositiveButtonClick(int requestCode, Bundle extras);
        boolean onAlertExDialogFragmentNegativeButtonClick(int requestCode, Bundle extras);
        void onAlertExDialogFragmentCancel(int requestCode, Bundle extras);
    }

    /**
     * Tag example: request code 7 gives "AlertExDialogFragment_7", so each request code maps to
     * exactly one dialog tag.
     */
    private static final String TAG_PREFIX = AlertExDialogFragment.class.getSimpleName() + "_";

    private static final String ARG_KEY_REQUEST_CODE = "ARG_KEY_REQUEST_CODE";
    private static final String ARG_KEY_TITLE_TEXT = "ARG_KEY_TITLE_TEXT";
    private static final String ARG_KEY_MSG_TEXT = "ARG_KEY_MSG_TEXT";
    private static final String ARG_KEY_POSITIVE_BTN_TEXT = "ARG_KEY_POSITIVE_BTN_TEXT";
    private static final String ARG_KEY_NEGATIVE_BTN_TEXT = "ARG_KEY_NEGATIVE_BTN_TEXT";
    private static final String ARG_KEY_CANCELABLE = "ARG_KEY_CANCELABLE";
    private static final String ARG_KEY_EXTRAS = "ARG_KEY_EXTRAS";

    public static void showMessageDialog(FragmentManager fm, int requestCode, int msgStringId,
                                         Bundle extras, boolean removeSameTagPrevDialogs) {
        // Message dialog: a single OK button, because negative id 0 resolves to null text, and
        // cancelable.
        showDialog(fm, requestCode, getText(getResourcesFromApplication(), msgStringId),
                R.string.media_player_button_dialog_ok,
                0, true, extras, removeSameTagPrevDialogs);
    }

    public static void showConfirmDialog(FragmentManager fm, int requestCode, int msgStringId,
                                         Bundle extras, boolean removeSameTagPrevDialogs) {
        // Confirm dialog: OK and cancel buttons, and cancelable.
        showDialog(fm, requestCode, getText(getResourcesFromApplication(), msgStringId),
                R.string.media_player_button_dialog_ok,
                R.string.media_player_button_dialog_cancel, true, extras, removeSameTagPrevDialogs);
    }

    public static void showDialog(FragmentManager fm, int requestCode,
                                  int msgStringId, int posBtnStringId, int negBtnStringId,
                                  boolean cancelable, Bundle extras, boolean removeSameTagPrevDialogs) {
        // A message id of 0 resolves to null, which leaves the dialog without a message.
        CharSequence msg = getText(getResourcesFromApplication(), msgStringId);
        showDialog(fm, requestCode, msg, posBtnStringId, negBtnStringId,
                cancelable, extras, removeSameTagPrevDialogs);
    }

    public static void showDialog(FragmentManager fm, int requestCode, CharSequence msg,
                                  int posBtnStringId, int negBtnStringId,
                                  boolean cancelable, Bundle extras, boolean removeSameTagPrevDialogs) {
        Resources r = getResourcesFromApplication();
        // The title is always the shared media player title string; a button id of 0 resolves to
        // null and that button is left out.
        showDialog(fm, newInstance(requestCode, getText(r, R.string.media_player_msg_title),
                msg, getText(r, posBtnStringId), getText(r, negBtnStringId),
                cancelable, extras), requestCode, removeSameTagPrevDialogs);
    }

    private static void showDialog(FragmentManager fm, Fragment fragment,
                                   int requestCode, boolean removeSameTagPrevDialogs) {
        // Every show and dismiss passes true for both allowStateLoss and executeNow to the commit
        // helper.
        transact(fm, fragment, requestCode, removeSameTagPrevDialogs, true, true);
    }

    public static void dismissDialog(FragmentManager fm, int requestCode) {
        // With a null fragment and removal on, the transaction only removes the dialogs under this
        // request code's tag.
        transact(fm, null, requestCode, true, true, true);
    }
    private static void transact(FragmentManager fm, Fragment fragment, int requestCode,
                                 boolean removeSameTagPrevDialogs, boolean allowStateLoss, boolean executeNow) {
        try {
            // Removal and addition share one transaction, so a dialog replacing an earlier one
            // with the same tag is committed in a single step.
            String tag = toTag(requestCode);
            FragmentTransaction transaction = fm.beginTransaction();
            if (removeSameTagPrevDialogs) {
                FragmentUtil.remove(transaction, fm, tag);
            }
            if (fragment != null) {
                transaction.add(fragment, tag);
            }
            FragmentUtil.commit(transaction, allowStateLoss, executeNow);
        } catch (Exception e) {
            // Any exception while building or committing is logged and swallowed, so the caller
            // gets no signal that a show or dismiss failed.
            Logger.e(e);
        }
    }

    public static boolean isShown(FragmentManager fm, int requestCode) {
        // Checks by tag alone, so it answers true for any fragment added under this request code.
        return FragmentUtil.existsNow(fm, toTag(requestCode));
    }

    private static String toTag(int requestCode) {
        return TAG_PREFIX + requestCode;
    }

    private static AlertExDialogFragment newInstance(int requestCode, CharSequence title, CharSequence msg,
                                                     CharSequence positiveButtonText, CharSequence negativeButtonText,
                                                     boolean cancelable, Bundle extras) {
        AlertExDialogFragment fragment = new AlertExDialogFragment();
        Bundle args = new Bundle();
        // All values go into the arguments bundle so the fragment can rebuild the dialog after
        // recreation; extras may be null and are passed on as given.
        args.putInt(ARG_KEY_REQUEST_CODE, requestCode);
        args.putCharSequence(ARG_KEY_TITLE_TEXT, title);
        args.putCharSequence(ARG_KEY_MSG_TEXT, msg);
        args.putCharSequence(ARG_KEY_POSITIVE_BTN_TEXT, positiveButtonText);
        args.putCharSequence(ARG_KEY_NEGATIVE_BTN_TEXT, negativeButtonText);
        args.putBoolean(ARG_KEY_CANCELABLE, cancelable);
        args.putBundle(ARG_KEY_EXTRAS, extras);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean mHasSameTagFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int sameTagCount = BaseInterDialog.countSameTagFragment(getFragmentManager(), getTag());
        // When more than one fragment carries this tag, this instance marks itself and dismisses
        // with state loss allowed, so duplicates do not stack up.
        if (1 < sameTagCount) {
            mHasSameTagFragment = true;
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mHasSameTagFragment) {
            // A dismissed duplicate still has to return a dialog, so the base class dialog is used
            // and no button listeners are set.
            return super.onCreateDialog(savedInstanceState);
        } else {
            Bundle args = getArguments();
            final int requestCode = args.getInt(ARG_KEY_REQUEST_CODE);
            CharSequence title = args.getCharSequence(ARG_KEY_TITLE_TEXT);
            CharSequence msg = args.getCharSequence(ARG_KEY_MSG_TEXT);
            CharSequence posBtnText = args.getCharSequence(ARG_KEY_POSITIVE_BTN_TEXT);
            CharSequence negBtnText = args.getCharSequence(ARG_KEY_NEGATIVE_BTN_TEXT);
            // When cancelable is false, back and outside touches do not cancel, so onCancel is
            // never reached.
            boolean cancelable = args.getBoolean(ARG_KEY_CANCELABLE);
            final Bundle extras = args.getBundle(ARG_KEY_EXTRAS);
            // ContextThemeWrapper applies MessageDialogTheme to the dialog the builder creates.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), R.style.MessageDialogTheme));
            builder.setTitle(title);
            builder.setMessage(msg);
            final DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Listener listener = getListener();
                        if (listener == null) { dialog.dismiss(); return; }
                        // dismiss is called only when the listener returns true; with no listener
                        // the dialog is simply dismissed.
                        if (listener.onAlertExDialogFragmentPositiveButtonClick(requestCode, extras)) {
                            dialog.dismiss();
                        }
                    }
            };
            // Null text means no button is added; for example, negative id 0 leaves out the
            // negative button.
            if (posBtnText != null) {
                builder.setPositiveButton(posBtnText, posListener);
            }
            final DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Listener listener = getListener();
                        if (listener == null) { dialog.dismiss(); return; }
                        if (listener.onAlertExDialogFragmentNegativeButtonClick(requestCode, extras)) {
                            dialog.dismiss();
                        }
                    }
            };
            if (negBtnText != null) {
                builder.setNegativeButton(negBtnText, negListener);
            }
            // setCancelable on the fragment controls whether the shown dialog can be cancelled.
            setCancelable(cancelable); // キャンセル可否を明示的に指定
            final AlertDialog dialog = builder.create();
            // AlertDialog's own button handling dismisses after calling the listener; replacing
            // each button's click handler once it is shown leaves dismissal to posListener and
            // negListener. The buttons can be fetched only after show, hence the OnShowListener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    routeButtonClick(dialog, DialogInterface.BUTTON_POSITIVE, posListener);
                    routeButtonClick(dialog, DialogInterface.BUTTON_NEGATIVE, negListener);
                }
            });
            Window window = dialog.getWindow();
            // getWindow can return null, so the window type is set only when a window exists.
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            }
            return dialog;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Listener listener = getListener();
        // With no listener, cancellation is not reported; otherwise the listener gets the same
        // request code and extras as the button callbacks.
        if (listener == null) return;
        Bundle args = getArguments();
        int requestCode = args.getInt(ARG_KEY_REQUEST_CODE);
        Bundle extras = args.getBundle(ARG_KEY_EXTRAS);
        listener.onAlertExDialogFragmentCancel(requestCode, extras);
    }

    protected Listener getListener() {
        Fragment parentFragment = getParentFragment();
        // A parent fragment that implements Listener takes precedence over the activity; if
        // neither implements it, null is returned and the buttons just dismiss.
        if (parentFragment instanceof Listener) {
            return (Listener) parentFragment;
        } else {
            FragmentActivity parentActivity = getActivity();
            return parentActivity instanceof Listener ? (Listener) parentActivity : null;
        }
    }

    private static void routeButtonClick(final AlertDialog dialog, final int which,
                                         final DialogInterface.OnClickListener listener) {
        View button = dialog.getButton(which);
        // getButton returns null for a button that was never added, such as a missing negative
        // button, so that case is skipped.
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        });
    }

    private static Resources getResourcesFromApplication() {
        return App.getInstance().getResources();
    }

    private static CharSequence getText(Resources resources, int stringId) {
        // Resource id 0 means "no text" and maps to null, which the show paths use to leave out a
        // button or the message.
        return (stringId == 0) ? null : resources.getText(stringId);
    }
}
