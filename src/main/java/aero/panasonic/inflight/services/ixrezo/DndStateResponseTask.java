/*
 * Turns the service reply stored in the bundle under "data_response" into a callback on the
 * set-DND request's listener. A missing reply or unparsable JSON gives DND_STATE_ERROR_UNKNOWN.
 * Otherwise the reply's "code" selects either onDndStateSet or an error that the request's
 * convertError derives from that code.
 */
package aero.panasonic.inflight.services.ixrezo;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class DndStateResponseTask
    implements Runnable
{
    public Bundle bundle;
    public RequestSetDndState request;

    @Override
    public final void run()
    {
        RequestSetDndState requestsetdndstate = request;
        String s = bundle.getString("data_response");
        if (s == null)
        {
            requestsetdndstate.dndListener.onDndStateError(aero.panasonic.inflight.services.ixrezo.DndStateV1.Error.DND_STATE_ERROR_UNKNOWN);
            return;
        }
        try
        {
            // optInt gives 0 when "code" is absent or not numeric, so such a reply reaches
            // convertError with 0 rather than the JSON catch.
            int i = (new JSONObject(s)).optInt("code");
            // 2002 marks a successful update
            if (i == 2002)
            {
                requestsetdndstate.dndListener.onDndStateSet();
                return;
            }
            requestsetdndstate.dndListener.onDndStateError(requestsetdndstate.convertError(i));
        }
        catch (JSONException jsonexception)
        {
            requestsetdndstate.dndListener.onDndStateError(aero.panasonic.inflight.services.ixrezo.DndStateV1.Error.DND_STATE_ERROR_UNKNOWN);
        }
    }
}
