/*
 * Turns the service reply stored in the bundle under "data_response" into a callback on the reset
 * request's resetListener. A missing reply or bad JSON gives SEAT_RATING_ERROR_UNKNOWN. The
 * reply's "code" selects either onRatingReset or an error that the request's convertError derives
 * from that code.
 */
package aero.panasonic.inflight.services.ixrezo;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResetRatingResponseTask
    implements Runnable
{
    public Bundle bundle;
    public RequestResetSeatRating request;

    @Override
    public final void run()
    {
        RequestResetSeatRating requestresetseatrating = request;
        String s = bundle.getString("data_response");
        if (s == null)
        {
            requestresetseatrating.resetListener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
            return;
        }
        try
        {
            // optInt gives 0 for a missing or non-numeric "code", so such a reply reaches
            // convertError with 0.
            int i = (new JSONObject(s)).optInt("code");
            // 2002 marks a successful reset
            if (i == 2002)
            {
                requestresetseatrating.resetListener.onRatingReset();
                return;
            }
            requestresetseatrating.resetListener.onSeatRatingError(requestresetseatrating.convertError(i));
        }
        catch (JSONException jsonexception)
        {
            requestresetseatrating.resetListener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
        }
    }
}
