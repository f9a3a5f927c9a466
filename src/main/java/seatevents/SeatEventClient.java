package seatevents;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ixrezo.IxreZoServiceConnection;

import android.content.Context;

import java.util.List;

/**
 * Seat event client of a SeatController: the IfeService binding through which the controller
 * subscribes to the seat events and the listener the events are handed to.
 */
public final class SeatEventClient {
    public int controllerId;
    public Context context;
    /** Receives the seat events; a SeatEventHandler. */
    public Object listener;
    public IxreZoServiceConnection serviceConnection;
    /** The subscribed SeatEvents. */
    public List events;
    /** Set while IfeService is bound. */
    public IIfeServiceApi ifeServiceApi;
}
