// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (flutter_embedding, not served):
// the caller sends "listen"/"cancel" method calls; events go back on the same channel as envelopes.
package io.flutter.plugin.common;

import java.nio.ByteOrder;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * The standard codec is fixed here; Flutter's constructor also takes a method codec and a task
     * queue.
     */
    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private EventSink activeSink;

            @Override
            public void onMessage(java.nio.ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                message.order(ByteOrder.LITTLE_ENDIAN);
                Object method = StandardMessageCodec.INSTANCE.readValue(message);
                Object arguments = StandardMessageCodec.INSTANCE.readValue(message);
                if ("listen".equals(method)) {
                    if (activeSink != null) {
                        handler.onCancel(null);
                    }
                    final EventSink sink = new EventSink() {
                        @Override
                        public void success(Object event) {
                            if (activeSink == this) {
                                messenger.send(name, MethodChannel.encodeSuccess(event));
                            }
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            if (activeSink == this) {
                                messenger.send(name, MethodChannel.encodeError(errorCode, errorMessage, errorDetails));
                            }
                        }

                        @Override
                        public void endOfStream() {
                            if (activeSink == this) {
                                messenger.send(name, null);
                            }
                        }
                    };
                    activeSink = sink;
                    try {
                        handler.onListen(arguments, sink);
                        reply.reply(MethodChannel.encodeSuccess(null));
                    } catch (RuntimeException e) {
                        activeSink = null;
                        reply.reply(MethodChannel.encodeError("error", e.getMessage(), null));
                    }
                } else if ("cancel".equals(method)) {
                    if (activeSink == null) {
                        reply.reply(MethodChannel.encodeError("error", "No active stream to cancel", null));
                        return;
                    }
                    activeSink = null;
                    // An exception from onCancel propagates here, while Flutter logs it and
                    // replies with an error envelope.
                    handler.onCancel(arguments);
                    reply.reply(MethodChannel.encodeSuccess(null));
                } else {
                    reply.reply(null);
                }
            }
        });
    }
}
