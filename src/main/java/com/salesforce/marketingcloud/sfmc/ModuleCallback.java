/*
 * Adapts a single string and a Flutter MethodChannel.Result into a one-argument function. Once it
 * is given the right SDK module, it runs one of six SfmcPlugin calls chosen by action.
 */
package com.salesforce.marketingcloud.sfmc;

import io.flutter.plugin.common.MethodChannel;

import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

public final class ModuleCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int action;

    public final MethodChannel.Result result;

    public final String name;

    public ModuleCallback(String name, MethodChannel.Result result, final int action) {
        this.action = action;
        this.name = name;
        this.result = result;
    }

    @Override
    public final Object invoke(Object module) {
        // Actions 1 and 3 need an Identity, and every other action needs a PushModuleInterface. If
        // the argument has the wrong type, the cast throws ClassCastException. name is passed on
        // unchanged, and any value above 4 or below 0 ends up in setMessageRead.
        switch (this.action) {
            case 0:
                return SfmcPlugin.addTag(this.name, this.result, (PushModuleInterface) module);
            case 1:
                return SfmcPlugin.setContactKey(this.name, this.result, (Identity) module);
            case 2:
                return SfmcPlugin.removeTag(this.name, this.result, (PushModuleInterface) module);
            case 3:
                return SfmcPlugin.clearAttribute(this.name, this.result, (Identity) module);
            case 4:
                return SfmcPlugin.deleteMessage(this.name, this.result, (PushModuleInterface) module);
            default:
                return SfmcPlugin.setMessageRead(this.name, this.result, (PushModuleInterface) module);
        }
    }
}
