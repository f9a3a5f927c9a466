package aero.panasonic.inflight.services.ixrezo;

interface SeatEventController$SeatEventListener {

    /**
     * Event ids arrive as ints and payloads as unparsed JSON strings.
     */
    void onSeatEventUpdate(int msgEventId,String msgJson);

    void onConnectionReset();
}
