/*
 * A BroadcastReceiver whose onReceive is empty, so any broadcast delivered to it is received and
 * dropped without effect.
 */
package com.salesforce.marketingcloud.sfmc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SfmcAnalyticsReceiver extends BroadcastReceiver {

    public SfmcAnalyticsReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {}
}
