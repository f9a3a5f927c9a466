/*
 * Background HandlerThread that turns outgoing requests, and the responses or errors for them,
 * into Messages for a MetadataMessageHandler on its own looper. Until onLooperPrepared creates
 * that handler, messages are buffered in pendingMessages. The handler is published and the buffer
 * flushed inside one lock on that list, so messages from other threads keep their order.
 * pendingMessages, controller and looperListener must be assigned before start(): every send locks
 * the list, and the prepare callback uses all three.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class MetadataThread
  extends HandlerThread
{
  public MetadataConnection controller;
  public MetadataLooperPreparedListener looperListener;
  // Messages sent before the looper is prepared; flushed in onLooperPrepared().
  public ArrayList<Message> pendingMessages;
  public MetadataMessageHandler handler;
  
  public MetadataThread(String name, int priority)
  {
    super(name, priority);
  }
  
  /**
   * The request travels both as message.obj and, in its toParcelable() form, under
   * "MetadataRequestParcelable".
   */
  public final void sendRequest(RequestBase request)
  {
    Log.v("S", "sendRequestToHandler() " + request.toString());
    Message message = new Message();
    message.obj = request;
    Bundle data = new Bundle();
    data.putParcelable("MetadataRequestParcelable", request.toParcelable());
    message.setData(data);
    message.what = MetadataMessageId.MsgMetadataSendRequest.ordinal();
    synchronized (this.pendingMessages) {
      if (this.handler != null) {
        this.handler.sendMessage(message);
      } else {
        this.pendingMessages.add(message);
      }
    }
  }
  
  public final void notifyError(RequestBase request, DataError dataError, String errorMessage)
  {
    Log.e("S", "notifyMetadataError()");
    if (request == null) {
      return;
    }
    // A canceled request swallows exactly this one callback: the flag is reset and no message is
    // sent.
    if (request.isCanceling())
    {
      Log.v("S", "the request was canceled");
      request.setRequestCanceling(false);
    }
    else
    {
      Message message = new Message();
      message.obj = request;
      Bundle data = new Bundle();
      MetadataV1.Error error;
      // Any DataError without a case here maps to ERROR_SERVER_ERROR. The handler receives only
      // the numeric error id and the message text.
      switch (dataError)
      {
      case DATA_ERROR_SERVER_ERROR: 
        error = MetadataV1.Error.ERROR_SERVER_ERROR;
        break;
      case DATA_ERROR_SERVICE_NOT_FOUND: 
        error = MetadataV1.Error.ERROR_SERVICE_NOT_FOUND;
        break;
      case DATA_ERROR_REQUIRED_FIELD_MISSING: 
        error = MetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING;
        break;
      case DATA_ERROR_NOT_AUTHORIZED: 
        error = MetadataV1.Error.ERROR_AUTHORIZATION_ERROR;
        break;
      default: 
        error = MetadataV1.Error.ERROR_SERVER_ERROR;
        break;
      }
      data.putInt("ERROR_ID", error.getErrorId());
      data.putString("ERROR_MSG", errorMessage);
      message.setData(data);
      message.what = MetadataMessageId.MsgNotifyMetadataError.ordinal();
      synchronized (this.pendingMessages) {
        if (this.handler != null) {
          this.handler.sendMessage(message);
        } else {
          this.pendingMessages.add(message);
        }
      }
    }
  }
  
  public final void notifyResponse(RequestBase request, Bundle response)
  {
    Log.v("S", "notifyMetadataResponse()");
    // Unlike notifyError, this method logs a warning for a null request before returning.
    if (request == null)
    {
      Log.w("S", "metadataRequest == null");
    }
    else if (request.isCanceling())
    {
      Log.v("S", "the request was canceled");
      request.setRequestCanceling(false);
    }
    else
    {
      Message message = new Message();
      message.obj = request;
      Bundle data = new Bundle();
      data.putParcelable("RESPONSE", response);
      message.setData(data);
      message.what = MetadataMessageId.MsgNotifyMetadataResponse.ordinal();
      synchronized (this.pendingMessages) {
        if (this.handler != null) {
          this.handler.sendMessage(message);
        } else {
          this.pendingMessages.add(message);
        }
      }
    }
  }
  
  @Override
  public final void onLooperPrepared()
  {
    ArrayList<Message> pending = this.pendingMessages;
    super.onLooperPrepared();
    Looper looper = getLooper();
    MetadataConnection connection = this.controller;
    MetadataMessageHandler messageHandler = new MetadataMessageHandler(looper);
    messageHandler.connection = connection;
    // Because the handler is assigned under the same lock the senders use, a message either lands
    // in the list before the flush or is sent after it, never in between.
    synchronized (pending) {
      this.handler = messageHandler;
      // remove(0) drains the list in FIFO order, so buffered messages reach the handler in the
      // order they were sent.
      while (!pending.isEmpty()) {
        this.handler.sendMessage(pending.remove(0));
      }
    }
    // The listener runs only after the buffer is empty, so it sees a thread that already delivers
    // messages directly.
    this.looperListener.onLooperPrepared();
  }
}
