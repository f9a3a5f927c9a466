/*
 * Sends in-app message events from the platform side to Dart over Flutter BasicMessageChannels.
 * Each of the three public methods names a method and passes the event to send. send builds the
 * channel name from a fixed prefix, that method name and tag. It then sends the event as a
 * one-element list encoded with the shared SfmcPigeonCodec. Dart's answer is handled by
 * SfmcFlutterReply, which receives the caller's callback and the channel name.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.Collections;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SessionInfo {
    /**
     * Static, so it is shared by all instances and built on first use.
     */
    public static final Lazy<SfmcPigeonCodec> lazyInstance = LazyKt.lazy(() -> SfmcPigeonCodec.INSTANCE);
    public final BinaryMessenger source;
    /**
     * Appended after the method name whenever a channel name is built; it is set once in the
     * constructor.
     */
    public final String tag;

    public SessionInfo(BinaryMessenger messageChannel) {
        this.source = messageChannel;
        this.tag = "";
    }

    public void onTapInAppMessage(TapInAppMessageEvent event, Function1<? super Result<Unit>, Unit> callback) {
        send("onTapInAppMessage", event, callback);
    }

    public void onReceiveInAppMessage(ReceiveInAppMessageEvent event, Function1<? super Result<Unit>, Unit> callback) {
        send("onReceiveInAppMessage", event, callback);
    }

    public void onCloseInAppMessage(CloseInAppMessageEvent event, Function1<? super Result<Unit>, Unit> callback) {
        send("onCloseInAppMessage", event, callback);
    }

    /** Sends the event to Dart as a one-element list; Dart's reply goes to callback. */
    private void send(String method, Object event, Function1<? super Result<Unit>, Unit> callback) {
        // Example: onCloseInAppMessage uses the prefix, then onCloseInAppMessage, then tag, so
        // each event type travels on its own channel name.
        String channel = "dev.flutter.pigeon.flutter_sfmc.SfmcFlutterApi." + method + tag;
        // A new channel object is made on every call, but all of them share the one codec held in
        // lazyInstance.
        new BasicMessageChannel<Object>(source, channel, lazyInstance.getValue())
                .send(Collections.singletonList(event), new SfmcFlutterReply(callback, channel));
    }
}
