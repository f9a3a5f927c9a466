package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.listener.EventListener;

/**
 * The event listener of a CallbackManager (moved out of the R8-merged app.network.MultiHolder, kind 12):
 * every event the file server delivers is handed to the owning manager's triggerEvent.
 */
public final class CallbackManagerEventListener implements EventListener {

    public CallbackManager<?> owner;

    @Override
    public void onEventUpdate(Event event) {
        owner.triggerEvent(event);
    }
}
