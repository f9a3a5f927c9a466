package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Dart's FlutterSystemApi (the plugin's flutterSystemApi): the PA (passenger announcement) state, sent
 * on dev.flutter.pigeon.flutter_ifc.FlutterSystemApi.onSystemPaChanged; errors come back as
 * InFlightSystemError.
 * messageChannelSuffix is always empty from this constructor, so channel names carry no suffix.
 */
public final class SystemPaNotifier {

    public static final MessageCodec<Object> codec = StandardMessageCodec.INSTANCE;

    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    public SystemPaNotifier(BinaryMessenger messageChannel) {
        this.binaryMessenger = messageChannel;
        this.messageChannelSuffix = "";
    }

    public void onPaStateChanged(boolean enabled, Function1 func) {
        send("onSystemPaChanged", Collections.<Object>singletonList(enabled), func);
    }

    private void send(String method, List<Object> args, Function1 func) {
        String suffix = this.messageChannelSuffix;
        String channelName = "dev.flutter.pigeon.flutter_ifc.FlutterSystemApi." + method + (suffix.length() > 0 ? ".".concat(suffix) : "");
        new BasicMessageChannel<>(binaryMessenger, channelName, codec).send(args, new ChannelReplyHandler(func, channelName, 1));
    }
}
