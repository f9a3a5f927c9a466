package com.salesforce.marketingcloud.sfmc;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;

/**
 * Action 0 runs the callback through the push module. Any other value runs it through identity. sdk
 * must be an SFMCSdk.
 */
public final class SdkCallbackInvoker implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int action;

    public final kotlin.jvm.functions.Function1<Object, Object> callback;

    public SdkCallbackInvoker(int action, kotlin.jvm.functions.Function1<Object, Object> callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object sdk) {
        switch (this.action) {
            case 0:
                return SfmcPlugin.runWithPushModule(this.callback, (SFMCSdk) sdk);
            default:
                return SfmcPlugin.runWithIdentity(this.callback, (SFMCSdk) sdk);
        }
    }
}
