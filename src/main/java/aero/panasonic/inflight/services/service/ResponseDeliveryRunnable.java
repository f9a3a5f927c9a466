/*
 * Delivers one finished service request's outcome to the service-side handler as an Android
 * Message. Each instance is built for exactly one outcome: a bitmap, a response string or a
 * DataError, and run() chooses the error or success path from the fields those constructors set.
 * Both paths pick a message.what code from the request's type through a chain of Utils category
 * checks, fill a Bundle, set arg1 to the request sequence and obj to the request id, and send the
 * message through IfeDataService.responseHandler. For some categories, the request parameters and
 * an error flag are added to the bundle.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Runnable that delivers a request's response or error to the service handler.
 */
class ResponseDeliveryRunnable implements Runnable {

    private static String TAG = ResponseDeliveryRunnable.class.getSimpleName();

    /**
     * Shared by both paths; it supplies the type, sequence, id and parameters, and for images the
     * URL.
     */
    private ServiceRequest request;
    /**
     * Filled in run() from whichever source responseType selects, then read by
     * buildResponseBundle.
     */
    private String responseData;
    private String responseString;
    private DataError error;
    private JSONObject jsonObjectResponse;
    private JSONArray jsonArrayResponse;
    /**
     * Selects the success payload source: -1 when no string response was given, 0 after the string
     * constructor; run() also checks 1 and 2 for the JSON fields.
     */
    private int responseType = -1;

    /**
     * Stays -1 unless the DataError constructor ran, which sets it to 0; run() takes the error
     * path only for 0, and addResultFields derives is_error from it.
     */
    private int errorState = -1;
    private Bitmap bitmap;

    /**
     * Creates a new runnable to deliver the response or error message.
     *
     * @param req The request being serviced
     * @param bitmap response bitmap
     */
    public ResponseDeliveryRunnable(final ServiceRequest req, final Bitmap bitmap) {
        request = req;
        this.bitmap = bitmap;
    }

    /**
     * Creates a new runnable to deliver the response or error message.
     *
     * @param req The request being serviced
     * @param responseData response string
     */
    public ResponseDeliveryRunnable(final ServiceRequest req, final String responseData) {
        request = req;
        responseString = responseData;
        responseType = 0;
    }


    /**
     * Creates a new runnable to deliver the response or error message.
     *
     * @param req The request being serviced
     * @param dataError the error to deliver
     */
    public ResponseDeliveryRunnable(final ServiceRequest req, final DataError dataError) {
        request = req;
        error = dataError;
        errorState = 0;
    }



    @aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport
    @Override
    public void run() {

        final RequestType requestType = request.getRequestType();
        Log.v(TAG, "requestType = " + requestType.name() + ", isError = " + errorState);

        // The error bundle carries only the request type name and the error id; the request id
        // travels in message.obj.
        if (errorState == 0) {
            final Bundle bundle = new Bundle();
            bundle.putString("request_type", requestType.name());
            bundle.putInt("error", error.getErrorId());

            final Message message = new Message();
            // The first matching category wins, so check order matters when a type satisfies more
            // than one check; if none matches, what keeps Message's default of 0.
            if (Utils.isFlightDataService(requestType)) {
                message.what = 13;
            } else if (Utils.isBroadcastMapService(requestType)) {
                message.what = 23;
            } else if (Utils.isMetadataService(requestType)) {
                message.what = 3;
            } else if (Utils.isSeatService(requestType)) {
                message.what = 32;
            } else if (Utils.isAirportInfoService(requestType)) {
                message.what = 43;
            } else if (Utils.isSystemService(requestType)) {
                message.what = 53;
            } else if (Utils.isParentalControlGetRequest(requestType)
                    || Utils.isParentalControlSetRequest(requestType)) {
                message.what = 63;
            } else if (Utils.isCatalogRequest(requestType)
                    || Utils.isCatalogAdjustmentRequest(requestType)
                    || Utils.isCatalogPushInventoryRequest(requestType)) {
                message.what = 73;
                // Catalog, session, catalog-management, crew-order and component-upload errors
                // also carry the request parameters and is_error true, via addResultFields.
                addResultFields(bundle);
            } else if (Utils.isSessionRequest(requestType)) {
                message.what = 83;
                addResultFields(bundle);
            } else if (Utils.isCatalogManagementRequest(requestType)
                    || Utils.isCatalogStatusRequest(requestType)) {
                message.what = 153;
                addResultFields(bundle);
            } else if (Utils.isCrewOrderRequest(requestType)) {
                message.what = 173;
                addResultFields(bundle);
            } else if (Utils.isComponentUploadRequest(requestType)) {
                message.what = 94;
                addResultFields(bundle);
            } else if (Utils.isServiceDiscoveryRequest(requestType)) {
                message.what = 103;
            } else if (Utils.isAnalyticsRequest(requestType)) {
                message.what = 113;
            } else if (Utils.isLiveTextNewsRequest(requestType)) {
                message.what = 123;
            } else if (Utils.isExtvMetadataRequest(requestType)) {
                message.what = 108;
            } else if (Utils.isAdvertisingRequest(requestType)) {
                message.what = 133;
            } else if (Utils.isPayPerViewRequest(requestType)) {
                message.what = 143;
            } else if (Utils.isConnectingGateRequest(requestType)) {
                message.what = 163;
            } else if (Utils.isEPGRequest(requestType)) {
                message.what = 183;
            } else if (Utils.isRoutesInfoRequest(requestType)) {
                message.what = 193;

            } else if (Utils.isExConnectRequest(requestType)) {
                message.what = 203;
            } else if (Utils.isPassengerDataRequest(requestType)) {
                message.what = 213;
            } else if (Utils.isSeatRatingDataRequest(requestType)
                    || Utils.isSeatRatingGetRequest(requestType)) {
                message.what = 216;
            }

            message.arg1 = request.getSequence();
            message.obj = request.getRequestId();
            message.setData(bundle);
            Log.v(TAG, "onErrorResponse: " + error.getErrorId() + "msg.what=" + message.what);
            IfeDataService.responseHandler.sendMessage(message);
            // Returns so the success path below never runs for an error.
            return;
        }

        Bundle responseBundle;
        // Image requests use bundle type 1 with the bitmap and URL; all others use type 0 with the
        // text response.
        if (Utils.isImageRequest(requestType)) {
            Log.v(TAG, "onResponse: Image bitmap: " + bitmap);
            responseBundle = buildResponseBundle(1, request.getRequestType(),
                    request.getRequestId());
        } else {
            if (responseType == 0) {
                responseData = responseString;
            } else if (responseType == 1) {
                responseData = jsonObjectResponse.toString();
            } else if (responseType == 2) {
                responseData = jsonArrayResponse.toString();
            }

            responseBundle = this.buildResponseBundle(0, request.getRequestType(),
                    request.getRequestId());
        }

        final Message message = new Message();
        // Mirrors the error chain with separate success codes, with the same first-match rule and
        // default of 0.
        if (Utils.isFlightDataService(requestType)) {
            message.what = 12;
        } else if (Utils.isBroadcastMapService(requestType)) {
            message.what = 22;
        } else if (Utils.isMetadataService(requestType)) {
            message.what = 2;
        } else if (Utils.isSeatService(requestType)) {
            message.what = 31;
        } else if (Utils.isAirportInfoService(requestType)) {
            message.what = 42;
        } else if (Utils.isSystemService(requestType)) {
            message.what = 52;
        } else if (Utils.isParentalControlGetRequest(requestType)
                || Utils.isParentalControlSetRequest(requestType)) {
            message.what = 62;
        } else if (Utils.isCatalogRequest(requestType)
                || Utils.isCatalogAdjustmentRequest(requestType)
                || Utils.isCatalogPushInventoryRequest(requestType)) {

            message.what = 72;
            // The same categories as on the error side attach params and is_error, which is false
            // here because errorState is -1.
            addResultFields(responseBundle);
        } else if (Utils.isSessionRequest(requestType)) {
            message.what = 82;
            addResultFields(responseBundle);
        } else if (Utils.isCatalogManagementRequest(requestType)
                || Utils.isCatalogStatusRequest(requestType)) {
            message.what = 152;
            addResultFields(responseBundle);
        } else if (Utils.isCrewOrderRequest(requestType)) {
            message.what = 172;
            addResultFields(responseBundle);
        } else if (Utils.isComponentUploadRequest(requestType)) {
            message.what = 92;
            addResultFields(responseBundle);
        } else if (Utils.isServiceDiscoveryRequest(requestType)) {
            message.what = 102;
        } else if (Utils.isAnalyticsRequest(requestType)) {
            message.what = 112;
        } else if (Utils.isLiveTextNewsRequest(requestType)) {
            message.what = 122;
        } else if (Utils.isExtvMetadataRequest(requestType)) {
            message.what = 107;
        } else if (Utils.isAdvertisingRequest(requestType)) {
            message.what = 132;
        } else if (Utils.isPayPerViewRequest(requestType)) {
            message.what = 142;
        } else if (Utils.isConnectingGateRequest(requestType)) {
            message.what = 162;
        } else if (Utils.isEPGRequest(requestType)) {
            message.what = 182;
        } else if (Utils.isRoutesInfoRequest(requestType)) {
            message.what = 192;
        } else if (Utils.isExConnectRequest(requestType)) {
            message.what = 202;
        } else if (Utils.isPassengerDataRequest(requestType)) {
            message.what = 212;
        } else if (Utils.isSeatRatingDataRequest(requestType)
                || Utils.isSeatRatingGetRequest(requestType)) {
            message.what = 214;

        }
        message.arg1 = request.getSequence();
        message.obj = request.getRequestId();
        message.setData(responseBundle);
        IfeDataService.responseHandler.sendMessage(message);
    }

    /**
     * params comes from getParamsObject().toString() when that object exists, otherwise from
     * getParamsString(); is_error is true only for an instance built with a DataError.
     */
    private void addResultFields(final Bundle bundle) {
        if (request.getParamsObject() != null) {
            bundle.putString("params", request.getParamsObject().toString());
        } else {
            bundle.putString("params", request.getParamsString());
        }
        bundle.putBoolean("is_error", errorState != -1);

    }

    /**
     * Type 0 stores responseData as a string; type 1 stores the bitmap as a Parcelable plus the
     * request URL under KEY_URL; any other type adds no data_response. request_type and request_id
     * are always added.
     */
    private Bundle buildResponseBundle(final int type, final RequestType mRequestType,
                                         final String mRequestId) {
        Log.v(TAG, "getResponseBundle " + mRequestType.toString() + " Request Id " + mRequestId);
        Log.v(TAG, "Response " + responseData);
        final Bundle bundle = new Bundle();

        if (type == 0) {
            bundle.putString("data_response", responseData);
        } else if (type == 1) {
            bundle.putParcelable("data_response", bitmap);
            bundle.putString("KEY_URL", request.getRequestUrl());
        }
        bundle.putString("request_type", mRequestType.name());
        bundle.putString("request_id", mRequestId);
        return bundle;
    }
}
