// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (flutter_embedding, not served).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Lacks Flutter's task-queue methods such as makeBackgroundTaskQueue.
 */
public interface BinaryMessenger {
    interface TaskQueue {}

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
