/*
 * Base for every extvMetadata request: it holds the controller, request type and listener, and a
 * Handler on which results and errors are posted back to the caller. executeAsync passes the
 * request to the controller's request thread, or parks it in the controller's pendingRequests
 * while the data service's dataApi is still null. cancel builds a cancel message and either sends
 * it to the request thread's handler or queues it in pendingMessages until that handler exists.
 * Subclasses supply JSON parsing, handling of received bundles and conversion to a parcelable.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

abstract class RequestBase {

    public final ExtvMetadataController controller;

    public final RequestType requestType;

    public String requestId;

    public Handler handler;

    public final ExtvMetadataV1.Listener listener;

    public RequestBase(ExtvMetadataController aController, RequestType aRequestType, ExtvMetadataV1.Listener aListener) {
        controller = aController;
        requestType = aRequestType;
        listener = aListener;
        // The handler is created only when both controller and listener are non-null; these early
        // returns leave it null.
        if (aController == null) {
            Log.e(RequestBase.class.getSimpleName(), "ExtvMetadataController cannot be null!");
            return;
        }
        if (aListener == null) {
            Log.w(RequestBase.class.getSimpleName(), "ExtvMetadataListener is null!");
            return;
        }
        if (handler == null) {
            // Callbacks run on the creating thread's looper when it has one, else on the main
            // looper, so a request built on a plain worker thread reports on the main thread.
            Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
            handler = new Handler(looper);
        }

    }

    public void cancel() {
        ExtvMetadataThread requestThread = controller.requestThread;
        if (requestThread == null) {
            Log.e("g", "Request Handler Thread is not created.");
            return;
        }

        // While the data service is unbound no cancel is sent, and pendingRequests is left
        // unchanged.
        if (controller.dataConnection.dataApi == null) {
            return;
        }
        Log.v("g", "sendExtvMetadataCancelRequest() " + toString());

        Message cancelRequestMsg = new Message();
        cancelRequestMsg.obj = this;
        Bundle bundle = new Bundle();
        // Only the five extvMetadata request types produce a cancel message; the bundle stays
        // empty and the request itself travels in obj.
        switch (getRequestType()) {

            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                cancelRequestMsg.setData(bundle);
                cancelRequestMsg.what = RequestHandlerMessageId.MsgCancelRequest.ordinal();
                // Locking the request thread keeps the handler check and the queue append together
                // against other code that locks the same thread.
                synchronized (requestThread) {
                    Handler requestHandler = requestThread.requestHandler;
                    if (requestHandler != null) {
                        requestHandler.sendMessage(cancelRequestMsg);
                    } else {
                        // Queued until the request thread's handler exists.
                        requestThread.pendingMessages.add(cancelRequestMsg);
                    }
                }
                break;
            default:
                return;
        }
    }

    public void executeAsync() {
        ExtvMetadataThread requestThread = controller.requestThread;
        if (requestThread == null) {
            Log.e("g", "Request Handler Thread is not created.");
            return;
        }

        if (controller.dataConnection.dataApi == null) {
            // Sent later, once the data service is connected.
            controller.pendingRequests.add(this);
            return;
        }
        // Otherwise the request goes straight to the request thread's sendRequest.
        requestThread.sendRequest(this);
    }

    /**
     * @return Returns the requestId.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return requestType.
     */
    public RequestType getRequestType() {

        return requestType;
    }

    public void onDataError(int errorId){}


    /**
     * Posts the error to the listener on this request's handler.
     * @param aError - the extvMetadata error.
     */
    public void onExtvMetadataError(ExtvMetadataV1.Error aError) {
        ErrorNotifier errorNotifier = new ErrorNotifier();
        errorNotifier.request = this;
        errorNotifier.error = aError;
        post(errorNotifier);
    }

    /**
     * Process the method Asynchronous Bundle parameter call.
     * @param aExtvMetadataBundle - base param.
     */
    public abstract void onExtvMetadataReceived(Bundle aExtvMetadataBundle);

    public abstract Object parsingJson(String json);

    /**
     * Post the callBack in the AUI event queue.
     * @param aRunnableInstance - object of runnable.
     */
    public void post(Runnable aRunnableInstance) {
        handler.post(aRunnableInstance);
    }

    /**
     * @param aRequestId Request Id.
     */
    public void setRequestId(String aRequestId) {
        // A null ID is stored as an empty string.
        requestId = (aRequestId == null ? "" : aRequestId);
    }
    public abstract ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable();
}
