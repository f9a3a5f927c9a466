package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.listener.FlightDataEventListener;
import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.utils.Log;

/**
 * The flight data listener of a FlightDataCallbackManager (moved out of the R8-merged
 * extvmetadata.MultiPurposeAdapter, kind 11): file server events and values read from IICore are
 * handed to the owning manager, which sends them to its subscribed remote callbacks.
 */
public final class FlightDataEventForwarder implements FlightDataEventListener {

    public FlightDataCallbackManager owner;

    @Override
    public void onEventUpdate(Event event) {
        owner.triggerFlightDataEvent(event);
    }

    @Override
    public void onFlightDataInfoUpdate(FlightDataV2Info info, String data) {
        Log.d(FlightDataCallbackManager.LOG_TAG, "onFlightDataInfoUpdate() " + info.name());
        owner.triggerFlightDataInfoUpdate(info, data);
    }
}
