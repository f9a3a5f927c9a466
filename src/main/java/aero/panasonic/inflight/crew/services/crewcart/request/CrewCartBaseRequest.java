package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;

import callbacks.CrewCartRequestCallback;

/**
 * Base of the crew cart requests. Its JSON replies go through a CrewCartResponseListener to the
 * CrewCartRequestCallback set on it.
 */
public abstract class CrewCartBaseRequest extends JsonRequest {

  /**
   * Receives the carts or the error of this request; set by the service before sending.
   */
  public CrewCartRequestCallback crewCartReceivedListener;

  public CrewCartBaseRequest() {
    CrewCartResponseListener responseListener = new CrewCartResponseListener();
    responseListener.baseRequest = this;
    setListener(responseListener);
  }

  public CrewCartBaseRequest setCrewCartReceivedListener(CrewCartRequestCallback listener) {
    crewCartReceivedListener = listener;
    return this;
  }
}
