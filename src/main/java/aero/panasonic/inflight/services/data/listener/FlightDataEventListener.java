package aero.panasonic.inflight.services.data.listener;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;

/**
 * Receives flight data: events from the file server, and single values read from the seat's
 * IICore provider as text.
 */
public interface FlightDataEventListener extends EventListener {
    void onFlightDataInfoUpdate(FlightDataV2Info info, String data);
}
