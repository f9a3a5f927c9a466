/*
 * Extends the platform MediaController so that it tells a listener only about real show and hide
 * transitions, adds an options button once the controller is anchored, and can send the back key
 * to its own handler. show(int) and hide() read isShowing() before and after the superclass call
 * and notify only when it changed, while hideQuietly() hides without notifying. setAnchorView()
 * builds the options button and keeps it so that setEnabled() can mirror the enabled state onto
 * it. A back key event goes to the back-key listener when one is set, and to the superclass
 * otherwise.
 */
package jp.co.norvolin.dom.mediaplayer.viewcontrollers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

@SuppressLint("ViewConstructor")
public class MediaPlayerController extends MediaController {
    public interface VisibilityChangeListener {
        void onShow();

        void onHide();
    }

    public interface OptionsButtonListener {
        void onOptionsButtonPressed();
    }

    private VisibilityChangeListener mVisibilityChangeListener;
    private OptionsButtonListener mOptionsButtonListener;
    private View mOptionsButton;
    private View.OnKeyListener mOnBackKeyListener;

    public MediaPlayerController(final Context context) {
        super(context);
    }

    @Override
    public void show() {
        Logger.d();
        // super.show() delegates to show(int), which fires the listener only on an actual
        // transition, so calling show() while already showing (for example to restart the timeout)
        // does not call onShow() again.
        super.show();
    }

    @Override
    public void show(final int timeout) {
        Logger.d();
        // Read before calling super, so a call made while the controller is already visible, which
        // only restarts the timeout, does not fire onShow().
        final boolean previousIsShowing = isShowing();
        super.show(timeout);
        if (mVisibilityChangeListener != null && previousIsShowing != isShowing()) {
            mVisibilityChangeListener.onShow();
        }
    }

    @Override
    public void hide() {
        Logger.d();
        final boolean previousIsShowing = isShowing();
        super.hide();
        if (mVisibilityChangeListener != null && previousIsShowing != isShowing()) {
            mVisibilityChangeListener.onHide();
        }
    }

    /**
     * Calls the superclass directly rather than the overridden hide(), so the visibility listener
     * is not told about this hide.
     */
    public void hideQuietly() {
        super.hide();
    }

    @Override
    public void setAnchorView(final View view) {
        // Each call creates and adds a new button, and mOptionsButton tracks only the most
        // recently added one.
        super.setAnchorView(view);
        final Context ctx = getContext();
        final Button button = new Button(ctx);
        // The button text is a glyph from a string resource, drawn in the font loaded from the
        // app's assets.
        final Typeface font = Typeface.createFromAsset(ctx.getAssets(), "FontAwesome.otf");
        button.setTypeface(font);
        button.setText(ctx.getString(R.string.media_player_font_awesome_setting_icon));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOptionsButtonListener != null) {
                    mOptionsButtonListener.onOptionsButtonPressed();
                }
            }
        });
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The controller is a FrameLayout, so END gravity places the button at the trailing edge
        // of the controller's frame.
        params.gravity = Gravity.END;
        this.addView(button, params);

        mOptionsButton = button;
        // Copies the current enabled state, because setEnabled() may have run before this button
        // existed and only updates the button once it is non-null.
        button.setEnabled(isEnabled());
    }

    public void setOptionsButtonListener(final OptionsButtonListener listener) {
        mOptionsButtonListener = listener;
    }

    public void setVisibilityChangeListener(final VisibilityChangeListener listener) {
        mVisibilityChangeListener = listener;
    }

    public void setOnBackKeyListener(final OnKeyListener listener) {
        mOnBackKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        Logger.d();
        // When a listener is set, its return value becomes the result and the superclass never
        // sees the back key, so its own back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && mOnBackKeyListener != null) {
            return mOnBackKeyListener.onKey(this, keyCode, event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        Logger.d();
        // Null until setAnchorView() has run.
        if (mOptionsButton != null) {
            mOptionsButton.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }
}
