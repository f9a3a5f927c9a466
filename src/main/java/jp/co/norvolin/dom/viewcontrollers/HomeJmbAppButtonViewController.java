/*
 * Wraps a small icon button, inflating a ViewStub if given one, that shows the fixed icon_jmb
 * drawable and passes clicks on the whole view to the caller's OnClickListener; setVisibility
 * shows or hides it.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import jp.co.norvolin.dom.R;

public class HomeJmbAppButtonViewController {
    private final View mView;
    private ImageView mIcon;

    public static HomeJmbAppButtonViewController setup(View targetView, View.OnClickListener listener) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_subicon_button);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new HomeJmbAppButtonViewController(view, listener);
    }

    private HomeJmbAppButtonViewController(View targetView, View.OnClickListener listener) {
        this.mView = targetView;
        this.mIcon = targetView.findViewById(R.id.subicon_button_icon);
        this.mIcon.setImageResource(R.drawable.icon_jmb);
        // The listener is set on the root view rather than on the icon, so the whole button area
        // acts as the tap target.
        targetView.setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
