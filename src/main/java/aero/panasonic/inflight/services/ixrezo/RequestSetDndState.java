/*
 * Request that carries a do-not-disturb state parcelable to the DND controller and turns its
 * success or error response into a task posted through the inherited post. The success task gets
 * the response bundle and the request; the error task gets only the request.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

public class RequestSetDndState extends DndRequestBase<DndStateV1.Listener> {

	public final String tag2 = "RequestSetDndState";
	public final DndStateV1.OnDndStateSetListener dndListener;
	/**
	 * Kept for the controller side to read through getDndStateParcelable when the request is
	 * executed.
	 */
	public final SetDndStateParcelable dndStateParcelable;

	public RequestSetDndState(DndStateController controller, RequestType requestType, SetDndStateParcelable parcelable,
							  DndStateV1.Listener listener) {
		super(controller, requestType, listener);
		// The cast happens in the constructor, so a listener that is not an OnDndStateSetListener
		// fails with ClassCastException at creation.
		this.dndListener = (DndStateV1.OnDndStateSetListener) listener;
		this.dndStateParcelable = parcelable;
	}

	@Override public void onSuccessResponse(Bundle bundle) {
		Log.v(this.tag2, "dnd state set successfully");
		DndStateResponseTask stateCallbackUpdate = new DndStateResponseTask();
		stateCallbackUpdate.bundle = bundle;
		stateCallbackUpdate.request = this;
		this.post(stateCallbackUpdate);
	}

	@Override public void onErrorResponse(Bundle bundle) {
		Log.v(this.tag2, "Error unable to set the dnd state");
		DndStateErrorTask stateCallbackUpdate = new DndStateErrorTask();
		stateCallbackUpdate.request = this;
		this.post(stateCallbackUpdate);
	}

	public SetDndStateParcelable getDndStateParcelable() {
		return dndStateParcelable;
	}
}
