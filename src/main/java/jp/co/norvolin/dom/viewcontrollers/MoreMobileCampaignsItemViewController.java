/*
 * Shows the mobile campaign carousel row of the More screen and keeps a bullet indicator in step
 * with it. The constructor inflates the layout, tags the campaigns view with the MORE screen type
 * and wires its callbacks. A flip moves the selected bullet to the same index, and a click looks
 * the campaign up in the current view object and forwards it to the Listener. set replaces the
 * data, resets the bullets to the first item, and shows the row only when a view object is
 * present.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import java.util.List;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MobileCampaign;
import jp.co.norvolin.dom.viewobjects.MobileCampaignsViewObject;
import jp.co.norvolin.dom.views.MobileCampaignsView;

public class MoreMobileCampaignsItemViewController {
    private final MobileCampaignsView.CallScreenType keyTag= MobileCampaignsView.CallScreenType.MORE;
    public static MoreMobileCampaignsItemViewController setup(ViewStub stubView, Listener listener) {
        return new MoreMobileCampaignsItemViewController(stubView, listener);
    }

    public interface Listener {
        void onItemClick(MobileCampaign campaign);
    }

    private final View mView;
    private final MobileCampaignsView mCampaignsView;
    private final BulletListViewController mBulletList;

    private List<MobileCampaign> mMobileCampaignList;
    private MobileCampaignsViewObject mViewObject;

    private MoreMobileCampaignsItemViewController(ViewStub stubView, Listener listener) {
        stubView.setLayoutResource(R.layout.include_more_campaign_item);
        stubView.setInflatedId(stubView.getId());
        mView = stubView.inflate();

        mCampaignsView = mView.findViewById(R.id.campaign);
        mCampaignsView.setKeyTag(keyTag);
        mCampaignsView.setListener(new MobileCampaignsView.Listener() {
            @Override
            public void onCampaignsItemClick(int index) {
                // Clicks that arrive before set, or for an index where the view object returns
                // null, are dropped.
                MobileCampaign mobileCampaign = mViewObject == null ? null : mViewObject.getMobileCampaign(index);
                if (mobileCampaign == null) {
                    return;
                }
                listener.onItemClick(mobileCampaign);
            }

            @Override
            public void onCampaignsItemFlip(int index) {
                mBulletList.setSelect(index);
            }
        });

        mBulletList = BulletListViewController.setup((ViewStub) mView.findViewById(R.id.bullet_list_layout), 0);

        ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);
    }

    public void set(MobileCampaignsViewObject viewObject) {
        List<MobileCampaign> mobileCampaignList = viewObject == null ? null : viewObject.getMobileCampaigns();
        // The early return needs a non-null stored list, so a null list is always applied again;
        // for example, calling set(null) twice runs the hide path both times.
        if (mMobileCampaignList != null && Objects.equals(mMobileCampaignList, mobileCampaignList)) {
            Logger.d("data have no change");
            return;
        }

        mMobileCampaignList = mobileCampaignList;
        mViewObject = viewObject;


        mCampaignsView.set(viewObject);

        // The bullet count equals the campaign count, and the selection resets to 0 on each
        // accepted update.
        mBulletList.setBullects(viewObject == null ? 0 : viewObject.getMobileCampaigns().size());
        mBulletList.setSelect(0);

        mView.setVisibility(viewObject == null ? View.GONE : View.VISIBLE);
    }
}
