/*
 * Listener for ad-impression logging results that only writes log entries under
 * ObteBexService.TAG: the returned JSON on success and the error code on failure.
 */
package obtebex;

import aero.panasonic.inflight.services.advertisementlogger.ObteBexService;
import aero.panasonic.inflight.services.advertisementlogger.request.ObteBexBaseRequest;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

public final class AdLogListener implements ObteBexBaseRequest.AdLoggedListener {
    @Override
    public final void onAdLogged(JSONObject jSONObject) {
        // String.valueOf turns a null JSON object into the text "null" instead of throwing.
        Log.v(ObteBexService.TAG, "onAdLogged: " + String.valueOf(jSONObject));
    }

    @Override
    public final void onError(int errorCode) {
        LogHelper.logConcatInt(errorCode, "Error received while logging ad impression: ", ObteBexService.TAG);
    }
}
