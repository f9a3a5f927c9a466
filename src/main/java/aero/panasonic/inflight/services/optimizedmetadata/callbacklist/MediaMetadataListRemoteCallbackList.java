/*
 * Keeps remote metadata callbacks keyed by an integer reference id by pairing Android's
 * RemoteCallbackList with a map from each reference id to its current callback. Every callback is
 * registered with its reference id as the cookie. sendResponse and sendError therefore walk a
 * broadcast snapshot and call only the entries whose cookie equals the requested id. Map and list
 * changes happen together under the map's lock in setCallback, clearCallbackByReferenceId and
 * kill.
 */
package aero.panasonic.inflight.services.optimizedmetadata.callbacklist;

import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public class MediaMetadataListRemoteCallbackList extends RemoteCallbackList<IMetadataCallback> {
    /**
     * Raw map from Integer reference id to the callback last set for it; it also serves as the
     * lock for every change that touches both the map and the registered list.
     */
    public final HashMap callbacksByReferenceId = new HashMap();

    @Override
    public void onCallbackDied(IMetadataCallback iMetadataCallback, Object cookie) {
        // The cookie is the Integer that setCallback passed to register, so it is the reference id
        // this callback was stored under.
        Integer referenceId = (Integer) cookie;
        synchronized (this.callbacksByReferenceId) {
            this.callbacksByReferenceId.remove(referenceId);
        }
        unregister(iMetadataCallback);
    }

    public void clearCallbackByReferenceId(int referenceId) {
        LogHelper.logConcatInt(referenceId, "clearCallbackByReferenceId() refId=", "MediaMetadataListRemoteCallbackList");
        synchronized (this.callbacksByReferenceId) {
            // remove returns the stored callback, or null when nothing was set for this id, in
            // which case there is nothing to unregister.
            IMetadataCallback callback = (IMetadataCallback) this.callbacksByReferenceId.remove(Integer.valueOf(referenceId));
            if (callback != null) {
                unregister(callback);
            }
        }
    }

    @Override
    public void kill() {
        synchronized (this.callbacksByReferenceId) {
            // The map is cleared before super.kill under the same lock, so no other locked method
            // can see map entries for callbacks that kill has already dropped.
            this.callbacksByReferenceId.clear();
            super.kill();
        }
    }

    public void sendError(int referenceId, String requestId, int errorCode) {
        try {
            Log.v("MediaMetadataListRemoteCallbackList", "sendError() refId=" + referenceId + ", requestId=" + requestId);
            // beginBroadcast returns the size of a snapshot of registered callbacks;
            // getBroadcastCookie and getBroadcastItem index into that snapshot until
            // finishBroadcast.
            int beginBroadcast = beginBroadcast();
            for (int index = 0; index < beginBroadcast; index++) {
                // Integer.equals compares values, so a callback registered under id 5 is called
                // only for referenceId 5, and every snapshot entry with that cookie is called.
                if (getBroadcastCookie(index).equals(Integer.valueOf(referenceId))) {
                    try {
                        getBroadcastItem(index).onMetadataError(requestId, errorCode, "");
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            }
            finishBroadcast();
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    public void sendResponse(int referenceId, String requestId, Bundle bundle) {
        try {
            Log.v("MediaMetadataListRemoteCallbackList", "sendResponse() refId=" + referenceId + ", requestId=" + requestId);
            int beginBroadcast = beginBroadcast();
            Log.v("MediaMetadataListRemoteCallbackList", "count = " + String.valueOf(beginBroadcast));
            for (int index = 0; index < beginBroadcast; index++) {
                // Same cookie match as sendError, delivering the result bundle instead of an
                // error.
                if (getBroadcastCookie(index).equals(Integer.valueOf(referenceId))) {
                    try {
                        Log.v("MediaMetadataListRemoteCallbackList", "calling  onMetadataSuccess");
                        getBroadcastItem(index).onMetadataSuccess(requestId, bundle);
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            }
            finishBroadcast();
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Replaces the callback for an id, or clears it when given null. For example, setCallback(7,
     * A) followed by setCallback(7, B) registers B, put returns A, and A is unregistered.
     * setCallback(7, null) then removes B from the map and unregisters it.
     */
    public void setCallback(int referenceId, IMetadataCallback iMetadataCallback) {
        Log.v("MediaMetadataListRemoteCallbackList", "IMetadataCallback.setCallback()");
        synchronized (this.callbacksByReferenceId) {
            IMetadataCallback previousCallback;
            if (iMetadataCallback != null) {
                register(iMetadataCallback, Integer.valueOf(referenceId));
                Log.v("MediaMetadataListRemoteCallbackList", "Register metadata Callback");
                previousCallback = (IMetadataCallback) this.callbacksByReferenceId.put(Integer.valueOf(referenceId), iMetadataCallback);
            } else {
                previousCallback = (IMetadataCallback) this.callbacksByReferenceId.remove(Integer.valueOf(referenceId));
            }
            // Skipped when the previous callback is the same object, because unregistering it
            // would undo the register call just made for it.
            if (!(previousCallback == null || previousCallback == iMetadataCallback)) {
                unregister(previousCallback);
            }
        }
    }
}
