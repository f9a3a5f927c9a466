/*
 * Forwards the completion callback of a PendingIntent send, with every argument unchanged, to
 * FlutterSfmcPlugin.onPendingIntentSent.
 */
package com.salesforce.marketingcloud.sfmc;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public final class SendFinishedListener implements PendingIntent.OnFinished {
    @Override
    public final void onSendFinished(PendingIntent pi, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
        FlutterSfmcPlugin.onPendingIntentSent(pi, intent, resultCode, resultData, resultExtras);
    }
}
