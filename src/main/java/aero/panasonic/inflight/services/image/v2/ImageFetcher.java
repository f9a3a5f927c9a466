package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ImageFetcher {
    protected ImageFetcherController mController;

    @ExcludeFromJacocoGeneratedReport
    public static void initService(Context context, IInFlightCallback iInFlightCallback, InFlight inFlight) {
        InFlight inFlight2;
        String service = InFlightServices.IMAGE_FETCHER_SERVICE.getServiceName();
        // A null InFlight is replaced by a new instance just for the compatibility check.
        if (inFlight == null) {
            inFlight2 = new InFlight();
        } else {
            inFlight2 = inFlight;
        }
        if (inFlight2.checkCompatibility(context, service, "04.37.00.0", iInFlightCallback)) {
            ImageFetcherController controller;
            Context app_context = context.getApplicationContext();
            ImageFetcher fetcher = new ImageFetcher();
            controller = new ImageFetcherController();
            // pendingRequests holds requests made before the service connection has an api. The
            // latch opens once the thread's looper is prepared.
            controller.pendingRequests = new ArrayList<>();
            controller.latch = new CountDownLatch(1);
            ControllerLooperListener queue = new ControllerLooperListener();
            queue.controller = controller;
            controller.queue = queue;
            if (app_context != null) {
                controller.context = app_context.getApplicationContext();
                controller.connection = new ImageConnection(controller);
                // The connection and the looper listener are set before start, so they are in
                // place when the thread prepares its looper.
                MetadataThread thread = new MetadataThread("g".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
                // handler stays null until the thread creates it; cancel messages sent before then
                // go to pendingMessages.
                thread.handler = null;
                thread.connection = controller.connection;
                thread.listener = controller.queue;
                thread.pendingMessages = new ArrayList<>();
                controller.thread = thread;
                controller.thread.start();
                //bind to IFE
                new ServiceUtil(controller.context).bindToIfeDataService("metadata", controller.connection);
            } else {
                Log.e("g", "Context is null. Please provide valid context");
            }
            fetcher.mController = controller;
            if (iInFlightCallback != null)
                iInFlightCallback.onInitServiceComplete(fetcher, service);
        }
    }

    /**
     * Prepare an image download operation.
     *
     * @param imageInfo Image information
     * @param listener  Listener which will be notified when onImageReceived or onImageError happens.
     * @return A {@link RequestImage} object.
     */
    @ExcludeFromJacocoGeneratedReport
    public RequestImage getImageByImageInfo(final ImageInfo imageInfo, final onImageReceivedListener listener) {
        // Only the url of imageInfo is used; width, height and size selector are ignored. Nothing
        // is sent until executeAsync is called.
        String url = imageInfo.getUrl();
        RequestImage request = new RequestImage(this.mController, listener);
        request.setImageUri(url);
        request.setFlightIdentifierAttris(null);
        return request;
    }

    /**
     * Implement this interface to get notified when image has been received per image info or error has occurred.
     */
    public interface onImageReceivedListener extends Listener {
        /**
         * This method is called when the requested image has been received.
         *
         * @param image   The bitmap image received.
         * @param request The request which has been completed.
         */
        void onImageReceived(Bitmap image, RequestImage request);
    }

    /**
     * Interface definition for callbacks to be invoked by ImageFetcher on error.
     */
    public interface Listener {
        /**
         * Called when an error while trying to fetch the image has occurred.
         *
         * @param error An error code ({@link Error})
         */
        void onImageError(Error error);
    }

    /**
     * Defines the error id.
     */
    public enum Error {
        ERROR_SERVER_ERROR,
        ERROR_SERVICE_NOT_FOUND,
        ERROR_IMAGE_NOT_FOUND;

        /**
         * Maps by ordinal: 0 is server error, 1 is service not found, 2 is image not found. Any
         * other id throws ArrayIndexOutOfBoundsException, and reordering the constants changes
         * every id.
         */
        public static Error getMetadataErrorById(final int id) {
            return Error.values()[id];
        }

        /**
         * Uses the ordinal, so it round-trips with getMetadataErrorById.
         */
        public int getErrorId() {
            return this.ordinal();
        }


        /**
         * A null id throws NullPointerException at the switch; default is reached only by a
         * constant added without a case.
         */
        public static String getErrorMessage(final Error id) {
            switch (id) {
                case ERROR_SERVER_ERROR:
                    return "General server side error.";

                case ERROR_SERVICE_NOT_FOUND:
                    return "Service not found";

                case ERROR_IMAGE_NOT_FOUND:
                    return "Metadata resource is not found, please check your request.";

                default:
                    return "Error code not found.";
            }
        }
    }
}
