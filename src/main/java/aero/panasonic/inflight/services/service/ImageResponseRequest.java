/*
 * Loads an image through Volley and reports the result back into the data-service pipeline. When a
 * DataJob has been attached to request, both a decoded bitmap and an error are handed to a
 * ResponseDeliveryTask that runs synchronously. Afterwards the RequestQueueManager registered for
 * the job's service type is told that the job finished. Without a job, a success delivers nothing
 * beyond the log, and an error reaches only the superclass.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import android.graphics.Bitmap;

import java.net.HttpURLConnection;
import java.util.HashMap;

public final class ImageResponseRequest extends ImageRequest {

    /**
     * The cache key is computed once by ImageRequest's own getCacheKey and returned unchanged by
     * the override below.
     */
    public final String cacheKey;
    /**
     * The job is assigned after construction, and both delivery paths need it before they report
     * anything.
     */
    public DataJob request;
    public final EmptyImageResponseListener responseListener;

    public ImageResponseRequest(final String requestUrl, EmptyImageResponseListener listener, TabbedErrorListener errorListener) {
        // Max width and height of 0 make ImageRequest decode at full size. RGB_565 uses two bytes
        // per pixel and has no alpha.
        super(requestUrl, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
        cacheKey = super.getCacheKey();
        responseListener = listener;
    }

    @Override
    public void deliverResponse(final Bitmap response) {
        Log.v("n0", "get Cache Key for Image " + cacheKey);
        if (request != null && response != null) {
            Log.v("n0", "Posting Bitmap Response to DataResponseController: " + response.getWidth() + " X " + response.getHeight());
            ResponseDeliveryTask bitmapSuccessTask = new ResponseDeliveryTask();
            // status -1 sends ResponseDeliveryTask down its success path and marks is_error false.
            // stage is not read for image requests.
            bitmapSuccessTask.status = -1;
            bitmapSuccessTask.stage = -1;
            bitmapSuccessTask.request = request;
            bitmapSuccessTask.bitmap = response;
            bitmapSuccessTask.run();
            AirportCache registry = AirportCache.getRegistry();
            ServiceType serviceType = request.serviceType;
            // The registry's worker is treated as a map from ServiceType to manager. A type with
            // no manager skips the finish notification.
            RequestQueueManager manager = (RequestQueueManager) ((HashMap) registry.worker).get(serviceType);
            if (manager != null) {
                manager.onJobFinished(request);
            }
        }
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Delegates to super first. HTTP 400 maps to required-field-missing; timeout, network, server
     * and no-connection errors map to server error; anything else maps to service-not-found.
     * Without a request set, only super runs, as in deliverResponse.
     */
    @Override
    public void deliverError(VolleyError volleyError) {
        super.deliverError(volleyError);
        if (volleyError != null && request != null) {
            DataError error = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            NetworkResponse response = volleyError.networkResponse;
            if (response != null && response.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                error = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
            } else if (volleyError instanceof TimeoutError || volleyError instanceof NetworkError || volleyError instanceof ServerError || volleyError instanceof NoConnectionError) {
                error = DataError.DATA_ERROR_SERVER_ERROR;
            }
            // This constructor sets status 0, which selects the error path and carries the chosen
            // DataError id.
            ResponseDeliveryTask errorTask = new ResponseDeliveryTask(request, error);
            errorTask.run();
            AirportCache registry = AirportCache.getRegistry();
            ServiceType serviceType = request.serviceType;
            RequestQueueManager manager = (RequestQueueManager) ((HashMap) registry.worker).get(serviceType);
            if (manager != null) {
                manager.onJobFinished(request);
            }
        }
    }
}
