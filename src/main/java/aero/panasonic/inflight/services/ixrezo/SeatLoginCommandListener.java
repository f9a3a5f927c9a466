/*
 * Routes the seat's reply to a login command to the caller's listener, according to which login
 * interface that listener implements. Errors are mapped through SeatLoginError. A success goes to
 * a state-changed listener as a parsed status, or to a fields listener as the reply's "data", or
 * otherwise to onSeatLoginSuccess. With no caller listener, the status goes to the state listener
 * registered on loginStateListener.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

public final class SeatLoginCommandListener
    implements SeatController.SyncRemoteControlMessageListener
{
    public SeatLoginV1.OnSeatLoginListener listener;
    /**
     * Set by SeatLoginStateListener.requestLogin to itself, and read only on a success with no
     * caller listener.
     */
    public SeatLoginStateListener loginStateListener;

    @Override
    public final void onSeatRemoteControlCommandDataError(int i)
    {
        SeatLoginV1.OnSeatLoginListener onseatloginlistener = listener;
        if (onseatloginlistener != null)
        {
            onseatloginlistener.onSeatLoginError(aero.panasonic.inflight.services.ixrezo.SeatLoginV1.SeatLoginError.fromApiError(i));
        }
    }

    @Override
    public final void onSeatRemoteControlCommandSendError(DataError dataerror)
    {
        SeatLoginV1.OnSeatLoginListener onseatloginlistener = listener;
        if (onseatloginlistener != null)
        {
            onseatloginlistener.onSeatLoginError(aero.panasonic.inflight.services.ixrezo.SeatLoginV1.SeatLoginError.fromDataError(dataerror));
        }
    }

    @Override
    public final void onSeatRemoteControlCommandSendSuccess(JSONObject jsonobject)
    {
        SeatLoginStateListener seatloginstatelistener = loginStateListener;
        SeatLoginV1.OnSeatLoginListener onseatloginlistener = listener;
        if (onseatloginlistener != null)
        {
            // The state-changed check comes first, so a listener implementing both sub-interfaces
            // gets the status and never the fields.
            if (onseatloginlistener instanceof SeatLoginV1.OnSeatLoginStateChangedListener)
            {
                ((SeatLoginV1.OnSeatLoginStateChangedListener)onseatloginlistener).onSeatLoginStateReceived(SeatLoginStateListener.parseLoginState(jsonobject));
                return;
            }
            if (!(onseatloginlistener instanceof SeatLoginV1.OnSeatLoginFieldsListener))
            {
                onseatloginlistener.onSeatLoginSuccess();
                return;
            }
            if (jsonobject.has("data"))
            {
                // optJSONObject returns null when "data" is not an object, so the fields listener
                // may get null. A reply without "data" is passed whole.
                jsonobject = jsonobject.optJSONObject("data");
            }
            ((SeatLoginV1.OnSeatLoginFieldsListener)onseatloginlistener).onSeatLoginFieldsReceived(jsonobject);
            return;
        } else
        {
            // No request listener: report the login state to the registered state listener
            SeatLoginV1.OnSeatLoginStateChangedListener statelistener = seatloginstatelistener.stateListener;
            if (statelistener != null)
            {
                statelistener.onSeatLoginStateReceived(SeatLoginStateListener.parseLoginState(jsonobject));
                return;
            }
        }
    }
}
