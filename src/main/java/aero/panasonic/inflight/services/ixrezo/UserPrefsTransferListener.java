/*
 * Implements the seat controller's user-prefs callback interface without changing any state: seat
 * events go only to the verbose log under the IxreZo tag, and pair-status changes are ignored.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

// Logs user preference events received from the seat
public final class UserPrefsTransferListener implements SeatController.UserPrefsTransferSeatControllListener
{
    public UserPrefsTransferListener() {}

    @Override
    public final void onEventFromSeat(JSONObject event)
    {
        // A null event throws NullPointerException at toString.
        Log.v("IxreZo", "User prefs  EVENT: " + event.toString());
    }

    @Override
    public final void onIxreZoStatusChanged(IxreZoV1.PairStatus pairStatus)
    {
    }

    public SeatController seatController;
}
