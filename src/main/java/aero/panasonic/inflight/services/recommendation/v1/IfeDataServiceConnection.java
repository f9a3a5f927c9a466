package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * DataServiceConnection is the main communication interface with the data service
 */

public final class IfeDataServiceConnection implements ServiceConnection {

    /**
     * The client wrapper to be notified about events
     */
    public final IfeDataServiceConnectionWrapper wrapper;

    /**
     * A callback registered at the service which includes the following functions:
     * onRecommendationServiceReady(), onRecommendationRequestError(), onRecommendationRequestSuccess().
     */
    public final IRecommendationCallback.Stub callback;

    /**
     * Represents the appropriate service
     */
    public IRecommendationService service;

    /**
     * The identification tag to determine the current class
     */
    public final String tag;

    /**
     * Initialize connection instance
     */
    public IfeDataServiceConnection(IfeDataServiceConnectionWrapper wrapper) {
        this.wrapper = wrapper;
        this.tag = IfeDataServiceConnection.class.getSimpleName();
        this.callback = new IRecommendationCallback.Stub() {
            @Override
            public void onRecommendationRequestError(String requestId, int errorCode) throws RemoteException {
                // remove both matches and forgets the request; an unknown or cleared id passes
                // null on. It waits while the wrapper holds the map between the service call and
                // storing the request.
                synchronized (wrapper.pendingRequests) {
                    wrapper.callback.notifyError(wrapper.pendingRequests.remove(requestId), errorCode);
                }
            }

            @Override
            public void onRecommendationRequestSuccess(String requestId, Bundle data) throws RemoteException {
                synchronized (wrapper.pendingRequests) {
                    wrapper.callback.notifyResponse(wrapper.pendingRequests.remove(requestId), data);
                }
            }

            @Override
            public void onRecommendationServiceReady() throws RemoteException {
                //ignore
            }
        };
    }

    /**
     * Called automatically when connection between the current application and data service is ready
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.v(this.tag, "onServiceConnected() " + name);

        // A null binder leaves any previously set service as it was.
        if (service != null) {
            IDataApi api = IDataApi.Stub.asInterface(service);
            if (api != null) {
                try {
                    // Requests this package's recommendation service by the enum constant's name.
                    IBinder recommendationService =  api.requestService(this.wrapper.context.getPackageName(), InFlightServices.RECOMMENDATION_V1_SERVICE.name());
                    this.service = IRecommendationService.Stub.asInterface(recommendationService);
                    // The binder is kept only if isCompatible(0) returns true; otherwise service
                    // stays null and isConnected reports false.
                    if (this.service == null || !this.service.isCompatible(0)) {
                        this.service = null;
                    } else {
                        // Registered under clientId, the same id used on every send, before the
                        // controller is told the connection is ready.
                        this.service.registerRecommendationCallback(this.wrapper.clientId, this.callback);
                        //connection is ready
                        this.wrapper.callback.serviceConnected();
                    }
                } catch (RemoteException e) {
                    Log.exception(e);
                    this.service = null;
                }
            } else {
                this.service = null;
            }
        }
    }

    /**
     * Android automatically calls this function when connection is lost
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.v(this.tag, "onServiceDisconnected() " + name);
        // Sends become no-ops until the next onServiceConnected; entries already pending stay in
        // the map.
        this.service = null;
    }
}
