/*
 * Wraps one clickable view: setup attaches a click handler that forwards each tap to the
 * listener's onTopCampaignListClick, and setVisibility shows or hides that same view.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

public class MoreTopCampaignListViewController {
    private final View mView;

    /**
     * The listener is held only by the anonymous click handler, not as a field of this class.
     */
    private MoreTopCampaignListViewController(View view, final Listener listener) {
        mView = view;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTopCampaignListClick();
            }
        });
    }

    public static MoreTopCampaignListViewController setup(View view, Listener listener) {
        return new MoreTopCampaignListViewController(view, listener);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public interface Listener {
        void onTopCampaignListClick();
    }
}
