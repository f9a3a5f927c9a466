/*
 * Waits for the SDK to be ready and then passes the stored callback, together with the SDK, to one
 * of two handlers chosen by action.
 */
package com.salesforce.marketingcloud.sfmc;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener;

public final class PluginReadyListener implements SFMCSdkReadyListener {
    public final int action;

    public final kotlin.jvm.functions.Function1<Object, Object> callback;

    public PluginReadyListener(final int action, kotlin.jvm.functions.Function1<Object, Object> callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void ready(SFMCSdk sdk) {
        int action = this.action;
        kotlin.jvm.functions.Function1<Object, Object> callback = this.callback;
        // Action 0 goes through FlutterSfmcPlugin.requestSdkState. Any other value runs the
        // callback through SfmcPlugin.invokeCallbackWithSdk.
        switch (action) {
            case 0:
                FlutterSfmcPlugin.requestSdkState(callback, sdk);
                break;
            default:
                SfmcPlugin.invokeCallbackWithSdk(callback, sdk);
                break;
        }
    }
}
