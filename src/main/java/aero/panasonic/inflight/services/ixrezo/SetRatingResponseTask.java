/*
 * Turns the bundle's "data_response" reply into a callback on the set-rating request's listener. A
 * missing reply or bad JSON gives SEAT_RATING_ERROR_UNKNOWN. The reply's "code" selects either
 * onRatingSet or an error that the request's convertError derives from that code.
 */
package aero.panasonic.inflight.services.ixrezo;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetRatingResponseTask
    implements Runnable
{
    public Bundle bundle;
    public RequestSetSeatRating request;

    @Override
    public final void run()
    {
        RequestSetSeatRating requestsetseatrating = request;
        String s = bundle.getString("data_response");
        if (s == null)
        {
            requestsetseatrating.listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
            return;
        }
        try
        {
            // optInt gives 0 for a missing or non-numeric "code", so such a reply reaches
            // convertError with 0 rather than the JSON catch.
            int i = (new JSONObject(s)).optInt("code");
            // 2002 marks a successful update
            if (i == 2002)
            {
                requestsetseatrating.listener.onRatingSet();
                return;
            }
            requestsetseatrating.listener.onSeatRatingError(requestsetseatrating.convertError(i));
        }
        catch (JSONException jsonexception)
        {
            requestsetseatrating.listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
        }
    }
}
