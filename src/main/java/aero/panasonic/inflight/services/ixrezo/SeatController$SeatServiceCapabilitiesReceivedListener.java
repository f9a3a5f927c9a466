package aero.panasonic.inflight.services.ixrezo;

/**
 * Signal only: no capability data is passed with this call.
 */
public interface SeatController$SeatServiceCapabilitiesReceivedListener {

    /**
     * The listener method that is invoked by the IxreZoService APIs when platform capabilities
     * from pairing server is received.
     */
    void onSeatServiceCapabilitiesReceived();
}
