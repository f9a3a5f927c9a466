package unnamed;

import collections.CollectionsUtil;
import functions.Function1;
import lazy.Lazy;
import lazyinit.LazyFactory;
import messaging.MessageChannel;
import messaging.MessageCodec;
import messaging.MessageSender;

public final class SystemPaNotifier {
  public final MessageChannel channel;
  public final String suffix;

  public static final Lazy messageCodec =
      LazyFactory.of(new GsonResponseBodyConverter(7));

  public SystemPaNotifier(MessageChannel messageChannel) {
    this.channel = messageChannel;
    this.suffix = "";
  }

  public final void notifySystemPaChanged(boolean enabled, Function1 callback) {
    String channelName = "dev.flutter.pigeon.flutter_ifc.FlutterSystemApi.onSystemPaChanged" + (suffix.length() > 0 ? "." + suffix : "");
    new MessageSender(channel, channelName, (MessageCodec) messageCodec.getValue(), null)
        .send(CollectionsUtil.listOf(enabled), new ChannelReplyHandler(callback, channelName, 1));
  }
}
