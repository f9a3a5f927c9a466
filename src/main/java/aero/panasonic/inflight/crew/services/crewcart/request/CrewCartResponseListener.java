/*
 * Adapts JSON responses for one crew cart request onto the crewCartReceivedListener of
 * baseRequest: a body containing an "error" member becomes an onError call, anything else is
 * passed on as cart data. baseRequest must be set before either method runs, since both
 * dereference it.
 */
package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;

public final class CrewCartResponseListener implements JsonRequestListener {
  public CrewCartBaseRequest baseRequest;

  @Override
  public final void onDataReceived(Bundle args, JSONObject data) {
    Log.v("CrewCartBaseRequest", "onDataReceived: " + data.toString());

    if (baseRequest.crewCartReceivedListener != null) {
      // Example: {"error":{"code":12}} gives onError(12), while {"error":"x"} or an error object
      // without "code" gives onError(4098).
      if (data.has("error")) {
        JSONObject error = data.optJSONObject("error");
        if (error != null && error.has("code")) {
          // optInt yields 0 when "code" is present but not numeric.
          onError(error.optInt("code"));
        } else {
          onError(4098);
        }
      } else {
        baseRequest.crewCartReceivedListener.onCrewCartsReceived(data);
      }
    }
  }

  @Override
  public final void onError(int errorCode) {
    RequestListener listener = baseRequest.crewCartReceivedListener;
    if (listener != null) {
      listener.onError(errorCode);
    }
  }
}
