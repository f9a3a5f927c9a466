/*
 * Dispatches each message on the request thread by its what value, read as a MessageId ordinal.
 * Send and cancel messages go to the data connection. Response and error messages are handed back
 * to the request in msg.obj, which every message must carry.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class RequestMessageHandler extends Handler {

    public DataConnectionInterface connection;

    public RequestMessageHandler(Looper handlerLooper) {
        super(handlerLooper);
    }

    @Override
    public void handleMessage(Message msg) {

        final DataConnectionInterface connection;

        // The connection is read once, so the whole message uses the same value.
        connection = this.connection;

        final String TAG = "g";
        Log.v(TAG, "handleMessage() " + msg.toString());

        // The what value must be a valid MessageId ordinal, or the array lookup throws.
        MessageId msgId =
                MessageId.values()[msg.what];
        Bundle data = msg.getData();

        final RequestBase request = (RequestBase) msg.obj;
        final RequestType type = request.type;

        switch (msgId) {
            case MsgSendRequest:
                Log.v(TAG, "Send request: " + connection);

                connection.sendRecommendationRequest(request);

                break;

            case MsgNotifyResponse:
                // The response bundle is stored under "RESPONSE" by the controller's
                // notifyResponse.
                Bundle bundle = (Bundle) data.getParcelable("RESPONSE");
                // Genre requests report through onGenreSuccess; every other type reports through
                // onSuccess.
                if (type == RequestType.REQUEST_GENRE) {
                    request.onGenreSuccess(bundle);
                } else {
                    request.onSuccess(bundle);
                }
                break;

            case MsgNotifyError:
                // The id is stored under "ERROR_ID" by notifyError; getInt gives 0 if the key is
                // absent.
                int errorId = data.getInt("ERROR_ID");
                request.onError(errorId);
                break;

            case MsgCancelRequest:
                connection.cancelRequest(request);
                break;
        }
    }
}
