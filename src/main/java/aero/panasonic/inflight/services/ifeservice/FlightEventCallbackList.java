/*
 * Holds remote flight-related callbacks keyed by integer id in one shared map, and kind chooses
 * which event type a dead callback is unsubscribed from: 0 seat, 1 flight data, 2 flight map
 * image, and any other value media player. Each register method stores or clears one id under the
 * map lock and registers the callback with the RemoteCallbackList, using the id as cookie. When a
 * client dies, onCallbackDied removes the id from the map. It then either posts a typed
 * unsubscribe message to the service's systemEventHandler or, for media players, unregisters and
 * notifies the service directly. kill clears the map and disables the list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class FlightEventCallbackList extends RemoteCallbackList {
    /**
     * A raw map from boxed id to whichever callback interface this list serves; every access locks
     * on the map itself.
     */
    public final HashMap callbacksById;
    public final IfeService service;
    // Selects how a dead callback is unsubscribed
    public final int kind;

    /**
     * Every branch does the same work, so i matters only through kind.
     */
    public FlightEventCallbackList(IfeService ifeService, int i) {
        super();
        this.kind = i;
        switch (i) {
            case 1:
                this.service = ifeService;
                this.callbacksById = new HashMap();
                return;
            case 2:
                this.service = ifeService;
                this.callbacksById = new HashMap();
                return;
            case 3:
                this.service = ifeService;
                this.callbacksById = new HashMap();
                return;
            default:
                this.service = ifeService;
                this.callbacksById = new HashMap();
                return;
        }
    }

    /**
     * Casting the replaced value to IFlightDataEventCallback throws ClassCastException if that id
     * held a callback of another interface.
     */
    public void registerDataCallback(int id, IFlightDataEventCallback iFlightDataEventCallback) {
        synchronized (this.callbacksById) {
            IFlightDataEventCallback previous;
            if (iFlightDataEventCallback != null) {
                // The id becomes the Integer cookie handed back to onCallbackDied.
                register(iFlightDataEventCallback, Integer.valueOf(id));
                previous = (IFlightDataEventCallback) this.callbacksById.put(id, iFlightDataEventCallback);
            } else {
                previous = (IFlightDataEventCallback) this.callbacksById.remove(Integer.valueOf(id));
            }
            // The old callback is unregistered only when its binder differs, so re-registering the
            // same callback for an id keeps it registered. A null callback clears the id.
            if (previous != null && (iFlightDataEventCallback == null || previous.asBinder() != iFlightDataEventCallback.asBinder())) {
                unregister(previous);
            }
        }
    }

    /**
     * This uses the same replace-or-clear rule as registerDataCallback: re-registering the same
     * binder keeps it, a different binder unregisters the old one, and null removes the id.
     */
    public void registerMapImageCallback(int id, IFlightMapImageEventCallback iFlightMapImageEventCallback) {
        synchronized (this.callbacksById) {
            IFlightMapImageEventCallback previous;
            if (iFlightMapImageEventCallback != null) {
                register(iFlightMapImageEventCallback, Integer.valueOf(id));
                previous = (IFlightMapImageEventCallback) this.callbacksById.put(id, iFlightMapImageEventCallback);
            } else {
                previous = (IFlightMapImageEventCallback) this.callbacksById.remove(Integer.valueOf(id));
            }
            if (previous != null && (iFlightMapImageEventCallback == null || previous.asBinder() != iFlightMapImageEventCallback.asBinder())) {
                unregister(previous);
            }
        }
    }

    /**
     * This follows the same rule; a media player registered here reaches the default branch of
     * onCallbackDied only when kind is not 0, 1 or 2.
     */
    public void registerMediaPlayerCallback(int id, IMediaPlayerCallback iMediaPlayerCallback) {
        synchronized (this.callbacksById) {
            IMediaPlayerCallback previous;
            if (iMediaPlayerCallback != null) {
                register(iMediaPlayerCallback, Integer.valueOf(id));
                previous = (IMediaPlayerCallback) this.callbacksById.put(id, iMediaPlayerCallback);
            } else {
                previous = (IMediaPlayerCallback) this.callbacksById.remove(Integer.valueOf(id));
            }
            if (previous != null && (iMediaPlayerCallback == null || previous.asBinder() != iMediaPlayerCallback.asBinder())) {
                unregister(previous);
            }
        }
    }

    /**
     * This follows the same rule; seat callbacks are unsubscribed by kind 0.
     */
    public void registerSeatCallback(int id, ISeatEventCallback iSeatEventCallback) {
        synchronized (this.callbacksById) {
            ISeatEventCallback previous;
            if (iSeatEventCallback != null) {
                register(iSeatEventCallback, Integer.valueOf(id));
                previous = (ISeatEventCallback) this.callbacksById.put(id, iSeatEventCallback);
            } else {
                previous = (ISeatEventCallback) this.callbacksById.remove(Integer.valueOf(id));
            }
            if (previous != null && (iSeatEventCallback == null || previous.asBinder() != iSeatEventCallback.asBinder())) {
                unregister(previous);
            }
        }
    }

    @Override
    public final void kill() {
        // All four branches clear the map and call super.kill under the map lock, so the result
        // does not depend on kind.
        switch (this.kind) {
            case 0:
                synchronized (this.callbacksById) {
                    this.callbacksById.clear();
                    super.kill();
                }
                return;
            case 1:
                synchronized (this.callbacksById) {
                    this.callbacksById.clear();
                    super.kill();
                }
                return;
            case 2:
                synchronized (this.callbacksById) {
                    this.callbacksById.clear();
                    super.kill();
                }
                return;
            default:
                synchronized (this.callbacksById) {
                    this.callbacksById.clear();
                    super.kill();
                }
                return;
        }
    }

    @Override
    public final void onCallbackDied(IInterface callbackInterface, Object cookie) {
        switch (this.kind) {
            case 0: {
                // The cast throws ClassCastException unless a list of kind 0 was given seat
                // callbacks.
                ISeatEventCallback callback = (ISeatEventCallback) callbackInterface;
                Integer callbackId = (Integer) cookie;
                Log.v("IfeService", "UnSubscribing FlightMapImage events as callback died" + callbackId);
                synchronized (this.callbacksById) {
                    // The RemoteCallbackList has already removed the dead binder before this runs,
                    // so only the map entry needs dropping here.
                    this.callbacksById.remove(callbackId);
                }
                // The message carries an empty Bundle; the id goes in arg1 and the dead callback
                // in obj.
                Bundle bundle = new Bundle();
                Log.d("IfeService", "Calling unsubscribe for FlightMapImage callback");
                Message message = LogHelper.newThreadCountMessage(new StringBuilder("Thread count: "), "IfeService");
                message.what = IfeEventHandler.MSG_TYPE_SEAT_PAIRING_UNSUBSCRIBE;
                message.arg1 = callbackId.intValue();
                message.obj = callback;
                message.setData(bundle);
                Handler handler = this.service.systemEventHandler;
                // Without a handler the unsubscribe is skipped, and only the map entry is cleared.
                if (handler != null) {
                    handler.sendMessage(message);
                    return;
                }
                return;
            }
            case 1: {
                IFlightDataEventCallback callback = (IFlightDataEventCallback) callbackInterface;
                Integer callbackId = (Integer) cookie;
                Log.v("IfeService", "UnSubscribing FlightData events as callback died" + callbackId);
                synchronized (this.callbacksById) {
                    this.callbacksById.remove(callbackId);
                }
                Bundle bundle = new Bundle();
                Log.d("IfeService", "Calling unsubscribe for FlightData callback");
                Message message = LogHelper.newThreadCountMessage(new StringBuilder("Thread count: "), "IfeService");
                // These are the same steps as the seat branch, with the flight data unsubscribe
                // type.
                message.what = IfeEventHandler.MSG_TYPE_FLIGHTDATA_EVENT_UNSUBSCRIBE;
                message.arg1 = callbackId.intValue();
                message.obj = callback;
                message.setData(bundle);
                Handler handler = this.service.systemEventHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                    return;
                }
                return;
            }
            case 2: {
                IFlightMapImageEventCallback callback = (IFlightMapImageEventCallback) callbackInterface;
                Integer callbackId = (Integer) cookie;
                Log.v("IfeService", "UnSubscribing FlightMapImage events as callback died" + callbackId);
                synchronized (this.callbacksById) {
                    this.callbacksById.remove(callbackId);
                }
                Bundle bundle = new Bundle();
                Log.d("IfeService", "Calling unsubscribe for FlightMapImage callback");
                Message message = LogHelper.newThreadCountMessage(new StringBuilder("Thread count: "), "IfeService");
                // These are the same steps again, with the flight map image unsubscribe type.
                message.what = IfeEventHandler.MSG_TYPE_FLIGHTMAP_IMAGE_UNSUBSCRIBE;
                message.arg1 = callbackId.intValue();
                message.obj = callback;
                message.setData(bundle);
                Handler handler = this.service.systemEventHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                    return;
                }
                return;
            }
            default: {
                // This branch is taken for kind 3 and any other value not listed.
                IMediaPlayerCallback callback = (IMediaPlayerCallback) callbackInterface;
                Integer callbackId = (Integer) cookie;
                synchronized (this.callbacksById) {
                    this.callbacksById.remove(callbackId);
                }
                // Unlike the other branches, this one calls unregister itself and reports the
                // death through IfeService.sendMultiPlayerMessage with the id, without checking
                // systemEventHandler.
                unregister(callback);
                Log.v("IfeService", "UNREGISTERING MEDIA CONTROLLER !!!! AS PROCESS DIED" + callbackId);
                IfeService.sendMultiPlayerMessage(this.service, callbackId.intValue());
                return;
            }
        }
    }
}
