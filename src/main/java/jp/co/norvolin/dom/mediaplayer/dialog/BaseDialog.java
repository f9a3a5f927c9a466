/*
 * Provides full-screen, transparent, untitled dialog fragments that will not open a second copy
 * under a tag whose dialog is already showing. Every show path first asks hasPreviousDialog. If
 * the tag is free, one transaction removes any fragment still registered under that tag, adds this
 * one and commits with state loss allowed. Closing also goes through the state-loss-tolerant path.
 * onDismiss calls setToEnable on the MultipleStartupPreventer of whichever dialog is registered
 * under TAG_PARENT, and each instance creates its own preventer lazily on first use.
 */
package jp.co.norvolin.dom.mediaplayer.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.fragments.BaseTypedDialogFragment;
import jp.co.norvolin.dom.mediaplayer.common.MultipleStartupPreventer;

/**
 * <pre>
 * ダイアログのベースクラス
 * ・同じタグのダイアログが表示中の場合は表示しない。
 * ・親/子の関係がわかるTAGを定義する。
 * ・dismiss() は DialogFragment#dismissAllowingStateLoss() で閉じる。
 * </pre>
 */
public class BaseDialog extends BaseTypedDialogFragment {

    /**
     * The fixed tags used by showAsParent, showAsChild and showAsProgress. show removes whatever
     * fragment holds a tag before adding, so at most one dialog stays registered per tag.
     */
    public static final String TAG_PARENT = "parent_dialog";
    public static final String TAG_CHILD = "child_dialog";
    public static final String TAG_PROGRESS = "progress_dialog";

    /**
     * Stays null until getMultipleStartupPreventer first runs. A child's onDismiss can create the
     * parent's preventer through that getter.
     */
    private MultipleStartupPreventer mMultiStartPrvnt;

    /**
     * ダイアログの初期化
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so this style is in place when the dialog and its
        // window are built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MediaPlayerDialogAnimation);
    }

    /**
     * Dialog生成（NoTitle、背景透明）
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.MediaPlayerDialogAnimation; // アニメーション有効化
        // Window features must be requested before any content is set on the window, otherwise
        // Android throws, so this stays ahead of view inflation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // タイトル無し
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 背景：Transparent
        // Together with setCancelable(true), this lets a touch outside the window or the back key
        // close the dialog. Views inside a full-screen layout can narrow this with
        // setCanceledOnTouchOutside(View, int, int).
        dialog.setCanceledOnTouchOutside(true); // ダイアログ枠外タッチで消す
        setCancelable(true);
        return dialog;
    }

    /**
     * Dialog生成（フルスクリーン化）
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog exists by this point, so after super its window is stretched to MATCH_PARENT
        // in both directions instead of wrapping its content.
        super.onActivityCreated(savedInstanceState);
        // フルスクリーン化
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 同じタグのダイアログが表示中でなければ表示する
     * @param manager FragmentManager
     * @param tag Tag
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        // Example: if a dialog under "parent_dialog" is currently showing, the call returns and
        // nothing is added. If one is registered but its Dialog is gone or hidden, the call goes
        // on and replaces it.
        if (hasPreviousDialog(manager, tag)) {
            return;
        }
        show(manager, (DialogFragment) this, tag);
    }

    /**
     * 同じタグのフラグメントを置き換えて表示する
     * ・commitAllowingStateLoss() でコミットする
     *
     * @param manager FragmentManager
     * @param fragment DialogFragment
     * @param tag Tag
     */
    protected static void show(FragmentManager manager, DialogFragment fragment, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            // Removing and adding in the same transaction swaps the old fragment for the new one
            // in a single commit.
            transaction.remove(prev);
        }
        transaction.add(fragment, tag);
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may be
        // lost if the state is restored later.
        transaction.commitAllowingStateLoss();
    }

    public void showAsChild(FragmentManager manager) {
        if (hasPreviousDialog(manager, TAG_CHILD)) {
            return;
        }
        show(manager, (DialogFragment) this, TAG_CHILD);
    }

    public void showAsParent(FragmentManager manager) {
        if (hasPreviousDialog(manager, TAG_PARENT)) {
            return;
        }
        show(manager, (DialogFragment) this, TAG_PARENT);
    }

    public void showAsProgress(FragmentManager manager) {
        if (hasPreviousDialog(manager, TAG_PROGRESS)) {
            return;
        }
        show(manager, (DialogFragment) this, TAG_PROGRESS);
    }

    /**
     * Dialogが表示されている再チェック
     *    String             DialogTag       表示要求タグ名
     * return boolean true:表示不可 false:表示可
     */
    public static boolean hasPreviousDialog(FragmentManager manager, String tag) {
        // Any fragment under the tag must be a BaseDialog, otherwise this cast throws
        // ClassCastException.
        BaseDialog dialog = (BaseDialog) manager.findFragmentByTag(tag);
        if (dialog == null) {
            return false;
        }

        // Returns true only when the fragment exists, has a Dialog and that Dialog is showing. A
        // fragment whose dialog is not yet created counts as free.
        Dialog getDialog = dialog.getDialog();
        if (getDialog == null) {
            return false;
        } else if (!getDialog.isShowing()) {
            return false;
        }

        return true;
    }

    /**
     * Checks registration only, not visibility, unlike hasPreviousDialog. A parent whose dialog is
     * hidden still counts.
     */
    public boolean isParentDialogExists() {
        if (getFragmentManager() == null) {
            return false;
        }
        if (getFragmentManager().findFragmentByTag(TAG_PARENT) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when this fragment is detached or when nothing is registered under TAG_PARENT.
     */
    public BaseDialog getParentDialog() {
        if (getFragmentManager() == null) {
            return null;
        }
        return (BaseDialog) getFragmentManager().findFragmentByTag(TAG_PARENT);
    }

    /**
     * <pre>
     * ダイアログのクローズ
     * DialogFragment#dismissAllowingStateLoss() で閉じる
     * </pre>
     */
    @Override
    public void dismiss() {
        // Callers can close the dialog even after the host has saved its state, without an
        // IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every BaseDialog whatever its own tag, and always looks up the fragment under
        // TAG_PARENT.
        BaseDialog parent = getParentDialog();
        if (parent == null) {
            return;
        }
        MultipleStartupPreventer msp = parent.getMultipleStartupPreventer();
        if (msp == null) {
            return;
        }
        msp.setToEnable();
    }

    /**
     * Any touch event on the outside view, starting with the first down event, closes the dialog.
     * The base view consumes its touches so they never reach the outside view behind it. Both ids
     * must exist in the view, or findViewById returns null and this throws.
     */
    protected void setCanceledOnTouchOutside(View view, int outsideViewId, int baseViewId) {

        view.findViewById(outsideViewId).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }

        });

        view.findViewById(baseViewId).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

    }

    /*
     * Multiple Startup Preventer
     * 連打防止セクター
     */

    /**
     * 連打防止の判定を行う
     */
    protected boolean preventMultipleStartup() {
        // Delegates to this instance's lazily created preventer. The meaning of the result is
        // defined by MultipleStartupPreventer.
        return getMultipleStartupPreventer().preventMultipleStartup();
    }

    protected void setMultiStartPrvntToEnable() {
        getMultipleStartupPreventer().setToEnable();
    }

    protected boolean isMultiStartPrvntEnabled() {
        return getMultipleStartupPreventer().isEnabled();
    }

    private MultipleStartupPreventer getMultipleStartupPreventer() {
        if (mMultiStartPrvnt == null) {
            mMultiStartPrvnt = new MultipleStartupPreventer();
        }
        return mMultiStartPrvnt;
    }

}
