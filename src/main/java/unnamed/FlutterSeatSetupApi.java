package unnamed;

import channel.Codec;
import channel.MessageChannel;
import channel.MessageSender;
import core.LazyValue;
import factory.LazyFactory;
import functions.Callback;
import util.CollectionsUtil;

/**
 * messageChannelSuffix is always empty from this constructor, so channel names carry no suffix.
 */
public final class FlutterSeatSetupApi {

    public static final LazyValue codec$delegate = LazyFactory.lazyOf(new CodecProvider(5));

    public final MessageChannel binaryMessenger;
    public final String messageChannelSuffix;

    public FlutterSeatSetupApi(MessageChannel messageChannel) {
        this.binaryMessenger = messageChannel;
        this.messageChannelSuffix = "";
    }

    public void sendSetupComplete(boolean isComplete, Callback func) {
        String channelSuffix;
        String suffix = this.messageChannelSuffix;
        // For a suffix such as "x", the channel name gets ".x" appended. An empty suffix adds
        // nothing.
        if (suffix.length() > 0) {
            channelSuffix = ".".concat(suffix);
        } else {
            channelSuffix = "";
        }
        String channelName = "dev.flutter.pigeon.flutter_ifc.FlutterIxreZoApi.onSetupComplete" + channelSuffix;
        Codec codec = (Codec) codec$delegate.getValue();
        MessageChannel messageChannel = this.binaryMessenger;
        // The payload is a one-element list holding the flag. The reply for channelName goes to
        // func.
        new MessageSender(messageChannel, channelName, codec, null).send(CollectionsUtil.listOfSingle(Boolean.valueOf(isComplete)), new ResponseHandler(func, channelName, 0));
    }
}
