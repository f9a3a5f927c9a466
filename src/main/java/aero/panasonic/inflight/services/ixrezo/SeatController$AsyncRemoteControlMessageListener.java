package aero.panasonic.inflight.services.ixrezo;

/**
 * Success carries no payload, unlike the sync listener, which gets the seat's JSON reply.
 */
interface SeatController$AsyncRemoteControlMessageListener extends SeatController$RemoteControlMessageListener {
    void onSeatRemoteControlCommandSendSuccess();
}
