/*
 * Base for image requests: it holds the controller, a typed filter, the client listener and the
 * Handler that client callbacks are posted on. Subclasses must set mController, mRequestType,
 * mFilter and mClientListener, and must set mClientHandler before anything is posted. Errors reach
 * the client as an ErrorNotifier run on that handler. Cancel works against the controller's
 * MetadataThread: it drops a matching queued message, or removes the sent request from the
 * connection's map and sends a cancel message, or only marks the request as canceling when it has
 * no id.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

abstract class Request<FilterType extends FilterBase, ListenerType extends ImageFetcher.Listener> {
    protected ImageFetcherController mController;
    protected String mRequestId;
    protected RequestType mRequestType;
    protected Handler mClientHandler;
    protected ListenerType mClientListener;
    protected FilterType mFilter;
    /**
     * -1 means no client handler has been bound yet; RequestImage compares this with the calling
     * thread's id to decide whether to rebuild mClientHandler.
     */
    protected long mCurrentThreadId = -1L;
    protected boolean mRequestInProgress = false;
    protected boolean mCanceling = false;

    protected Request() {
    }

    public void onMetadataSuccess(Bundle bundle) {
        Log.v("Request", "onMetadataSuccess()");
    }

    public void onMetadataError(final ImageFetcher.Error errorId) {
        Log.v("Request", "onMetadataError()");

        // Cleared before posting, so a cancel made after the error has been reported does nothing.
        mRequestInProgress = false;
        ErrorNotifier notifier = new ErrorNotifier();
        notifier.request = this;
        notifier.error = errorId;
        post(notifier);
    }

    public void cancel() {
        Log.v("Request", "cancel()");
        if (mRequestInProgress) {
            Log.v("RequestBase", "Canceling request: " + this.mRequestId);
            final ImageFetcherController controller = this.mController;
            Log.v("g", "cancel()");
            // With no api on the connection, no message is built or removed, but the request is
            // still marked as not in progress below.
            if (controller.connection.api != null) {
                MetadataThread thread = controller.thread;
                Log.v("g", "sendCancelRequestToHandler() " + toString());
                Message message = new Message();
                message.obj = this;
                message.what = ImageFetcherController.MessageId.MsgMetadataCancelRequest.ordinal();
                // Handler matching uses the message code and the identity of this request object.
                if (thread.handler != null && thread.handler.hasMessages(message.what, message.obj)) {
                    // still queued, so it is enough to drop it
                    Log.v("g", "has message() ");
                    thread.handler.removeMessages(message.what, message.obj);
                    // An empty id marks the request as having nothing left on the service side.
                    mRequestId = "";
                } else if (mRequestId != null && mRequestId.length() > 0) {
                    // A sent request leaves the map, so a late reply finds nothing, and no flag
                    // is left for the next send.
                    controller.connection.requests.remove(mRequestId);
                    // If the thread has no handler yet, the cancel message waits in
                    // pendingMessages; the handler check and the add happen under that list's
                    // lock.
                    synchronized (thread.pendingMessages) {
                        Handler handler = thread.handler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        } else {
                            thread.pendingMessages.add(message);
                        }
                    }
                } else {
                    // No id means the request was never sent, so only the canceling flag is left.
                    mCanceling = true;
                    Log.w("g", "nothing to cancel");
                    mRequestId = "";
                }
            }
            mRequestInProgress = false;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Identity only, so two requests with equal filters never compare equal.
        return this == object;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        mClientListener = null;
    }


    /**
     * A null runnable is ignored, but mClientHandler must already be set or this throws.
     */
    public void post(final Runnable runnable) {
        if (runnable != null) {
            mClientHandler.post(runnable);
        }
    }


    public void setFlightIdentifierAttris(FlightIdentifierAttrs flightIdentifierAttris) {
        mFilter.setFlightIdentifierAttris(flightIdentifierAttris);
    }

    public void setLanguage(String language) {
        mFilter.setLanguage(language);
    }

    public void setRequestedFields(String requestedFields) {
        mFilter.setRequestedFields(requestedFields);
    }


    public MetadataRequestParcelable toParcelable() {

        // Pairs the request type id with the filter's parcelable, which carries only the fields
        // and the language.
        return new MetadataRequestParcelable(mRequestType.getRequestTypeId(), this.mFilter.toParcelable());
    }

}
