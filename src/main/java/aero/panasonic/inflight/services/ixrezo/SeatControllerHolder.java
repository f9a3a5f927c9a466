/*
 * Holds a reference to a SeatController, with no logic of its own.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatControllerHolder
{
    public SeatController seatController;
}
