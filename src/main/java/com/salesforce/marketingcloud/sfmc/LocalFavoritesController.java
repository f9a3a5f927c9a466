package com.salesforce.marketingcloud.sfmc;

import M5.s_2;

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

/**
 * The flag is the value to set. Action 0 applies it to analytics, and any other value applies it
 * to PI analytics.
 */
public final class LocalFavoritesController implements p6.b_2 {
    public final int action;

    public final boolean flag;

    public final s_2 context;

    public LocalFavoritesController(boolean flag, s_2 context, final int action) {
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
