/*
 * Replaces the inherited dialog with a Material BottomSheetDialog styled ModalSelectionDialog. It
 * repeats BaseDialogFragment's touch cancelling and key consuming while UI actions are blocked,
 * and makes the window an application panel that resizes for the keyboard.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public abstract class BaseModalSelectionFragment<Listener> extends BaseModalFragment<Listener> {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //noinspection ConstantConditions
        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext(),R.style.ModalSelectionDialog) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (shouldBlockUiAction()) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (shouldBlockUiAction()) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        // requireNonNull turns a missing window into an immediate NullPointerException here rather
        // than a failure further on.
        final Window window = Objects.requireNonNull(dialog.getWindow());

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

}
