/*
 * Turns system events from a bound remote service into local broadcasts for receivers in the same
 * process. The constructor registers the controller as its own listener and binds through
 * ServiceUtil. The service then calls the SystemEventCallback stub: its PA and decompression calls
 * go straight to broadcastSystemEvent, while onSystemEvent hands each subscribed EventDetail to
 * every listener's onSystemEventUpdate, which packs the detail's state into a Bundle. The stub and
 * the controller share listeners, pendingEvents, bound, connection and context. When an
 * unsubscribe completes with pendingEvents empty, the service is unbound and context is cleared,
 * so later events are no longer broadcast.
 */
package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.ifeservice.FlightDataDecompressionEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataPAEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataWeightOnWheelsEventDetail;
import aero.panasonic.inflight.services.ifeservice.NetworkConnectivityEventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SystemEventsController implements ISystemEventListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * Remote API handle; teardown in onUnsubscribeDone sets it back to null together with
     * connection.
     */
    public IIfeServiceApi apiService = null;
    public int instanceHash = 0;
    /**
     * Holds ISystemEventListener objects; onSystemEvent delivers every subscribed event to each of
     * them in list order.
     */
    public ArrayList listeners = null;
    /**
     * Holds boxed Integer ordinals of subscribed event ids, not names. onSystemEvent forwards only
     * details whose ordinal is present, and teardown runs only when this list is empty.
     */
    public ArrayList pendingEvents = null;
    /**
     * Guards unbindService so it runs at most once; teardown sets it to false before unbinding.
     */
    public boolean bound = false;
    /**
     * Becomes null after teardown; both broadcast paths check it and then drop the event silently.
     */
    public Context context = null;
    public boolean connected = false;
    /**
     * Added to every broadcast intent so receivers can tell which controller sent it.
     */
    public final String serviceInstanceId;
    public SystemEventsServiceConnection connection = new SystemEventsServiceConnection();
    /**
     * Field initializers run before the constructor body, so the stub already exists and points at
     * this controller before binding starts.
     */
    public final ISystemEventCallback.Stub callback = new SystemEventCallback(this);

    /**
     * Order matters: connection.controller is set and the lists are created before
     * bindToIfeService, so connection callbacks find a ready controller.
     */
    public SystemEventsController(Context context, String serviceInstanceId) {
        // The service connection reports back to this controller
        this.connection.controller = this;
        this.context = context;
        this.instanceHash = hashCode();
        this.serviceInstanceId = serviceInstanceId;
        this.listeners = new ArrayList();
        this.pendingEvents = new ArrayList();
        // The list was just created empty, so the contains check always passes here and the
        // controller becomes its own first listener.
        ArrayList arrayList = this.listeners;
        if (!arrayList.contains(this)) {
            Log.v("b", "Adding a listener");
            arrayList.add(this);
        }
        Log.v("b", "SystemEventsController calling bindService");
        // The flags are combined with bitwise OR; BIND_AUTO_CREATE starts the service if it is not
        // running.
        new ServiceUtil(this.context).bindToIfeService(this.connection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * Builds the same intent shape as onSystemEventUpdate, but the event name comes from
     * event.toString() and state is always an int. For example, onDecompressionStatusChanged(true)
     * arrives here with state 1.
     */
    public final void broadcastSystemEvent(SystemV1Events event, int state) {
        Log.v("b", "broadcastSystemEvent() event = " + event.toString() + ", value = " + state);
        Log.v("b", "broadcastSystemEvent() context = " + this.context);
        if (this.context != null) {
            Intent intent = new Intent();
            Bundle override = new Bundle();
            override.putInt("state", state);
            intent.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
            intent.putExtra("eventName", event.toString());
            intent.putExtra("data", override);
            intent.putExtra("serviceInstanceId", this.serviceInstanceId);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    @Override
    public final void onSystemEventUpdate(String eventName, Parcelable data) {
        Intent intentEvent = new Intent();
        Log.d("b", eventName);
        Bundle override = new Bundle();
        Log.d("b", "onSystemEventUpdate");
        if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {
            FlightDataPAEventDetail paEventDetail = (FlightDataPAEventDetail) data;
            Log.d("b", data.toString());
            // A PA state other than 0 or 1 adds no "state" key, yet the broadcast still goes out.
            if (paEventDetail.getState() == 1) {
                Log.d("b", "onSystemEventUpdate: PA = 1");
                override.putInt("state", 1);
            } else if (paEventDetail.getState() == 0) {
                Log.d("b", "onSystemEventUpdate: PA = 0");
                override.putInt("state", 0);
            }
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.ZONAL_PA))) {
            // Zonal PA is the only case where state is a String, so receivers must read it with
            // getString.
            override.putString("state", ((FlightDataPAEventDetail) data).getZonalPAState());
            Log.d("b", data.toString());
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.DECOMPRESSION))) {
            // Boolean states become 1 for true and 0 for false, as in the network case below.
            override.putInt("state", ((FlightDataDecompressionEventDetail) data).getState() ? 1 : 0);
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.WEIGHT_ON_WHEELS))) {
            override.putInt("state", ((FlightDataWeightOnWheelsEventDetail) data).getState());
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.LOCAL_NETWORK_AVAILABILITY))) {
            override.putInt("state", ((NetworkConnectivityEventDetail) data).getState() ? 1 : 0);
        }
        intentEvent.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
        intentEvent.putExtra("eventName", eventName);
        intentEvent.putExtra("data", override);
        intentEvent.putExtra("serviceInstanceId", this.serviceInstanceId);
        // The intent is built either way; with a null context it is simply discarded.
        if (this.context != null) {
            Log.d("b", "Broadcast " + intentEvent.getAction());
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intentEvent);
        }
    }

    /**
     * Typed callback contract with four methods; it is separate from ISystemEventListener, which
     * the controller implements.
     */
    public interface SystemEventListener {
        void onCapsenseStateChanged(boolean capsenseState);

        void onDecompressionChanged(boolean decompressed);

        void onError(String error);

        void onPaStatusChanged(int paStatus);
    }

    /**
     * Static nested class, so it reaches the controller only through the explicit controller
     * field.
     */
    static class SystemEventCallback extends ISystemEventCallback.Stub {
        final SystemEventsController controller;

        public SystemEventCallback(SystemEventsController controller) {
            this.controller = controller;
        }

        @Override
        public void onDecompressionStatusChanged(boolean decompressed) throws RemoteException {
            this.controller.broadcastSystemEvent(SystemV1Events.DECOMPRESSION, decompressed?1:0);
        }

        @Override
        public void onPaStatusChanged(int paStatus) throws RemoteException {
            // Passes paStatus through unchanged, whereas the onSystemEventUpdate path stores PA
            // only as 0 or 1.
            this.controller.broadcastSystemEvent(SystemV1Events.PA, paStatus);
        }

        @Override
        public void onSubscribeDone() throws RemoteException {
        }

        @Override
        public void onSystemEvent(List<EventDetail> events) throws RemoteException {
            if(this.controller.listeners != null) {
                StringBuilder builder = new StringBuilder("onSystemEvent: ");
                Log.v("b", builder.append(events.size()).toString());
                Iterator listenerIterator = this.controller.listeners.iterator();

                while(listenerIterator.hasNext()) {
                    ISystemEventListener listener = (ISystemEventListener)listenerIterator.next();

                    for(Iterator<EventDetail> eventIterator = events.iterator(); eventIterator.hasNext(); ) {
                        EventDetail detail = eventIterator.next();
                        if(detail != null) {
                            String eventName = SystemV1Events.getSystemV1EventName(detail.myEventId);
                            Log.v("b", "onSystemEvent: event = " + eventName);
                            // only events that are currently subscribed are forwarded
                            if(this.controller.pendingEvents.contains(Integer.valueOf(detail.myEventId.ordinal()))) {
                                listener.onSystemEventUpdate(eventName, detail);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onUnsubscribeDone() throws RemoteException {
            Log.v("b", "unSubscribeDone: " + this.controller.pendingEvents.size());
            if(this.controller.pendingEvents.size() == 0) {
                Log.v("b", "calling remove()");
                SystemEventsController controller = this.controller;
                if(controller.context != null) {
                    if(controller.connection != null) {
                        Log.d("b", "SystemEventsController calling unbindService");
                        // bound is cleared before unbindService, so a repeat call cannot unbind
                        // twice.
                        if(controller.bound) {
                            controller.bound = false;
                            controller.context.unbindService(controller.connection);
                        }
                        controller.connection = null;
                        controller.apiService = null;
                    }
                    controller.context = null;
                }
            }

        }
    }
}
