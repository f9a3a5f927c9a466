/*
 * Routes crew session request results back to remote clients. Each client callback sits in the
 * underlying RemoteCallbackList with an Integer reference id as its cookie. Each dispatch or clear
 * walks the current broadcast snapshot and acts only on entries whose cookie equals the given id.
 * The callbacks map, locked on itself, tracks callbacks by id, and death and kill remove entries
 * from it. A dead client is reported by posting a message carrying its id to the service's shared
 * response handler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.LogMessages;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class CrewSessionCallbackList
        extends RemoteCallbackList<ICrewSessionCallback> {

    /**
     * Owning service; only its request adapter is used, from clearCallbackByReferenceId.
     */
    public final IfeDataService service;

    public final String tag = CrewSessionCallbackList.class.getSimpleName();

    public CrewSessionCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * Reference id to callback; every access in this file locks this map itself.
     */
    public final HashMap<Integer, ICrewSessionCallback> callbacks
            = new HashMap<Integer, ICrewSessionCallback>();

    public final void dispatchSuccess(int refId, String requestId, Bundle input) {
        LogMessages.logRefIdAndRequestId(refId, "sendResponse() refId=",
                ", requestId=", requestId, tag);

        try {
            // beginBroadcast throws IllegalStateException if a broadcast is already open on this
            // list, for example a dispatch started from inside a callback; that lands in the outer
            // catch.
            int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                // equals boxes refId, so only an Integer cookie with the same value matches;
                // several callbacks may share one id and each of them is called.
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        // A RemoteException from one client is printed and the loop goes on to the
                        // next matching client.
                        getBroadcastItem(i)
                                .onSessionRequestSuccess(requestId, input);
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

    public final void dispatchError(int refId, String requestId, Bundle extra) {
        LogMessages.logRefIdAndRequestId(refId, "sendError() refId=",
                ", requestId=", requestId, tag);

        try {
            int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        // A null extra throws NullPointerException here, caught just below so the
                        // other matching callbacks are still called; a missing "error" key gives
                        // 0, and the message is always empty.
                        getBroadcastItem(i)
                                .onSessionRequestError(requestId,
                                        extra.getInt("error"), "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Log.exception(e);
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    @Override
    public final void onCallbackDied(ICrewSessionCallback callback, Object cookie) {
        // The cookie is the Integer reference id the callback was registered with, unboxed here.
        int refId = (Integer) cookie;
        Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode()
                + ", refId=" + refId);
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        // Message code 71 with the id in arg1 tells the shared response handler that this client
        // is gone.
        Message msg = new Message();
        msg.what = 71;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }

    @Override
    public final void kill() {
        Log.v(tag, "kill()");
        // The map is emptied before super.kill, which unregisters every callback and makes later
        // register calls fail.
        synchronized (callbacks) {
            callbacks.clear();
        }
        super.kill();
    }

    public final void clearCallbackByReferenceId(int referenceId) {
        LogHelper.logConcatInt(referenceId, "clearCallbackByReferenceId() refId=",
                tag);
        try {
            int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                // Nothing is unregistered here; each callback whose cookie matches reports
                // referenceId to the request adapter as a session service, so two matching
                // callbacks report it twice.
                if (getBroadcastCookie(i).equals(referenceId)) {
                    service.requestAdapter.updateServiceInt(referenceId,
                            ServiceType.SERVICE_SESSION);
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
