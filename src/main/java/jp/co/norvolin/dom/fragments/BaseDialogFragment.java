/*
 * Supplies the shared base for this app's dialog fragments. It builds a themed Dialog whose touch
 * and key dispatch is gated by the MainViewModel's UI-blocking state. It looks up a typed listener
 * by climbing the parent fragments and then the activity, and it reaches view models through
 * PresentationHelper.ViewModelManager. Subclasses declare the listener type through
 * getListenerClass and call findListener when they report a result. They call
 * beginUiBlockingAction before acting on input, so input is held off while the block is active.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewmodels.MainViewModel;

public abstract class BaseDialogFragment<Listener> extends BaseTypedDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(R.style.AppTheme_DialogTheme);
    }

    @NonNull
    protected Dialog createDialog(@StyleRes int themeResId) {
        // The anonymous subclass checks shouldBlockUiAction on every dispatch, so blocking follows
        // the MainViewModel state when each event arrives, not when the dialog was built.
        return new Dialog(requireContext(), themeResId) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (shouldBlockUiAction()) {
                    // Rewriting the action to ACTION_CANCEL, instead of dropping the event, lets
                    // views end any press or gesture already in progress. A tap that started
                    // before the block therefore cannot complete as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (shouldBlockUiAction()) {
                    // Returning true marks the key as consumed, so the dialog's own key handling,
                    // including back, never sees it while blocked.
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
    }

    @Nullable
    protected Window getWindow() {
        // This yields null whenever getDialog is null, so callers must check the result.
        final Dialog dialog = getDialog();
        return dialog == null ? null : dialog.getWindow();
    }

    @NonNull
    protected <T extends ViewModel> T getParentViewModel(@NonNull Class<T> viewModelClass) {
        return PresentationHelper.ViewModelManager.getRelatedViewModel(this, viewModelClass);
    }

    @Nullable
    protected abstract Class<Listener> getListenerClass();

    @SuppressWarnings("unchecked")
    @Nullable
    @MainThread
    protected Listener findListener() {
        // A subclass that returns null from getListenerClass opts out of listener delivery, and
        // this method then yields null without searching.
        final Class<Listener> listenerClass = getListenerClass();
        return listenerClass == null ? null : findListener(this, listenerClass);
    }

    @SuppressWarnings({"SameParameterValue", "deprecation", "WeakerAccess"})
    @Nullable
    @MainThread
    static <Listener> Listener findListener(@NonNull Fragment baseFragment,
                                                    @NonNull Class<Listener> listenerClass) {
        // Each call climbs one parent. For a dialog shown from fragment A nested in fragment B, it
        // checks A, then B, then the hosting activity, and returns the first that implements
        // listenerClass and is resumed.
        final Fragment targetFragment = baseFragment.getParentFragment();

        if (targetFragment == null) {
            // 親Fragmentが見つからなかった場合Activityにリスナが実装されているかもしれないので探す
            final FragmentActivity activity = baseFragment.getActivity();
            // The activity is used only if it implements the listener and is at least RESUMED.
            // isInstance is false for a null activity, so a fragment without an activity yields
            // null.
            return listenerClass.isInstance(activity)
                    && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                    ? listenerClass.cast(activity)
                    : null;
        } else if (listenerClass.isInstance(targetFragment)
                && !targetFragment.isRemoving()
                && !targetFragment.isDetached()
                && targetFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // A parent of the right type that is removing, detached or not yet resumed is skipped
            // rather than returned, and the search goes on to its own parent.
            return listenerClass.cast(targetFragment);
        }
        return findListener(targetFragment, listenerClass);
    }

    protected void dismissIfStable() {
        // When ViewHelper reports the state as not stable, the dismissal is skipped outright, not
        // deferred, so callers get no later retry.
        if (!isStateStabled()) {
            return;
        }

        dismiss();
    }

    @SuppressWarnings("WeakerAccess")
    protected boolean isStateStabled() {
        return ViewHelper.isStateStabled(this);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    protected <T> T getViewModel() {
        // Only subclasses that implement ViewModelOwner get a view model. The class they report
        // picks which related view model is fetched, and the unchecked cast to T relies on the
        // caller's expected type.
        if (!(this instanceof PresentationHelper.ViewModelManager.ViewModelOwner)) {
            return null;
        }

        return (T) PresentationHelper.ViewModelManager.getRelatedViewModel(
                this,
                ((PresentationHelper.ViewModelManager.ViewModelOwner<ViewModel>) this).getOwnedViewModelClass());
    }

    @NonNull
    protected MainViewModel getMainViewModel() {
        return PresentationHelper.ViewModelManager.getRelatedViewModel(this, MainViewModel.class);
    }

    /**
     * ボタンダブルボタンや遷移中のボタンのタップなど多重ボタンタップを防ぐための限定的な抑制
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean beginUiBlockingAction() {
        // The result comes straight from MainViewModel. The row click handler in
        // BaseModalSelectionCommonFragment drops the tap when it is true.
        return getMainViewModel().beginUiBlockingAction();
    }

    /**
     * ボタンダブルボタンや遷移中のボタンのタップなど多重ボタンタップを防ぐための限定的な抑制
     * @param spanMillis アクションを制限するスパン.ミリ秒
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean beginUiBlockingAction(final long spanMillis) {
        return getMainViewModel().beginUiBlockingAction(spanMillis);
    }

    protected boolean shouldBlockUiAction() {
        // Both dispatch overrides here read this, and so does the bottom sheet in
        // BaseModalSelectionFragment, so a block started through beginUiBlockingAction applies to
        // each of them.
        return getMainViewModel().shouldBlockUiEvents();
    }

}
