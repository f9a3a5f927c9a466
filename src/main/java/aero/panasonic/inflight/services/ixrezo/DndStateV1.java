/*
 * Entry point for setting the do-not-disturb state. Construction creates a DndStateController that
 * binds to the data service, and registers this object on the SeatController as its dndState.
 * setDndState checks the seat connection's pair status first, then either passes the request to
 * the controller or reports DND_STATE_ERROR_DEVICE_NOT_PAIRED straight to the listener. An event
 * listener for state changes can be stored alongside.
 */
package aero.panasonic.inflight.services.ixrezo;

import android.content.Context;

public class DndStateV1
{
    public interface DndStateEventListener
    {
        /**
         * Called when the Dnd state changes.
         * @param state DnD state. true -> on and false -> off.
         *
         */
        void onDndStateChanged(final String appCanonicalName, final boolean state);
    }

    public enum Error {
        DND_STATE_ERROR_UNKNOWN,
        DND_STATE_ERROR_BAD_REQUEST_MISSING_OR_INCORRECT_PARAMETER,
        DND_STATE_ERROR_INVALID_AUTH_TOKEN,
        DND_STATE_ERROR_DEVICE_NOT_PAIRED,
        DND_STATE_ERROR_COULD_NOT_COMPLETE_REQUEST,
        DND_STATE_ERROR_PA_IN_PROGRESS,
        DND_STATE_ERROR_PAIRING_SERVICE_IS_DISABLED;
    }

    public interface Listener {
        void onDndStateError(final Error error);
    }

    public interface OnDndStateSetListener extends Listener {
        void onDndStateSet();
    }

    public final SeatController mController;

    public final DndStateController controller;

    /**
     * Null until setDndStateEventListener is called.
     */
    public DndStateEventListener eventListener;

    public DndStateV1(final Context context, final SeatController controller)
    {
        this.mController = controller;
        this.controller = new DndStateController(context, controller);
        this.mController.dndState = this;
    }

    /**
     * Sets the Do Not Disturb state.
     */
    public void setDndState(final boolean state,final OnDndStateSetListener listener)
    {
        // Any status other than PAIRED fails at once on the calling thread, without contacting the
        // service.
        if(this.mController.connection.pairStatus == IxreZoV1.PairStatus.PAIRED)
        {
            this.controller.setDndState(state,listener);
        }
        else
        {
            // The listener is called without a null check on this path, so it must be non-null.
            listener.onDndStateError(Error.DND_STATE_ERROR_DEVICE_NOT_PAIRED);
        }
    }

    /**
     * Sets the DND state listener.
     * @param listener Callback listener
     */
    public void setDndStateEventListener(final DndStateEventListener listener) {
        this.eventListener = listener;
    }
}
