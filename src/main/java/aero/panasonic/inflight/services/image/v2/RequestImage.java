/*
 * Fetches one bitmap for an image URI that is stored on its filter. executeAsync sends a URI that
 * begins with "http" through the controller's MetadataThread, or holds it in pendingRequests while
 * the connection has no api. Any other non-empty string is read by a FileImageLoader on a new
 * thread. Service replies come back through onMetadataSuccess, and every client callback is posted
 * to a Handler bound to the caller's looper, or to the main looper.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A RequestImage is used to download an image from an Url.
 */
public class RequestImage extends Request<MetadataFilter, ImageFetcher.onImageReceivedListener> {
    public RequestImage(final ImageFetcherController controller, final ImageFetcher.onImageReceivedListener listener) {
        // Every public construction uses the v2 image request type and a fresh filter.
        this(controller, listener, RequestType.REQUEST_MEDIA_META_IMAGE_V2, new MetadataFilter());
    }

    private RequestImage(final ImageFetcherController controller, final ImageFetcher.onImageReceivedListener listener, final RequestType type, final MetadataFilter filter) {
        super();
        mFilter = filter;
        // Image requests carry no flight identifiers.
        mFilter.setFlightIdentifierAttris(null);
        mController = controller;
        mRequestType = type;
        mClientListener = listener;
    }

    @Override
    public void onMetadataSuccess(Bundle bundle) {
        super.onMetadataSuccess(bundle);
        final Bitmap bitmap = bundle.getParcelable("data_response");
        // A reply with no bitmap under "data_response" goes down the base error path as
        // ERROR_SERVER_ERROR, which also clears mRequestInProgress.
        if (bitmap != null) {
            BitmapNotifier notifier = new BitmapNotifier();
            notifier.request = this;
            notifier.bitmap = bitmap;
            post(notifier);
        } else {
            // this is error scenario
            onMetadataError(ImageFetcher.Error.ERROR_SERVER_ERROR);
        }
    }


    /**
     * Cancels the current request.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Start downloading the image.
     */
    public void executeAsync() {
        String input = mFilter.mediaUri;
        // A null or empty URI returns at once, and no callback ever follows.
        if (input != null && !input.isEmpty()) {
            if (input.startsWith("http")) {
                Log.v("Request", "executeAsync()");

                // Running the request again first cancels the earlier send.
                if (mRequestInProgress) {
                    cancel();
                }

                // The handler is rebuilt only when the calling thread changes. A thread without a
                // looper gets the main looper, so its callbacks run on the main thread.
                if (Thread.currentThread().getId() != mCurrentThreadId) {
                    Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
                    mClientHandler = new Handler(looper);
                    mCurrentThreadId = Thread.currentThread().getId();
                }

                // Set before dispatch so that a cancel made while the request waits in the queue
                // still acts.
                mRequestInProgress = true;
                final ImageFetcherController controller = mController;
                MetadataThread thread = controller.thread;
                // With no thread, only an error is logged, and the request stays marked as in
                // progress.
                if (thread == null) {
                    Log.e("g", "Request Handler Thread is not created.");
                } else {
                    if (controller.connection.api != null) {
                        thread.sendRequest(this);
                    } else {
                        controller.pendingRequests.add(this);
                    }
                }
            } else {
                if (Thread.currentThread().getId() != mCurrentThreadId) {
                    Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
                    mClientHandler = new Handler(looper);
                    mCurrentThreadId = Thread.currentThread().getId();
                }

                // The file branch never sets mRequestInProgress, so cancel has no effect on it.
                FileImageLoader loader = new FileImageLoader();
                loader.request = this;
                loader.path = input;
                new Thread(loader).start();
            }
        }
    }

    /**
     * Get the media URI used for this request.
     *
     * @return A string representing the URI.
     */
    public String getMediaUri() {
        return this.mFilter.mediaUri;
    }

    /**
     * Set the image uri
     */
    public void setImageUri(final String imageUri) {
        // Stored on the filter, where executeAsync reads it.
        this.mFilter.mediaUri = imageUri;
    }
}
