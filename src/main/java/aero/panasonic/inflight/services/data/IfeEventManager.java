package aero.panasonic.inflight.services.data;

import aero.panasonic.inflight.services.data.callbackmanager.BroadcastMapCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ConnectingGateCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.EPGCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ExConnectCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.FlightDataCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.PacInternalCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ServiceLightEventCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.SettingsEventCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.SystemEventCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.SystemServiceCallbackManager;
import aero.panasonic.inflight.services.data.fs.FileServerEventManager;
import aero.panasonic.inflight.services.data.iicore.IICoreEventObserver;
import aero.panasonic.inflight.services.data.map.BroadcastMapEventObserver;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages event subscription from client
 */
public class IfeEventManager {

    private static final String TAG = "IfeEventManager";

    /**
     * broadcastMapEventObserver stays null unless the broadcast map library is installed.
     * systemEventCallbacks and iiCoreObserver are not final because onDestroy sets them to null.
     */
    public BroadcastMapEventObserver broadcastMapEventObserver;
    public SystemEventCallbackManager systemEventCallbacks;
    public final ServiceLightEventCallbackManager serviceLightEventCallbacks;
    public final SettingsEventCallbackManager settingsEventCallbacks;
    public final FlightDataCallbackManager flightDataCallbacks;
    public final ConnectingGateCallbackManager connectingGateCallbacks;
    public final ExConnectCallbackManager exConnectCallbacks;
    public final SystemServiceCallbackManager systemServiceCallbacks;
    public final PacInternalCallbackManager pacInternalCallbacks;
    public final BroadcastMapCallbackManager broadcastMapCallbacks;
    public final EPGCallbackManager epgCallbacks;
    public final FileServerEventManager fileServerEventManager;
    public IICoreEventObserver iiCoreObserver;


    /**
     * Constructor
     *
     * @param context application context
     */
    public IfeEventManager(final Context context) {

        Log.v(TAG, "IfeEventManager()");
        ServiceUtil.isOnSeatback(context);
        // All callback managers are created before either observer, so the listener objects handed
        // to the observers below already exist.
        systemEventCallbacks = new SystemEventCallbackManager();
        serviceLightEventCallbacks = new ServiceLightEventCallbackManager();
        settingsEventCallbacks = new SettingsEventCallbackManager();
        flightDataCallbacks = new FlightDataCallbackManager();
        connectingGateCallbacks = new ConnectingGateCallbackManager();
        exConnectCallbacks = new ExConnectCallbackManager();
        systemServiceCallbacks = new SystemServiceCallbackManager();
        pacInternalCallbacks = new PacInternalCallbackManager();
        broadcastMapCallbacks = new BroadcastMapCallbackManager();
        epgCallbacks = new EPGCallbackManager();
        fileServerEventManager = new FileServerEventManager(context);
        // The file server manager feeds four managers: connecting gate, ExConnect, system service
        // and internal events. Each setter gets the listener of the matching manager.
        fileServerEventManager.setConnectingGateCallbackManager(connectingGateCallbacks.getListener());
        fileServerEventManager.setExConnectListener(exConnectCallbacks.getListener());
        fileServerEventManager.setSystemEventListener(systemServiceCallbacks.getListener());
        fileServerEventManager.setPacInternalListener(pacInternalCallbacks.getListener());

        // The IICore observer feeds four other managers: system events, service lights, settings
        // and flight data.
        iiCoreObserver = new IICoreEventObserver(context);
        iiCoreObserver.setSystemEventListener(systemEventCallbacks.getSystemEventListener());
        iiCoreObserver.setServiceLightsEventListener(serviceLightEventCallbacks.getServiceLightEventListener());
        iiCoreObserver.setSettingsEventListener(settingsEventCallbacks.getSettingsEventListener());
        iiCoreObserver.setFlightDataEventListener(flightDataCallbacks.getFlightDataEventListener());

        // Without the library the map observer is never created, so no map events reach
        // broadcastMapCallbacks from it.
        if (Utils.isBroadcastMapLibInstalled()) {
            broadcastMapEventObserver = new BroadcastMapEventObserver(context);
            broadcastMapEventObserver.setBroadcastMapListener(broadcastMapCallbacks.getListener());
        }
    }

    /**
     * activate flight map image handle from channel id
     */
    public void activateMap(int channelId) {
        // Needs the observer created in the constructor, which exists only when the broadcast map
        // library is installed.
        if (broadcastMapEventObserver != null) {
            broadcastMapEventObserver.joinImageStreamByChannel(channelId);
        } else {
            Log.w(TAG, "activateMap(): broadcast map library not installed");
        }
    }

    /**
     * Clean up resources that might cause leaks
     */
    public void onDestroy() {
        // Teardown runs in this order: system event callbacks are killed, then the IICore observer
        // is destroyed, then the file server manager is stopped. Both cleared fields are null
        // afterwards.
        Log.v(TAG, "onDestroy()");

        if (systemEventCallbacks != null) {
            systemEventCallbacks.kill();
            systemEventCallbacks = null;
        }

        iiCoreObserver.onDestroy();
        iiCoreObserver = null;

        if (fileServerEventManager != null) {
            fileServerEventManager.stop();
        }
    }

    /**
     * Register a client subscriber for broadcast map events.
     */
    public void subscribeBroadcastMapEvent(int eventId, IFlightMapImageEventCallback callback) {
        broadcastMapCallbacks.subscribe(eventId, callback);
    }

    /**
     * Stores the callback under eventId and registers it. A null callback is ignored by the
     * manager.
     */
    public void subscribeConnectingGateEvent(int eventId, IConnectingGateInfoChangedCallback callback) {
        connectingGateCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for connecting gate events.
     */
    public void subscribeConnectingGateEvent(int eventId) {
        // Re-registers the callback already stored under eventId. Does nothing if no callback is
        // stored under that id.
        connectingGateCallbacks.subscribe(eventId);
    }

    /**
     * Register a client subscriber for extv metadata events.
     */
    public void subscribeEPGEvent(int eventId, IEPGEventCallback callback) {
        epgCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for connectivity status.
     */
    public void subscribeExConnectEvent(int eventId, IExConnectEventCallback callback) {
        exConnectCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for internal events.
     */
    public void subscribePacInternalEvent(int eventId, IPacInternalEventCallback callback) {
        pacInternalCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for Service Lights events.
     *
     * @param eventId  subscriber ID returned by client
     * @param callback service light callback object
     */
    public void subscribeServiceLightEvent(int eventId, IPesEventCallback callback) {
        Log.v(TAG, "subscribeServiceLightEvent");
        serviceLightEventCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for settings event.
     *
     * @param eventId  subscriber ID returned by client
     * @param callback settings callback object
     */
    public void subscribeSettingEvent(int eventId, ISettingsEventCallback callback) {
        Log.v(TAG, "subscribeServiceLightEvent");
        settingsEventCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for system events.
     *
     * @param eventId   subscriber ID returned by client
     * @param callback  system callback object
     * @param eventList list of events that subscribe to
     */
    public void subscribeSystemEvent(int eventId, List eventList, ISystemEventCallback callback) {
        systemEventCallbacks.subscribe(eventId, eventList, callback);
    }

    /**
     * Register a client subscriber for system service events.
     *
     * @param eventId  subscriber ID returned by client
     * @param callback system service callback object
     */
    public void subscribeSystemServiceEvent(int eventId, ISystemServiceEventCallback callback) {
        systemServiceCallbacks.subscribe(eventId, callback);
    }

    /**
     * Register a client subscriber for flight data events.
     *
     * @param eventList list of flight data events
     * @param eventId   subscriber ID returned by client
     * @param callback  flight data callback object
     */
    public void subscribeFlightData(List<Integer> eventList, int eventId, IFlightDataEventCallback callback) {
        // Each code in eventList is a FlightDataV2Info ordinal. A code outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException in the manager.
        flightDataCallbacks.subscribe(eventList, eventId, callback);
    }

    /**
     * Register a client subscriber for flight data events.
     *
     * @param eventId  subscriber ID returned by client
     * @param callback flight data callback object
     */
    public void subscribeFlightData(int eventId, IFlightDataEventCallback callback) {
        // With an empty list the callback is registered but belongs to no info set. It gets no
        // flight data updates until it subscribes to codes.
        flightDataCallbacks.subscribe(new ArrayList<>(), eventId, callback);
    }

    /**
     * Unregister a client subscriber for broadcast map events.
     */
    public void unsubscribeBroadcastMapEvent(int eventId) {
        broadcastMapCallbacks.unsubscribe(eventId);
    }

    /**
     * An eventId that was never stored is ignored.
     */
    public void unsubscribeConnectingGateEvent(int eventId) {
        connectingGateCallbacks.unsubscribe(eventId);
    }

    /**
     * Unregister a client subscriber for EPG events.
     */
    public void unsubscribeEPGEvent(int eventId) {
        epgCallbacks.unsubscribe(eventId);
    }

    /**
     * Unregister a client subscriber for external connectivity events.
     */
    public void unsubscribeExConnectEvent(int eventId) {
        exConnectCallbacks.unsubscribe(eventId);
    }

    /**
     * Unregister a client subscriber for internal events.
     */
    public void unsubscribePacInternalEvent(int eventId) {
        pacInternalCallbacks.unsubscribe(eventId);
    }

    public void unsubscribeServiceLightEvent(int eventId) {
        serviceLightEventCallbacks.unsubscribe(eventId);
    }

    public void unsubscribeSettingEvent(int eventId) {
        settingsEventCallbacks.unsubscribe(eventId);
    }

    public void unsubscribeSystemEvent(int eventId, List eventList, ISystemEventCallback callback) {
        systemEventCallbacks.unsubscribe(eventId, eventList, callback);
    }

    public void unsubscribeSystemServiceEvent(int eventId) {
        systemServiceCallbacks.unsubscribe(eventId);
    }

    /**
     * Drops the callback stored under eventId, so it receives no flight data at all.
     */
    public void unsubscribeFlightData(int eventId) {
        flightDataCallbacks.unsubscribe(eventId);
    }

    /**
     * Removes the callback only from the listed infos. It stays registered under eventId and still
     * gets updates for the other infos.
     */
    public void unsubscribeFlightData(List<Integer> eventList, int eventId) {
        flightDataCallbacks.unsubscribe(eventList, eventId);
    }
}
