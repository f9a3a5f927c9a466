/*
 * Wraps an array of MobileCampaign and returns the ones available at a given time, in their
 * original order. createOrNull and getAvailables both answer null rather than an empty result.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

import java.util.ArrayList;

public class MobileCampaigns {
    /**
     * Kept by reference from createOrNull without a copy, so later changes to the caller's array
     * show through here.
     */
    private final MobileCampaign[] mobileCampaigns;

    private MobileCampaigns(MobileCampaign[] mobileCampaigns) {
        this.mobileCampaigns = mobileCampaigns;
    }

    @Contract("null -> null")
    @Nullable
    public static MobileCampaigns createOrNull(MobileCampaign[] mobileCampaigns) {
        // Null and zero-length input both give null, so an instance always holds at least one
        // entry.
        if (mobileCampaigns == null || mobileCampaigns.length == 0) { return null; }
        return new MobileCampaigns(mobileCampaigns);
    }

    @Nullable
    public MobileCampaign[] getAvailables(long timeMillis) {
        if (mobileCampaigns == null) { return null; }
        ArrayList<MobileCampaign> mobileCampaigns = new ArrayList<>();
        for (MobileCampaign campaign : this.mobileCampaigns) {
            // A null element would throw NullPointerException here.
            if (!campaign.isAvailable(timeMillis)) { continue; }
            mobileCampaigns.add(campaign);
        }
        // If no campaign is open at timeMillis, the result is null rather than an empty array.
        if (mobileCampaigns.isEmpty()) { return null; }
        return mobileCampaigns.toArray(new MobileCampaign[0]);
    }
}
