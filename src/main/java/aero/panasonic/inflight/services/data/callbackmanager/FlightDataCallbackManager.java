/*
 * Routes flight-data updates to clients that asked for particular FlightDataV2Info items. Each
 * callback is registered in a RemoteCallbackList, mapped from its subscriber id, and added to one
 * subscriber set per requested item. An update for an item reaches only callbacks that are both in
 * the list's broadcast snapshot and in that item's set. triggerFlightDataEvent converts an event
 * name to its item, then calls triggerFlightDataInfoUpdate.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.listener.FlightDataEventListener;
import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlightDataCallbackManager {
    public static Map<String, FlightDataV2Info> FLIGHT_DATA_EVENTS_MAP;
    public static final String LOG_TAG;

    static {
        FLIGHT_DATA_EVENTS_MAP = new HashMap<>();
        // Only the flight-id event name is mapped; any other name makes triggerFlightDataEvent
        // pass a null item.
        FLIGHT_DATA_EVENTS_MAP.put("core.flightdata.flight_id", FlightDataV2Info.FLIGHT_ID);
        LOG_TAG = "FlightDataCallbackManager";
    }

    public final HashMap callbackMap;
    public final HashMap infoSubscribers;
    public final RemoteCallbackList remoteCallbacks;
    public final FlightDataEventForwarder flightDataListener;

    public FlightDataCallbackManager() {
        FlightDataEventForwarder adapter = new FlightDataEventForwarder();
        adapter.owner = this;
        this.flightDataListener = adapter;
        this.callbackMap = new HashMap();
        this.infoSubscribers = new HashMap();
        // Every FlightDataV2Info constant starts with an empty set, so infoSubscribers.get never
        // returns null for a non-null item.
        FlightDataV2Info[] infos = FlightDataV2Info.values();
        int length = infos.length;

        for (int index = 0; index < length; ++index) {
            FlightDataV2Info info = infos[index];
            this.infoSubscribers.put(info, new HashSet());
        }

        this.remoteCallbacks = new RemoteCallbackList();
    }

    public FlightDataEventListener getFlightDataEventListener() {
        return this.flightDataListener;
    }

    public void subscribe(List<Integer> eventCodes, int eventId, IFlightDataEventCallback callback) {
        // The callback is registered and mapped before the codes are read, so a bad code leaves
        // those two steps already done.
        this.remoteCallbacks.register(callback);
        this.callbackMap.put(eventId, callback);
        Iterator<Integer> iterator = eventCodes.iterator();

        while (iterator.hasNext()) {
            int code = iterator.next().intValue();
            // Codes are enum ordinals: code 0 selects the first FlightDataV2Info constant. A
            // negative or too-large code throws ArrayIndexOutOfBoundsException, which is not
            // caught here. An empty list, as IfeEventManager's two-argument form passes, registers
            // the callback with no items.
            FlightDataV2Info info = FlightDataV2Info.values()[code];
            ((Set) this.infoSubscribers.get(info)).add(callback);
        }

    }

    /**
     * Removes the id mapping, unregisters the callback and removes it from every set in
     * infoSubscribers.
     */
    public void unsubscribe(int eventId) {
        if (this.callbackMap.containsKey(eventId)) {
            IFlightDataEventCallback callback = (IFlightDataEventCallback) this.callbackMap.remove(eventId);
            this.remoteCallbacks.unregister(callback);
            for (Object subscribers : this.infoSubscribers.values()) {
                ((Set) subscribers).remove(callback);
            }
        }

    }

    /**
     * Removes the callback only from the sets of the listed items. Its id mapping and registration
     * stay, so it still receives updates for items not listed, and a later unsubscribe(eventId)
     * removes it fully.
     */
    public void unsubscribe(List<Integer> eventList, int eventId) {
        if (this.callbackMap.containsKey(eventId)) {
            IFlightDataEventCallback callback = (IFlightDataEventCallback) this.callbackMap.get(eventId);
            Iterator<Integer> iterator = eventList.iterator();

            while (iterator.hasNext()) {
                int flightEventId = iterator.next().intValue();
                FlightDataV2Info info = FlightDataV2Info.values()[flightEventId];
                ((Set) this.infoSubscribers.get(info)).remove(callback);
            }
        }

    }

    public void triggerFlightDataEvent(final Event event) {
        FlightDataV2Info info = FLIGHT_DATA_EVENTS_MAP.get(event.getEventName());
        triggerFlightDataInfoUpdate(info, event.getData());
    }

    public void triggerFlightDataInfoUpdate(FlightDataV2Info info, String data) {

        RemoteCallbackList cbs = this.remoteCallbacks;
        Log.d(LOG_TAG, "triggerFlightDataInfoUpdate");
        try {
            // With a null item the set lookup returns null, and the first contains call throws a
            // NullPointerException that is caught below. With no registered callbacks the loop
            // never runs and nothing is thrown.
            Set<IFlightDataEventCallback> subscribers = (Set) this.infoSubscribers.get(info);
            int N = cbs.beginBroadcast();

            for (int i = 0; i < N; ++i) {
                IFlightDataEventCallback listener = (IFlightDataEventCallback) cbs.getBroadcastItem(i);
                if (subscribers.contains(listener)) {
                    try {
                        listener.onFlightDataEventUpdate(info.ordinal(), data);
                    } catch (RemoteException e) {
                        // Unregistering leaves the callback in its item sets and in the id map.
                        cbs.unregister(listener);
                        Log.exception(e);
                        Log.e(LOG_TAG, "flight data callback error " + listener.toString());
                    }
                }
            }
            cbs.finishBroadcast();
        } catch (IllegalStateException | NullPointerException ex) {
            Log.exception(ex);
        }
    }

}
