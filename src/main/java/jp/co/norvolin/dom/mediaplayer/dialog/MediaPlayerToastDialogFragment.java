/*
 * Shows the media player's toasts in a full-screen dialog fragment that ignores focus and touch,
 * with one instance per activity under a fixed tag. onActivityAttachedToWindow flushes pending
 * transactions, adds the fragment only if none is registered under the tag, and flushes again so
 * it attaches immediately. onCreate stores the activity's MediaPlayerViewModel in a static field.
 * onViewCreated then observes its toast LiveData and passes each value to a ToastViewController
 * bound to the layout's toast view.
 */
package jp.co.norvolin.dom.mediaplayer.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.fragments.BaseTypedDialogFragment;
import jp.co.norvolin.dom.mediaplayer.viewmodels.MediaPlayerViewModel;
import jp.co.norvolin.dom.utils.ToastMessageParam;
import jp.co.norvolin.dom.viewcontrollers.ToastViewController;

/**
 * メディアプレイヤーでのToastを表示するダイアログフラグメント
 */
public class MediaPlayerToastDialogFragment extends BaseTypedDialogFragment {

    private static final String TAG = "jp.co.norvolin.dom.mediaplayer.dialog.MediaPlayerToastDialogFragment";
    /**
     * Static, so all instances share it, and each onCreate overwrites it with its own activity's
     * view model.
     */
    private static MediaPlayerViewModel mViewModel;

    public static void onActivityAttachedToWindow(FragmentActivity context) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        // Flushing first makes an add that was committed but not yet run visible to
        // findFragmentByTag, so repeated calls do not add a second instance.
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            MediaPlayerToastDialogFragment instance = MediaPlayerToastDialogFragment.newInstance();
            // Plain commit() throws IllegalStateException once the activity has saved its state,
            // so this must run before that point.
            fragmentManager.beginTransaction()
                    .add(instance, TAG)
                    .commit();
            fragmentManager.executePendingTransactions();
        }
    }

    private static MediaPlayerToastDialogFragment newInstance() {
        return new MediaPlayerToastDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = MediaPlayerViewModel.get(requireActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppTheme_Toast);
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog fills the screen with FILL gravity, and is marked not focusable and not
            // touchable, so key and touch events go to the windows beneath while the toast can
            // appear anywhere in the layout.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.FILL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mediaplayer_fragment_toast, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ToastViewController vcToast = ToastViewController.setup(view.findViewById(R.id.toast));
        // The fragment itself is the lifecycle owner. Values arrive only while it is at least
        // started, and a newly registered observer receives the current value once it becomes
        // active.
        mViewModel.toastMessageLiveData.observe(this, new Observer<ToastMessageParam>() {
            @Override
            public void onChanged(ToastMessageParam toastMessageParam) {
                vcToast.showToast(toastMessageParam);
            }
        });
    }

}
