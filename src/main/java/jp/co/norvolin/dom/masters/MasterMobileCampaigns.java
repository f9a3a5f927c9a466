package jp.co.norvolin.dom.masters;

import jp.co.norvolin.dom.utils.MobileCampaigns;

public class MasterMobileCampaigns {

    /**
     * Package-private, unlike the other masters' fields, so only code in jp.co.norvolin.dom.masters can
     * read it.
     */
    final MobileCampaigns jpMobileCampaigns;

    private MasterMobileCampaigns(
            final MobileCampaigns jpMobileCampaigns) {
        this.jpMobileCampaigns = jpMobileCampaigns;
    }

}
