package com.salesforce.marketingcloud.sfmc;

import io.flutter.plugin.common.MethodChannel;

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

/**
 * The flag is the value to set. Action 0 applies it to analytics, and any other value applies it
 * to PI analytics.
 */
public final class LocalFavoritesController implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int action;

    public final boolean flag;

    public final MethodChannel.Result context;

    public LocalFavoritesController(boolean flag, MethodChannel.Result context, final int action) {
        this.action = action;
        this.flag = flag;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.action) {
            case 0:
                return SfmcPlugin.setAnalyticsEnabled(this.flag, this.context, (PushModuleInterface) p1);
            default:
                return SfmcPlugin.setPiAnalyticsEnabled(this.flag, this.context, (PushModuleInterface) p1);
        }
    }
}
