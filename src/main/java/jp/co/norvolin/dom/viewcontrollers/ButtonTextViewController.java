/*
 * Sets up a text button from a string resource, inflating include_buttontext when given a
 * ViewStub, and lets callers toggle its enabled state.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;

public class ButtonTextViewController {
    private int mTextResId;
    private final View mView;
    private final View mListenerView;
    private final TextView mText;

    /**
     * A ViewStub goes to the overload that inflates it and then reaches the same constructor;
     * other views are used as they are.
     */
    public static ButtonTextViewController setup(@NonNull View view, @StringRes int stringResId, @Nullable View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            return setup((ViewStub) view,stringResId,listener);
        }
        return new ButtonTextViewController(view,stringResId,listener);
    }

    private static ButtonTextViewController setup(@NonNull ViewStub view, @StringRes int stringResId, @Nullable View.OnClickListener listener) {
        view.setLayoutResource(R.layout.include_buttontext);
        // Keeps the stub's id on the inflated button.
        view.setInflatedId(view.getId());
        View v = view.inflate();

        return new ButtonTextViewController(v,stringResId,listener);
    }

    private ButtonTextViewController(@NonNull View view,@StringRes int stringResId,@Nullable View.OnClickListener listener) {
        mView = view;
        mListenerView = view;
        mText = view.findViewById(R.id.text);

        view.setOnClickListener(listener);

        mText.setText(stringResId);
        refreshViews();

    }

    public void setEnabled(boolean enabled) {
        // Enabled and selected always receive the same flag, so state-based drawables keyed on
        // either one follow enablement.
        mView.setEnabled(enabled);
        mView.setSelected(enabled);

        refreshViews();
    }

    private void refreshViews() {
    }
}
