// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel (flutter_embedding, not served).
// Calls are encoded the way StandardMethodCodec does: method name and arguments; replies as an
// envelope (0 + result, or 1 + code, message, details).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * No codec or task-queue argument, so calls and envelopes always use StandardMessageCodec
     * values, while Flutter lets the channel take a MethodCodec.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, encodeCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            reply.order(ByteOrder.LITTLE_ENDIAN);
            byte flag = reply.get();
            Object first = StandardMessageCodec.INSTANCE.readValue(reply);
            // Any nonzero flag is read as an error, with no check of the value types or of
            // trailing bytes, while Flutter's envelope decoder rejects those as corrupted.
            if (flag == 0) {
                callback.success(first);
            } else {
                Object message = StandardMessageCodec.INSTANCE.readValue(reply);
                callback.error((String) first, (String) message, StandardMessageCodec.INSTANCE.readValue(reply));
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            message.order(ByteOrder.LITTLE_ENDIAN);
            Object method = StandardMessageCodec.INSTANCE.readValue(message);
            Object arguments = StandardMessageCodec.INSTANCE.readValue(message);
            if (!(method instanceof String) || message.hasRemaining()) {
                throw new IllegalArgumentException("Method call corrupted");
            }
            try {
                handler.onMethodCall(new MethodCall((String) method, arguments), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(encodeSuccess(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(encodeError(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Flutter also logs the exception and adds its stack trace to the error envelope.
                reply.reply(encodeError("error", e.getMessage(), null));
            }
        });
    }

    static ByteBuffer encodeCall(String method, Object arguments) {
        return encode(null, method, arguments);
    }

    static ByteBuffer encodeSuccess(Object result) {
        return encode((byte) 0, result);
    }

    static ByteBuffer encodeError(String errorCode, String errorMessage, Object errorDetails) {
        return encode((byte) 1, errorCode, errorMessage, errorDetails);
    }

    /** Writes the envelope flag (none for a call), then each value with the standard codec. */
    private static ByteBuffer encode(Byte flag, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (flag != null) {
            stream.write(flag);
        }
        for (Object value : values) {
            StandardMessageCodec.INSTANCE.writeValue(stream, value);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer;
    }
}
