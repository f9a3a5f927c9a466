/*
 * Sets up a home menu button from a caller-supplied icon drawable and label string, inflating the
 * shared button layout when handed a ViewStub. The icon, label and click listener are applied once
 * in the constructor; after that, only visibility can be changed.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;

public class HomeMenuButtonViewController {
    private final View mView;

    /**
     * iconResId and textResId must be valid resource ids, because they are resolved at once in the
     * constructor and an unknown string id makes setText throw.
     */
    public static HomeMenuButtonViewController setup(View targetView, @DrawableRes int iconResId, @StringRes int textResId, View.OnClickListener listener) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_home_menu_button);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new HomeMenuButtonViewController(view, iconResId, textResId, listener);
    }

    private HomeMenuButtonViewController(View targetView, int iconResId, int textResId, View.OnClickListener listener) {
        this.mView = targetView;
        ImageView icon = targetView.findViewById(R.id.icon);
        TextView text = targetView.findViewById(R.id.text);
        icon.setImageResource(iconResId);
        text.setText(textResId);
        // The listener is attached to the root, so taps anywhere on the button reach the caller.
        targetView.setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
