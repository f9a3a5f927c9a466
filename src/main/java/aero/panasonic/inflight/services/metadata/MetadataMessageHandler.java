/*
 * Runs on the looper passed to its constructor and turns each message into a call: send and cancel
 * messages go to the MetadataConnection, while response and error messages go back to the
 * RequestBase carried in message.obj. Because handling happens on one thread, messages are
 * processed in arrival order. The connection field must be set before the first send or cancel
 * message arrives.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *  This class provides a way of dispatching messages to the metadata client through
 *  the helper thread of the controller. This is where these messages are properly handled.
 */
public final class MetadataMessageHandler extends Handler
{
    public MetadataConnection connection;

    public MetadataMessageHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    public void handleMessage(Message message)
    {
        Log.v("S", "handleMessage() " + message.toString());

        Bundle b;

        // message.what must be the ordinal of a MetadataMessageId; a value outside the enum's
        // range throws here.
        final MetadataMessageId id = MetadataMessageId.values()[message.what];

        b = message.getData();

        switch(id)
        {
            case MsgMetadataSendRequest :
            {
                final RequestBase request = (RequestBase)message.obj;
                // A message without a request is ignored.
                if (null != request)
                {
                    connection.sendMetadataRequest(
                    (MetadataRequestParcelable) b.getParcelable("MetadataRequestParcelable"), request);
                }
                break;
            }
            case MsgMetadataCancelRequest :
            {
                final RequestBase request = (RequestBase)message.obj;
                if (null != request)
                {
                    connection.cancelMetadataRequest(request);
                }
                break;
            }
            case MsgNotifyMetadataResponse:
            {
                RequestBase request = (RequestBase)message.obj;
                // The response bundle is read under "RESPONSE" and is null if that key is absent;
                // it is passed on unchanged.
                Bundle response = b.getParcelable("RESPONSE");
                if(request != null)
                {
                    request.onMetadataSuccess(response);
                }
                break;
            }
            case MsgNotifyMetadataError:
            {
                final RequestBase request = (RequestBase)message.obj;
                if(request != null)
                {
                    // The numeric error id is mapped back to a MetadataV1.Error before the request
                    // is notified.
                    final int errorId = b.getInt("ERROR_ID");
                    MetadataV1.Error error = MetadataV1.Error.getMetadataErrorById(errorId);
                    request.onMetadataError(error);
                }
                break;
            }
            default:
                break;
        }
    }
}
