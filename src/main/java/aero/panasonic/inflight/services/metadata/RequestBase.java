package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Abstract Base Request class
 */
abstract class RequestBase<FilterType extends FilterBase, ListenerType extends MetadataV1.Listener> {
    /**
     * mRequestInProgress is true from executeAsync until cancel or an error. mClientHandler is
     * only created by executeAsync, so post() needs an earlier executeAsync.
     */
    protected FilterType mFilter;
    protected RequestType mRequestType;
    /**
     * -1 never equals a real thread id, since those are positive, so the first executeAsync always
     * creates mClientHandler.
     */
    protected long mCurrentThreadId = -1;
    protected ListenerType mClientListener;
    protected Handler mClientHandler;
    protected MetadataClient mController;
    protected boolean mRequestInProgress = false;
    protected boolean mCanceling = false;

    protected String mRequestId;

    protected static final String DATA = "data";
    protected static final String CODE = "code";
    protected static final String RESULT_INFO = "result_info";


    public RequestBase(MetadataClient controller, RequestType requestType, FilterType filter,
                       ListenerType clientListener) {
        mController = controller;
        mRequestType = requestType;
        mClientListener = clientListener;
        mFilter = filter;
    }

    public FilterType getFilter() {
        return mFilter;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public void onMetadataSuccess(Bundle response) {
        Log.v("RequestBase", "onMetadataSuccess()");
    }

    /**
     * This clears the in-progress flag first, then delivers the error through the client handler
     * rather than on the calling thread.
     */
    public void onMetadataError(MetadataV1.Error error) {
        Log.e("RequestBase", "onMetadataError()");
        mRequestInProgress = false;
        MetadataErrorNotifier notifier = new MetadataErrorNotifier();
        notifier.request = this;
        notifier.error = error;
        post(notifier);
    }

    public boolean isCanceling() {
        return mCanceling;
    }

    /**
     * This does nothing unless a request is in progress. With the service bound, the request id is
     * reset to "" unless a cancel message is sent; that is only done when a non-empty id was
     * assigned, and the message reads the id when it is handled.
     */
    public void cancel() {
        Log.v("RequestBase", "cancel()");

        if (mRequestInProgress) {
            Log.v("RequestBase", "Canceling request: "+mRequestId);
            MetadataClient controller = mController;
            Log.v("S", "cancel()");
            if (controller.serviceConnection.dataApi != null) {
                MetadataThread requestHandler = controller.workerThread;
                Log.v("S", "sendCancelRequestToHandler() " + toString());
                Message message = new Message();
                message.obj = this;
                message.what = MetadataMessageId.MsgMetadataCancelRequest.ordinal();
                if (requestHandler.handler != null && requestHandler.handler.hasMessages(message.what, message.obj)) {
                    // A cancel for this request is still queued, so drop it instead
                    Log.v("S", "has message() ");
                    requestHandler.handler.removeMessages(message.what, message.obj);
                    setRequestId("");
                } else if (getRequestId() != null && getRequestId().length() > 0) {
                    // A sent request leaves the map, so a late reply finds nothing, and no flag
                    // is left for the next send.
                    controller.serviceConnection.pendingRequests.remove(getRequestId());
                    // With no handler yet, the cancel message is buffered in pendingMessages
                    // instead of sent.
                    synchronized (requestHandler.pendingMessages) {
                        Handler handler = requestHandler.handler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        } else {
                            requestHandler.pendingMessages.add(message);
                        }
                    }
                } else {
                    setRequestCanceling(true);
                    Log.w("S", "nothing to cancel");
                    setRequestId("");
                }
            }
            mRequestInProgress = false;
        }
    }

    public void executeAsync() {
        Log.v("RequestBase", "executeAsync()");

        // A request that is still in progress is canceled before it is sent again.
        if(mRequestInProgress) {
            cancel();
        }

        // The handler is rebuilt only when the calling thread changes, so results follow the
        // thread of the latest executeAsync call.
        if (Thread.currentThread().getId() != mCurrentThreadId) {
            mClientHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()); // Results are posted on the calling thread's looper, or on the main looper if it has none
            mCurrentThreadId = Thread.currentThread().getId();
        }

        mRequestInProgress = true;

        MetadataThread requestHandler = mController.workerThread;
        if(requestHandler == null) {
            Log.e("S", "Request Handler Thread is not created.");
            return;
        }

        if(mController.serviceConnection.dataApi != null) {
            requestHandler.sendRequest(RequestBase.this);
        }
        else {
            // Not connected yet; the request is kept until the service is bound
            mController.requestList.add(this);
        }
    }

    public void post(Runnable runnable) {
        if(runnable != null) {
            mClientHandler.post(runnable);
        }
    }

    /**
     * The payload is under the key "data_response"; the result is null when the bundle lacks it.
     */
    public String getResponseString(Bundle res) {
        return res.getString("data_response");
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setRequestCanceling(boolean value) {
        mCanceling = value;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public MetadataRequestParcelable toParcelable() {
        return new MetadataRequestParcelable(mRequestType.getRequestTypeId(), mFilter.toParcelable());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        mClientListener = null;
    }
}
