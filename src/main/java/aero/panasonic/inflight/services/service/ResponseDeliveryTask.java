/*
 * Turns the outcome of a DataJob into an Android Message and sends it to
 * IfeDataService.responseHandler. The caller fills the public fields, then calls run. status 0
 * selects the error path, which carries only the error id. Any other status selects the success
 * path, which carries the string data or, for image requests, the bitmap and URL. The request type
 * picks msg.what from two parallel chains, so each service family has one error code and one
 * success code. Both paths carry remoteRefId in arg1 and requestId in obj.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

public final class ResponseDeliveryTask implements Runnable {

    /**
     * Read only on the error path. The success fields data, bitmap, stage and cachedData are read
     * only when status is non-zero.
     */
    public DataError error;
    public DataJob request;
    public String data;
    public Bitmap bitmap;
    public int stage;
    public int status;
    public String cachedData;

    /**
     * Error-path constructor. status 0 makes run build the error message, and stage -1 is never
     * read on that path.
     */
    public ResponseDeliveryTask(DataJob request, DataError error) {
        this.stage = -1;
        this.request = request;
        this.error = error;
        this.status = 0;
    }

    /**
     * Fields keep their defaults, so status is 0 and error is null until set. A success caller
     * must set status, as ImageResponseRequest sets it to -1, or run takes the error path with no
     * error to read.
     */
    public ResponseDeliveryTask() {
    }

    /**
     * "params" holds the job's postParams as a string, falling back to the job tag when there are
     * none. is_error is true for every status except -1, so a task built by the error constructor
     * reports true.
     */
    public final void fillRequestExtras(Bundle responseBundle) {
        if (this.request.postParams != null) {
            responseBundle.putString("params", this.request.postParams.toString());
        } else {
            responseBundle.putString("params", this.request.tag);
        }
        responseBundle.putBoolean("is_error", (this.status != -1));
    }

    /**
     * resultType 0 stores the string data and 1 stores the bitmap plus the request URL. Any other
     * value yields a bundle with only request_type and request_id.
     */
    public final Bundle createResponseBundle(RequestType requestType, int resultType, String requestId) {

        Log.v("m0", "getResponseBundle " + requestType.toString() + " Request Id " + requestId);

        Log.v("m0", "Response " + data);

        Bundle responseBundle = new Bundle();
        if (resultType == 0) {
            responseBundle.putString("data_response", data);
        } else if (resultType == 1) {
            responseBundle.putParcelable("data_response", bitmap);
            responseBundle.putString("KEY_URL", request.requestUrl);
        }

        responseBundle.putString("request_type", requestType.name());
        responseBundle.putString("request_id", requestId);

        return responseBundle;
    }

    @Override
    public void run() {
        RequestType requestType = request.requestType;
        LogHelper.appendIntAndLog(status, "m0", new StringBuilder("requestType = ").append(requestType.name()).append(", isError = "));
        Message mMsg = new Message();
        if (status == 0) {
            Bundle responseBundle = new Bundle();
            responseBundle.putString("request_type", requestType.name());
            responseBundle.putInt("error", error.getErrorId());
            // The first matching predicate decides, so the order of this chain matters when a type
            // satisfies several of them. An unmatched type leaves what at the Message default of
            // 0.
            if (Utils.isFlightDataService(requestType)) {
                mMsg.what = 13;
            } else if (Utils.isBroadcastMapService(requestType)) {
                mMsg.what = 23;
            } else if (Utils.isMetadataService(requestType)) {
                mMsg.what = 3;
            } else if (Utils.isSeatService(requestType)) {
                mMsg.what = 32;
            } else if (Utils.isAirportInfoService(requestType)) {
                mMsg.what = 43;
            } else if (Utils.isSystemService(requestType)) {
                mMsg.what = 53;
            } else if (Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) {
                mMsg.what = 63;
            } else if (Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType) || Utils.isCatalogPushInventoryRequest(requestType)) {
                mMsg.what = 73;
                // Only the catalog, session, catalog management, crew order and component upload
                // families add request params and is_error to the error bundle.
                fillRequestExtras(responseBundle);
            } else if (Utils.isSessionRequest(requestType)) {
                mMsg.what = 83;
                fillRequestExtras(responseBundle);
            } else if (Utils.isCatalogManagementRequest(requestType) || Utils.isCatalogStatusRequest(requestType)) {
                mMsg.what = 153;
                fillRequestExtras(responseBundle);
            } else if (Utils.isCrewOrderRequest(requestType)) {
                mMsg.what = 173;
                fillRequestExtras(responseBundle);
            } else if (Utils.isComponentUploadRequest(requestType)) {
                mMsg.what = 94;
                fillRequestExtras(responseBundle);

            } else if (Utils.isServiceDiscoveryRequest(requestType)) {
                mMsg.what = 103;
            } else if (Utils.isAnalyticsRequest(requestType)) {
                mMsg.what = 113;
            } else if (Utils.isLiveTextNewsRequest(requestType)) {
                mMsg.what = 123;
            } else if (Utils.isExtvMetadataRequest(requestType)) {
                mMsg.what = 108;
            } else if (Utils.isAdvertisingRequest(requestType)) {
                mMsg.what = 133;
            } else if (Utils.isPayPerViewRequest(requestType)) {
                mMsg.what = 143;
            } else if (Utils.isConnectingGateRequest(requestType)) {
                mMsg.what = 163;
            } else if (Utils.isEPGRequest(requestType)) {
                mMsg.what = 183;
            } else if (Utils.isRoutesInfoRequest(requestType)) {
                mMsg.what = 193;
            } else if (Utils.isExConnectRequest(requestType)) {
                mMsg.what = 203;
            } else if (Utils.isPassengerDataRequest(requestType)) {
                mMsg.what = 213;
            }else if (Utils.isSeatRatingDataRequest(requestType) || Utils.isSeatRatingGetRequest(requestType)) {
                mMsg.what = 216;
            }
            else if (Utils.isSetDndStateRequest(requestType)) {
                mMsg.what = 303;
            }
            else if (Utils.isSetSeatAccessibility(requestType))
            {
                mMsg.what = 306;
            }

            mMsg.arg1 = request.remoteRefId;
            mMsg.obj = request.requestId;
            mMsg.setData(responseBundle);
            LogHelper.appendIntAndLog(mMsg.what, "m0", new StringBuilder("onErrorResponse: ").append(error.getErrorId()).append("msg.what="));
            // The message is queued to the handler, so the receiver processes it on the handler's
            // thread rather than inside run.
            IfeDataService.responseHandler.sendMessage(mMsg);
        } else {
            Message msg = new Message();
            // Image responses ignore stage and cachedData and always send the bitmap.
            if (Utils.isImageRequest(requestType)) {
                Log.v("m0", "onResponse: Image bitmap: " + bitmap);
                Bundle responseBundle = createResponseBundle(request.requestType, 1, request.requestId);
                msg.setData(responseBundle);
            } else {
                // handle response type cached
                switch (stage) {
                    case 0:
                        data = cachedData;
                        break;
                    case 1:
                        throw new NullPointerException();
                    case 2:
                        throw new NullPointerException();
                    default:
                        break;
                }

                // The bundle is attached before what is chosen, so fillRequestExtras below writes
                // into the same bundle through msg.getData().
                Bundle responseBundle = createResponseBundle(request.requestType, 0, request.requestId);
                msg.setData(responseBundle);
            }

            // Most success codes are one less than the matching error code, such as flight data at
            // 12 versus 13. Component upload (92 versus 94) and seat rating (214 versus 216)
            // differ by two.
            if (Utils.isFlightDataService(requestType)) {
                msg.what = 12;
            } else if (Utils.isBroadcastMapService(requestType)) {
                msg.what = 22;
            } else if (Utils.isMetadataService(requestType)) {
                msg.what = 2;
            } else if (Utils.isSeatService(requestType)) {
                msg.what = 31;
            } else if (Utils.isAirportInfoService(requestType)) {
                msg.what = 42;
            } else if (Utils.isSystemService(requestType)) {
                msg.what = 52;
            } else if (Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) {
                msg.what = 62;
            } else if (Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType) || Utils.isCatalogPushInventoryRequest(requestType)) {
                msg.what = 72;
                fillRequestExtras(msg.getData());
            } else if (Utils.isSessionRequest(requestType)) {
                msg.what = 82;
                fillRequestExtras(msg.getData());
            } else if (Utils.isCatalogManagementRequest(requestType) || Utils.isCatalogStatusRequest(requestType)) {
                msg.what = 152;
                fillRequestExtras(msg.getData());
            } else if (Utils.isCrewOrderRequest(requestType)) {
                msg.what = 172;
                fillRequestExtras(msg.getData());
            } else if (Utils.isComponentUploadRequest(requestType)) {
                msg.what = 92;
                fillRequestExtras(msg.getData());
            } else if (Utils.isServiceDiscoveryRequest(requestType)) {
                msg.what = 102;
            } else if (Utils.isAnalyticsRequest(requestType)) {
                msg.what = 112;
            } else if (Utils.isLiveTextNewsRequest(requestType)) {
                msg.what = 122;
            } else if (Utils.isExtvMetadataRequest(requestType)) {
                msg.what = 107;
            } else if (Utils.isAdvertisingRequest(requestType)) {
                msg.what = 132;
            } else if (Utils.isPayPerViewRequest(requestType)) {
                msg.what = 142;
            } else if (Utils.isConnectingGateRequest(requestType)) {
                msg.what = 162;
            } else if (Utils.isEPGRequest(requestType)) {
                msg.what = 182;
            } else if (Utils.isRoutesInfoRequest(requestType)) {
                msg.what = 192;
            } else if (Utils.isExConnectRequest(requestType)) {
                msg.what = 202;
            } else if (Utils.isPassengerDataRequest(requestType)) {
                msg.what = 212;
            } else if (Utils.isSeatRatingDataRequest(requestType) || Utils.isSeatRatingGetRequest(requestType)) {
                msg.what = 214;
            }
            else if(Utils.isSetDndStateRequest(requestType)) {
                msg.what = 302;
            }
            else if(Utils.isSetSeatAccessibility(requestType)) {
                msg.what = 305;
            }

            msg.arg1 = request.remoteRefId;
            msg.obj = request.requestId;
            // The success message carries no error key, so the receiver tells outcomes apart by
            // what.
            IfeDataService.responseHandler.sendMessage(msg);
        }
    }
}
