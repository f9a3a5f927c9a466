package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public class FavoritesRemoteSyncController$RequestHandlerThread extends HandlerThread {

  /**
   * Null until onLooperPrepared runs on the new thread, and null again after cleanup.
   */
  public FavoritesRemoteSyncController$RequestHandler handler = null;
  public final Context context;
  /**
   * Holds messages sent while handler is null. They are drained in send order once the looper is
   * ready.
   */
  public final ArrayList messageQueue = new ArrayList<Message>();

  public FavoritesRemoteSyncController$RequestHandlerThread(Context context) {
    // 10 is Android's background thread priority.
    super("FavoritesRemoteSyncController$RequestHandlerThread.HandlerThread", 10);
    this.context = context;
  }

  @ExcludeFromJacocoGeneratedReport
  public void cleanup() {
    if (handler != null) {
      // Pending cancel and set messages are dropped. Afterwards sendEventUpdate adds to
      // messageQueue again.
      handler.removeMessages(
          FavoritesRemoteSyncController$RequestHandler.MessageId.MsgCancelRequest.ordinal());
      handler.removeMessages(
          FavoritesRemoteSyncController$RequestHandler.MessageId.MsgSendSetRequest.ordinal());
      handler = null;
    }
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public void onLooperPrepared() {
    super.onLooperPrepared();
    synchronized (messageQueue) {
      handler =
          new FavoritesRemoteSyncController$RequestHandler(getLooper(), context);
      Log.v(
          "FavoritesRemoteSyncController$RequestHandlerThread",
          "onLooperPrepared().. "
              + handler
              + ": MessageQueue size: "
              + messageQueue.size());

      // Execute queued messages.
      while (!messageQueue.isEmpty()) {
        // Taking index 0 each time keeps the original send order.
        handler.sendMessage((Message) messageQueue.remove(0));
      }
    }
  }

  /*
   * Sending event update with event json data
   *
   * @param   eventjson  event data in JSON string format to be sent as remote message
   */
  public void sendEventUpdate(String eventjson) {
    Log.v(
        "FavoritesRemoteSyncController$RequestHandlerThread",
        "sendRequestMessage() " + String.valueOf(eventjson));
    Message msg = new Message();
    msg.obj = eventjson;
    Bundle bundle = new Bundle();

    Log.v(
        "FavoritesRemoteSyncController$RequestHandlerThread",
        "sending event update as remote message" + handler);
    // Sent as an ordinal because RequestHandler decodes msg.what with MessageId.values(), so
    // reordering that enum changes the mapping.
    msg.what =
        FavoritesRemoteSyncController$RequestHandler.MessageId.MsgSendRemoteMessageRequest.ordinal();
    msg.setData(bundle);

    // Send now, or queue until the looper is prepared.
    synchronized (messageQueue) {
      if (handler != null) {
        Log.v(
            "FavoritesRemoteSyncController$RequestHandlerThread",
            "sendRequestMessage() to handler: ");
        handler.sendMessage(msg);

      } else {
        messageQueue.add(msg);
      }
    }
  }
}
