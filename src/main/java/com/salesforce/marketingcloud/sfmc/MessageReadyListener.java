/*
 * Holds a Firebase RemoteMessage until the SDK signals that it is ready. It then passes the
 * message and the ready SDK to one of three handlers, chosen by action.
 */
package com.salesforce.marketingcloud.sfmc;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener;

public final class MessageReadyListener implements SFMCSdkReadyListener {
    public final int action;

    public final RemoteMessage message;

    public MessageReadyListener(RemoteMessage message, final int action) {
        this.action = action;
        this.message = message;
    }

    @Override
    public final void ready(SFMCSdk sdk) {
        int action = this.action;
        RemoteMessage message = this.message;
        // Action 0 uses the normal message handling, and action 1 uses the handling for the init
        // path. Any other value sends the message through PushQueueManager.dispatchPush.
        switch (action) {
            case 0:
                FlutterSfmcMessagingService.handleMessageInSdk(message, sdk);
                break;
            case 1:
                FlutterSfmcMessagingService.handleMessageInSdkFromInit(message, sdk);
                break;
            default:
                PushQueueManager.dispatchPush(message, sdk);
                break;
        }
    }
}
