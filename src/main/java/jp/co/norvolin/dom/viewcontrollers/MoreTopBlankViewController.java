/*
 * Wraps one view so that callers can only change its visibility; setup is the only way to create
 * an instance.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

public class MoreTopBlankViewController {
    private final View mView;

    private MoreTopBlankViewController(View view) {
        mView = view;
    }

    public static MoreTopBlankViewController setup(View view) {
        return new MoreTopBlankViewController(view);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
