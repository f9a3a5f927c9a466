/*
 * Base class for the per-event-type subscriber managers. Each subclass gets an id-to-callback map
 * and a RemoteCallbackList, and implements triggerEvent to send an Event to the registered
 * callbacks. Subscribe writes to both collections, and unsubscribe removes the id and unregisters
 * its callback.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.listener.EventListener;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.HashMap;
import java.util.Map;

@ExcludeFromJacocoGeneratedReport
public abstract class CallbackManager<RemoteCallback extends IInterface> {

    protected Map<Integer, RemoteCallback> mReferenceCallbackMap;
    protected RemoteCallbackList<RemoteCallback> mCallbacks;
    public final CallbackManagerEventListener eventListener;

    public CallbackManager() {
        mReferenceCallbackMap = new HashMap<>();
        mCallbacks = new RemoteCallbackList<>();
        // The listener gets this manager as its owner before it is exposed through getListener.
        CallbackManagerEventListener holder = new CallbackManagerEventListener();
        holder.owner = this;
        eventListener = holder;
    }

    /**
     * Register a client subscriber
     *
     * @param eventId  subscriber ID returned by client
     * @param callback callback into object
     */
    public void subscribe(int eventId, RemoteCallback callback) {
        if (callback != null) {
            mReferenceCallbackMap.put(eventId, callback);
            mCallbacks.register(callback);
        }
    }

    /**
     * Register a client subscriber
     *
     * @param eventId subscriber ID returned by client
     */
    public void subscribe(int eventId) {
        // Re-registers the stored callback for a known id, such as one the list dropped after a
        // RemoteException in a subclass's triggerEvent; unknown ids are ignored.
        if (mReferenceCallbackMap.containsKey(eventId)) {
            subscribe(eventId, mReferenceCallbackMap.get(eventId));
        }
    }

    public EventListener getListener() {
        return eventListener;
    }

    public void unsubscribe(int eventId) {
        if (mReferenceCallbackMap.containsKey(eventId)) {
            // remove returns the mapped callback, so that same object is the one unregistered from
            // the list.
            RemoteCallback callback = mReferenceCallbackMap.remove(eventId);
            mCallbacks.unregister(callback);
        }
    }

    public abstract void triggerEvent(Event event);
}
