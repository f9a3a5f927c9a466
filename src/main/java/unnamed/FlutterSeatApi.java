package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Dart's FlutterServiceDiscoveryApi (the plugin's flutterServiceDiscoveryApi): a Pigeon FlutterApi send
 * on dev.flutter.pigeon.flutter_ifc.FlutterServiceDiscoveryApi.METHOD; it carries only a flag, so the
 * standard codec.
 * messageChannelSuffix is always empty from this constructor, so channel names carry no suffix.
 */
public final class FlutterSeatApi {

    public static final MessageCodec<Object> codec = StandardMessageCodec.INSTANCE;

    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    public FlutterSeatApi(BinaryMessenger messageChannel) {
        this.binaryMessenger = messageChannel;
        this.messageChannelSuffix = "";
    }

    public void onServiceDiscoveryReachabilityChanged(boolean reachable, Function1 func) {
        send("onServiceDiscoveryReachabilityChanged", Collections.<Object>singletonList(reachable), func);
    }

    private void send(String method, List<Object> args, Function1 func) {
        String suffix = this.messageChannelSuffix;
        String channelName = "dev.flutter.pigeon.flutter_ifc.FlutterServiceDiscoveryApi." + method + (suffix.length() > 0 ? ".".concat(suffix) : "");
        new BasicMessageChannel<>(binaryMessenger, channelName, codec).send(args, new ChannelReplyHandler(func, channelName, 0));
    }
}
