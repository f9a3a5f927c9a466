package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Dart's FlutterMetadataApi (the plugin's flutterMetadataApi): the seat asks Dart to fetch, add or
 * remove favorites; each call is a Pigeon FlutterApi send on
 * dev.flutter.pigeon.flutter_ifc.FlutterMetadataApi.METHOD with InFlightMetadataPigeonCodec.
 * messageChannelSuffix is always empty from this constructor, so channel names carry no suffix.
 */
public final class FlutterIxreZoApi {

    public static final MessageCodec<Object> codec = InFlightMetadataPigeonCodec.INSTANCE;

    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    public FlutterIxreZoApi(BinaryMessenger messageChannel) {
        this.binaryMessenger = messageChannel;
        this.messageChannelSuffix = "";
    }

    public void onSeatToFetchAllFavorites(Function1 func) {
        send("onSeatToFetchAllFavorites", null, func);
    }

    public void onSeatToAddFavorites(List<InFlightFavoritePlatformResponse> favorites, Function1 func) {
        send("onSeatToAddFavorites", Collections.<Object>singletonList(favorites), func);
    }

    public void onSeatToRemoveFavorites(List<InFlightFavoritePlatformResponse> favorites, Function1 func) {
        send("onSeatToRemoveFavorites", Collections.<Object>singletonList(favorites), func);
    }

    private void send(String method, List<Object> args, Function1 func) {
        String suffix = this.messageChannelSuffix;
        String channelName = "dev.flutter.pigeon.flutter_ifc.FlutterMetadataApi." + method + (suffix.length() > 0 ? ".".concat(suffix) : "");
        new BasicMessageChannel<>(binaryMessenger, channelName, codec).send(args, new ChannelReplyHandler(func, channelName, 0));
    }
}
