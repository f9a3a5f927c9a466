/*
 * Wraps the More screen's notification error panel, an ExpandableLayout inflated from a ViewStub
 * when needed. Its primary button is wired to the caller's click listener, and setExpanded opens
 * or collapses the panel.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.views.ExpandableLayout;

public class MoreNotificationErrorViewController {
    public static MoreNotificationErrorViewController setup(View rootView, View.OnClickListener onAllreadyLoginClick) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_more_jp_notification_error);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();

            return new MoreNotificationErrorViewController(rootView, onAllreadyLoginClick);
        }

        return new MoreNotificationErrorViewController(rootView, onAllreadyLoginClick);
    }

    private final ExpandableLayout mView;

    private MoreNotificationErrorViewController(View rootView, View.OnClickListener onAllreadyLoginClick) {
        // The root view is cast directly, so a view passed without a stub must itself be an
        // ExpandableLayout.
        mView = (ExpandableLayout) rootView;

        PrimaryButtonViewController.setup(rootView.findViewById(R.id.error_button), R.string.more_4_1_error_button, 0, onAllreadyLoginClick);

    }

    public void setExpanded(boolean expanded) {
        mView.setExpanded(expanded);
    }
}
