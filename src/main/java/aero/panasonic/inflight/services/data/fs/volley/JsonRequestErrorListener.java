/*
 * Volley error callback that ignores the VolleyError and passes the owning request's errorCode to
 * that request's listener, if one is set.
 */
package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class JsonRequestErrorListener implements Response.ErrorListener
{
    public JsonRequest request;
    
    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        Log.e("JsonRequest", "onErrorResponse()");
        // The JsonRequest constructor sets this, so it is present for every listener that
        // constructor creates.
        final JsonRequest request = this.request;
        final RequestListener listener = request.listener;
        if (listener != null) {
            listener.onError(request.errorCode);
        }
    }
}
