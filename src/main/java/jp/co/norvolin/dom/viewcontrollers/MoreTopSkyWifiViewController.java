/*
 * Attaches a click handler to one view that forwards each tap to the listener's onTopSkyWifiClick.
 * No reference to the view is kept, so the instance has no further use after setup.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

public class MoreTopSkyWifiViewController {
    private MoreTopSkyWifiViewController(View view, final Listener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTopSkyWifiClick();
            }
        });
    }

    public static MoreTopSkyWifiViewController setup(View view, Listener listener) {
        return new MoreTopSkyWifiViewController(view, listener);
    }

    public interface Listener {
        void onTopSkyWifiClick();
    }
}
