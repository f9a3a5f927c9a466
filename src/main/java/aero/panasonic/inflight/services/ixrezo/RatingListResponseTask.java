/*
 * Turns the service reply for a rating-list request into ParentalRating objects for the request's
 * listener. The JSON reply is read from the bundle under "data_response". Code 200 with a
 * "ratings" array leads to onRatingObtained. Any other code, or a parse failure, leads to
 * SEAT_RATING_ERROR_UNKNOWN.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.ParentalRating;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RatingListResponseTask
    implements Runnable
{
    public Bundle bundle;
    public RequestGetRatingList request;

    @Override
    public final void run()
    {
        RequestGetRatingList requestgetratinglist = request;
        // With no listener, the reply is never read or logged.
        if (requestgetratinglist.listener != null)
        {
            String s = bundle.getString("data_response");
            Log.e(requestgetratinglist.requestName, (new StringBuilder()).append(s).append(" ").toString());
            // A null reply ends here with no callback to the listener.
            if (s != null)
            {
                try
                {
                    JSONObject jsonobject = new JSONObject(s);
                    // Here success is code 200, whereas the set and reset rating replies test for
                    // 2002.
                    if (jsonobject.optInt("code") == 200)
                    {
                        ArrayList<ParentalRating> arraylist = new ArrayList<>();
                        // A missing "ratings" key, or any element that is not an object, throws
                        // JSONException. That discards the whole list and reports an error instead
                        // of a partial list.
                        JSONArray jsonarray = jsonobject.getJSONArray("ratings");
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                            arraylist.add(new ParentalRating(jsonobject1));
                        }

                        requestgetratinglist.listener.onRatingObtained(arraylist);
                    } else
                    {
                        requestgetratinglist.listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
                    }
                }
                catch (JSONException jsonexception)
                {
                    requestgetratinglist.listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
                }
            }
        }
    }
}
