/*
 * Routes replies from the data service's binder callback to whichever of the connection's two
 * outstanding requests, available-services or seat-services, owns the incoming request id. A
 * success reply carries a JSON string in a Bundle. When both the id and the request type match,
 * the JSON goes to the request, and that slot on the connection is cleared so a repeated reply
 * finds nothing to match. Errors are routed by device kind: on a seatback only a seat request
 * reports its error, off a seatback only an available request does. A failed request of the other
 * kind is treated as finished and the controller listener gets a ready signal instead. The class
 * reads and writes the connection's seatRequest and availableRequest fields and logs under its
 * tag.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

class IfeDataServiceConnectionCallback extends ISystemServiceInfoCallback.Stub
{

    /**
     * Shared with IfeDataServiceConnection: this callback reads and nulls its request slots and
     * reaches the controller and its listener through it.
     */
    final IfeDataServiceConnection connection;

    public IfeDataServiceConnectionCallback(final IfeDataServiceConnection connection)
    {
        this.connection = connection;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onSystemServicesInfoRequestError(final int statusCode, final String requestId) throws RemoteException
    {
        Log.v(this.connection.tag, "onSystemServicesInfoRequestError()");

        final ServiceUtil serviceUtil = new ServiceUtil(this.connection.controller.context);
        // On a seatback, a seat-list error is passed to the seat request. An available-list error
        // is swallowed and reported as ready, so initialisation can still reach both ready
        // signals. An id that matches neither request is ignored.
        if (ServiceUtil.isOnSeatback())
        {
            if (this.connection.seatRequest != null && TextUtils.equals(this.connection.seatRequest.getRequestId(), requestId))
            {
                // The raw status code goes through DataError into the public
                // SystemServiceInfoError, then to the request, which posts it to the handler.
                this.connection.seatRequest.onAvailableServicesListError(SystemServiceInfoController.mapDataError(DataError.getDataErrorById(statusCode)));
            }
            else if (this.connection.availableRequest != null && TextUtils.equals(this.connection.availableRequest.getRequestId(), requestId))
            {
                Log.v(this.connection.tag, "on seatback - ignoring error. triggering onAvailableServicesListReady");
                this.connection.controller.listener.onAvailableServicesListReady();
            }
        }
        else if (!ServiceUtil.isOnSeatback())
        {
            // Mirror of the seatback case: here the available-list error is real and a seat-list
            // error is reported as a ready seat list.
            if (this.connection.availableRequest != null && TextUtils.equals(this.connection.availableRequest.getRequestId(), requestId))
            {
                this.connection.availableRequest.onAvailableServicesListError(SystemServiceInfoController.mapDataError(DataError.getDataErrorById(statusCode)));
            }
            else if (this.connection.seatRequest != null && TextUtils.equals(this.connection.seatRequest.getRequestId(), requestId))
            {
                Log.v(this.connection.tag, "not on seatback - ignoring error. triggering onSeatServicesListReady");
                this.connection.controller.listener.onSeatServicesListReady();
            }
        }
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onSystemServicesListSuccess(Bundle response) throws RemoteException
    {
        Log.v(this.connection.tag, "onSystemServicesListSuccess()");
        // The reply Bundle is read under three keys: data_response for the JSON text, plus
        // request_id and request_type for matching.
        String jsonResponse = response.getString("data_response");
        if (jsonResponse == null)
        {
            Log.e(this.connection.tag, "the response string is null");
            return;
        }

        String requestId = response.getString("request_id");
        String requestType = response.getString("request_type");
        if (requestId == null || requestType == null)
        {
            Log.e(this.connection.tag, "requestId=" + requestId + ", requestType=" + requestType);
            Log.e(this.connection.tag, "requestType or/and requestType is null from aidl call onSystemServicesListSuccess()");
            return;
        }
        else
        {
            // The id is compared ignoring case. If the id matches but the type name does not,
            // nothing is delivered, nothing is logged and the slot stays set. The else branch is
            // reached only when no id matches.
            if (this.connection.availableRequest != null && requestId.equalsIgnoreCase(this.connection.availableRequest.getRequestId()))
            {
                if (requestType.equalsIgnoreCase(this.connection.availableRequest.getRequestType().name()))
                {
                    this.connection.availableRequest.onAvailableServicesListReceived(jsonResponse);
                    // Clearing the slot makes each request consume at most one success reply.
                    this.connection.availableRequest = null;
                    return;
                }
            }
            else if (this.connection.seatRequest != null && requestId.equalsIgnoreCase(this.connection.seatRequest.getRequestId()))
            {
                if (requestType.equalsIgnoreCase(this.connection.seatRequest.getRequestType().name()))
                {
                    this.connection.seatRequest.onSeatServicesListReceived(jsonResponse);
                    this.connection.seatRequest = null;
                    return;
                }
            }
            else
            {
                // Reached when no pending request has this id, for example after a cancel reset
                // the request id to an empty string.
                Log.v(this.connection.tag, "receiving json string: " + jsonResponse);
                Log.v(this.connection.tag, "but the requestId or requestType is not correct: ");
                Log.v(this.connection.tag, "incoming requestId=" + requestId + ", " + "requestType=" + requestType);
            }
        }
    }
}
