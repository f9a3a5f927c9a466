package unnamed;

import channel.MessageChannel;
import core.LazyValue;
import factory.LazyFactory;

/**
 * messageChannelSuffix is always empty from this constructor, so channel names carry no suffix.
 */
public final class FlutterSeatApi {

    public static final LazyValue codec$delegate = LazyFactory.lazyOf(new CodecProvider(6));

    public final MessageChannel binaryMessenger;
    public final String messageChannelSuffix;

    public FlutterSeatApi(MessageChannel messageChannel) {
        this.binaryMessenger = messageChannel;
        this.messageChannelSuffix = "";
    }
}
