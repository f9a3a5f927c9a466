/*
 * Serves as both the URL handler and the ready listener for a single SfmcManager. URL handling is
 * delegated to SfmcManager.handleButtonAction, and SDK readiness triggers
 * SfmcManager.registerInAppListener.
 */
package com.salesforce.marketingcloud.sfmc;

import android.app.PendingIntent;
import android.content.Context;

import com.salesforce.marketingcloud.UrlHandler;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener;

public final class SfmcUrlReadyListener implements UrlHandler, SFMCSdkReadyListener {
    /**
     * Passed to both static SfmcManager calls, so the same manager receives URL handling and
     * in-app listener registration.
     */
    public final SfmcManager manager;

    public SfmcUrlReadyListener(SfmcManager manager) {
        this.manager = manager;
    }

    @Override
    public PendingIntent handleUrl(Context context, String url, String type) {
        return SfmcManager.handleButtonAction(this.manager, context, url, type);
    }

    @Override
    public void ready(SFMCSdk sdk) {
        SfmcManager.registerInAppListener(this.manager, sdk);
    }
}
