/*
 * Keeps a bound connection to IfeService and relays seat events to a SeatEventListener. The
 * constructor starts the bind; when the service connects, onServiceConnected registers a callback
 * under clientId and subscribes to every SeatEvents value, and that callback forwards each event
 * or connection reset to the listener. disconnect() and finalize() run the same teardown:
 * unsubscribe, unregister, unbind and drop the connection, so only the first of them does any
 * work. The service field stays null until the connection arrives, and unsubscribe skips the
 * remote calls while it is null.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

class SeatEventController {

    /** Log tag. */
    private static final String TAG = "SeatEventController";

    /** Context. */
    private Context context;

    /** Indicates a service API listener which sends the command to IfeService / Native side. */
    private IIfeServiceApi service;

    /** Indicates a connection with IfeService wrapper class. */
    private IfeServiceConnection connection;

    /** Indicates events list to subscribe. */
    List<SeatEvents> seatEvents;

    /** Indicates clientId. */
    private int clientId = hashCode();

    /** Indicates a listener. */
    private SeatEventListener listener;

    private class IfeServiceConnection implements ServiceConnection {

        /**
         * One stub per connection object; this same instance is handed to registerIxreZoController
         * on every connect.
         */
        private final ISeatEventCallback.Stub callback = new ISeatEventCallback.Stub() {
            @Override
            public void onSeatEvent(int eventNumber, String json) throws RemoteException {
                Log.v(TAG, "Message received for IxreZo");

                    // Events that arrive while listener is null are dropped; listener is only set
                    // in the constructor.
                    if (listener != null) {
                        listener.onSeatEventUpdate(eventNumber, json);
                    }
                }

            @Override
            public void unSubscribeDone() throws RemoteException {
                // Do nothing
            }

            @Override
            public void onConnectionReset() throws RemoteException {
                // The reset is only relayed; nothing here subscribes again.
                if (listener != null) {
                    listener.onConnectionReset();
                }
            }
        };

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "IfeServiceConnection.onServiceConnected(" + className + ")");

            // Stored on the outer controller so that unsubscribe, which reads the same field, can
            // reach the service later.
            SeatEventController.this.service = IIfeServiceApi.Stub.asInterface(service);
            if (SeatEventController.this.service != null) {
                Log.v(TAG, "bind to IfeService succeed");
                try {
                    // Registration runs before subscription, and both use clientId, the
                    // controller's hashCode, which unsubscribe and unregister later pass as well.
                    SeatEventController.this.service.registerIxreZoController(clientId, callback);
                    List<Integer> oList = new ArrayList<Integer>();

                    // Convert all events type to Integer
                    for (SeatEvents eventType : SeatEvents.values()) {
                        // Events are sent as ordinals, so the third declared constant goes out as
                        // 2; unsubscribe instead passes the enum list built in the constructor.
                        oList.add(eventType.ordinal());
                    }
                    Log.i(TAG, "start subscribing: " + oList.toString());
                    SeatEventController.this.service.subscribeIxreZoEvent(oList, clientId);
                } catch (RemoteException e) {
                    // If either call throws, service stays set, so a later unsubscribe still
                    // attempts both remote calls.
                    Log.exception(e);
                    Log.e(TAG, "IxreZoServiceConnection.onServiceConnected() error!");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only logs; service keeps its last value.
            Log.v(TAG, "IfeServiceConnection.onServiceDisconnected(" + className + ")");
        }

        /**
         * Setting service to null afterwards makes a second call a no-op, even when the remote
         * calls threw.
         */
        public final void unsubscribe() {
            if (service != null) {
                try {
                    service.unsubscribeIxreZoEvent(seatEvents, clientId);
                    service.unregisterIxreZoController(clientId);
                } catch (RemoteException e) {
                    Log.exception(e);
                    Log.e(TAG, "IxreZoServiceConnection.onServiceConnected() error!");
                }
                service = null;
            }
        }
    }

    /**
     * Binding starts at once, but service is only set later, when onServiceConnected runs.
     */
    public SeatEventController(Context context, SeatEventListener listener) {
        this.context = context;
        this.listener = listener;

        // Created before the bind because bindToIfeService receives it.
        connection = new IfeServiceConnection();
        // Add all event types to unsubscribe.
        seatEvents = new ArrayList<SeatEvents>(EnumSet.allOf(SeatEvents.class));
        ServiceUtil serviceUtil = new ServiceUtil(this.context);
        // BIND_AUTO_CREATE starts the service if needed; BIND_ABOVE_CLIENT and BIND_IMPORTANT give
        // it priority over this client.
        serviceUtil.bindToIfeService(connection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * Clearing connection makes repeated calls and the later finalize do nothing; if the service
     * never connected, only unbinding happens.
     */
    final void disconnect() {
        if (connection != null) {
            connection.unsubscribe();
            context.unbindService(connection);
            connection = null;
        }
    }

    /**
     * Called before the object's memory is reclaimed by the GC.
     */
    @Override
    protected void finalize() throws Throwable {
        // Same teardown as disconnect, for controllers that were never disconnected explicitly.
        super.finalize();
        if (connection != null) {
            connection.unsubscribe();
            context.unbindService(connection);
            connection = null;
        }
    }

    interface SeatEventListener {

        void onSeatEventUpdate(int msgEventId,String msgJson);

        void onConnectionReset();
    }

    /**
     * Separate callback stub that reaches its listener through the owner's binding and casts it to
     * SeatEventHandler instead of using the outer listener field.
     */
    static class IxreZoConnectionCallback extends ISeatEventCallback.Stub {

        final IxreZoServiceConnection connectionOwner;

        public IxreZoConnectionCallback(IxreZoServiceConnection connection) {
            this.connectionOwner = connection;
        }

        @Override
        public void onSeatEvent(int eventId, String jsonObj) throws RemoteException {
            // Logs under the literal tag "m" rather than TAG.
            Log.v("m", "Message received for IxreZo");
            ((SeatEventHandler) this.connectionOwner.binding.listener)
                    .onSeatEventUpdate(eventId, jsonObj);
        }

        @Override
        public void unSubscribeDone() throws RemoteException {
        }

        @Override
        public void onConnectionReset() throws RemoteException {
            ((SeatEventHandler) this.connectionOwner.binding.listener)
                    .onConnectionReset();
        }
    }
}
