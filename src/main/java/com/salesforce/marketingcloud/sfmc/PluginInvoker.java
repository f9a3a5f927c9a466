/*
 * Turns a numbered request from the Flutter method channel into a one-argument function. invoke
 * receives the object the caller resolved and runs the matching call, which is handed the same
 * MethodChannel.Result to answer the Dart side. The action code is fixed at construction, but the
 * argument is cast only when invoke runs. A caller must therefore pair each code with the object
 * that code expects, or the error appears later, inside invoke.
 */
package com.salesforce.marketingcloud.sfmc;

import io.flutter.plugin.common.MethodChannel;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

import kotlin.Result;

import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin;

/**
 * Action codes 0 to 21 each select one SfmcPlugin call. All of them cast argument to
 * PushModuleInterface except code 7, which expects SFMCSdk. Any other code goes to
 * DeviceCalendarPlusAndroidPlugin.m with argument as a Result. If argument does not match the type
 * for the action, a ClassCastException is thrown.
 */
public final class PluginInvoker implements kotlin.jvm.functions.Function1<Object, Object> {
    /**
     * Fixed at construction, this selects the branch in invoke. It is public final, so it can be
     * read but not changed.
     */
    public final int action;

    /**
     * Passed unchanged to whichever call runs, which uses it to send the reply back over the
     * method channel.
     */
    public final MethodChannel.Result result;

    public PluginInvoker(int action, MethodChannel.Result result) {
        this.action = action;
        this.result = result;
    }

    @Override
    public final Object invoke(Object argument) {
        // invoke returns whatever the selected call returns, so the value comes from SfmcPlugin or
        // the calendar plugin and not from this class.
        switch (this.action) {
            case 0:
                return SfmcPlugin.getSystemToken(this.result, (PushModuleInterface) argument);
            case 1:
                return SfmcPlugin.isPushEnabled(this.result, (PushModuleInterface) argument);
            case 2:
                return SfmcPlugin.enablePush(this.result, (PushModuleInterface) argument);
            case 3:
                return SfmcPlugin.disablePush(this.result, (PushModuleInterface) argument);
            case 4:
                return SfmcPlugin.getDeviceId(this.result, (PushModuleInterface) argument);
            case 5:
                return SfmcPlugin.getTags(this.result, (PushModuleInterface) argument);
            case 6:
                return SfmcPlugin.getAttributes(this.result, (PushModuleInterface) argument);
            case 7:
                // This is the one SfmcPlugin branch that takes the whole SDK rather than its push
                // module. Code that builds this instance must therefore supply the SFMCSdk itself.
                return SfmcPlugin.logSdkState(this.result, (SFMCSdk) argument);
            case 8:
                return SfmcPlugin.getContactKey(this.result, (PushModuleInterface) argument);
            case 9:
                return SfmcPlugin.isAnalyticsEnabled(this.result, (PushModuleInterface) argument);
            case 10:
                return SfmcPlugin.isPiAnalyticsEnabled(this.result, (PushModuleInterface) argument);
            case 11:
                return SfmcPlugin.getMessages(this.result, (PushModuleInterface) argument);
            case 12:
                return SfmcPlugin.getReadMessages(this.result, (PushModuleInterface) argument);
            case 13:
                return SfmcPlugin.getUnreadMessages(this.result, (PushModuleInterface) argument);
            case 14:
                return SfmcPlugin.getDeletedMessages(this.result, (PushModuleInterface) argument);
            case 15:
                return SfmcPlugin.getMessageCount(this.result, (PushModuleInterface) argument);
            case 16:
                return SfmcPlugin.getReadMessageCount(this.result, (PushModuleInterface) argument);
            case 17:
                return SfmcPlugin.getUnreadMessageCount(this.result, (PushModuleInterface) argument);
            case 18:
                return SfmcPlugin.getDeletedMessageCount(this.result, (PushModuleInterface) argument);
            case 19:
                return SfmcPlugin.markAllMessagesRead(this.result, (PushModuleInterface) argument);
            case 20:
                return SfmcPlugin.markAllMessagesDeleted(this.result, (PushModuleInterface) argument);
            case 21:
                return SfmcPlugin.refreshInbox(this.result, (PushModuleInterface) argument);
            default:
                // This branch is not an SfmcPlugin call. A code outside 0 to 21 paired with a push
                // module fails here on the cast to kotlin.Result instead of being ignored.
                return DeviceCalendarPlusAndroidPlugin.m(this.result, (Result) argument);
        }
    }
}
