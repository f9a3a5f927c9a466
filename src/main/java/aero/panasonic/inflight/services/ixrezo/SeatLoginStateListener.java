/*
 * Sends login commands to the paired seat and turns seat login events into SeatLoginStatus values
 * for a registered state listener. requestLogin checks pairing and then sends the command
 * synchronously with a SeatLoginCommandListener that points back to this object.
 * onLoginEventFromSeat handles pushed "seat_login_state_changed" events. parseLoginState and
 * toLoginStatus map "logged_in" and "not_logged_in" to their statuses and anything else to
 * STATUS_UNKNOWN.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

public final class SeatLoginStateListener
    implements SeatController.SeatLoginChangedSeatControlListener
{
    public SeatController seatController;
    public SeatLoginV1.OnSeatLoginStateChangedListener stateListener;

    /**
     * "data" may be an object or a string holding JSON, since it is read as a string and parsed
     * again. For {"data":{"state":"logged_in"}} this returns STATUS_LOGGED_IN. A null reply,
     * missing keys or bad JSON give STATUS_UNKNOWN.
     */
    public static SeatLoginV1.SeatLoginStatus parseLoginState(JSONObject jsonobject)
    {
        try
        {
            if (jsonobject != null && jsonobject.has("data"))
            {
                JSONObject jsonobject1 = new JSONObject(jsonobject.getString("data"));
                if (jsonobject1.has("state"))
                {
                    return toLoginStatus(jsonobject1.getString("state"));
                }
            }
        }
        catch (JSONException jsonexception)
        {
            Log.exception(jsonexception);
        }
        return SeatLoginV1.SeatLoginStatus.STATUS_UNKNOWN;
    }

    public static SeatLoginV1.SeatLoginStatus toLoginStatus(String s)
    {
        try
        {
            // A null string makes the switch throw NullPointerException, and the catch turns that
            // into STATUS_UNKNOWN. Matching is case-sensitive, so "Logged_In" is unknown.
            switch (s)
            {
            case "logged_in":
                return SeatLoginV1.SeatLoginStatus.STATUS_LOGGED_IN;

            case "not_logged_in":
                return SeatLoginV1.SeatLoginStatus.STATUS_NOT_LOGGED_IN;
            }
        }
        catch (Exception exception)
        {
            Log.exception(exception);
        }
        return SeatLoginV1.SeatLoginStatus.STATUS_UNKNOWN;
    }

    public final void requestLogin(String s, SeatLoginV1.OnSeatLoginListener onseatloginlistener)
    {
        SeatController seatcontroller = seatController;
        Log.d("k0", (new StringBuilder("mSeatController=")).append(seatcontroller).toString());
        // The seat controller must be present and must also report itself paired, whereas
        // favorites transfer checks only for presence.
        if (seatcontroller != null && seatcontroller.isPaired())
        {
            SeatLoginCommandListener seatlogincommandlistener = new SeatLoginCommandListener();
            // Pointing back here lets a success with no caller listener still reach stateListener.
            seatlogincommandlistener.loginStateListener = this;
            seatlogincommandlistener.listener = onseatloginlistener;
            seatcontroller.sendRemoteControlMessage(s, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, seatlogincommandlistener);
            return;
        } else
        {
            onseatloginlistener.onSeatLoginError(aero.panasonic.inflight.services.ixrezo.SeatLoginV1.SeatLoginError.ERROR_NOT_PAIRED);
            return;
        }
    }

    @Override
    public final void onConnectionReset()
    {
        Log.v("k0", "LOGIN onConnectionReset() ");
    }

    @Override
    public final void onLoginEventFromSeat(JSONObject jsonobject)
    {
        Log.v("k0", "onLoginEventFromSeat: ".concat(String.valueOf(jsonobject)));
        SeatLoginV1.SeatLoginStatus seatloginstatus = SeatLoginV1.SeatLoginStatus.STATUS_UNKNOWN;
        try
        {
            Log.v("k0", "Log event changed ".concat(String.valueOf(jsonobject)));
            // The event name is compared ignoring case, but the state string is later matched
            // case-sensitively. A null event object throws here and is caught below.
            if ("seat_login_state_changed".equalsIgnoreCase(jsonobject.optString("value")))
            {
                JSONObject payload = jsonobject.optJSONObject("payload");
                if (payload != null)
                {
                    // The null default means a missing "state" leaves the status at STATUS_UNKNOWN
                    // without calling toLoginStatus.
                    String s = payload.optString("state", null);
                    if (s != null)
                    {
                        System.out.println("Seat login state: ".concat(s));
                        seatloginstatus = toLoginStatus(s);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            Log.e("k0", "Log event changed Exception".concat(String.valueOf(exception)));
            // After an exception, stateListener gets two calls: this error, then STATUS_UNKNOWN
            // from the call below.
            if (stateListener != null)
            {
                stateListener.onSeatLoginError(SeatLoginV1.SeatLoginError.ERROR_UNKNOWN);
            }
        }
        // The state listener is always notified, with STATUS_UNKNOWN when no state could be read
        if (stateListener != null)
        {
            stateListener.onSeatLoginStateReceived(seatloginstatus);
        }
    }

    @Override
    public final void onIxreZoStatusChanged(IxreZoV1.PairStatus pairstatus)
    {
        Log.v("k0", (new StringBuilder("onLoginEventFromSeat: ")).append(pairstatus.name()).toString());
    }
}
