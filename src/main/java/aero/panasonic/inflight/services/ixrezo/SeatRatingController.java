package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SetSeatRatingParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs seat rating requests through the IFE data service. Requests made before the service
 * connects are held in pendingRequests.
 */
public class SeatRatingController {

    public final SeatController seatController;

    public final String tag;
    public final int instanceId;
    public final SeatRatingHandler handler;
    public final SeatRatingConnection connection;
    public final ArrayList pendingRequests;
    public final HashMap requestsById;

    public SeatRatingController(Context context, SeatController seatController) {

        tag = SeatRatingController.class.getName();
        pendingRequests = new ArrayList();
        requestsById = new HashMap();

        this.seatController = seatController;
        this.instanceId = hashCode();

        // connection is built first because the handler takes it.
        this.connection = new SeatRatingConnection(this);
        handler = new SeatRatingHandler(connection);

        // Binding starts in the constructor, so every new controller opens its own binding under
        // "seat_rating".
        ServiceUtil utils = new ServiceUtil(context);
        utils.bindToIfeDataService("seat_rating", connection);
    }

    /**
     * Get parental rating list
     */
    public void getParentalRatingList(final SeatRatingV1.OnRatingListReceivedListener listener) {

        RequestGetRatingList requestGetRatingList =
                new RequestGetRatingList(this, RequestType.REQUEST_GET_RATING_LIST, listener);

        requestGetRatingList.executeAsync();
    }


    /**
     * Reset seat rating
     * Will restore the seat's rating to its default value, if applicable.
     */
    public void resetSeatRating(final SeatRatingV1.OnRatingResetListener listener) {

        RequestResetSeatRating requestResetSeatRating =
                new RequestResetSeatRating(
                        this, RequestType.REQUEST_RESET_SEAT_RATING, listener);


                requestResetSeatRating.executeAsync();
    }

    /**
     * Send passenger rating
     *
     * Sends a passenger rating to persist as the seat's rating until changed.
     * @param seatRatingId            : The ID for the preferred rating of the user
     * @param onRatingSetListener     : A listener that responds when rating set was successful or not
     */
    public void setSeatRating(String seatRatingId, final SeatRatingV1.OnRatingSetListener onRatingSetListener) {

        // seatController and its connection must be non-null, as the parcelable takes the
        // connection's context.
        SetSeatRatingParcelable setSeatRatingParcelable =
                new SetSeatRatingParcelable(
                        seatController.connection.authToken,
                        seatRatingId);

        RequestSetSeatRating requestSetSeatRating =
                new RequestSetSeatRating(this,RequestType.REQUEST_SET_SEAT_RATING,
                        setSeatRatingParcelable,onRatingSetListener);

        requestSetSeatRating.executeAsync();
    }

    public void executeRequest(RatingRequestBase<?> ratingRequestBase) {

        if(handler != null)
        {
            Log.v(tag, "Handler is not null");

            // Until the service is connected, the request is held in pendingRequests instead of
            // being posted to the handler. The list stays locked from the check until the request
            // is sent or queued, as the connection sends the list under the same lock.
            synchronized (pendingRequests) {
                if(connection.service != null)
                {
                    Log.v(tag, "Service Connected");
                    Log.v(handler.mTag, "send rating request");
                    // what = 1: send a rating request
                    Message message = handler.obtainMessage(1);
                    message.obj = ratingRequestBase;
                    handler.sendMessage(message);
                }else{
                    Log.v(tag, "Request added to the queue");
                    pendingRequests.add(ratingRequestBase);
                }
            }
        }else{
            Log.e(tag, "Request Handler Thread is not created.");
        }
    }
}
