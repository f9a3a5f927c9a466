/*
 * Builds a row of items from one parent view: a left and a right blank spacer, a sky wifi item, a
 * campaign list item and a setting item, each found by id and wrapped in its own controller.
 * Clicks on the three active items become the matching call on this class's single Listener. Only
 * the campaign list and the two blanks are kept as fields, because setVisibility needs them later.
 * The sky wifi and setting controllers are set up once and not used again.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import jp.co.norvolin.dom.R;

public class MoreTopItemsViewController {
    private MoreTopBlankViewController mMoreTopLeftBlankViewController;
    private MoreTopCampaignListViewController mMoreTopCampaignListViewController;
    private MoreTopBlankViewController mMoreTopRightBlankViewController;

    private MoreTopItemsViewController(View view, final Listener listener) {

        mMoreTopLeftBlankViewController = MoreTopBlankViewController.setup(view.findViewById(R.id.left_blank));

        MoreTopSkyWifiViewController.setup(view.findViewById(R.id.sky_wifi), new MoreTopSkyWifiViewController.Listener() {
            @Override
            public void onTopSkyWifiClick() {
                listener.onSkyWifiClick();
            }
        });

        mMoreTopCampaignListViewController = MoreTopCampaignListViewController.setup(view.findViewById(R.id.campaign_list), new MoreTopCampaignListViewController.Listener() {
            @Override
            public void onTopCampaignListClick() {
                listener.onCampaignListClick();
            }
        });

        MoreTopSettingViewController.setup(view.findViewById(R.id.setting), new MoreTopSettingViewController.Listener() {
            @Override
            public void onTopSettingClick() {
                listener.onSettingClick();
            }
        });

        mMoreTopRightBlankViewController = MoreTopBlankViewController.setup(view.findViewById(R.id.right_blank));
    }

    public static MoreTopItemsViewController setup(View view, Listener listener) {
        return new MoreTopItemsViewController(view, listener);
    }

    /**
     * Shows or hides the campaign list, and the blanks do the opposite. VISIBLE makes both blanks
     * GONE. GONE makes them INVISIBLE, so they still take up space. Any other value, such as
     * INVISIBLE, changes only the campaign list and leaves the blanks as they were.
     */
    public void setVisibility(int visibility) {
        mMoreTopCampaignListViewController.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mMoreTopLeftBlankViewController.setVisibility(View.GONE);
            mMoreTopRightBlankViewController.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            mMoreTopLeftBlankViewController.setVisibility(View.INVISIBLE);
            mMoreTopRightBlankViewController.setVisibility(View.INVISIBLE);
        }
    }

    public interface Listener {
        void onSkyWifiClick();

        void onCampaignListClick();

        void onSettingClick();
    }
}
