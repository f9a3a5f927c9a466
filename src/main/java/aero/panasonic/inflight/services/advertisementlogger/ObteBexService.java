/*
 * Acts as the binder-side ad-logger service: clients register a callback per app id, then submit
 * ad-log requests that are turned into HTTP requests and placed on a shared request queue. Each
 * send builds a LogAdRequest from the parcelable, tags it with a freshly generated id and returns
 * that id so the caller can match later results. Callbacks live in a synchronized map keyed by app
 * id, and registering signals readiness at once through the given callback.
 */
package aero.panasonic.inflight.services.advertisementlogger;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.request.ObteBexBaseRequest;
import aero.panasonic.inflight.services.advertisementlogger.request.LogAdRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import obtebex.AdLogListener;

import android.content.Context;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ObteBexService extends IAdLoggerService.Stub {
    public static final String TAG = "ObteBexService";
    private RequestQueue requestQueue;
    /**
     * Counter behind the numeric suffix of request ids; only read and advanced inside the
     * synchronized getRequestId.
     */
    private volatile int reqeustId = 0;
    /**
     * App id to callback; synchronized because binder calls can arrive on several threads, and
     * registering an app id again replaces its earlier callback.
     */
    private Map<Integer, IAdLoggerCallback> callbackMap = Collections.synchronizedMap(new HashMap<Integer, IAdLoggerCallback>());

    /**
     * Lazily created single instance, whose request queue is built from the first caller's
     * context; later contexts are ignored.
     */
    private static ObteBexService INSTANCE = null;

    private ObteBexService(Context context) {
        requestQueue = RequestQueue.getInstance(context, InFlightServices.INTERNAL);
    }

    public static ObteBexService getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new ObteBexService(context);
        return INSTANCE;
    }

    @ExcludeFromJacocoGeneratedReport
    private ObteBexBaseRequest getObteBexRequestByType(final AdLoggerRequestParcelable obteBexRequestParcelable) {
        return new LogAdRequest(obteBexRequestParcelable);
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public boolean isCompatible(int targetApiLevel, int targetDbVersion) throws RemoteException {
        return true;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void registerObteBexCallback(int appId, IAdLoggerCallback cb) throws RemoteException {
        callbackMap.put(appId, cb);
        // A null callback is still stored under the app id, but no readiness signal is sent for
        // it.
        if (null != cb) {
            cb.onObteBexReady();
        }
    }

    @ExcludeFromJacocoGeneratedReport
    private synchronized String getRequestId(String requestType) {
        // The id is the type prefix followed by the counter value before the increment, e.g. the
        // first call gives "LOG_AD_IMPRESSION0" and the next "LOG_AD_IMPRESSION1"; the lock keeps
        // two concurrent sends from sharing a number.
        return requestType + (this.reqeustId++ + "");
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public String sendObteBexRequest(int appId, AdLoggerRequestParcelable obteBexRequestParcelable) throws RemoteException {
        Log.v(TAG, "sendObteBexRequest() :" + appId + ", request: " + obteBexRequestParcelable);
        final String requestId = getRequestId("LOG_AD_IMPRESSION");
        // Each request gets its own new AdLogListener; appId is only used for logging here, and
        // the registered callback is not consulted on this path.
        final StringRequest apiRequest = getObteBexRequestByType(obteBexRequestParcelable).setAdLoggedListener(new AdLogListener()).getRequest();

        // Tagging with the returned id ties the queued request to the value the client holds.
        apiRequest.setTag(requestId);
        JsonRequest.printRequest(apiRequest);
        LogHelper.logConcatInt(appId, "Put it to Queue ", TAG);
        requestQueue.submitRequest(apiRequest);
        return requestId;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void unregisterObteBexCallback(int appId) throws RemoteException {
        if (this.callbackMap != null) {
            this.callbackMap.remove(appId);
        }
    }
}
