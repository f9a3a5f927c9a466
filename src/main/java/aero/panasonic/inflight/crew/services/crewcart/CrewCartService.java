/*
 * Binder-side crew cart service: clients register a callback per client id, then send cart
 * requests that become HTTP requests on the crew cart RequestQueue. sendCrewCartRequest builds a
 * request id from the request type name and a running counter, picks a request class by type, and
 * wires a CrewCartRequestCallback carrying this service, the client id, the id and both request
 * objects. The resulting StringRequest is tagged with the id and submitted, and the id is returned
 * right away. convertVolleyErrortoDataError maps HTTP status codes to DataError values.
 */
package aero.panasonic.inflight.crew.services.crewcart;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.crew.services.crewcart.request.CrewCartBaseRequest;
import aero.panasonic.inflight.crew.services.crewcart.request.EmptyCrewCartRequest;
import aero.panasonic.inflight.crew.services.crewcart.request.ShowCrewCartRequest;
import aero.panasonic.inflight.crew.services.crewcart.request.UpdateCrewCartRequest;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartService;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.RemoteException;

import callbacks.CrewCartRequestCallback;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * As an AIDL Stub its interface methods can run on binder threads, which is why the callback map
 * is synchronized and id generation is serialized.
 */
public class CrewCartService extends ICrewCartService.Stub {

  public static final String TAG = CrewCartService.class.getSimpleName();

  /**
   * Created lazily by getInstance without locking; the context from the first call is the one
   * kept.
   */
  private static CrewCartService INSTANCE;
  private RequestQueue requestQueue;
  public IfeDataService mIfeDataService;
  /**
   * Keyed by client id; registering the same id again replaces the earlier callback.
   */
  public Map<Integer, ICrewCartCallback> callbackMap =
      Collections.synchronizedMap(new HashMap<Integer, ICrewCartCallback>());

  /**
   * Counter behind request ids; getRequestId increments it under the instance lock, so each id is
   * issued once per instance.
   */
  private volatile int reqeustId = 0;

  private CrewCartService(Context context) {
    requestQueue = RequestQueue.getInstance(context, InFlightServices.CREW_CART_V1_SERVICE);
    // The context must be the IfeDataService itself; any other Context type makes this cast throw
    // ClassCastException.
    mIfeDataService = (IfeDataService) context;
  }

  @ExcludeFromJacocoGeneratedReport
  private CrewCartBaseRequest getCrewCartRequestByType(CrewCartRequestParcelable request) {
    CrewCartBaseRequest baseRequest;

    // List gives a GET show request; create, submit and update share the POST modify request;
    // empty gives the POST empty request; any other type falls back to show.
    switch (request.getRequestType()) {
      case REQUEST_CREW_CART_LIST: {
        baseRequest = new ShowCrewCartRequest(request);
        break;
      }
      case REQUEST_CREW_CART_CREATE:
      case REQUEST_CREW_CART_SUBMIT:
      case REQUEST_CREW_CART_UPDATE: {
        baseRequest = new UpdateCrewCartRequest(request);
        break;
      }
      case REQUEST_CREW_CART_EMPTY: {
        baseRequest = new EmptyCrewCartRequest(request);
        break;
      }
      default: {
        baseRequest = new ShowCrewCartRequest(request);
        break;
      }
    }
    return baseRequest;
  }

  public static CrewCartService getInstance(Context context) {
    if (INSTANCE == null) {
      INSTANCE = new CrewCartService(context);
    }
    return INSTANCE;
  }

  private synchronized String getRequestId(String requestType) {
    // Example: type name REQUEST_CREW_CART_LIST with counter 3 yields "REQUEST_CREW_CART_LIST3"
    // and leaves the counter at 4.
    return requestType + (reqeustId++);
  }

  @ExcludeFromJacocoGeneratedReport
  public final DataError convertVolleyErrortoDataError(int statusCode) {
    // 400, 401 and 403/405 map to their own errors and 429 maps to DATA_ERROR_SERVICE_NOT_FOUND;
    // any other code, such as 404 or 500, becomes DATA_ERROR_NETWORK_ERROR.
    switch (statusCode) {
      case HttpURLConnection.HTTP_BAD_REQUEST:
        return DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
      case HttpURLConnection.HTTP_UNAUTHORIZED:
        return DataError.DATA_ERROR_MISSING_INVALID_TOKEN;
      case HttpURLConnection.HTTP_FORBIDDEN:
      case HttpURLConnection.HTTP_BAD_METHOD:
        return DataError.DATA_ERROR_ACCESS_FORBIDDEN;
      case 429:
        return DataError.DATA_ERROR_SERVICE_NOT_FOUND;
      default:
        return DataError.DATA_ERROR_NETWORK_ERROR;
    }
  }

  //Binder Interfaces Implementation
  @Override
  @ExcludeFromJacocoGeneratedReport
  public boolean isCompatible(int major, int minor, String version) throws RemoteException {
    // Every major, minor and version string is accepted.
    return true;
  }

  @Override
  @ExcludeFromJacocoGeneratedReport
  public void registerCrewCartCallback(int clientId, ICrewCartCallback callback)
      throws RemoteException {
    // The entry is stored even for a null callback; only a non-null one is told at once that carts
    // are ready.
    callbackMap.put(clientId, callback);
    if (callback != null) {
      callback.onCrewCartsReady();
    }
  }

  @Override
  public void unregisterCrewCartCallback(int clientId) throws RemoteException {
    // callbackMap is set when the instance is created, so this check only matters if the public
    // field is reassigned.
    if (callbackMap != null) {
      callbackMap.remove(clientId);
    }
  }

  @Override
  @ExcludeFromJacocoGeneratedReport
  public String sendCrewCartRequest(int clientId, CrewCartRequestParcelable request)
      throws RemoteException {
    Log.v(TAG, "sendCrewCartRequest() of service  " + String.valueOf(clientId));
    String reqeustId = getRequestId(request.getRequestType().name());
    CrewCartBaseRequest baseReuqest = getCrewCartRequestByType(request);
    CrewCartRequestCallback callback = new CrewCartRequestCallback();
    callback.service = this;
    callback.clientId = clientId;
    callback.requestId = reqeustId;
    callback.requestParcelable = request;
    callback.baseRequest = baseReuqest;
    // The listener is registered on the request object first, and getRequest then yields the
    // Volley StringRequest that is queued.
    StringRequest stringRequest = baseReuqest.setCrewCartReceivedListener(callback).getRequest();
    // Tagging with the returned id ties the queued request to the id the client holds.
    stringRequest.setTag(reqeustId);
    JsonRequest.printRequest(stringRequest);
    LogHelper.logConcatInt(clientId, "Put it to Queue ", TAG);
    requestQueue.submitRequest(stringRequest);
    // Returned before the network call finishes; results come later through the callback.
    return reqeustId;
  }
}
