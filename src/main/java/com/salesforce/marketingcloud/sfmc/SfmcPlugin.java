/*
 * Bridges the "sfmc" method channel to the Marketing Cloud SDK. onMethodCall picks an operation by
 * method name and packs its arguments and the channel result into a callback object, then asks the
 * SDK for itself. When the SDK is handed over, the callback reaches one of the static operations,
 * which acts on the push module, the identity or the SDK and answers the result through reply, or
 * from the SDK's listener for refreshInbox. The static operations share no state; the only field
 * is the channel, set on attach and cleared on detach.
 */
package com.salesforce.marketingcloud.sfmc;

import android.util.Log;

import androidx.annotation.NonNull;

import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Marketing Cloud SDK's own Flutter plugin (method channel "sfmc"), which FlutterSfmcPlugin
 * attaches beside its Pigeon API. Each call waits for the SDK, then runs one of the static
 * operations below on its push module, its identity or the SDK itself (through PluginInvoker,
 * ModuleCallback, AnalyticsFlagCallback) and answers the call's result.
 */
public final class SfmcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG = "SfmcPlugin";
    /**
     * The position of each name is the action number the default branch gives PluginInvoker, so
     * inserting or reordering names renumbers every later operation. logSdkState sits at index 7
     * but its case is matched first, and the explicit PluginInvoker(7, ...) there must stay in
     * step with this index.
     */
    private static final String[] PUSH_CALLS = {"getSystemToken", "isPushEnabled", "enablePush", "disablePush",
            "getDeviceId", "getTags", "getAttributes", "logSdkState", "getContactKey", "isAnalyticsEnabled",
            "isPiAnalyticsEnabled", "getMessages", "getReadMessages", "getUnreadMessages", "getDeletedMessages",
            "getMessageCount", "getReadMessageCount", "getUnreadMessageCount", "getDeletedMessageCount",
            "markAllMessagesRead", "markAllMessagesDeleted", "refreshInbox"};

    /**
     * Set in onAttachedToEngine and read in onDetachedFromEngine, so an attach has to come before
     * a detach.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The name must match the channel the Dart side opens, or its calls never reach this
        // handler.
        channel = new MethodChannel(binding.getBinaryMessenger(), "sfmc");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "logSdkState":
                // logSdkState needs the SDK object itself rather than a module, so it skips
                // withSdk and its target choice and hands the SDK straight to PluginInvoker with
                // logSdkState's index in PUSH_CALLS.
                SFMCSdk.requestSdk(sdk -> invokeCallbackWithSdk(new PluginInvoker(7, result), sdk));
                return;
            case "setContactKey":
                // Identity operations use target 1 and push operations target 0; the last
                // ModuleCallback argument is its action number, each used once across both
                // targets. A missing argument is passed on as null.
                withSdk(1, new ModuleCallback(call.argument("contactKey"), result, 1));
                return;
            case "clearAttribute":
                withSdk(1, new ModuleCallback(call.argument("key"), result, 3));
                return;
            case "setAttribute":
                // Two arguments do not fit ModuleCallback's single value, so a lambda captures
                // both; they are read now, before the wait for the SDK.
                String key = call.argument("key");
                String value = call.argument("value");
                withSdk(1, identity -> setIdentityAttribute(key, value, result, (Identity) identity));
                return;
            case "addTag":
                withSdk(0, new ModuleCallback(call.argument("tag"), result, 0));
                return;
            case "removeTag":
                withSdk(0, new ModuleCallback(call.argument("tag"), result, 2));
                return;
            case "deleteMessage":
                withSdk(0, new ModuleCallback(call.argument("messageId"), result, 4));
                return;
            case "setMessageRead":
                withSdk(0, new ModuleCallback(call.argument("messageId"), result, 5));
                return;
            case "setAnalyticsEnabled":
                // Boolean.TRUE.equals turns a missing or non-boolean argument into false instead
                // of failing on unboxing.
                withSdk(0, new AnalyticsFlagCallback(Boolean.TRUE.equals(call.argument("analyticsEnabled")), result, 0));
                return;
            case "setPiAnalyticsEnabled":
                withSdk(0, new AnalyticsFlagCallback(Boolean.TRUE.equals(call.argument("analyticsEnabled")), result, 1));
                return;
            default:
                // A linear lookup whose matching index is the action number; a name in neither the
                // cases nor PUSH_CALLS falls through to notImplemented.
                for (int action = 0; action < PUSH_CALLS.length; action++) {
                    if (PUSH_CALLS[action].equals(call.method)) {
                        withSdk(0, new PluginInvoker(action, result));
                        return;
                    }
                }
                result.notImplemented();
        }
    }

    /** Runs callback, once the SDK is ready, on its push module (0) or its identity (1). */
    private static void withSdk(int target, Function1<Object, Object> callback) {
        // Nothing is answered here; the result is answered from inside callback once requestSdk
        // hands over the SDK.
        SFMCSdk.requestSdk(sdk -> invokeCallbackWithSdk(new SdkCallbackInvoker(target, callback), sdk));
    }

    /**
     * Only the bare invoke; the callback object decides whether it works on the SDK, a module or
     * the identity.
     */
    public static Object invokeCallbackWithSdk(Function1<Object, Object> callback, SFMCSdk sdk) {
        return callback.invoke(sdk);
    }

    /**
     * Hands callback to sdk.mp and returns Unit rather than the callback's value, unlike
     * runWithIdentity.
     */
    public static Object runWithPushModule(Function1<Object, Object> callback, SFMCSdk sdk) {
        sdk.mp(callback::invoke);
        return Unit.INSTANCE;
    }

    /**
     * The identity is read from the SDK here and the callback's own return value passes through.
     */
    public static Object runWithIdentity(Function1<Object, Object> callback, SFMCSdk sdk) {
        return callback.invoke(sdk.getIdentity());
    }

    /**
     * Each operation from here on answers through reply and returns Unit, the value a Function1
     * callback gives back; if a manager call throws before reply, no answer is sent from here.
     */
    public static Object getSystemToken(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getPushMessageManager().getPushToken());
    }

    public static Object isPushEnabled(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getPushMessageManager().isPushEnabled());
    }

    public static Object enablePush(MethodChannel.Result result, PushModuleInterface module) {
        module.getPushMessageManager().enablePush();
        return reply(result, null);
    }

    public static Object disablePush(MethodChannel.Result result, PushModuleInterface module) {
        module.getPushMessageManager().disablePush();
        return reply(result, null);
    }

    public static Object getDeviceId(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getRegistrationManager().getDeviceId());
    }

    public static Object getTags(MethodChannel.Result result, PushModuleInterface module) {
        // Tags and attributes are copied into an ArrayList and a HashMap, collection types the
        // standard method codec encodes, so the manager's own collection is never handed to the
        // channel.
        return reply(result, new ArrayList<>(module.getRegistrationManager().getTags()));
    }

    public static Object getAttributes(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, new HashMap<>(module.getRegistrationManager().getAttributes()));
    }

    public static Object logSdkState(MethodChannel.Result result, SFMCSdk sdk) {
        // The state is logged at info level under TAG and the same string is returned to Dart.
        String state = sdk.getSdkState().toString();
        Log.i(TAG, state);
        return reply(result, state);
    }

    public static Object getContactKey(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getRegistrationManager().getContactKey());
    }

    public static Object isAnalyticsEnabled(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getAnalyticsManager().getAnalyticsEnabled());
    }

    public static Object isPiAnalyticsEnabled(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getAnalyticsManager().getPiAnalyticsEnabled());
    }

    public static Object setAnalyticsEnabled(boolean enabled, MethodChannel.Result result, PushModuleInterface module) {
        module.getAnalyticsManager().setAnalyticsEnabled(enabled);
        return reply(result, null);
    }

    public static Object setPiAnalyticsEnabled(boolean enabled, MethodChannel.Result result, PushModuleInterface module) {
        module.getAnalyticsManager().setPiAnalyticsEnabled(enabled);
        return reply(result, null);
    }

    public static Object getMessages(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, toMaps(module.getInboxMessageManager().getMessages()));
    }

    public static Object getReadMessages(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, toMaps(module.getInboxMessageManager().getReadMessages()));
    }

    public static Object getUnreadMessages(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, toMaps(module.getInboxMessageManager().getUnreadMessages()));
    }

    public static Object getDeletedMessages(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, toMaps(module.getInboxMessageManager().getDeletedMessages()));
    }

    public static Object getMessageCount(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getInboxMessageManager().getMessageCount());
    }

    public static Object getReadMessageCount(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getInboxMessageManager().getReadMessageCount());
    }

    public static Object getUnreadMessageCount(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getInboxMessageManager().getUnreadMessageCount());
    }

    public static Object getDeletedMessageCount(MethodChannel.Result result, PushModuleInterface module) {
        return reply(result, module.getInboxMessageManager().getDeletedMessageCount());
    }

    public static Object markAllMessagesRead(MethodChannel.Result result, PushModuleInterface module) {
        module.getInboxMessageManager().markAllMessagesRead();
        return reply(result, null);
    }

    public static Object markAllMessagesDeleted(MethodChannel.Result result, PushModuleInterface module) {
        module.getInboxMessageManager().markAllMessagesDeleted();
        return reply(result, null);
    }

    public static Object refreshInbox(MethodChannel.Result result, PushModuleInterface module) {
        // Not answered through reply: the result is answered only when the refresh listener fires,
        // with its success flag, while Unit is returned straight away.
        module.getInboxMessageManager().refreshInbox(successful -> result.success(successful));
        return Unit.INSTANCE;
    }

    public static Object setMessageRead(String messageId, MethodChannel.Result result, PushModuleInterface module) {
        module.getInboxMessageManager().setMessageRead(messageId);
        return reply(result, null);
    }

    public static Object deleteMessage(String messageId, MethodChannel.Result result, PushModuleInterface module) {
        module.getInboxMessageManager().deleteMessage(messageId);
        return reply(result, null);
    }

    public static Object addTag(String tag, MethodChannel.Result result, PushModuleInterface module) {
        module.getRegistrationManager().addTag(tag);
        return reply(result, null);
    }

    public static Object removeTag(String tag, MethodChannel.Result result, PushModuleInterface module) {
        module.getRegistrationManager().removeTag(tag);
        return reply(result, null);
    }

    /**
     * The contact key becomes the identity's profile id.
     */
    public static Object setContactKey(String contactKey, MethodChannel.Result result, Identity identity) {
        identity.setProfileId(contactKey);
        return reply(result, null);
    }

    public static Object clearAttribute(String key, MethodChannel.Result result, Identity identity) {
        identity.clearProfileAttribute(key);
        return reply(result, null);
    }

    public static Object setIdentityAttribute(String key, String value, MethodChannel.Result result, Identity identity) {
        identity.setProfileAttribute(key, value);
        return reply(result, null);
    }

    public static Object registerInboxListener(InboxMessageManager.InboxResponseListener listener, SfmcPlugin plugin,
            MethodChannel.Result result, PushModuleInterface module) {
        // The listener is registered and null answered at once; the listener's later inbox
        // responses do not go through result.
        module.getInboxMessageManager().registerInboxResponseListener(listener);
        return reply(result, null);
    }

    /**
     * Answers success with value, which is null for operations that only act, and returns
     * Unit.INSTANCE so every operation can serve as a Function1's return value.
     */
    private static Object reply(MethodChannel.Result result, Object value) {
        result.success(value);
        return Unit.INSTANCE;
    }

    /**
     * Builds one map per message with keys id, subject, sendDateUtc, customKeys, read and deleted;
     * an empty message list gives an empty list.
     */
    private static List<Map<String, Object>> toMaps(List<InboxMessage> messages) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (InboxMessage message : messages) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", message.id());
            map.put("subject", message.subject());
            // A date is sent as its getTime() number; a message with no date sends null instead of
            // failing.
            map.put("sendDateUtc", message.sendDateUtc() == null ? null : message.sendDateUtc().getTime());
            map.put("customKeys", message.customKeys());
            map.put("read", message.read());
            map.put("deleted", message.deleted());
            list.add(map);
        }
        return list;
    }
}
