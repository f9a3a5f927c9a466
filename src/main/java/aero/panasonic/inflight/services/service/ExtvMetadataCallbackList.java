/*
 * Delivers EXTV metadata results to client callbacks held in a RemoteCallbackList, each registered
 * with its Integer reference id as cookie. sendResponse5 and sendError5 run a broadcast and call
 * only the entries whose cookie equals the request's id. clearCallbackByReferenceId7 asks the
 * service's request adapter to update the EXTV metadata service for that id. A dead client's id is
 * removed from the map and posted to IfeDataService.responseHandler, and kill clears the map and
 * the list under the map's lock.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class ExtvMetadataCallbackList extends RemoteCallbackList<IExtvMetadataCallback> {

    /**
     * Maps reference ids to callbacks and is locked on itself; this class only removes from it or
     * clears it.
     */
    public final HashMap<Integer, IExtvMetadataCallback> callbacks = new HashMap<>();

    public final IfeDataService service;

    public ExtvMetadataCallbackList(final IfeDataService service) {
        this.service = service;
    }

    @Override
    public final void kill() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(final IExtvMetadataCallback callback, final Object cookie) {

        // Unboxes the Integer id supplied as the cookie at registration.
        final int referenceId = (int) cookie;

        synchronized (this.callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 106;
        message.arg1 = referenceId;

        // Passes the lost reference id to the service's handler in arg1.
        IfeDataService.responseHandler.sendMessage(message);
    }

    public final void clearCallbackByReferenceId7(final int referenceId) {
        Log.v("IfeDataService", "clearCallbackByReferenceId() refId=" + referenceId);

        try {
            final int numCallbacks = this.beginBroadcast();
            for (int i = 0; i < numCallbacks; i++) {
                // Runs once per registration whose cookie matches, so the update can repeat for
                // one id; registrations are left in place.
                if (this.getBroadcastCookie(i).equals(referenceId)) {
                    service.requestAdapter.updateServiceInt(
                            referenceId,
                            ServiceType.SERVICE_EXTV_METADATA);
                }
            }
            this.finishBroadcast();
        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void sendError5(final int opaque, final String requestId, final Bundle args) {
        Log.v("IfeDataService", "sendError() refId=" + opaque + ", requestId=" + requestId);

        try {
            final int numCallbacks = this.beginBroadcast();
            try {
                for (int i = 0; i < numCallbacks; i++) {
                    // Integer equality is by value: with cookies 2, 5 and opaque 5, only the
                    // second client is called.
                    if (this.getBroadcastCookie(i).equals(opaque)) {
                        try {
                            final IExtvMetadataCallback callback = this.getBroadcastItem(i);
                            // The error code comes from args under "error" and is 0 when absent;
                            // the message passed is the empty string.
                            callback.onExtvMetadataError(requestId, args.getInt("error"), "");
                        } catch (final RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // Runs even when a NullPointerException from a null args leaves the loop, so the
                // broadcast is closed before the outer catch logs it.
                this.finishBroadcast();
            }
        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void sendResponse5(final int opaque, final String requestId, final Bundle args) {
        Log.v("IfeDataService", "sendResponse() refId=" + opaque + ", requestId=" + requestId);

        try {
            final int numCallbacks = this.beginBroadcast();
            for (int i = 0; i < numCallbacks; i++) {
                if (this.getBroadcastCookie(i).equals(opaque)) {
                    try {
                        final IExtvMetadataCallback callback = this.getBroadcastItem(i);
                        // The whole args bundle goes to the client as the result.
                        callback.onExtvMetadataSuccess(requestId, args);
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
}
