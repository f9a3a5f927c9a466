package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

import seatevents.SeatEventClient;

/**
 * Connection to IfeService that subscribes to the seat pairing events.
 */
public final class IxreZoServiceConnection implements ServiceConnection {
    public final SeatEventClient binding;

    // Local instance of the callback.
    public final ISeatEventCallback.Stub callback;

    /**
     * The callback is created once per connection and registered under the binding's controllerId.
     */
    public IxreZoServiceConnection(SeatEventClient binding) {
        this.binding = binding;

        callback = new SeatEventController.IxreZoConnectionCallback(this);
    }

    public final void unsubscribe() {
        // Events are unsubscribed first, then the callback is unregistered by the controllerId it
        // was registered under.
        // ifeServiceApi is cleared even if a call fails, so a second call does nothing.
        if (null != binding.ifeServiceApi) {
            // unregister from the service.
            try {
                binding.ifeServiceApi.unsubscribeIxreZoEvent(
                        (ArrayList) binding.events, binding.controllerId);
                binding.ifeServiceApi.unregisterIxreZoController(binding.controllerId);
            } catch (RemoteException e) {
                Log.exception(e);
                Log.e("m", "IxreZoServiceConnection.onServiceConnected() error!");
            }

            binding.ifeServiceApi = null;
        }
    }

    @Override
    public final void onServiceConnected(ComponentName comp, IBinder service) {
        Log.v("m", "IfeServiceConnection.onServiceConnected(" + comp + ")");

        binding.ifeServiceApi = IIfeServiceApi.Stub.asInterface(service);
        // asInterface returns null for a null binder, and then nothing is registered or
        // subscribed.
        if (null == binding.ifeServiceApi) {
            return;
        }

        Log.v("m", "bind to IfeService succeed");
        try {
            // register this callback immediately.
            binding.ifeServiceApi.registerIxreZoController(binding.controllerId, callback);

            // Subscribes to every SeatEvents value by ordinal, for example 0, 1, 2 for three
            // values. Adding or reordering constants changes the ids sent.
            ArrayList<Integer> list = new ArrayList<Integer>();

            for (SeatEvents entry:SeatEvents.values())
            {
                list.add(entry.ordinal());
            }
            // We send all topics that are supported.
            Log.i("m", "start subscribing: " + list.toString());

            // once done, listen to various events.
            binding.ifeServiceApi.subscribeIxreZoEvent(
                    list, binding.controllerId);
        } catch (RemoteException e) {
            // After a failure the callback may be registered without any subscription.
            Log.exception(e);
            Log.e("m", "IxreZoServiceConnection.onServiceConnected() error!");
            return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName comp) {
        // Only logs; ifeServiceApi keeps the old proxy until unsubscribe() runs.
        Log.v("m", "IfeServiceConnection.onServiceDisconnected(" + comp + ")");
    }
}
