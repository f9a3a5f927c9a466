/*
 * Sends host-side state changes to Dart. Each public method puts its one argument into a
 * single-element list and hands it to send. send derives the channel name, opens a
 * BasicMessageChannel with the shared codec and posts the list, and func receives the outcome.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Dart's FlutterIxreZoApi (the plugin's flutterIxreZoApi): each call is a Pigeon FlutterApi send on
 * dev.flutter.pigeon.flutter_ifc.FlutterIxreZoApi.METHOD with IxreZoPigeonCodec, its reply going to
 * func through ChannelReplyHandler. messageChannelSuffix is always empty from this constructor, so
 * channel names carry no suffix.
 */
public final class FlutterSeatSetupApi {

    /**
     * Shared by every send. Each argument object, such as PairStatusInfo, ShuffleIndex,
     * RepeatIndex or the player-info list, is encoded with this codec.
     */
    public static final MessageCodec<Object> codec = IxreZoPigeonCodec.INSTANCE;

    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    public FlutterSeatSetupApi(BinaryMessenger messageChannel) {
        this.binaryMessenger = messageChannel;
        this.messageChannelSuffix = "";
    }

    /**
     * The public name differs from the Dart method: the channel name is built from
     * onSetupComplete.
     */
    public void sendSetupComplete(boolean isComplete, Function1 func) {
        send("onSetupComplete", Collections.<Object>singletonList(isComplete), func);
    }

    public void onPairingCompleteChanged(boolean isComplete, Function1 func) {
        send("onPairingCompleteChanged", Collections.<Object>singletonList(isComplete), func);
    }

    public void onIxreZoStatusChanged(PairStatusInfo status, Function1 func) {
        send("onIxreZoStatusChanged", Collections.<Object>singletonList(status), func);
    }

    public void onRemoteMediaQueueShuffleModeChanged(ShuffleIndex index, Function1 func) {
        send("onRemoteMediaQueueShuffleModeChanged", Collections.<Object>singletonList(index), func);
    }

    public void onRemoteMediaQueueRepeatModeChanged(RepeatIndex index, Function1 func) {
        send("onRemoteMediaQueueRepeatModeChanged", Collections.<Object>singletonList(index), func);
    }

    public void onRemoteMediaQueuePlayerInfoChanged(List<InFlightMediaQueuePlayerInfoPlatformResponse> playInfos, Function1 func) {
        send("onRemoteMediaQueuePlayerInfoChanged", Collections.<Object>singletonList(playInfos), func);
    }

    /**
     * For example, onSetupComplete gives
     * dev.flutter.pigeon.flutter_ifc.FlutterIxreZoApi.onSetupComplete, and a non-empty suffix s
     * would append .s. A new channel object is made on each call, and ChannelReplyHandler receives
     * func together with that channel name.
     */
    private void send(String method, List<Object> args, Function1 func) {
        String suffix = this.messageChannelSuffix;
        String channelName = "dev.flutter.pigeon.flutter_ifc.FlutterIxreZoApi." + method + (suffix.length() > 0 ? ".".concat(suffix) : "");
        new BasicMessageChannel<>(binaryMessenger, channelName, codec).send(args, new ChannelReplyHandler(func, channelName, 0));
    }
}
