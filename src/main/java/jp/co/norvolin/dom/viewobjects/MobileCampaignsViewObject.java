/*
 * Takes a snapshot of the campaigns available at a given time as a fixed-size list, and gives
 * bounds-checked access to it by position. create returns null when there is no source, when the
 * source reports no availables, or when the available array is empty. As a result, any instance
 * that does exist holds at least one campaign.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.Arrays;
import java.util.List;

import jp.co.norvolin.dom.utils.MobileCampaign;
import jp.co.norvolin.dom.utils.MobileCampaigns;

public class MobileCampaignsViewObject {

    private final List<MobileCampaign> mobileCampaigns;

    public List<MobileCampaign> getMobileCampaigns() {
        return mobileCampaigns;
    }

    /* constructor */

    private MobileCampaignsViewObject(final List<MobileCampaign> mobileCampaigns) {
        this.mobileCampaigns = mobileCampaigns;
    }

    public static MobileCampaignsViewObject create(final MobileCampaigns mobileCampaigns,
                                                   final long currentTimeMillis) {
        final MobileCampaign[] availables;
        if (mobileCampaigns == null) {
            availables = null;
        } else {
            availables = mobileCampaigns.getAvailables(currentTimeMillis);
        }

        if (availables == null) {
            return null;
        }

        final List<MobileCampaign> asList = Arrays.asList(availables);
        if (asList.isEmpty()) {
            return null;
        }

        return new MobileCampaignsViewObject(asList);
    }

    public MobileCampaign getMobileCampaign(final int pos) {
        // A position that is negative or past the end returns null instead of throwing; with two
        // campaigns, pos 2 gives null.
        if (pos < 0 || mobileCampaigns.size() <= pos) {
            return null;
        }

        return mobileCampaigns.get(pos);
    }
}
