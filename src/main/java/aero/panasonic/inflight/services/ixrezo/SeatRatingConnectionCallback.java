package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatRatingCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

/**
 * Receives seat rating results from the IFE data service and posts them to the controller's
 * handler, so listener work runs on the handler's thread rather than the binder thread that calls
 * in.
 */
class SeatRatingConnectionCallback extends ISeatRatingCallback.Stub {

    final SeatRatingConnection connection;

    public SeatRatingConnectionCallback(SeatRatingConnection seatRatingConnection) {

        connection = seatRatingConnection;
    }

    /**
     * This is called when there are errors in getting data from Seat.
     */
    @Override
    public void onSeatRatingDataError(String requestId, Bundle error) throws RemoteException
    {
        Log.e(connection.tag, "Error on getting seat response");

        SeatRatingController controller = connection.controller;
        SeatRatingHandler handler = controller.handler;

        // Requests are matched by requestId. An unknown id is dropped with no callback. The entry
        // is not removed from requestsById here. The lookup waits while the handler holds the map
        // between the service call and storing the request.
        RatingRequestBase ratingRequestBase;
        synchronized (controller.requestsById) {
            ratingRequestBase = (RatingRequestBase) controller.requestsById.get(requestId);
        }

        Log.d(handler.mTag,"notifyError()");

        if(ratingRequestBase == null)
        {
            return;
        }

        Message msg = new Message();
        msg.obj = ratingRequestBase;

        // The incoming error bundle is forwarded to the handler.
        Bundle errorBundle = error;
        msg.setData(errorBundle);
        // what = 2: request error
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * This will be called when the data is received from Seat.
     * The request is looked up by requestId and passed with the
     * response data to the handler.
     */
    @Override
    public void onSeatRatingDataSuccess(String requestId, Bundle responsedata)
            throws RemoteException {

        Log.v(connection.tag, "Seat rating response received");

        SeatRatingController controller = connection.controller;
        SeatRatingHandler handler = controller.handler;

        RatingRequestBase ratingRequestBase;
        synchronized (controller.requestsById) {
            ratingRequestBase = (RatingRequestBase) controller.requestsById.get(requestId);
        }

        Log.v(handler.mTag,"notifyResponse()");

        if(ratingRequestBase == null)
        {
            Log.v(handler.mTag, "Request is null");
            return;
        }

        Message msg = new Message();
        msg.obj = ratingRequestBase;

        // The response bundle is passed on unchanged as the message data.
        msg.setData(responsedata);
        // what = 3: response received
        msg.what = 3;
        handler.sendMessage(msg);
    }
}
