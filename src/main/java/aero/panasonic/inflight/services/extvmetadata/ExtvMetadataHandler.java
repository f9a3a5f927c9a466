/*
 * Handler that runs on the request thread's looper and dispatches each message by its what value,
 * which is an ordinal of RequestHandlerMessageId. A send message calls the bound data API, stores
 * the returned id on the request and registers the request in the controller's id map. Response
 * and error messages are forwarded to the request carried in msg.obj. A cancel message asks the
 * API to drop the request by client id and request id. dataConnection must be assigned before the
 * first send or cancel message, since both read it without a null check.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public final class ExtvMetadataHandler extends Handler {

    public IfeDataServiceConnection dataConnection;

    public ExtvMetadataHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        Log.v("g", "handleMessage() " + msg.toString());
        // msg.what must be a valid ordinal; any other value throws ArrayIndexOutOfBoundsException.
        RequestHandlerMessageId messageId = RequestHandlerMessageId.values()[msg.what];
        Bundle bundle = msg.getData();
        RequestBase request = (RequestBase) msg.obj;
        switch(messageId) {
            case MsgSendRequest: {
                ExtvMetadataController controller = dataConnection.controller;
                String tag = dataConnection.tag;
                // Without a bound API the send is skipped; the request is neither registered nor
                // given an error.
                if (request != null && this.dataConnection.dataApi != null) {
                    Log.v(tag, "sendExtvMetadataRequest..");
                    try {
                        String requestId = this.dataConnection.dataApi.sendExtvMetadataRequest(request.toExtvMetadataRequestParcelable(), controller.clientId);
                        request.setRequestId(requestId);
                        // The map is keyed by the id the service returned, the same id just stored
                        // on the request.
                        controller.requestsById.put(requestId, request);
                    } catch (RemoteException e) {
                        Log.e(tag, "Error in sendExtvMetadataRequest.." + e.getMessage());
                        e.printStackTrace();
                        // A failed remote call is reported to the request as service-not-found.
                        request.onExtvMetadataError(ExtvMetadataV1.Error.ERROR_SERVICE_NOT_FOUND);
                    }
                }
                break;
            }
            case MsgNotifyResponse:
                // The response payload is a nested Bundle stored under "RESPONSE" in the message
                // data.
                Bundle responseBundle = (Bundle) bundle.getParcelable("RESPONSE");
                if (request != null) {
                    request.onExtvMetadataReceived(responseBundle);
                }
                break;
            case MsgNotifyError:
                if (request != null) {
                    int errorId = bundle.getInt("ERROR_ID");

                    ExtvMetadataV1.Error dataError = ExtvMetadataV1.Error.UNKNOWN_ERROR;
                    // Maps the service's numeric error id to the public error enum; any id without
                    // its own case, including the explicit unknown error, becomes UNKNOWN_ERROR.
                    DataError dserror = DataError.getDataErrorById(errorId);
                    switch (dserror) {
                        case DATA_ERROR_SERVICE_NOT_FOUND: {
                            dataError = ExtvMetadataV1.Error.ERROR_SERVICE_NOT_FOUND;
                            break;
                        }
                        case DATA_ERROR_SERVER_ERROR: {
                            dataError = ExtvMetadataV1.Error.ERROR_SERVER_ERROR;
                            break;
                        }
                        case DATA_ERROR_REQUIRED_FIELD_MISSING: {
                            dataError = ExtvMetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING;
                            break;
                        }
                        case DATA_ERROR_UNKNOWN_ERROR: {
                        }
                        default: {
                            dataError = ExtvMetadataV1.Error.UNKNOWN_ERROR;
                            break;
                        }
                    }
                    request.onExtvMetadataError(dataError);
                }
                break;
            case MsgCancelRequest: {
                String tag = dataConnection.tag;
                if (request != null && this.dataConnection.dataApi != null) {
                    Log.v(tag, "cancelExtvMetadataRequest..");

                    try {
                        // A failed cancel is only logged; the request receives no error callback.
                        this.dataConnection.dataApi.cancelExtvMetadataRequest(dataConnection.controller.clientId, request.getRequestId());
                    } catch (Exception e) {
                        Log.e(tag, "Error in cancelExtvMetadataRequest.." + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

}
