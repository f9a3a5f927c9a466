package com.salesforce.marketingcloud.sfmc;

import io.flutter.plugin.common.MethodChannel;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

import kotlin.Result;

import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin;

/**
 * Action codes 0 to 21 each select one SfmcPlugin call. All of them cast p1 to PushModuleInterface
 * except code 7, which expects SFMCSdk. Any other code goes to DeviceCalendarPlusAndroidPlugin.m
 * with p1 as a Result. If p1 does not match the type for the action, a ClassCastException is
 * thrown.
 */
public final class PluginInvoker implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int action;

    public final MethodChannel.Result context;

    public PluginInvoker(int action, MethodChannel.Result context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.action) {
            case 0:
                return SfmcPlugin.getSystemToken(this.context, (PushModuleInterface) p1);
            case 1:
                return SfmcPlugin.isPushEnabled(this.context, (PushModuleInterface) p1);
            case 2:
                return SfmcPlugin.enablePush(this.context, (PushModuleInterface) p1);
            case 3:
                return SfmcPlugin.disablePush(this.context, (PushModuleInterface) p1);
            case 4:
                return SfmcPlugin.getDeviceId(this.context, (PushModuleInterface) p1);
            case 5:
                return SfmcPlugin.getTags(this.context, (PushModuleInterface) p1);
            case 6:
                return SfmcPlugin.getAttributes(this.context, (PushModuleInterface) p1);
            // This is the only numbered case whose argument is the SDK itself rather than the push
            // module.
            case 7:
                return SfmcPlugin.logSdkState(this.context, (SFMCSdk) p1);
            case 8:
                return SfmcPlugin.getContactKey(this.context, (PushModuleInterface) p1);
            case 9:
                return SfmcPlugin.isAnalyticsEnabled(this.context, (PushModuleInterface) p1);
            case 10:
                return SfmcPlugin.isPiAnalyticsEnabled(this.context, (PushModuleInterface) p1);
            case 11:
                return SfmcPlugin.getMessages(this.context, (PushModuleInterface) p1);
            case 12:
                return SfmcPlugin.getReadMessages(this.context, (PushModuleInterface) p1);
            case 13:
                return SfmcPlugin.getUnreadMessages(this.context, (PushModuleInterface) p1);
            case 14:
                return SfmcPlugin.getDeletedMessages(this.context, (PushModuleInterface) p1);
            case 15:
                return SfmcPlugin.getMessageCount(this.context, (PushModuleInterface) p1);
            case 16:
                return SfmcPlugin.getReadMessageCount(this.context, (PushModuleInterface) p1);
            case 17:
                return SfmcPlugin.getUnreadMessageCount(this.context, (PushModuleInterface) p1);
            case 18:
                return SfmcPlugin.getDeletedMessageCount(this.context, (PushModuleInterface) p1);
            case 19:
                return SfmcPlugin.markAllMessagesRead(this.context, (PushModuleInterface) p1);
            case 20:
                return SfmcPlugin.markAllMessagesDeleted(this.context, (PushModuleInterface) p1);
            case 21:
                return SfmcPlugin.refreshInbox(this.context, (PushModuleInterface) p1);
            // Every unlisted action value ends up here, so a mistyped code fails on this cast.
            default:
                return DeviceCalendarPlusAndroidPlugin.m(this.context, (Result) p1);
        }
    }
}
