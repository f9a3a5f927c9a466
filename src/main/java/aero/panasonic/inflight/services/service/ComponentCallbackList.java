/*
 * Broadcasts upload progress, errors and results to remote component callbacks, choosing each one
 * by the reference id stored as its registration cookie. Each send opens a broadcast, calls only
 * the matches and closes it. Starting a send from inside another broadcast on this list makes
 * beginBroadcast throw, and that exception is logged. clearCallbackByReferenceId only reports
 * matching ids to the service's request adapter. When a client dies, onCallbackDied drops its map
 * entry and registration and posts code 71 with the id to the response handler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * A custom Callback Map to map the callback with the remote references.
 */

public final class ComponentCallbackList extends RemoteCallbackList {

    public final String tag = ComponentCallbackList.class.getSimpleName();

    public final IfeDataService service;

    /**
     * Entries are removed here only by onCallbackDied and kill, each under the map's own lock.
     */
    public final HashMap<Integer, IComponentCallback> callbackMap = new HashMap<>();

    public ComponentCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * Sends progress for refId to each registration with a matching cookie. A failing client is
     * skipped after its stack trace is printed, and an IllegalStateException from beginBroadcast
     * is logged.
     */
    public void sendProgressUpdate(int refId, String requestId, Bundle bundle) {
        Log.v(tag, "sendProgressUpdate() refId=" + refId + ", requestId=" + requestId);
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    try {
                        IComponentCallback callback = (IComponentCallback) getBroadcastItem(i);
                        callback.onComponentUploadRequestProgressChanged(requestId, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }


    public void sendError(int refId, String requestId, Bundle bundle) {
        Log.v(tag, "sendError() refId=" + refId + ", requestId=" + requestId);
        try {
            int count = beginBroadcast();
            // The inner try makes finishBroadcast run even when the loop throws, for instance a
            // NullPointerException from a null bundle, which the outer catch then logs.
            try {
                for (int i = 0; i < count; i++) {
                    Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                    if (refIdOfThisCallback.equals(refId)) {
                        try {
                            IComponentCallback callback = (IComponentCallback) getBroadcastItem(i);
                            // Bundle.getInt returns 0 when there is no "error" key, so the error
                            // code falls back to 0; the whole bundle is passed along as well.
                            callback.onComponentUploadRequestError(requestId,
                                    bundle.getInt("error"), bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }

    }

    /**
     * Success counterpart of sendProgressUpdate, with the same cookie match and error handling.
     */
    public void sendResponse(int refId, String requestId, Bundle bundle) {
        Log.v(tag, "sendResponse() refId=" + refId + ", requestId=" + requestId);
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    try {
                        IComponentCallback callback = (IComponentCallback) getBroadcastItem(i);
                        callback.onComponentUploadRequestSuccess(requestId, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    @Override
    public void onCallbackDied(IInterface callback, Object cookie) {
        IComponentCallback cb = (IComponentCallback) callback;

        int refId = (int) cookie;
        Log.v(tag, "onCallbackDied() callback hashcode=" +
                cb.hashCode() + ", refId=" + refId);
        synchronized (callbackMap) {
            callbackMap.remove(refId);
        }
        unregister(cb);
        // Code 71 is posted with arg1 set to the reference id only after the map entry and the
        // registration are gone.
        Message message = new Message();
        message.what = 71;
        message.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(message);
    }

    @Override
    public void kill() {
        Log.v(tag, "kill()");
        synchronized (callbackMap) {
            callbackMap.clear();
        }
        super.kill();
    }

    /**
     * Neither contacts the client nor unregisters it. For each registration whose cookie equals
     * refId, it calls updateServiceInt with the component service type, so two registrations under
     * refId 4 lead to two calls. The broadcast is used only to read the cookies.
     */
    public void clearCallbackByReferenceId(int refId) {
        Log.v(tag, "clearCallbackByReferenceId() refId=" +
                refId);
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    service.requestAdapter.updateServiceInt(refId, ServiceType.SERVICE_COMPONENT);
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
