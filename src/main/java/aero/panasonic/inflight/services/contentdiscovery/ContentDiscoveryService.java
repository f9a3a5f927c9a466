/*
 * Receives content-discovery requests over the Binder interface, turns each into an HTTP string
 * request and puts it on a shared request queue. A caller registers a callback under its refId,
 * then sends request parcels. sendContentDiscoveryRequest assigns an id such as "CD-0", picks a
 * request builder by the parcel's request type, attaches a reply listener, tags the request with
 * that id and submits it. The caller later passes the returned id to
 * cancelContentDiscoveryRequest. One instance is shared through getInstance, and getResponseBundle
 * packs a response text, action and id into a Bundle.
 */
package aero.panasonic.inflight.services.contentdiscovery;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.contentdiscovery.request.CdBundleRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdCategoryRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdContentTypeRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdGetFieldValuesRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdItemDetailRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdItemsRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdLanguageRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdSearchByFieldRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdSearchByTextRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdTagNameRequest;
import aero.panasonic.inflight.services.contentdiscovery.request.CdTagRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.contentdiscovery.IContentDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.contentdiscovery.IContentDiscoveryService;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@ExcludeFromJacocoGeneratedReport
public class ContentDiscoveryService extends IContentDiscoveryService.Stub {

    private static final String SERVICE_TYPE_CD = "CD";
    public static final String TAG = ContentDiscoveryService.class.getSimpleName();
    protected RequestQueue requestQueue;
    /**
     * Counter behind request ids; it is read and incremented inside the synchronized getRequestId.
     */
    private volatile int serviceId = 0;
    private Map<Integer, String> packageNames = new HashMap<>();
    /**
     * Callbacks keyed by the caller's refId. The map is synchronized because register and
     * unregister arrive on Binder threads that can run at the same time; a second registration
     * with the same refId replaces the first.
     */
    public Map<Integer, IContentDiscoveryCallback> callbacks = Collections.synchronizedMap(new HashMap<Integer, IContentDiscoveryCallback>());
    private Map<String, Map<String, ShoppingCart>> shoppingCarts = new HashMap<>();

    private volatile int reqeustId = 0;

    private int hashCode = this.hashCode();


    //Singleton instance
    private static ContentDiscoveryService INSTANCE;

    /**
     * Binds the service to the queue that RequestQueue.getInstance returns for the
     * content-discovery service type.
     */
    @ExcludeFromJacocoGeneratedReport
    private ContentDiscoveryService(Context context) {
        this.requestQueue = RequestQueue.getInstance(context, InFlightServices.CONTENT_DISCOVERY);
    }

    /**
     * Lazily creates the single instance with the first Context passed in; later calls return that
     * instance and ignore their Context argument.
     */
    @ExcludeFromJacocoGeneratedReport
    public static ContentDiscoveryService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ContentDiscoveryService(context);
        }
        return INSTANCE;
    }

    /**
     * Builds ids of the form type-counter, so successive calls with "CD" give "CD-0", "CD-1",
     * "CD-2". The method is synchronized so two Binder threads cannot read the same counter value
     * and issue duplicate ids. After Integer.MAX_VALUE calls the int wraps and ids turn negative,
     * e.g. "CD--2147483648".
     */
    @ExcludeFromJacocoGeneratedReport
    private synchronized String getRequestId(String type) {
        StringBuilder requestId = new StringBuilder().append(type);
        requestId.append("-").append(serviceId++);
        return requestId.toString();
    }

    /**
     * Only a zero status code stores the response text under "data_response". Any other code, e.g.
     * 500, yields a Bundle with just "request_type" (the enum constant's name) and "request_id",
     * so a missing data key marks a non-zero status.
     */
    @ExcludeFromJacocoGeneratedReport
    public final Bundle getResponseBundle(int statusCode, RequestType action, String requestId, String responseStringObj) {
        Bundle responseBundle = new Bundle();

        if (statusCode == 0) {
            responseBundle.putString("data_response", responseStringObj);
        }
        responseBundle.putString("request_type", action.name());
        responseBundle.putString("request_id", requestId);
        return responseBundle;
    }

    /**
     * Cancels by request id alone; refId is only logged. The id has to be one returned by
     * sendContentDiscoveryRequest, because that string is the tag set on the queued request.
     */
    @Override
    @ExcludeFromJacocoGeneratedReport
    public void cancelContentDiscoveryRequest(int refId, String requestId) throws RemoteException {
        // Locks the service monitor, the same lock getRequestId holds, so a cancel never overlaps
        // id generation.
        synchronized (this) {
            Log.v(TAG, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
            requestQueue.cancelRequest(requestId);
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void registerContentDiscovery(IContentDiscoveryCallback callback, int refId) throws RemoteException {
        // Replaces any callback already stored for this refId.
        callbacks.put(refId, callback);
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public String sendContentDiscoveryRequest(ContentDiscoveryRequestParcelable request, int refId,
                                              boolean isGlobal) throws RemoteException {
        Log.v(TAG, "sendContentDiscoveryRequest");

        RequestType action = request.getRequestType();

        // The id is generated before the builder is chosen so that the listener and the request
        // tag get the same string.
        String requestId = getRequestId("CD");

        // The listener is handed the service, the caller's refId, the action and the request id
        // before it is attached to the builder, so all four are set before the request is queued.
        ContentDiscoveryReplyListener listener = new ContentDiscoveryReplyListener();
        listener.service = this;
        listener.refId = refId;
        listener.action = action;
        listener.requestId = requestId;

        StringRequest stringRequest = null;

        // Each request type maps to one builder class that reads the parcel fields for its
        // endpoint. setListener is chained straight into getRequest to produce the string request.
        if (action == RequestType.REQUEST_CD_CATEGORY) {
            CdCategoryRequest cdCategoryRequest = new CdCategoryRequest(request);
            stringRequest = cdCategoryRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_ITEM) {
            CdItemsRequest cdItemsRequest = new CdItemsRequest(request);
            stringRequest = cdItemsRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_ITEM_DETAIL) {
            CdItemDetailRequest cdItemDetailRequest = new CdItemDetailRequest(request);
            stringRequest = cdItemDetailRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_LANGUAGE) {
            CdLanguageRequest cdLanguageRequest = new CdLanguageRequest(request);
            stringRequest = cdLanguageRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_CONTENTTYPE) {
            CdContentTypeRequest cdContentTypeRequest = new CdContentTypeRequest(request);
            stringRequest = cdContentTypeRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_TAG_NAME) {
            CdTagNameRequest cdTagNameRequest = new CdTagNameRequest(request);
            stringRequest = cdTagNameRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_BUNDLE) {
            CdBundleRequest cdBundleRequest = new CdBundleRequest(request);
            stringRequest = cdBundleRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_TAG) {
            CdTagRequest cdTagRequest = new CdTagRequest(request);
            stringRequest = cdTagRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_SEARCH_BY_TEXT) {
            CdSearchByTextRequest cdSearchByTextRequest = new CdSearchByTextRequest(request);
            stringRequest = cdSearchByTextRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_SEARCH_BY_FIELD) {
            CdSearchByFieldRequest cdSearchByFieldRequest = new CdSearchByFieldRequest(request);
            stringRequest = cdSearchByFieldRequest.setListener(listener).getRequest();
        } else if (action == RequestType.REQUEST_CD_GET_FIELD_VALUES) {
            CdGetFieldValuesRequest cdGetFieldValuesRequest = new CdGetFieldValuesRequest(request);
            stringRequest = cdGetFieldValuesRequest.setListener(listener).getRequest();
        }
        // Tagging with the returned id is what lets requestQueue.cancelRequest find this request
        // when the caller cancels it later.
        stringRequest.setTag(requestId);
        JsonRequest.printRequest(stringRequest);
        Log.v(TAG, "Put it to Queue " + String.valueOf(refId));
        requestQueue.submitRequest(stringRequest);
        return requestId;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void unregisterContentDiscovery(int refId) throws RemoteException {
        // Only drops the callback; requests already queued under this refId are not cancelled
        // here.
        callbacks.remove(refId);
    }
}
