/*
 * Bridges the client to the remote data service. On connect it keeps the IDataApi stub, registers
 * the callback under its hash code and replays requests collected before the connection.
 * sendMetadataRequest routes each request to the data service or, for media metadata lists, the
 * optimized metadata service, and records it under the returned id. Sending and cancelling share
 * one lock, so they never interleave. On disconnect every queued sync is woken with an error and
 * the queue is emptied.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  This class handles sending and canceling metadata requests through the data service.
 */
public final class MetadataConnection implements ServiceConnection
{
    public final MetadataClient controller;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; sends are skipped while
     * it is null.
     */
    public IDataApi dataApi;

    /**
     * Replaced on each optimized send, which asks for the service binder anew.
     */
    public IMetadataService metadataService;

    public final Object                                lock;
    /**
     * Requests the service accepted, keyed by the id it returned.
     */
    public final ConcurrentHashMap<String, RequestBase> pendingRequests;

    /**
     * Its hash code serves as the reference id in every call to the data and metadata services.
     */
    public final IMetadataCallback                           callback;

    public MetadataConnection(MetadataClient controller)
    {
        this.controller = controller;

        dataApi = null;
        metadataService = null;

        lock = new Object();
        pendingRequests = new ConcurrentHashMap<String, RequestBase>();

        //Callback registered with the data service for metadata responses.
        callback = new MetadataConnectionCallback(this);
    }

    //Sends a metadata request to the data service.
    void sendMetadataRequest(MetadataRequestParcelable parcelable, RequestBase request)
    {
        synchronized (lock)
        {
            Log.v("S", "sendMetadataRequest() " + parcelable);

            // Without a parcelable or a bound service nothing is sent and no error is reported
            // here.
            if((parcelable != null) && (dataApi != null))
            {
                try
                {
                	// A request cancelled before it was sent is not sent; its canceling flag is
                	// reset instead.
                	if (!request.isCanceling())
                	{
	                    String id;

	                    //Sends a optimized metadata request depending on the Request Type.
	                    switch(parcelable.getRequestType())
	                    {
	                        // Only media metadata list requests use the optimized metadata
	                        // service; every other type goes through dataApi.
	                        case REQUEST_MEDIA_METADATA_LIST:
	                            Log.v("S", "sendMetadataRequest() RequestType" + parcelable.getRequestType());
	                            id = sendOptimizedMetadataRequest(parcelable);
	                            break;

	                        default:
	                            id = sendRequest(parcelable);
	                            break;
	                    }
	                    // If the remote call threw or no service was returned, the id is the empty
	                    // string set at the start of the send method; nothing is recorded and the
	                    // owner gets the error.
	                    if (id.isEmpty()) {
	                        request.onMetadataError(MetadataV1.Error.ERROR_SERVICE_NOT_FOUND);
	                    } else {
	                        // The request keeps the service's id so a later cancel can name it.
	                        request.setRequestId(id);
	                        pendingRequests.put(id, request);
	                    }
                	}
                	else
                	{
                		request.setRequestCanceling(false);
                	}
                }
                catch (Exception exception)
                {
                    // Any exception is only logged, so the request receives no error callback from
                    // this path.
                    Log.exception(exception);
                    Log.e("S", exception.toString());
                }
            }
        }
    }

    //Cancels a metadata request sent to the data service.
    void cancelMetadataRequest(RequestBase request)
    {
        synchronized (lock)
        {
            Log.v("S", "cancelMedataRequest()");
            if(dataApi != null)
            {
                try
                {
                    Log.v("MetadataController", "Calling cancelMedataRequest: id = " + request.getRequestId());
                    // Cancels by the id stored at send time and the callback's hash code; a remote
                    // failure is only logged.
                    dataApi.cancelRequest(callback.hashCode(), request.getRequestId());
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                    Log.v("S", e.toString());
                }
            }
        }
    }

    //Sends a metadata request to the data service.
    public final String sendRequest(MetadataRequestParcelable msg)
    {
        Log.v("S", "sendRequest: " + msg);
        // Stays empty if the remote call throws, which sendMetadataRequest reports as
        // ERROR_SERVICE_NOT_FOUND.
        String id = "";

        try
        {
            id = dataApi.sendMetadataRequest(msg, callback.hashCode(), controller.offline);
        }
        catch (RemoteException exception)
        {
            Log.exception(exception);
        }
        return id;
    }

    //Sends an optimized metadata request to the optimized metadata service.
    public final String sendOptimizedMetadataRequest(MetadataRequestParcelable msg)
    {
        String id = "";
        Log.v("S", "sendOptimizedRequest: " + msg);
        try
        {
            // Asks the data service for the metadata service binder by this app's package name on
            // every send.
            IBinder binder = dataApi.requestService(controller.context.getPackageName(), InFlightServices.METADATA_V1_SERVICE.name());
            metadataService = IMetadataService.Stub.asInterface(binder);
            if(metadataService != null)
            {
                int refId = callback.hashCode();
                Log.v("S", "refId="+refId + ";");
                // The callback is registered before sending so the reply has a target; a null
                // interface leaves the id empty.
                metadataService.registerMetadataCallback(callback, refId, controller.offline);
                id = metadataService.sendMetadataRequest(msg, refId, controller.offline);
            }
        }
        catch (RemoteException exception)
        {
            Log.exception(exception);
        }
        return id;
    }

    //Binds the data service, registers the callback and sends the requests queued before the connection.
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        final IMetadataCallback callback = this.callback;

        final MetadataClient controller = this.controller;
        final ArrayList<RequestBase> requestList = controller.requestList;
        Log.v("S", "onServiceConnected(" + className + ", " + service.toString() + ")");

        // An existing stub is kept if the connection fires again.
        if (dataApi == null)
        {
            dataApi = IDataApi.Stub.asInterface(service);
        }

        if (dataApi != null)
        {
            Log.v("S", "Service bound succeed!");

            try
            {
                Log.v("S", "Metadata service version = "+dataApi.getServiceVersion());
                // The airline id and callback are registered before queued requests are replayed;
                // if these remote calls throw, the replay still runs.
                dataApi.setAirlineId(callback.hashCode(), HttpAuthConnection.getInstance().getAirlineId());
                dataApi.registerMetadata(callback, callback.hashCode(), controller.offline);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                Log.e("S", e.toString());
            }

            final int size = requestList.size();
            for(int i = 0; i < size; i++)
            {
                RequestBase request = requestList.get(i);
                // Requests held in requestList while disconnected are passed to the worker thread,
                // then the list is cleared so none is sent twice.
                controller.workerThread.sendRequest(request);
            }
            requestList.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        Log.v("S", "onServiceDisconnected(" + className + ")");
        dataApi = null;

        MetadataClient controller = this.controller;
        Vector<MetadataSync> queue = controller.queue;

        // Each sync's onServiceDisconnected wakes its waiting caller with a server error; clearing
        // afterward drops them all from the queue.
        for (MetadataSync sync : queue)
        {
            sync.onServiceDisconnected();
        }
        queue.clear();
    }
}
