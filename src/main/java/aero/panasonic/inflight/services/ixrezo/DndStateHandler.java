/*
 * Routes messages posted to it on the main looper by their what code, taking the DndRequestBase
 * from the message's obj and, for replies, the payload from its data bundle. Code 1 hands the
 * request to the connection, which calls the data service, while codes 2 and 3 hand the bundle to
 * the request's own error or success callback.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler to {@link DndStateController}.
 */
public final class DndStateHandler extends Handler {

    public final DndStateConnection connection;
    public final String tag = DndStateHandler.class.getSimpleName();

    /**
     * @param connection connection used to send the requests.
     */
    public DndStateHandler(final DndStateConnection connection) {
        // Because the handler is tied to the main looper, sending and every request callback it
        // triggers run on the main thread, whichever thread posted the message.
        super(Looper.getMainLooper());
        this.connection = connection;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Log.v(tag, "handleMessage() " + msg.what);
        final Bundle data = msg.getData();
        // The cast happens before the switch, so any message whose obj is not a DndRequestBase
        // throws here, even for an unhandled what.
        final DndRequestBase request = (DndRequestBase) msg.obj;

        // 1 sends a request, 2 delivers an error, 3 delivers a success
        switch (msg.what) {
            case 1:
                Log.v(tag, "Sending the request");
                if (null != msg.obj) {
                    this.connection.sendDndStateRequest(request);
                }
                break;

            case 2:
                Log.v(tag, "Handle the Error");
                if (null != request) {
                    // getData gives an empty bundle when the sender attached none, so the callback
                    // never receives null.
                    request.onErrorResponse(data);
                }
                break;

            case 3:
                Log.v(tag, "Handle the Success");
                if (null != request) {
                    request.onSuccessResponse(data);
                }
                break;

            default:
                break;
        }
    }
}
