package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.ifeservice.FlightDataDecompressionEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataPAEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataWeightOnWheelsEventDetail;
import aero.panasonic.inflight.services.ifeservice.NetworkConnectivityEventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Turns system event updates into local broadcasts with action SYSTEM_EVENT. Each carries
 * eventName, a "data" bundle holding the state, and serviceInstanceId to tell controllers apart.
 */
public final class SystemEventsController implements ISystemEventListener {
    public static final int DEFAULT_STATE = 0;
    public IIfeServiceApi apiService = null;
    public int instanceHash = 0;
    public ArrayList listeners = null;
    public ArrayList pendingEvents = null;
    public boolean bound = false;
    public Context context = null;
    public boolean connected = false;
    public final String serviceInstanceId;
    public SystemEventsServiceConnection connection = new SystemEventsServiceConnection();
    public final ISystemEventCallback.Stub callback = new SystemEventsController$1(this);

    public SystemEventsController(Context context, String serviceInstanceId) {
        // The service connection reports back to this controller
        this.connection.controller = this;
        this.context = context;
        this.instanceHash = hashCode();
        this.serviceInstanceId = serviceInstanceId;
        this.listeners = new ArrayList();
        this.pendingEvents = new ArrayList();
        ArrayList arrayList = this.listeners;
        // The list was just created, so this always adds; the check only keeps the controller from
        // being registered twice.
        if (!arrayList.contains(this)) {
            Log.v("b", "Adding a listener");
            arrayList.add(this);
        }
        Log.v("b", "SystemEventsController calling bindService");
        // Binding comes last, so when the connection reports back, its controller is already set
        // and every field is filled in.
        new ServiceUtil(this.context).bindToIfeService(this.connection, 73);
    }

    public final void broadcastSystemEvent2(SystemV1Events event, int state) {
        Log.v("b", "broadcastSystemEvent() event = " + event.toString() + ", value = " + state);
        Log.v("b", "broadcastSystemEvent() context = " + this.context);
        // Without a context the event is dropped, not queued.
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
            FlightDataPAEventDetail data2 = (FlightDataPAEventDetail) data;
            Log.d("b", data.toString());
            // PA states other than 0 and 1 leave the bundle with no "state" key.
            if (data2.getState() == 1) {
                Log.d("b", "onSystemEventUpdate: PA = 1");
                override.putInt("state", 1);
            } else if (data2.getState() == 0) {
                Log.d("b", "onSystemEventUpdate: PA = 0");
                override.putInt("state", 0);
            }
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.ZONAL_PA))) {
            // Zonal PA is the only event whose state is a String rather than an int.
            override.putString("state", ((FlightDataPAEventDetail) data).getZonalPAState());
            Log.d("b", data.toString());
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.DECOMPRESSION))) {
            // Booleans become 1 for true and 0 for false, the same int shape as PA.
            override.putInt("state", ((FlightDataDecompressionEventDetail) data).getState() ? 1 : 0);
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.WEIGHT_ON_WHEELS))) {
            override.putInt("state", ((FlightDataWeightOnWheelsEventDetail) data).getState());
        } else if (eventName.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.LOCAL_NETWORK_AVAILABILITY))) {
            override.putInt("state", ((NetworkConnectivityEventDetail) data).getState() ? 1 : 0);
        }
        // Unmatched names are still broadcast, with an empty data bundle.
        intentEvent.setAction("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");
        intentEvent.putExtra("eventName", eventName);
        intentEvent.putExtra("data", override);
        intentEvent.putExtra("serviceInstanceId", this.serviceInstanceId);
        if (this.context != null) {
            Log.d("b", "Broadcast " + intentEvent.getAction());
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intentEvent);
        }
    }
}
