/*
 * Inflates a campaign item layout into the given ViewStub and links the campaign view to a bullet
 * indicator. A tap on a campaign is passed to the caller's Listener, and a flip selects the bullet
 * at the flipped position. setLangMarket either shows the item, refreshes the campaign view and
 * resets the indicator, or removes the item from layout with GONE.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.views.JmbMemberMobileCampaignsView;

public class JmbMemberMobileCampaignsItemViewController {


    private final View mView;
    private final JmbMemberMobileCampaignsView mCampaignsView;
    private final BulletListViewController mBulletList;


    private JmbMemberMobileCampaignsItemViewController(ViewStub viewStub, Listener listener) {
        viewStub.setLayoutResource(R.layout.include_jmb_member_campaign_item);
        // Giving the inflated view the stub's own id means the same id still finds the item after
        // inflate() has replaced the stub.
        viewStub.setInflatedId(viewStub.getId());
        this.mView = viewStub.inflate();
        this.mCampaignsView = this.mView.findViewById(R.id.campaign);
        this.mCampaignsView.setListener(new JmbMemberMobileCampaignsView.Listener() {
            @Override
            public void onCampaignsItemClick(int position) {
                listener.onItemClick();
            }

            @Override
            public void onCampaignsItemFlip(int position) {
                // The field is read when a flip happens, not when this listener is created, so
                // flips depend on mBulletList having been assigned below.
                JmbMemberMobileCampaignsItemViewController.this.mBulletList.setSelect(position);
            }
        });
        this.mBulletList = BulletListViewController.setup((ViewStub) this.mView.findViewById(R.id.bullet_list_layout), 0);
        // marginBottom を打ち消す
        ViewHelper.addAntiMarginBottomByDimenRes(this.mView, R.dimen.stroke_width_1dp);
    }


    // APIs


    public void setLangMarket(boolean visible) {
        if (visible) {
            mView.setVisibility(View.VISIBLE);
            mCampaignsView.set();
            // Each time the item is shown, the indicator is reset to a single bullet with index 0
            // selected, whatever position was flipped to before.
            mBulletList.setBullects(1);
            mBulletList.setSelect(0);
        } else {
            mView.setVisibility(View.GONE);
        }
    }


    // Listeners


    public interface Listener {
        void onItemClick();
    }


    // Creator


    public static JmbMemberMobileCampaignsItemViewController setup(final ViewStub viewStub, final Listener listener) {
        return new JmbMemberMobileCampaignsItemViewController(viewStub, listener);
    }


}
