/*
 * Holds one campaign entry: icon, title, description, url, and optional open and close times in
 * milliseconds. It can tell whether the campaign is running at a given moment. Instances come only
 * from createOrNull, which refuses a null url.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public class MobileCampaign {
    public final String iconUrl;
    public final String title;
    public final String description;
    public final String url;
    /**
     * A null open or close time leaves that side of the period unbounded.
     */
    public final Long openTimeMillis;
    public final Long closeTimeMillis;

    private MobileCampaign(
            String iconUrl, String title, String description, String url,
            Long openTimeMillis, Long closeTimeMillis
    ) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.description = description;
        this.url = url;
        this.openTimeMillis = openTimeMillis;
        this.closeTimeMillis = closeTimeMillis;
    }

    @Contract("_, _, _, null, _, _ -> null")
    @Nullable
    public static MobileCampaign createOrNull(
            String iconUrl, String title, String description, String url,
            Long openTimeMillis, Long closeTimeMillis
    ) {
        // The url is the only required value; the other fields may be null.
        if (url == null) { return null; }
        return new MobileCampaign(iconUrl, title, description, url, openTimeMillis, closeTimeMillis);
    }

    /**
     * Open time is inclusive and close time exclusive. With open 1000 and close 2000, the times
     * 1000 and 1999 are available but 2000 is not.
     */
    public boolean isAvailable(long timeMillis) {
        return (openTimeMillis == null || openTimeMillis <= timeMillis) &&
               (closeTimeMillis == null || timeMillis < closeTimeMillis);
    }
}
