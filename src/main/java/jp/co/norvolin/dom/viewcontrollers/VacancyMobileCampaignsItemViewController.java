/*
 * Shows a carousel of mobile campaigns with a bullet indicator beneath it. The constructor
 * inflates the stub, hooks clicks and flips on the campaign view, then builds the bullet list.
 * set() feeds data to both and hides the whole item when there is no view object. Clicks are
 * turned back into MobileCampaign objects through the most recent view object and passed to the
 * Listener.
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

public class VacancyMobileCampaignsItemViewController {
    private final View mView;
    private final BulletListViewController mBulletList;
    private final MobileCampaignsView mCampaignsView;
    private List<MobileCampaign> mMobileCampaignList;
    private MobileCampaignsViewObject mViewObject;
    private final MobileCampaignsView.CallScreenType keyTag = MobileCampaignsView.CallScreenType.VACANCY;

    private VacancyMobileCampaignsItemViewController(ViewStub stub, VacancyMobileCampaignsItemViewController.Listener listener) {
        stub.setLayoutResource(R.layout.include_vacancy_campaign_item);
        // Giving the inflated layout the stub's id keeps lookups by that id working after the stub
        // is replaced.
        stub.setInflatedId(stub.getId());
        mView = stub.inflate();

        mCampaignsView = mView.findViewById(R.id.campaign);
        mCampaignsView.setKeyTag(keyTag);
        mCampaignsView.setListener(new MobileCampaignsView.Listener() {
            @Override
            public void onCampaignsItemClick(int position) {
                // Uses the view object from the latest set(). A click before any data arrives, or
                // at a position for which it returns nothing, is ignored.
                MobileCampaign mobileCampaign = mViewObject == null ? null : mViewObject.getMobileCampaign(position);
                if (mobileCampaign == null) {
                    return;
                }

                listener.onItemClick(mobileCampaign);
            }

            @Override
            public void onCampaignsItemFlip(int position) {
                // Keeps the highlighted bullet in step with the page the user flipped to.
                // mBulletList is assigned below, but this code runs only on a later flip.
                mBulletList.setSelect(position);
            }
        });

        mBulletList = BulletListViewController.setup((ViewStub) mView.findViewById(R.id.bullet_list_layout), 0);

        ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);
    }

    public void set(MobileCampaignsViewObject mobileCampaignsViewObject) {
        List<MobileCampaign> newMobileCampaignList = mobileCampaignsViewObject == null ? null : mobileCampaignsViewObject.getMobileCampaigns();
        // Skips the update when the campaign list equals the previous one. While the stored list
        // is null the update always runs, so a first set(null) still hides the item.
        if (mMobileCampaignList != null && Objects.equals(mMobileCampaignList, newMobileCampaignList)) {
            Logger.d("data have no change");
            return;
        }

        mMobileCampaignList = newMobileCampaignList;
        mViewObject = mobileCampaignsViewObject;
        mCampaignsView.set(mobileCampaignsViewObject);
        // Shows one bullet per campaign and resets the selection to the first. For example, three
        // campaigns give three bullets with index 0 selected.
        mBulletList.setBullects(mobileCampaignsViewObject == null ? 0 : mobileCampaignsViewObject.getMobileCampaigns().size());
        mBulletList.setSelect(0);
        mView.setVisibility(mobileCampaignsViewObject == null ? View.GONE : View.VISIBLE);
    }

    public static VacancyMobileCampaignsItemViewController setup(ViewStub stub, VacancyMobileCampaignsItemViewController.Listener listener) {
        return new VacancyMobileCampaignsItemViewController(stub, listener);
    }

    public interface Listener {
        void onItemClick(MobileCampaign mobileCampaign);
    }
}
