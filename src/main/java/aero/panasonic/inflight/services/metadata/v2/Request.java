/*
 * Base for every metadata request. It holds the client, a filter that becomes the parcel sent to
 * the service, the caller's listener and a Handler on the caller's looper. executeAsync binds that
 * handler, then sends the request through the client's RequestThread, queues it on the client
 * until the service connects, or reports an error when binding failed. Subclasses override
 * onMetadataSuccess to parse the response Bundle and post a notifier, and failures go through
 * onMetadataError. Both reach the listener only through post, so listener calls run on the looper
 * of the thread that last executed the request.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Set;

public abstract class Request<FilterType extends FilterBase, ListenerType extends Metadata.Listener> {
    public final MetadataClient owner;
    public Metadata.Listener clientListener;
    protected FilterType mFilter;
    /**
     * Set only by executeAsync or executeAsyncBadRequest; post needs one of them to have run
     * first.
     */
    public Handler handler;
    /**
     * cancel treats a null or empty id as a request that never reached the service, and clears it
     * after a service-side cancel.
     */
    public String requestId;
    /**
     * Id of the thread whose looper the handler uses; -1 means none yet, so the first execute
     * always creates a handler.
     */
    public long threadId;
    /**
     * True from executeAsync until cancel or an error; executeAsync cancels first when it is still
     * set.
     */
    public boolean started;
    public boolean canceling;

    public final RequestType requestType;
    protected static final String RESULT_INFO = "result_info";
    protected static final String DATA = "data";
    protected static final String CODE = "code";

    public Request(MetadataClient mMetadataClient, RequestType requestType, FilterType mFilter, ListenerType clientListener) {
        this.threadId = -1;
        this.started = false;
        this.canceling = false;
        this.owner = mMetadataClient;
        this.requestType = requestType;
        this.clientListener = clientListener;
        this.mFilter = mFilter;
    }

    public void cancel() {
        Log.v("Request", "cancel()");
        // A request that was never started, or was already stopped by an error or a cancel, is
        // left alone.
        if (this.started) {
            Log.v("RequestBase", "Canceling request: " + this.requestId);
            MetadataClient metadataClient = this.owner;
            Log.v("O", "cancel()");
            // With a live service the cancel goes to the request thread; without one the request
            // can only be waiting in the client's queue, so it is just removed there.
            if (metadataClient.serviceConnection.dataApi != null) {
                RequestThread requestThread = metadataClient.handlerThread;
                Log.v("O", "sendCancelRequestToHandler() " + toString());
                Message message = new Message();
                message.obj = this;
                message.what = MetadataMessageId.MsgMetadataCancelRequest.ordinal();
                // A cancel still queued for this request is withdrawn instead of sent twice.
                if (requestThread.handler != null && requestThread.handler.hasMessages(message.what, message.obj)) {
                    Log.v("O", "has message() ");
                    requestThread.handler.removeMessages(message.what, message.obj);
                } else if (getRequestId() == null || getRequestId().length() <= 0) {
                    // No id yet means nothing reached the service, so only the canceling flag is
                    // set.
                    setRequestCanceling(true);
                    Log.w("O", "nothing to cancel");
                } else {
                    // A sent request leaves the map, so a late reply finds nothing, and no flag
                    // is left for the next send.
                    metadataClient.serviceConnection.pendingRequests.remove(getRequestId());
                    // The null check and the send or queueing happen under the thread's lock.
                    synchronized (requestThread) {
                        if (requestThread.handler != null) {
                            requestThread.handler.sendMessage(message);
                        } else {
                            requestThread.pendingMessages.add(message);
                        }
                    }
                }
                // Cleared on every service-side path, so a second cancel finds no id.
                setRequestId("");
            } else {
                metadataClient.pendingRequests.remove(this);
            }
            this.started = false;
        }
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

    public void executeAsync() {
        Log.v("Request", "executeAsync()");
        // Re-executing a started request withdraws the earlier run before the new send.
        if (this.started) {
            cancel();
        }
        // The handler is rebuilt only when the calling thread changes; a thread without a looper
        // gets the main looper, so callbacks then arrive on the main thread.
        if (Thread.currentThread().getId() != this.threadId) {
            Looper looper;
            if (Looper.myLooper() == null) {
                looper = Looper.getMainLooper();
            } else {
                looper = Looper.myLooper();
            }
            this.handler = new Handler(looper);
            this.threadId = Thread.currentThread().getId();
        }
        this.started = true;
        MetadataClient metadataClient = this.owner;
        if (metadataClient.handlerThread == null) {
            Log.e("O", "Request Handler Thread is not created.");
            return;
        }
        RequestThread requestThread = metadataClient.handlerThread;
        if (metadataClient.serviceConnection.dataApi != null) {
            requestThread.sendRequestToHandler(this);
        } else if (metadataClient.bindFailed) {
            // No connection comes after a failed bind.
            onMetadataError(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
        } else {
            // Held until the service connection is available.
            metadataClient.pendingRequests.add(this);
        }
    }

    /**
     * Binds the handler exactly as executeAsync does but sends nothing, so an error can still be
     * posted to the caller's looper for a request that is never sent.
     */
    public void executeAsyncBadRequest() {
        Log.v("Request", "executeAsyncBadRequest()");
        if (Thread.currentThread().getId() != this.threadId) {
            Looper looper;
            if (Looper.myLooper() == null) {
                looper = Looper.getMainLooper();
            } else {
                looper = Looper.myLooper();
            }
            this.handler = new Handler(looper);
            this.threadId = Thread.currentThread().getId();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.clientListener = null;
    }

    public ListenerType getClientListener() {
        return (ListenerType) this.clientListener;
    }

    public FilterType getFilter() {
        return this.mFilter;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public RequestType getRequestType() {
        return this.requestType;
    }

    /**
     * Subclasses parse the string stored under "data_response" in the service's Bundle.
     */
    public String getResponseString(Bundle responseData) {
        return responseData.getString("data_response");
    }

    public boolean isCanceling() {
        return this.canceling;
    }

    public void onMetadataError(Metadata.Error error) {
        Log.v("Request", "onMetadataError()");
        // Clearing started means a later executeAsync sends without cancelling first, and cancel
        // does nothing.
        this.started = false;
        MetadataErrorTask errorTask = new MetadataErrorTask();
        errorTask.request = this;
        errorTask.error = error;
        post(errorTask);
    }

    public void onMetadataSuccess(Bundle responseData) {
        Log.v("Request", "onMetadataSuccess()");
    }

    public void post(Runnable task) {
        // A null task is ignored; the task runs on the looper chosen at execute time.
        if (task != null) {
            this.handler.post(task);
        }
    }

    public void setFlightIdentifierAttris(FlightIdentifierAttrs flightIdentifierAttris) {
        this.mFilter.setFlightIdentifierAttris(flightIdentifierAttris);
    }

    public void setFrequentFlierTier(String frequentFlierTier) {
        this.mFilter.setFrequentFlierTier(frequentFlierTier);
    }

    public void setLanguage(String language) {
        this.mFilter.setLanguage(language);
    }

    public void setRequestCanceling(boolean canceling) {
        this.canceling = canceling;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestedFields(Set<String> fields) {
        this.mFilter.setRequestedFields(fields);
    }

    public void setSeatClass(String seatClass) {
        this.mFilter.setSeatClass(seatClass);
    }

    /**
     * The service gets the request type id plus the filter's own parcel.
     */
    public MetadataRequestParcelable toParcelable() {
        Log.d("Request", "MetadataFilterParcelable=" + this.mFilter.toParcelable().toString());
        return new MetadataRequestParcelable(this.requestType.getRequestTypeId(), this.mFilter.toParcelable());
    }
}
