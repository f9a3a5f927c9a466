/*
 * Adapts a boolean analytics flag and a Flutter MethodChannel.Result into a one-argument function.
 * When it is given a push module, it calls one of two SfmcPlugin setters.
 */
package com.salesforce.marketingcloud.sfmc;

import io.flutter.plugin.common.MethodChannel;

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

public final class AnalyticsFlagCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int action;

    public final boolean flag;

    public final MethodChannel.Result result;

    public AnalyticsFlagCallback(boolean flag, MethodChannel.Result result, final int action) {
        this.action = action;
        this.flag = flag;
        this.result = result;
    }

    @Override
    public final Object invoke(Object module) {
        // Action 0 sets analytics, and any other value sets PI analytics. The module must be a
        // PushModuleInterface, or the cast throws ClassCastException.
        switch (this.action) {
            case 0:
                return SfmcPlugin.setAnalyticsEnabled(this.flag, this.result, (PushModuleInterface) module);
            default:
                return SfmcPlugin.setPiAnalyticsEnabled(this.flag, this.result, (PushModuleInterface) module);
        }
    }
}
