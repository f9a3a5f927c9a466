package aero.panasonic.inflight.services.ifeservice;

/**
 * Kind of server event; EventNameMapper.eventTypeOf picks it from the event name and the socket
 * thread routes the event by it.
 */
public enum EventType {
    SYSTEM, FLIGHT_DATA, SEAT_PAIRING, BROADCAST_MAPS, SYSTEM_SERVICE, PAC_INTERNAL, INVT_ADJST,
    SERVICE_DISCOVERY, CMNT_ACTIVATION, LTN_UPDATE, STN_LISTING_CHANGED, SHOPPING_AVAILABILITY,
    CG_UPDATE, CREW_ORDER, EX_CONNECT, EPG, SURVEYS, UNKNOWN
}
