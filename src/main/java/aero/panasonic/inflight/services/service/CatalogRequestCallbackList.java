/*
 * Tracks catalog clients through a RemoteCallbackList whose cookie is each client's Integer
 * reference id, and routes results by that id. sendResponse4 and sendError4 walk a broadcast and
 * call only the entries whose cookie equals the given id. clearCallbackByReferenceId6 asks the
 * service's request adapter to update the catalog service for a matching id. When a client process
 * dies, its id is dropped from the map and posted to IfeDataService.responseHandler. Each
 * broadcast method catches IllegalStateException and NullPointerException and only logs them.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class CatalogRequestCallbackList extends RemoteCallbackList<ICatalogCallback> {

    public final String TAG = CatalogRequestCallbackList.class.getSimpleName();

    /**
     * Maps reference ids to catalog callbacks. Nothing in this class adds to it; entries are
     * removed on death and cleared on kill.
     */
    public final HashMap<Integer, ICatalogCallback> callbacks = new HashMap<>();

    public final IfeDataService service;

    public CatalogRequestCallbackList(final IfeDataService service) {
        this.service = service;
    }

    @Override
    public final void kill() {
        Log.v(TAG, "kill()");

        synchronized (callbacks) {
            callbacks.clear();
        }
        super.kill();
    }

    @Override
    public final void onCallbackDied(final ICatalogCallback callback, final Object cookie) {
        // The cookie is the Integer id given at registration; the cast unboxes it.
        final int referenceId = (int) cookie;
        Log.v(TAG, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + referenceId);

        synchronized (callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 71;
        message.arg1 = referenceId;

        // Tells the service which reference id lost its client, with the id in arg1.
        IfeDataService.responseHandler.sendMessage(message);
    }

    public final void sendError4(final int opaque, final String requestId, final Bundle args) {
        Log.v(TAG, "sendError() refId=" + opaque + ", requestId=" + requestId);

        try {
            final int numCallbacks = this.beginBroadcast();
            try {
                for (int i = 0; i < numCallbacks; i++) {
                    // The int is boxed, so equals compares values with the Integer cookie: with
                    // cookies 3, 7, 7 and opaque 7, the last two clients are called.
                    if (this.getBroadcastCookie(i).equals(opaque)) {
                        try {
                            final ICatalogCallback callback = this.getBroadcastItem(i);
                            // Bundle.getInt returns 0 when "error" is missing. A null args throws
                            // NullPointerException, and the finally runs finishBroadcast before
                            // the outer catch logs it.
                            callback.onCatalogRequestError(requestId, args.getInt("error"), "");
                        } catch (final RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                this.finishBroadcast();
            }

        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void sendResponse4(final int opaque, final String requestId, final Bundle args) {
        Log.v(TAG, "sendResponse() refId=" + opaque + ", requestId=" + requestId);

        try {
            final int numCallbacks = this.beginBroadcast();

            for (int i = 0; i < numCallbacks; i++) {
                if (this.getBroadcastCookie(i).equals(opaque)) {
                    try {
                        final ICatalogCallback callback = this.getBroadcastItem(i);
                        callback.onCatalogRequestSuccess(requestId, args);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.finishBroadcast();

        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void clearCallbackByReferenceId6(final int referenceId) {
        Log.v(TAG, "clearCallbackByReferenceId() refId=" + referenceId);
        try {
            final int numCallbacks = this.beginBroadcast();
            for (int i = 0; i < numCallbacks; i++) {
                if (this.getBroadcastCookie(i).equals(referenceId)) {
                    // Runs once per matching entry, so two registrations under the same id make
                    // two calls; nothing is unregistered here.
                    service.requestAdapter.updateServiceInt(referenceId, ServiceType.SERVICE_CATALOG);
                }
            }
            this.finishBroadcast();
        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

}
