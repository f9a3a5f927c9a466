/*
 * Attaches a click handler to one view that forwards each tap to the listener's onTopSettingClick.
 * No reference to the view is kept, so the instance has no further use after setup.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

public class MoreTopSettingViewController {
    private MoreTopSettingViewController(View view, final Listener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTopSettingClick();
            }
        });
    }

    public static MoreTopSettingViewController setup(View view, Listener listener) {
        return new MoreTopSettingViewController(view, listener);
    }

    public interface Listener {
        void onTopSettingClick();
    }
}
