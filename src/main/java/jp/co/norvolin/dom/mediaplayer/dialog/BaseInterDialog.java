/*
 * Generic dialog fragment base whose LISTENER is the parent fragment if there is one, otherwise
 * the hosting activity. On attach it counts the manager's fragments under its own tag. If there
 * are more than one, it marks itself a duplicate and dismisses, and the dialog-creation and layout
 * hooks then skip their full-screen setup. Static helpers add, remove or query tagged fragments,
 * and the add and remove helpers log and swallow exceptions. setCanceledOnTouchOutside sends two
 * views' touches to onTouch, which closes the dialog from one view and consumes touches on the
 * other.
 */
package jp.co.norvolin.dom.mediaplayer.dialog;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

/**
 * <pre>
 * ダイアログ基底クラス
 * 同じタグのダイアログを重複して表示しないようにする
 * </pre>
 */
public class BaseInterDialog<LISTENER> extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * LISTENER is erased at runtime, so the assignment in onAttach never fails. A host of the
     * wrong type only throws ClassCastException where a subclass uses getListener.
     */
    private LISTENER mListener;
    private boolean mHasSameTagFragment;

    private boolean mIsCanceledOnTouchOutsideEnabled;
    private int mOutsideViewId;
    private int mBaseViewId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parentFragment = getParentFragment();
        mListener = (parentFragment != null) ? (LISTENER) parentFragment : (LISTENER) activity;
        // The attaching fragment is already in the manager, so it counts itself. Example: one
        // dialog already under "a" plus this one gives 2, and this newer instance dismisses
        // itself.
        if (1 < countSameTagFragment(getFragmentManager(), getTag())) {
            mHasSameTagFragment = true;
            // 同じタグのフラグメントが既にある場合は閉じる
            dismissAllowingStateLoss();
        }
    }

    /**
     * Counts non-null fragments of this manager whose tag equals tag. tag must be non-null,
     * because tag.equals would throw on null, and fragments added without a tag would trigger that
     * from onAttach.
     */
    public static int countSameTagFragment(FragmentManager fm, String tag) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return 0;
        }

        int sameCount = 0;
        int nullCount = 0;
        int fragmentCount = fragments.size();
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                // Null slots are skipped and only counted for the debug log.
                nullCount++;
                continue;
            }
            if (tag.equals(fragment.getTag())) {
                sameCount++;
            }
        }

        Logger.d("fragmentCount=" + fragmentCount + " sameCount=" + sameCount + " nullCount=" + nullCount);
        return sameCount;

    }

    /**
     * 拡張クラスから定義されたリスナーを呼び出す為のgetter
     * @return LISTENER リスナー
     */
    protected LISTENER getListener() {
        return mListener;
    }

    /**
     * Dialog生成（NoTitle、背景透明）
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A duplicate already being dismissed just gets DialogFragment's default dialog, with no
        // full-screen setup.
        if (mHasSameTagFragment) {
            return super.onCreateDialog(savedInstanceState);
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.MediaPlayerDialogAnimation; // アニメーション有効化
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // タイトル無し
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 背景：Transparent
        setCancelable(true);
        return dialog;

    }

    /**
     * Dialog生成（フルスクリーン化）
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mHasSameTagFragment) {
            return;
        }

        // フルスクリーン化
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Both views share this as their listener, and the stored ids let onTouch tell them apart. The
     * ids must differ, and both views must exist or this throws.
     */
    protected void setCanceledOnTouchOutside(View view, int outsideViewId, int baseViewId) {
        view.findViewById(outsideViewId).setOnTouchListener(this);
        view.findViewById(baseViewId).setOnTouchListener(this);
        mIsCanceledOnTouchOutsideEnabled = true;
        mOutsideViewId = outsideViewId;
        mBaseViewId = baseViewId;
    }

    /**
     * Left as a no-op so subclasses can override it.
     */
    @Override
    public void onClick(View v) {
        // nothing
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Before setCanceledOnTouchOutside is called, or for any other view, this returns false
        // and the touch is not consumed.
        if (mIsCanceledOnTouchOutsideEnabled) {
            int id = view.getId();
            if (id == mOutsideViewId) {
                dismiss();
                return true;
            } else if (id == mBaseViewId) {
                return true;
            }
        }

        return false;
    }

    /**
     * <pre>
     * 同じタグのフラグメントを置き換えて表示する
     * ・例外はログ出力して無視する
     * </pre>
     * @param manager FragmentManager
     * @param fragment DialogFragment
     * @param tag String
     */
    protected static void show(FragmentManager manager, DialogFragment fragment, String tag) {

        // Any exception, such as a manager in an unusable state, is logged and dropped, so the
        // caller cannot tell that the dialog was not added.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.add(fragment, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    /**
     * Does nothing when no fragment holds the tag. It commits with state loss allowed, and
     * exceptions are logged and swallowed.
     */
    protected static void dismiss(FragmentManager manager, String tag) {

        try {
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(prev);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    protected static boolean isShown(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // Fragment.isVisible requires the fragment to be added, not hidden, and to have an
        // attached, visible view, so a fragment that is only registered returns false.
        return fragment != null && fragment.isVisible();
    }

}
