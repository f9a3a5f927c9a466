package callbacks;

import aero.panasonic.inflight.crew.services.crewcart.CrewCartService;
import aero.panasonic.inflight.crew.services.crewcart.request.CrewCartBaseRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import org.json.JSONObject;

/**
 * Outcome of one crew cart request of the client registered under clientId: received carts tell
 * the client that the carts are ready (as the global cart service does once its carts arrive); a
 * failure is logged as the DataError its status maps to.
 */
public final class CrewCartRequestCallback implements RequestListener {
  public CrewCartService service;
  public int clientId;
  public String requestId;
  public CrewCartRequestParcelable requestParcelable;
  public CrewCartBaseRequest baseRequest;

  public void onCrewCartsReceived(JSONObject carts) {
    Log.v(CrewCartService.TAG, requestId + " received " + carts);
    ICrewCartCallback callback = service.callbackMap.get(clientId);
    if (callback != null) {
      try {
        callback.onCrewCartsReady();
      } catch (RemoteException e) {
        // An unreachable client is dropped.
        Log.exception(e);
        service.callbackMap.remove(clientId);
      }
    }
  }

  @Override
  public void onError(int errorCode) {
    DataError error = service.convertVolleyErrortoDataError(errorCode);
    Log.e(CrewCartService.TAG, requestId + " (" + requestParcelable.getRequestType() + ") failed: "
        + errorCode + " " + error);
  }
}
