package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.enums.MainScreenEnum;

/**
 * Modal whose window always covers the whole screen, whatever the size of its content.
 */
public abstract class BaseModalForceFullscreenFragment<Listener> extends BaseModalFullscreenFragment<Listener> {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        //noinspection ConstantConditions
        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog resets its window size when shown, so the full size is applied again here.
        final Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Finds the nearest resumed parent fragment, or else the resumed activity, implementing the
     * given listener type; null when there is none.
     */
    @Nullable
    @MainThread
    protected <L> L findListener(@NonNull Class<L> listenerClass) {
        return findListener(this, listenerClass);
    }

    protected boolean tryChangeScreen_home() {
        return tryChangeScreen(MainScreenEnum.NAVI_HOME);
    }
}
