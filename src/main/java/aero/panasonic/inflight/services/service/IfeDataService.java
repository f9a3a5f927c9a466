/*
 * Runs a bound Android service whose binder, dataApi, takes feature requests from client apps
 * (metadata, flight data, catalog, crew, seat and analytics among them) and turns each into a
 * DataJob handed to RequestAdapter.dispatchJob. A client first registers a callback under its ref
 * id. The register method stores it in a static callback list, maps the ref id to a ServiceType in
 * serviceTypesByRequest, and adds a queue worker for that type to the AirportCache registry if
 * none exists. Send methods then build a URL or post map through ServerRequestGenerator, check
 * isRequestRegistered and return a generated request id. Results built locally go straight to
 * responseHandler, which onBind creates and onDestroy removes.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.TestHelper;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUpload;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequest;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequestQueue;
import aero.panasonic.inflight.crew.services.crewcart.CrewCartService;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.ObteBexService;
import aero.panasonic.inflight.services.analytics.AnalyticsTimeInterval;
import aero.panasonic.inflight.services.analytics.AnalyticsType;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.contentdiscovery.ContentDiscoveryService;
import aero.panasonic.inflight.services.data.datasourcemanager.FileStoreDataSourceManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeFlightdataDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.globalcart.GlobalCartService;
import aero.panasonic.inflight.services.ifedataservice.aidl.AdvertisingRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogManagementRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ConnectingGateRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewOrderRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.EPGRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExConnectRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAdvertisingCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogManagementCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IConnectingGateCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewOrderCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDndStateCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IEPGCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExConnectCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ILiveTextNewsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPassengerDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPayPerViewCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IRoutesInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatAccessibilityCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatRatingCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.LtnRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.PassengerDataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.RoutesInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IxreZoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.SetSeatRatingParcelable;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.optimizedmetadata.MetadataService;
import aero.panasonic.inflight.services.recommendation.RecommendationsService;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.surveys.SurveysService;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static members are shared by every instance and by other classes of the package: the
 * callback lists, the response thread and handler, the application context and the request
 * counter. onBind creates each one only when it is null, so a second bind reuses the registrations
 * of earlier clients. onDestroy kills and nulls them, so a bind after a destroy starts from empty
 * lists.
 */
public class IfeDataService extends Service {
    public static final String ADVERTISING = "advertising";
    public static final String AIRPORTINFO = "airportinfo";
    public static final String ANALYTICS = "analytics";
    public static final String BROADCASTMAP = "broadcastmap";
    /**
     * Left blank in the declaration and set to "data" in the static initializer further down.
     */
    public static final String BUNDLE_EXTRAS_DATA;
    public static final String CATALOG = "catalog";
    public static final String CONTENTDISCOVERY = "contentdiscovery";
    public static final String DND_STATE = "dnd_state";
    public static final String FLIGHTDATA = "flightdata";
    /**
     * These keys are shared with the response handler. fetchFlightDataV2 nests its field bundle
     * under KEY_DATABUNDLE_RESPONSE. downloadFlightMapImage stores the bitmap under
     * KEY_DATA_RESPONSE and the request type's name under KEY_REQUEST_TYPE. tagging reads
     * KEY_REQUEST_TYPE, KEY_REQUEST_PARAMS and KEY_IS_ERROR from a result bundle.
     */
    public static final String KEY_DATABUNDLE_RESPONSE = "databundle_response";
    public static final String KEY_DATA_RESPONSE = "data_response";
    /**
     * downloadFlightMapImage reads the image filter string from the caller's bundle under this
     * key, both for the local file store and for the server query.
     */
    public static final String KEY_FMI_IMAGE_FILTER = "fmi_image_filter";
    public static final String KEY_INVALID_ICAO = "invalid_icao";
    public static final String KEY_IS_ERROR = "is_error";
    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_REQUEST_PARAMS = "params";
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String METADATA = "metadata";
    public static final boolean PACDEBUG = true;
    public static final String PARENTALCONTROL = "parentalcontrol";
    public static final String PASSENGER_DATA = "passenger-data";
    public static final String IXREZO = "ixrezo";
    public static final String SEAT_RATING = "seat_rating";
    public static final String SERVICEDISCOVERY = "servicediscovery";
    public static final String SYSTEMSERVICE = "systemservice";
    /**
     * Created and started once, in the first onBind, and its looper drives responseHandler.
     * onDestroy quits it and then sets it to null.
     */
    public static ServiceHandlerThread responseThread;
    /**
     * Set from getApplicationContext in onCreate. Queue managers, the IFE service binding and the
     * ANDROID_ID lookup in tagging all use it, and it is cleared only at the very end of
     * onDestroy.
     */
    public static Context appContext;
    /**
     * Every locally built result reaches clients as a Message on this handler, with a what code
     * and the caller's ref id in arg1. It is null until the first onBind, so methods that post
     * here depend on a prior bind.
     */
    public static IfeDataServiceHandler responseHandler;
    /**
     * Each feature has one callback list. Register methods put a callback under the caller's ref
     * id, and isRequestRegistered looks into these maps before any job is dispatched.
     */
    public static MetadataCallbackList metadataController;
    public static FlightDataCallbackList flightDataController;
    public static FlightMapImageCallbackList flightMapImageController;
    public static SeatCallbackList ixreZoController;
    public static AirportInfoCallbackList airportInfoController;
    public static SystemServiceInfoCallbackList systemServiceInfoController;
    public static ParentalControlCallbackList parentalControlController;
    public static CatalogRequestCallbackList catalogController;
    public static CrewSessionCallbackList crewSessionController;
    public static ComponentCallbackList componentController;
    public static ServiceDiscoveryCallbackList serviceDiscoveryController;
    public static AnalyticsCallbackList analyticsController;
    public static ExtvMetadataCallbackList extvMetadataController;
    public static LiveTextNewsCallbackList liveTextNewsController;
    public static AdvertisingCallbackList advertisingController;
    public static PayPerViewCallbackList payPerViewController;
    public static CatalogManagementCallbackList catalogStatusController;
    public static ConnectingGateCallbackList connectingGateController;
    public static CrewOrderCallbackList crewOrderController;
    public static EpgCallbackList epgController;
    public static RoutesInfoCallbackList routesInfoController;
    public static ExConnectCallbackList exConnectController;
    public static PassengerDataCallbackList passengerDataController;
    public static SeatRatingCallbackList seatRatingController;
    public static DndStateCallbackList dndStateController;
    public static SeatAccessibilityCallbackList seatAccessibilityController;
    /**
     * Supplies the numeric suffix in buildRequestId. incrementAndGet keeps ids distinct even when
     * several binder threads build ids at once, and the counter starts at zero, so the first id
     * ends in 1.
     */
    public static final AtomicInteger requestCounter;
    /**
     * Maps a ref id to an airline id and is written only by setAirlineId. The seatback permission
     * checks look the caller's airline up here before calling privilegeChecker.
     */
    public final HashMap airlineIds = new HashMap();
    /**
     * A raw list of flight-data event ordinals, created in onCreate. onDestroy removes the
     * OPEN_FLIGHT and CLOSE_FLIGHT ordinals from it before unsubscribing them at the IFE service.
     */
    public ArrayList subscribedFlightDataEvents;
    /**
     * onDestroy passes this callback when it unsubscribes flight-data events, and all three of its
     * methods only log or do nothing.
     */
    public final IFlightDataEventCallback.Stub flightDataEventCallback = new IFlightDataEventCallback.Stub() {
        @Override
        public void onFlightDataEventUpdate(int eventId, String msg) throws RemoteException {
            Log.i("IfeDataService", "onFlightDataEventUpdate(" + eventId + ", " + msg + ")");
        }

        @Override
        public void onUnsuscribeDone() throws RemoteException {
            Log.v("IfeDataService", "IFlightDataEventCallback.onUnsuscribeDone()");
        }

        @Override
        public void onConnectionReset() throws RemoteException {
        }
    };
    /**
     * Forwards each internal event text to PacInternalEventHelper.handleLoggingSet, which applies
     * the logging settings it carries.
     */
    public final IPacInternalEventCallback.Stub pacInternalEventCallback = new IPacInternalEventCallback.Stub() {
        @Override
        public void onPacInternalEventUpdate(String msg) throws RemoteException {
            Log.v("IfeDataService", "onPacInternalEventUpdate() " + msg);
            PacInternalEventHelper.handleLoggingSet(msg);
        }

        @Override
        public void onConnectionReset() throws RemoteException {
        }
    };

    /**
     * Maps a client's ref id to the ServiceType it last registered for. cancelRequest reads it to
     * route a generic cancel, and onDestroy walks it to cancel each client's pending work. put,
     * get and remove lock the map itself, because binder calls arrive on several threads. If one
     * ref id is registered for two features, the later entry replaces the earlier one.
     */
    public HashMap serviceTypesByRequest = new HashMap() {
        @Override
        public synchronized Object put(Object key, Object value) {
            return super.put(key, value);
        }

        @Override
        public synchronized Object get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized Object remove(Object key) {
            return super.remove(key);
        }
    };
    /**
     * Maps a generated request id to the ICAO codes that request still asked the server for.
     * requestAirportInfoByIcao creates it on first use, and getAirportInfoByRequest exposes it.
     */
    public HashMap airportInfoByRequest;
    /**
     * Created on the first analytics request and used to record the time at which each destination
     * screen is reached.
     */
    public AnalyticsTimeInterval analyticsTimeInterval;
    public IfeServiceConnection ifeServiceConnection;
    /**
     * Created in onBind and set to null by onDestroy. The cancel paths route to RequestAdapter's
     * static update methods only while this field is non-null.
     */
    public RequestAdapter requestAdapter = null;
    /**
     * Created on the first seatback fetchFlightDataV2 call and then reused by buildDataBundle.
     */
    public IfeFlightdataDataSourceManager flightDataSourceManager;
    /**
     * Created only on seatback in onCreate, and every permission check that uses it sits inside an
     * isOnSeatback branch.
     */
    public PrivilegeChecker privilegeChecker;
    /**
     * Resolved in onCreate on seatback and written into each seatback metadata filter in
     * sendMetadataRequest.
     */
    public String seatClass;
    /**
     * onBind hands this binder to clients. Methods marked synchronized and the synchronized(this)
     * blocks all lock this one stub object, so those calls run one at a time; unmarked methods can
     * run at the same time on different binder threads.
     */
    public IDataApi.Stub dataApi = new IDataApi.Stub() {
        // Reads a fixed list of flight-data field ids from flightDataSourceManager and stores each
        // value as a string under the id written in decimal; for example, field 36 is stored under
        // the key "36". The manager must exist before this runs, which fetchFlightDataV2 ensures
        // by creating it first.
        private Bundle buildDataBundle() {
            Bundle bundle = new Bundle();
            int[] fields = new int[]{36, 37, 38, 34, 158, 39, 40, 46, 42, 176, 35, 173, 177, 29, 172, 171,
                    44, 64, 126, 25, 33, 179, 180, 47, 43, 32, 52, 178, 26, 30, 229, 28};
            for (int i : fields) {
                String field = flightDataSourceManager.getField(i);
                Log.d("IfeDataService", "buildDataBundle: " + field);
                bundle.putString(String.valueOf(i), field);
            }
            return bundle;
        }

        @Override
        public IBinder asBinder() {
            return super.asBinder();
        }

        // Binds a component-upload callback to the ref id and prepares two queues, one for
        // component jobs and one for app-log jobs; tagging sends REQUEST_APP_LOG posts. The check
        // of the callback map and the swap of an older callback both happen under the map's own
        // lock.
        @Override
        public void registerComponentController(IComponentCallback componentCallback,
                                                int requestId) throws RemoteException {
            Log.v("IfeDataService:ComponentManger", "registerComponentController() " + "refId=" + requestId + ", callback=" + componentCallback);
            // Register the Component callback object at ComponentCallbackList
            if (null != componentCallback) {
                ComponentCallbackList controller = componentController;
                Log.v(controller.tag, "setCallback(): refId=" + requestId + ", callback hashcode=" + componentCallback);
                synchronized (controller.callbackMap) {
                    AbstractMap callbackMap = controller.callbackMap;
                    IComponentCallback previous;
                    if (callbackMap != null) {
                        // Registers the callback with the ref id as cookie and also keeps it in
                        // callbackMap, which isRequestRegistered checks for component uploads.
                        controller.register(componentCallback, Integer.valueOf(requestId));
                        Log.v(controller.tag, "Add Component callback");
                        previous = controller.callbackMap.put(requestId, componentCallback);
                    } else {
                        previous = (IComponentCallback) callbackMap.remove(Integer.valueOf(requestId));
                    }
                    // put returned the callback previously held for this ref id. A different
                    // previous callback is unregistered so that each ref id keeps one live
                    // callback, while registering the same object again leaves it in place.
                    if (previous != null && previous != componentCallback) {
                        controller.unregister(previous);
                    }
                }
            }
            // Register a request queue for each service type that has none yet
            AirportCache registry = AirportCache.getRegistry();
            // registry.worker maps a ServiceType to its queue worker, and a missing entry means no
            // queue has been made yet. Each type therefore gets at most one worker, however many
            // clients register for it.
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_COMPONENT) == null) {
                registry.registerComponent(ServiceType.SERVICE_COMPONENT, new RequestQueueManager(appContext));
            }
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_APP_LOG) == null) {
                registry.registerComponent(ServiceType.SERVICE_APP_LOG, new RequestQueueManager(appContext));
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_COMPONENT);
        }

        @Override
        public void unregisterComponentController(int requestId) throws RemoteException {
            // Only the ref id's service-type entry is dropped, so cancelRequest finds no type for
            // this ref id afterwards.
            LogHelper.logConcatInt(requestId, "unregisterComponentController() refId= ", "IfeDataService");
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Queues a file upload directly on the FileUploadRequestQueue singleton instead of going
        // through RequestAdapter. Non-upload request types and a null queue instance are ignored.
        // Any exception thrown while building or enqueuing is only logged, so the caller receives
        // no error back.
        @Override
        public void startComponentUploadRequest(ComponentRequestParcelable componentRequestParcelable, int requestId)
                throws RemoteException {
            // The log call reads the parcel's filter, so the filter parcelable is dereferenced
            // before the request type is checked.
            Log.v("IfeDataService:ComponentManager",
                    LogMessages.newRefIdMessage(requestId,
                            "startComponentUploadRequest() refId=", ", ComponentRequestParcelable=")
                            .append(componentRequestParcelable.toString()).append(", ComponentFilterParcelable=")
                            .append(componentRequestParcelable.getComponentFilterParcelable().toString()).toString());
            if (Utils.isComponentUploadRequest(componentRequestParcelable.getRequestType())) {
                FileUploadRequestQueue componentQueue = FileUploadRequestQueue.getInstance();
                if (componentQueue != null) {
                    try {
                        // The parcel's uploads are copied into a ConcurrentLinkedQueue, so the
                        // upload request gets its own queue and the list inside the parcel is left
                        // unchanged.
                        ConcurrentLinkedQueue<FileUpload> files = new ConcurrentLinkedQueue<>();
                        files.addAll(componentRequestParcelable.getComponentFilterParcelable().getFileUploads());
                        // The parcel's own request id and total byte size go into the upload
                        // request, together with the caller's ref id.
                        FileUploadRequest componentRequest = new FileUploadRequest(componentRequestParcelable.getRequestId(), componentRequestParcelable.getRequestSizeInBytes(), files, requestId);
                        componentQueue.addToQueue(componentRequest);

                    } catch (Exception ex) {
                        Log.e("IfeDataService", "startComponentUploadRequest() :" + ex.getMessage());
                    }
                }
            }
        }

        @Override
        public void skipCurrentComponent(int requestId, String uuid) throws RemoteException {
            // Both arguments are only logged; the queue itself decides which upload counts as
            // current and skips it.
            Log.v("IfeDataService:ComponentManager", "skipCurrentComponent() " + "refId=" + requestId + " , requestId = " + uuid);

            FileUploadRequestQueue componentQueue = FileUploadRequestQueue.getInstance();
            if (componentQueue != null) {
                try {
                    componentQueue.skipCurrentComponent();
                } catch (Exception ex) {
                    Log.e("IfeDataService", "skipCurrentComponent() :" + ex.getMessage());
                }
            }
        }

        // A null uuid cancels nothing at all. A non-empty uuid cancels that one request at the
        // adapter and removes that upload from the queue. An empty uuid cancels by ref id at the
        // adapter and then clears the whole upload queue, which also drops uploads queued by other
        // callers.
        @Override
        public void cancelComponentRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelComponentRequest() refId=",
                    " , requestId = ", uuid, "IfeDataService:ComponentManager");
            if (uuid != null) {
                // Cancel the pending requests at the request adapter first
                ComponentCallbackList controller = componentController;
                // controller.service is the IfeDataService passed to the list's constructor in
                // onBind. When its requestAdapter is null, as after onDestroy, the adapter step is
                // skipped but the upload queue is still handled.
                synchronized (controller) {
                    synchronized (controller.service) {
                        Log.v(controller.tag, "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                        if (controller.service.requestAdapter != null) {
                            if (!uuid.isEmpty()) {
                                RequestAdapter.updateServiceString(ServiceType.SERVICE_COMPONENT, uuid);
                            } else {
                                RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_COMPONENT);
                            }
                        }
                    }
                }

                FileUploadRequestQueue componentQueue = FileUploadRequestQueue.getInstance();
                if (componentQueue != null) {
                    Log.v("IfeDataService:ComponentManager", "cancelComponentRequest() ...1");
                    try {
                        if (!uuid.isEmpty()) {
                            Log.v("IfeDataService:ComponentManager", "cancelComponentRequest() ...3");
                            componentQueue.removeFromQueue(uuid);
                        } else {
                            Log.v("IfeDataService:ComponentManager", "cancelComponentRequest() ...2");
                            componentQueue.clearAll();
                        }
                    } catch (Exception ex) {
                        Log.e("IfeDataService", ex.getMessage());
                    }
                }
            }
        }

        // Only component-upload types are sent, as a POST built from the filter parcel, and the
        // query filter string is built only for the log. Any other type returns an empty string. A
        // rejected request, or one for which no URL can be formed, returns null from sendRequest.
        @Override
        public String sendComponentRequest(ComponentRequestParcelable componentRequestParcelable,
                                           int requestId) throws RemoteException {
            Log.v("IfeDataService:ComponentManager", "sendComponentRequest() " + "refId=" + requestId + ", ComponentRequestParcelable=" + componentRequestParcelable);
            // Get the request type from parcelable
            RequestType requestType = componentRequestParcelable.getRequestType();
            //Get the filter for that request type
            String filter = getRequestFilterString(requestType, componentRequestParcelable.getComponentFilterParcelable(), false /*ground*/);
            Log.v("IfeDataService", "Received sendComponentRequest call Request Type : " + requestType);
            Log.v("IfeDataService", "Received sendComponentRequest call with filter : " + filter);
            String reqId = "";
            if (Utils.isComponentUploadRequest(requestType)) {
                reqId = sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, componentRequestParcelable.getComponentFilterParcelable()));
            } else {
                Log.v("IfeDataService", "sendComponentRequest() empty reqId");
            }
            return reqId;
        }

        // Registers a catalog callback for the ref id and prepares the catalog queue plus the
        // app-log queue, like the component and crew-session registrations do.
        @Override
        public void registerCatalog(ICatalogCallback shoppingCallback, int requestId)
                throws RemoteException {
            Log.v("IfeDataService:Catalog", "registerCatalog() " + "refId=" + requestId + ", callback=" + shoppingCallback);
            // Register the catalog callback object at CatalogRequestCallbackList
            if (null != shoppingCallback) {
                CatalogRequestCallbackList controller = catalogController;
                Log.v(controller.TAG, "setCallback(): refId=" + requestId + ", callback hashcode=" + shoppingCallback);
                // The lock here is the callback object passed in, not the list; register, put and
                // unregister of the previous callback run inside it.
                synchronized (shoppingCallback) {
                    controller.register(shoppingCallback, Integer.valueOf(requestId));
                    Log.v(controller.TAG, "Add Catalog callback");
                    // An older, different callback under the same ref id is unregistered, so a
                    // client that registers again with a new callback stops receiving results on
                    // the old one.
                    ICatalogCallback previous = controller.callbacks.put(requestId, shoppingCallback);
                    if (previous != null && previous != shoppingCallback) {
                        controller.unregister(previous);
                    }
                }
            }
            // Register a request queue for each service type that has none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_CATALOG) == null) {
                registry.registerComponent(ServiceType.SERVICE_CATALOG, new RequestQueueManager(appContext));
            }
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_APP_LOG) == null) {
                registry.registerComponent(ServiceType.SERVICE_APP_LOG, new RequestQueueManager(appContext));
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_CATALOG);
        }

        @Override
        public void unregisterCatalog(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "unregisterCatalog() refId=", "IfeDataService:Catalog");
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public void cancelCatalogRequest(int requestId, String uuid) throws RemoteException {
            // The uuid picks the cancel route: a non-null, non-empty uuid cancels that single
            // catalog request, while null or empty cancels by ref id for SERVICE_CATALOG.
            LogMessages.logRefIdAndRequestId(requestId, "cancelCatalogRequest() refId",
                    ", requrstId=", uuid, "IfeDataService:Catalog");
            CatalogRequestCallbackList controller = catalogController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v(controller.TAG, "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_CATALOG, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_CATALOG);
                        }
                    }
                }
            }
        }

        // Catalog read types go out as a GET with the filter as the query. Adjustment and
        // inventory-push types go out as a POST built from the same filter parcel. Any other type
        // returns "" without a request. isRequestRegistered rejects every catalog type unless
        // catalogController exists and holds this ref id.
        @Override
        public String sendCatalogRequest(CatalogRequestParcelable catalogRequestParcel,
                                         int requestId) throws RemoteException {
            Log.v("IfeDataService:Catalog", "sendCatalogRequest() " + "refId=" + requestId + ", catalogRequestParcel=" + catalogRequestParcel);
            // Get the request type from parcelable
            RequestType requestType = catalogRequestParcel.getRequestType();
            // get the filter for this request type
            String filter = getRequestFilterString(requestType, catalogRequestParcel.getShoppingFilterParcelable(), false /*ground*/);
            Log.v("IfeDataService", "Received sendCatalogRequest call Request Type : " + requestType);
            Log.v("IfeDataService", "Received sendCatalogRequest call with filter : " + filter);
            String reqId = "";
            if (Utils.isCatalogRequest(requestType)) {
                //send a GetRequest to the server
                reqId = sendGetRequest(requestId, requestType, filter, false);
            } else if (Utils.isCatalogAdjustmentRequest(requestType) || Utils.isCatalogPushInventoryRequest(requestType)) {
                //send a PostRequest to the server
                reqId = sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, catalogRequestParcel.getShoppingFilterParcelable()));
            }
            return reqId;
        }

        // Besides registering the callback, this creates the AirportCache instance, so that
        // requestAirportInfoByIcao can compare the requested codes with the cache.
        @Override
        public synchronized void registerAirportInfo(IAirportInfoCallback callback, int requestId)
                throws RemoteException {
            Log.v("IfeDataService", "Received register call for airportInfo" + requestId);
            Log.v("IfeDataService", "callback: " + callback);
            // Register the AirportInfo callback object at AirportInfoCallbackList
            if (null != callback) {
                airportInfoController.setCallback(callback, requestId);
            }
            // Instantiate the airport data cache if not done so far
            AirportCache.getInstance();
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_AIRPORTINFO);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_AIRPORTINFO) == null) {
                registry.registerComponent(ServiceType.SERVICE_AIRPORTINFO, new RequestQueueManager(appContext));
            }
        }

        @Override
        public synchronized void unregisterAirportInfo(int requestId) throws RemoteException {
            airportInfoController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Splits the requested ICAO codes into those already held in AirportCache and the rest.
        // The cached ones are answered at once through sendAirportInfoIcaosResponse, with no
        // server request. The parcel's ICAO code is overwritten with the remaining part, so the
        // query built by getRequestFilterString contains only the codes still to fetch.
        @Override
        public synchronized String requestAirportInfoByIcao(AirportInfoRequestParcelable airportInfoRequestParcelable, int requestId) throws RemoteException {
            // Get the request type from parcelable
            RequestType requestType = airportInfoRequestParcelable.getRequestType();
            String filter = airportInfoRequestParcelable.getIcaoCode();
            // Answer the cached ICAO codes directly and request only the rest
            Log.v("IfeDataService", "icao filter before cache lookup : " + filter);
            if (!(null == AirportCache.getInstance())) {
                // icaoSets[0] holds the cached codes and icaoSets[1] the remaining ones, or null.
                // If the second part is empty, the parcel's code becomes empty and the method
                // returns "" after the local answer. If it is null, the original codes stay and
                // all of them are requested from the server.
                String[] icaoSets = AirportCache.splitCachedIcaos(filter);
                if (!icaoSets[0].isEmpty()) {
                    sendAirportInfoIcaosResponse(requestId, icaoSets[0]);
                }

                if (null != icaoSets[1]) {
                    Log.v("IfeDataService", "icao filter after cache lookup : " + icaoSets[1]);
                    airportInfoRequestParcelable.setIcaoCode(icaoSets[1]);
                }
            }
            if (!airportInfoRequestParcelable.getIcaoCode().isEmpty()) {
                Log.v("IfeDataService", "Received requestAirportInfoByIcao call Request Type : " + requestType);
                // Created here on the first request that reaches the server.
                if (null == airportInfoByRequest) {
                    airportInfoByRequest = new HashMap();
                }
                String reqId = sendGetRequest(requestId, requestType, getRequestFilterString(requestType, airportInfoRequestParcelable, false /*ground*/), false);
                // Records which codes this request id covers, read back through
                // getAirportInfoByRequest. The put also runs when sendGetRequest returned null,
                // which is stored as a null key.
                airportInfoByRequest.put(reqId, airportInfoRequestParcelable.getIcaoCode());
                return reqId;
            }
            return "";
        }

        // Registers a flight-data callback for the ref id, maps it to SERVICE_FLIGHTDATA and
        // creates that queue if none exists. Unlike registerFlightDataV2, it creates the queue on
        // every platform.
        @Override
        public synchronized void registerFlightData(IFlightDataCallback fightDataCallback, int requestId)
                throws RemoteException {
            Log.v("IfeDataService", "Received register call for FlightData");
            Log.v("IfeDataService", "callback: " + fightDataCallback);
            // Register the flight data callback object at FlightDataCallbackList
            if (null != fightDataCallback) {
                flightDataController.setCallback(fightDataCallback, requestId);
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_FLIGHTDATA);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_FLIGHTDATA) == null) {
                registry.registerComponent(ServiceType.SERVICE_FLIGHTDATA, new RequestQueueManager(appContext));
            }
        }


        @Override
        public synchronized void unregisterFlightData(int requestId) throws RemoteException {
            Log.v("IfeDataService", "Received unregister call for FlightData: " + requestId);
            // A null callback clears the list's entry for this ref id, and the later fetch calls
            // check for that entry.
            flightDataController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public synchronized void unregisterFlightMapImage(int requestId) throws RemoteException {
            Log.v("IfeDataService", "Received unregister call for FlightMapImage: " + requestId);
            // Clears the flight-map image callback and the service-type entry. There is no
            // matching pairing with registerFlightMapImage's lock beyond this stub's own monitor.
            flightMapImageController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public synchronized void unregisterIxreZo(int requestId) throws RemoteException {
            // SeatCallbackList.setCallback takes the ref id first and the callback second, which
            // is the reverse of most other lists; metadataController also takes the id first.
            ixreZoController.setCallback(requestId, null);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // On seatback no flight-data queue is created, because fetchFlightDataV2 reads the fields
        // locally there and never calls sendGetRequest.
        @Override
        public synchronized void registerFlightDataV2(IFlightDataCallback callback, int requestId) throws RemoteException {
            Log.v("IfeDataService", "registerFlightDataV2");
            Log.v("IfeDataService", "callback: " + callback);
            if (null != callback) {
                flightDataController.setCallback(callback, requestId);
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_FLIGHTDATA);
            if (!ServiceUtil.isOnSeatback()) {
                AirportCache registry = AirportCache.getRegistry();
                if (((HashMap) registry.worker).get(ServiceType.SERVICE_FLIGHTDATA) == null) {
                    registry.registerComponent(ServiceType.SERVICE_FLIGHTDATA, new RequestQueueManager(appContext));
                }
            }
        }

        // Sends a plain GET with an empty filter. It returns null when no callback is registered
        // for the ref id or when no URL can be formed.
        @Override
        public synchronized String fetchFlightData(int requestId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_FLIGHT_DATA;
            Log.v("IfeDataService", "Received FlightData request");
            return sendGetRequest(requestId, requestType, "", false /*ground*/);
        }

        // Has three paths. A UI test run posts TestHelper's canned bundle. A seatback builds the
        // bundle from local flight-data fields. Otherwise a GET is sent. Both local paths post
        // message code 12 with the ref id in arg1 and return null, because no request id exists
        // for them; only the server path returns an id.
        @Override
        public synchronized String fetchFlightDataV2(int requestId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_FLIGHT_DATA;
            Log.v("IfeDataService", "fetchFlightDataV2");
            String reqId = null;
            if (TestHelper.isUiRunningTest()) {
                Message msg = new Message();
                msg.what = 12;
                msg.arg1 = requestId;
                msg.setData(TestHelper.buildDataBundle());
                responseHandler.sendMessage(msg);
            } else {
                if (ServiceUtil.isOnSeatback()) {
                    if (null == flightDataSourceManager) {
                        flightDataSourceManager = new IfeFlightdataDataSourceManager(IfeDataService.this);
                    }
                    Bundle dataBundle = buildDataBundle();
                    Message msg = new Message();
                    msg.what = 12;
                    msg.arg1 = requestId;
                    Bundle bundle = new Bundle();
                    // The field bundle is nested under KEY_DATABUNDLE_RESPONSE instead of being
                    // set as the message data directly.
                    bundle.putBundle(KEY_DATABUNDLE_RESPONSE, dataBundle);
                    msg.setData(bundle);
                    responseHandler.sendMessage(msg);
                } else {
                    reqId = sendGetRequest(requestId, requestType, "", false /*ground*/);
                }
            }
            return reqId;
        }

        // On seatback the caller's airline must hold the avod.metadata privilege, and the airline
        // id comes from an earlier setAirlineId for the same ref id. A denied caller receives
        // onMetadataError with the REQUEST_ID_AUTHORITY id, and nothing is registered. The ground
        // flag picks both the service type and its dispatcher, so ground and on-board metadata
        // have separate queues.
        @Override
        public synchronized void registerMetadata(IMetadataCallback metadataCallback, int requestId, boolean ground) {

            Log.v("IfeDataService", "Received register call" + "refId=" + requestId);
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) airlineIds.get(requestId);
                boolean permitted = privilegeChecker.checkPermission(airlineId, "avod.metadata");
                if (!permitted) {
                    Log.w("IfeDataService", "permission not granted");
                    if (null != metadataCallback) {
                        try {
                            metadataCallback.onMetadataError("REQUEST_ID_AUTHORITY", DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(), "Request rejected since service not authorized");
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                } else {
                    Log.v("IfeDataService", "permission granted");
                }
            }

            Log.v("IfeDataService", "callback: " + metadataCallback);
            // Register the metadata callback object at MetadataCallbackList
            if (null != metadataCallback) {
                metadataController.setCallback(requestId, metadataCallback);
            }
            // Register a request dispatcher for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (ground) {
                serviceTypesByRequest.put(requestId, ServiceType.SERVICE_GRND_METADATA);
                if (((HashMap) registry.worker).get(ServiceType.SERVICE_GRND_METADATA) == null) {
                    // The two metadata dispatchers are created with argument 0, while the image
                    // and analytics dispatchers further down pass 1.
                    registry.registerComponent(ServiceType.SERVICE_GRND_METADATA, new StagedRequestDispatcher(appContext, 0));
                }
            } else {
                serviceTypesByRequest.put(requestId, ServiceType.SERVICE_METADATA);
                if (((HashMap) registry.worker).get(ServiceType.SERVICE_METADATA) == null) {
                    registry.registerComponent(ServiceType.SERVICE_METADATA, new StagedRequestDispatcher(appContext, 0));
                }
            }
        }


        @Override
        public synchronized void unregisterMetadata(int requestId) {
            // Mirrors the registration check: a seatback caller without the privilege receives an
            // error through its stored callback, if there is one, and keeps its registration.
            Log.v("IfeDataService", "Received unregister call" + requestId);
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) airlineIds.get(requestId);
                boolean permitted = privilegeChecker.checkPermission(airlineId, "avod.metadata");
                if (!permitted) {
                    if (metadataController.callbacks.get(requestId) != null) {
                        try {
                            metadataController.callbacks.get(requestId).onMetadataError("REQUEST_ID_AUTHORITY", DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(), "Request rejected since service not authorized");
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                }
            }
            metadataController.setCallback(requestId, null);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Puts the callback into metadataController like registerMetadata does, but maps the ref
        // id to SERVICE_METADATA_IMAGE_V2, so a ref id used for both keeps whichever type was
        // registered last.
        @Override
        public synchronized void registerMetadataImage(IMetadataCallback metadataCallback, int requestId) {
            Log.v("IfeDataService", "Received register call");
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) airlineIds.get(requestId);
                boolean permitted = privilegeChecker.checkPermission(airlineId, "avod.metadata");
                if (!permitted) {
                    if (null != metadataCallback) {
                        try {
                            metadataCallback.onMetadataError("REQUEST_ID_AUTHORITY", DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(), "Request rejected since service not authorized");
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                }
            }
            Log.v("IfeDataService", "callback: " + metadataCallback);
            if (null != metadataCallback) {
                metadataController.setCallback(requestId, metadataCallback);
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_METADATA_IMAGE_V2);
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_METADATA_IMAGE_V2) == null) {
                StagedRequestDispatcher imageQueueManager = new StagedRequestDispatcher(appContext, 1);
                new HashMap<>();
                // threadPoolSize is a static field of RequestQueueManager. Setting it here changes
                // the value for every queue manager that reads it from then on, not only for this
                // image dispatcher.
                RequestQueueManager.threadPoolSize = 4;
                registry.registerComponent(ServiceType.SERVICE_METADATA_IMAGE_V2, imageQueueManager);
            }
        }

        // A rejected seatback caller gets the literal "REQUEST_ID_AUTHORITY" back instead of a
        // generated id, the same id sent in the error callback. On seatback the resolved seatClass
        // is written into the filter parcel before the query string is built, so every seatback
        // metadata query carries the cabin class.
        @Override
        public synchronized String sendMetadataRequest(MetadataRequestParcelable metadataRequestParcelable, int requestId, boolean ground)
                throws RemoteException {
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) airlineIds.get(requestId);
                boolean permitted = privilegeChecker.checkPermission(airlineId, "avod.metadata");
                if (!permitted) {
                    if (metadataController.callbacks.get(requestId) != null) {
                        try {
                            metadataController.callbacks.get(requestId).onMetadataError("REQUEST_ID_AUTHORITY", DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(), "Request rejected since service not authorized");
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return "REQUEST_ID_AUTHORITY";
                }
            }
            RequestType requestType = metadataRequestParcelable.getRequestType();
            MetadataFilterParcelable metadataFilterParcelable = metadataRequestParcelable.getMetadataFilterParcelable();
            if (ServiceUtil.isOnSeatback()) {
                Log.d("IfeDataService", "seatclass =" + seatClass);
                metadataFilterParcelable.setSeatClass(seatClass);
            }
            String filter = getRequestFilterString(requestType, metadataFilterParcelable, ground);
            Log.v("IfeDataService", "Received IFEDataMetadataRequest call Request Type : " + requestType + " Request Filter : " + filter);
            // Ground mode is set on the shared HttpAuthConnection singleton just before dispatch;
            // sendRoutesInfoRequest does the same with its own flag.
            HttpAuthConnection.getInstance().setGroundMode(ground);
            return sendGetRequest(requestId, requestType, filter, ground);
        }

        // Registers the pairing callback in the SeatCallbackList, taking the ref id first, and
        // creates the SERVICE_IXREZO queue on the first registration.
        @Override
        public synchronized void registerIxreZo(int requestId,
                                                     ISeatCallback ixreZoCallback) throws RemoteException {
            Log.v("IfeDataService", "Received register call" + requestId);

            Log.v("IfeDataService", "callback: " + ixreZoCallback);

            // Register the seat pairing callback object at SeatCallbackList
            if (null != ixreZoCallback) {
                ixreZoController.setCallback(requestId, ixreZoCallback);
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_IXREZO);
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_IXREZO) == null) {
                registry.registerComponent(ServiceType.SERVICE_IXREZO, new RequestQueueManager(appContext));
            }
        }

        // The request type comes from the parcel, so this method posts whichever pairing type the
        // parcel names, with the post map built from the same parcel.
        @Override
        public synchronized String initiateIxreZoWithPasscode(
                IxreZoRequestParcelable ixreZoRequestParcelable, int requestId)
                throws RemoteException {
            RequestType requestType = ixreZoRequestParcelable.getRequestType();

            Log.v("IfeDataService", "Received IFEDataMetadataRequest call Request Type : " + requestType);

            String reqId = sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, ixreZoRequestParcelable));
            return reqId;
        }

        // Same POST path as initiateIxreZoWithPasscode. The only difference is that this one logs
        // the ref id instead of the request type.
        @Override
        public synchronized String initiateIxreZo(
                IxreZoRequestParcelable ixreZoRequestParcelable, int requestId)
                throws RemoteException {
            Log.v("IfeDataService", "Received IFEDataMetadataRequest call Request Type : " + requestId);

            RequestType requestType = ixreZoRequestParcelable.getRequestType();
            String reqId = sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, ixreZoRequestParcelable));
            return reqId;
        }

        // On seatback this must be called before the metadata calls for the same ref id. A later
        // call for that ref id replaces the stored airline id.
        @Override
        public synchronized void setAirlineId(int requestId, String airlineId) throws RemoteException {
            airlineIds.put(requestId, airlineId);
        }

        // The parameter order is ref id first, then the parcel, and the parcel's request type
        // drives the POST just as in the two initiate methods.
        @Override
        public synchronized String unpairIxreZo(int requestId,
                                                     IxreZoRequestParcelable ixreZoRequestParcelable)
                throws RemoteException {
            RequestType requestType = ixreZoRequestParcelable.getRequestType();

            Log.v("IfeDataService", "Received IFEDataMetadataRequest call Request Type : " + requestType);

            String reqId = sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, ixreZoRequestParcelable));
            return reqId;
        }

        // A null or empty command returns null before any request id is built. cmd and msg become
        // the post map, and the async, sync, crew-sync and capability variants differ only in
        // request type. Ids for these types have no dash before the counter, for example
        // "seat-rc-message-async7".
        @Override
        public String sendRemoteControlMessage(String cmd, String msg, final int requestId)
                throws RemoteException {
            synchronized (this) {
                Log.v("IfeDataService", "Received IFEDataMetadataRequest call Remote Control Message : " + cmd);
                if (null == cmd || cmd.isEmpty()) {
                    return null;
                }
                return sendRequest(requestId, RequestType.REQUEST_REMOTE_MESSAGE_ASYNC /*requestType*/, ServerRequestGenerator.formPostParam(cmd, msg));
            }
        }

        @Override
        public String sendRemoteControlMessageSync(String cmd, String msg, final int requestId)
                throws RemoteException {
            synchronized (this) {
                Log.v("IfeDataService", "Received IFEDataMetadataRequest call Remote Control Message : " + cmd);
                if (null == cmd || cmd.isEmpty()) {
                    return null;
                }
                return sendRequest(requestId, RequestType.REQUEST_REMOTE_MESSAGE_SYNC /*requestType*/, ServerRequestGenerator.formPostParam(cmd, msg));
            }
        }

        @Override
        public String sendCrewMessageSync(String cmd, String msg, final int requestId)
                throws RemoteException {
            synchronized (this) {
                Log.v("IfeDataService", "Received IFEDataMetadataRequest call sendCrewMessageSync : " + cmd);
                if (null == cmd || cmd.isEmpty()) {
                    return null;
                }
                return sendRequest(requestId, RequestType.REQUEST_CREW_MESSAGE_SYNC /*requestType*/, ServerRequestGenerator.formPostParam(cmd, msg));
            }
        }

        // Sends a GET with an empty filter, and isRequestRegistered decides whether a seat-service
        // callback is needed for it.
        @Override
        public String getSeatServiceList(int requestId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_SEAT_SERVICES_LIST;

            Log.v("IfeDataService", "Received getSeatServiceList call Request Type : " + requestType);

            String reqId = sendGetRequest(requestId, requestType, "" /* filter */, false /*ground*/);
            return reqId;
        }

        // Uses the same null or empty command check and post-map form as sendRemoteControlMessage,
        // under the stub's lock; its request id also has no dash before the counter.
        @Override
        public String sendGetSeatServiceCapabilityMessage(String cmd, String msg, final int requestId) throws RemoteException {
            synchronized (this) {
                Log.v("IfeDataService", "Received IFEDataMetadataRequest call Remote Control Message : " + cmd);
                if (null == cmd || cmd.isEmpty()) {
                    return null;
                }
                return sendRequest(requestId, RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY /*requestType*/, ServerRequestGenerator.formPostParam(cmd, msg));
            }
        }

        // Sends a GET with an empty filter. The caller needs a service-discovery callback under
        // its ref id, or isRequestRegistered rejects the request and null is returned.
        @Override
        public String getAvailableServices(int requestId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY;
            Log.v("IfeDataService", "Received getAvailableServices call Request Type: " + requestType.name());
            return sendGetRequest(requestId, requestType, "", false /*ground*/);
        }


        // Registers the service-discovery callback, maps the ref id to SERVICE_SERVICEDISCOVERY
        // and creates that queue if none exists.
        @Override
        public void registerServiceDiscovery(IServiceDiscoveryCallback serviceDiscoveryCallback,
                                             int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received register call for Servicediscovery: ", "IfeDataService");
            // Register the service discovery callback object at ServiceDiscoveryCallbackList
            if (null != serviceDiscoveryCallback) {
                serviceDiscoveryController.setCallback(serviceDiscoveryCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_SERVICEDISCOVERY);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_SERVICEDISCOVERY) == null) {
                registry.registerComponent(ServiceType.SERVICE_SERVICEDISCOVERY, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterServiceDiscovery(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received ServiceDiscovery unregister call: ", "IfeDataService");
            serviceDiscoveryController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Besides the usual registration, the analytics dispatcher is created with argument 1 and
        // given an empty LinkedList for staged requests before it is registered.
        @Override
        public void registerAnalytics(IAnalyticsCallback analyticsCallback,
                                      int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received analytics register call: ", "IfeDataService");
            // Register the analytics callback at AnalyticsCallbackList
            if (null != analyticsCallback) {
                analyticsController.setCallback(analyticsCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_ANALYTICS);
            // Register a request dispatcher for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_ANALYTICS) == null) {
                StagedRequestDispatcher dispatcher = new StagedRequestDispatcher(appContext, 1);
                dispatcher.stagedRequests = new LinkedList<>();
                registry.registerComponent(ServiceType.SERVICE_ANALYTICS, dispatcher);
            }
        }

        @Override
        public void unregisterAnalytics(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received analytics unregister call: ", "IfeDataService");
            analyticsController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // SCREEN_CHANGE events, matched by type name ignoring case, stamp the destination screen
        // in analyticsTimeInterval. The query filter is built only for the log, and the data
        // itself goes out as a POST map. On seatback nothing is sent; a fresh id such as
        // "analytics-12" is returned, so the counter still advances.
        @Override
        public String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequestParcelable, int requestId) {
            if (null == analyticsTimeInterval) {
                analyticsTimeInterval = new AnalyticsTimeInterval();
            }
            // Get the request type from parcelable
            RequestType requestType = analyticsRequestParcelable.getRequestType();
            AnalyticsFilterParcelable analyticsFilterParcelable = analyticsRequestParcelable.getAnalyticsFilterParcelable();
            if (AnalyticsType.SCREEN_CHANGE.name().equalsIgnoreCase(analyticsFilterParcelable.getType())) {
                if (null != analyticsFilterParcelable.getDestinationScreen()) {
                    analyticsTimeInterval.addTimeStamp(analyticsFilterParcelable.getDestinationScreen());
                }
                Log.v("IfeDataService", analyticsFilterParcelable.toString());
            }

            String filter = getRequestFilterString(requestType, analyticsFilterParcelable, false /*ground*/);
            Log.v("IfeDataService", "sendAnalyticsRequest: " + "requestType = " + requestType + ", filter = " + filter);
            Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, analyticsFilterParcelable);
            Log.v("IfeDataService", "Analytics post data");
            for (Map.Entry<String, String> pair : postData.entrySet()) {
                Log.v("IfeDataService", "\t" + pair.getKey() + ": " + pair.getValue());
            }

            if (ServiceUtil.isOnSeatback()) {
                return buildRequestId(requestType);
            } else {
                return sendRequest(requestId, requestType, postData);
            }
        }

        @Override
        public String setSeatAccessibility(SeatSetAccessibilitySettingParcelable seatSetAccessibilitySettingParcelable, int requestId) throws RemoteException {
            // A null token is replaced by "" on the parcel itself, so the post map built from it
            // never holds a null value.
            if (null == seatSetAccessibilitySettingParcelable.getAccessToken()) {
                seatSetAccessibilitySettingParcelable.setAccessToken("");
            }
            RequestType requestType = RequestType.REQUEST_SET_SEAT_ACCESSIBILITY;
            return sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, seatSetAccessibilitySettingParcelable));
        }

        // Registers the accessibility callback and creates the SERVICE_SEAT_ACCESSIBILITY queue
        // when the first client registers.
        @Override
        public void registerSeatAccessibility(ISeatAccessibilityCallback seatAccessibilityCallback, int requestId) throws RemoteException {
            if (null != seatAccessibilityCallback) {
                seatAccessibilityController.setCallback(seatAccessibilityCallback, requestId);
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_SEAT_ACCESSIBILITY);
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_SEAT_ACCESSIBILITY) == null) {
                registry.registerComponent(ServiceType.SERVICE_SEAT_ACCESSIBILITY, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterSeatAccessibility(int requestId) throws RemoteException {
            seatAccessibilityController.setCallback(null, requestId);
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Registers the seat-rating callback and creates the SERVICE_SEAT_RATING queue when the
        // first client registers.
        @Override
        public void registerSeatRating(ISeatRatingCallback seatRatingCallback, int requestId) throws RemoteException {
            if (null != seatRatingCallback) {
                seatRatingController.setCallback(seatRatingCallback, requestId);
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_SEAT_RATING);
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_SEAT_RATING) == null) {
                registry.registerComponent(ServiceType.SERVICE_SEAT_RATING, new RequestQueueManager(appContext));
            }
        }

        @Override
        public synchronized String getSeatRating(int requestId) throws RemoteException {
            // Sends a GET with an empty filter. Seat-rating types are not checked for a callback
            // in isRequestRegistered, so the request is dispatched whether or not one is
            // registered.
            return sendGetRequest(requestId, RequestType.REQUEST_GET_RATING_LIST, "", false /*ground*/);
        }

        @Override
        public void unregisterSeatRating(int requestId) throws RemoteException {
            seatRatingController.setCallback(null, requestId);
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Replaces a null auth token with "" before the post map is built, the same way
        // setSeatAccessibility and setDndState do.
        @Override
        public synchronized String setSeatRating(SetSeatRatingParcelable setSeatRatingParcelable, int requestId) throws RemoteException {
            Log.v("IfeDataService", "Received IFEDataMetadataRequest call Request Type : " + requestId);

            if (null == setSeatRatingParcelable.getAuthToken()) {
                setSeatRatingParcelable.setAuthToken("");
            }
            RequestType requestType = RequestType.REQUEST_SET_SEAT_RATING;
            return sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, setSeatRatingParcelable));
        }

        // Builds the post map by hand with the single auth_token entry, using "" when the token is
        // null, instead of going through ServerRequestGenerator.formPostParam.
        @Override
        public String resetSeatRating(int requestId, String authToken) throws RemoteException {
            Map post = new HashMap();
            if (null == authToken) {
                authToken = "";
            }
            post.put("auth_token", authToken);
            // Post to server with empty filter
            RequestType requestType = RequestType.REQUEST_RESET_SEAT_RATING;
            return sendRequest(requestId, requestType, post);
        }

        // Registers the do-not-disturb callback and creates the SERVICE_DND_STATE queue when the
        // first client registers.
        @Override
        public void registerDndState(IDndStateCallback dndStateCallback, int requestId) throws RemoteException {
            if (null != dndStateCallback) {
                dndStateController.setCallback(dndStateCallback, requestId);
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_DND_STATE);
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_DND_STATE) == null) {
                registry.registerComponent(ServiceType.SERVICE_DND_STATE, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterDndState(int requestId) throws RemoteException {
            dndStateController.setCallback(null, requestId);
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public String setDndState(SetDndStateParcelable setDndStateParcelable, int requestId) throws RemoteException {
            // A null token becomes "" on both the local variable and the parcel, so formPostParam
            // reads a non-null token.
            String authToken = setDndStateParcelable.getAuthToken();
            if (null == authToken) {
                authToken = "";
                setDndStateParcelable.setAuthToken(authToken);
            }
            RequestType requestType = RequestType.REQUEST_SET_DND_STATE;
            return sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, setDndStateParcelable));
        }

        // Does its own register-and-swap on the list's callbacks map under that map's lock, in the
        // same way registerComponentController does, instead of calling setCallback.
        @Override
        public void registerSystemServiceInfo(ISystemServiceInfoCallback systemServiceCallback, int requestId) throws RemoteException {

            Log.v("IfeDataService", "Received register call for SystemService" + requestId);
            Log.v("IfeDataService", "callback: " + systemServiceCallback);
            // Register the SystemServiceInfo callback object at SystemServiceInfoCallbackList
            if (null != systemServiceCallback) {
                SystemServiceInfoCallbackList controller = systemServiceInfoController;
                synchronized (controller.callbacks) {
                    controller.register(systemServiceCallback, Integer.valueOf(requestId));
                    Log.v("IfeDataService", "Adding Callback");
                    ISystemServiceInfoCallback previous = controller.callbacks.put(requestId, systemServiceCallback);
                    if (previous != null && previous != systemServiceCallback) {
                        controller.unregister(previous);
                    }
                }
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_SYSTEMSERVICE);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_SYSTEMSERVICE) == null) {
                registry.registerComponent(ServiceType.SERVICE_SYSTEMSERVICE, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterSystemServiceInfo(int requestId) throws RemoteException {
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }


        @Override
        public String getAvailableServiceList(int requestId) throws RemoteException {
            // The GET needs a system-service callback under the ref id, or null comes back.
            RequestType requestType = RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES;
            Log.v("IfeDataService", "Received getAvailableServiceList call Request Type : " + requestType);
            return sendGetRequest(requestId, requestType, "", false /*ground*/);
        }

        // Registers the parental-control callback for the ref id and creates the
        // SERVICE_PARENTAL_CONTROL queue if none exists.
        @Override
        public void registerParentalControl(IParentalControlCallback parentalControlCallback,
                                            int requestId) throws RemoteException {

            Log.v("IfeDataService", "Received register call for parentalControl" + requestId);
            Log.v("IfeDataService", "callback: " + parentalControlCallback);
            // Register the parental control callback object at ParentalControlCallbackList
            if (null != parentalControlCallback) {
                parentalControlController.setCallback(parentalControlCallback, requestId);
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_PARENTAL_CONTROL);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_PARENTAL_CONTROL) == null) {
                registry.registerComponent(ServiceType.SERVICE_PARENTAL_CONTROL, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterParentalControl(int requestId) throws RemoteException {
            parentalControlController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Despite its name, this method handles reads too. A parental-control get type goes out as
        // a GET with a null filter, so the dispatched job carries no tag. A set type goes out as a
        // POST. Any other type returns "" with nothing sent.
        @Override
        public String setParentalControlRating(ParentalControlRequestParcelable parentalControlRequestParcelable, int requestId)
                throws RemoteException {
            RequestType requestType = parentalControlRequestParcelable.getRequestType();
            Log.v("IfeDataService", "Received requestParentalControl call Request Type : " + requestType);
            if (Utils.isParentalControlGetRequest(requestType)) {
                return sendGetRequest(requestId, requestType, null, false /*ground*/);
            }
            if (Utils.isParentalControlSetRequest(requestType)) {
                return sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, parentalControlRequestParcelable));
            }
            return "";
        }

        // Registers the payment-client callback under the ref id, maps it to
        // SERVICE_PAYMENT_CLIENT and creates that queue on the first registration.
        @Override
        public void registerPayPerView(IPayPerViewCallback payperViewCallback,
                                       int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received registerPayPerView: ", "IfeDataService");
            // Register the pay per view callback object at PayPerViewCallbackList
            if (null != payperViewCallback) {
                payPerViewController.setCallback(payperViewCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_PAYMENT_CLIENT);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_PAYMENT_CLIENT) == null) {
                registry.registerComponent(ServiceType.SERVICE_PAYMENT_CLIENT, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterPayPerView(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received payment client unregister call: ", "IfeDataService");
            payPerViewController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // For START_PAYMENT_TRANSACTION, the parcel's sub-request type, not the main type, drives
        // a GET: the filter, the URL, the id prefix and the registration check all use it. Every
        // other type is sent as a POST keyed by the main type. A null parcel returns "" without a
        // request.
        @Override
        public String sendPayPerViewRequest(PayPerViewRequestParcelable payPerViewRequestParcelable, int requestId) throws RemoteException {
            if (payPerViewRequestParcelable != null) {
                RequestType requestType = payPerViewRequestParcelable.getRequestType();
                RequestType subRequestType = payPerViewRequestParcelable.getSubRequestType();

                Log.v("IfeDataService", "sendPayPerViewRequest: " + "requestType = " + requestType);

                if (requestType == RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION) {
                    String filter = getRequestFilterString(subRequestType, payPerViewRequestParcelable, false /*ground*/);

                    Log.v("IfeDataService", "sendPayPerViewRequest: " + "requestType = " + subRequestType + ", filter = " + filter);

                    return sendGetRequest(requestId, subRequestType, filter, false /*ground*/);
                }

                Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, payPerViewRequestParcelable);

                Log.v("IfeDataService", "sendPayPerViewRequest: " + "requestType = " + requestType + ", filter = " + postData);

                // Send a PostRequest to the server
                return sendRequest(requestId, requestType, postData);
            } else {
                return "";
            }
        }

        @Override
        public void cancelPayPerViewRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelPayPerViewRequest() refId",
                    ", requestId=", uuid, "IfeDataService");
            // Routes the cancel through the adapter for SERVICE_PAYMENT_CLIENT: by uuid when one
            // is given, otherwise by ref id.
            PayPerViewCallbackList controller = payPerViewController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v("IfeDataService", "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_PAYMENT_CLIENT, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_PAYMENT_CLIENT);
                        }
                    }
                }
            }
        }

        // Registers the extv callback with a lock on the callback object, replacing and
        // unregistering any other callback held for the ref id. It then maps the ref id and
        // creates the SERVICE_EXTV_METADATA queue if none exists.
        @Override
        public void registerExtvMetadata(IExtvMetadataCallback callback, int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received ExtvMetadata register call: ", "IfeDataService");
            // Register the extv metadata callback at ExtvMetadataCallbackList
            if (null != callback) {
                ExtvMetadataCallbackList controller = extvMetadataController;
                Log.d("IfeDataService", "AnalyticsCallbackList.setCallback()");
                synchronized (callback) {
                    controller.register(callback, Integer.valueOf(requestId));
                    Log.v("IfeDataService", "Register extvMetadataCallback");
                    IExtvMetadataCallback previous = controller.callbacks.put(requestId, callback);
                    if (previous != null && previous != callback) {
                        controller.unregister(previous);
                    }
                }
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_EXTV_METADATA);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_EXTV_METADATA) == null) {
                registry.registerComponent(ServiceType.SERVICE_EXTV_METADATA, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterExtvMetadata(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received ExtvMetadata unregister call: ", "IfeDataService");
        }

        // Only the station-status type and the two image types carry a query filter. Other extv
        // types are sent as a GET with an empty filter, so their job tag is "".
        @Override
        public String sendExtvMetadataRequest(ExtvMetadataRequestParcelable extvMetadataRequestParcelable, int requestId) {
            RequestType requestType = extvMetadataRequestParcelable.getRequestType();
            String filter = "";
            if (requestType == RequestType.REQUEST_EXTV_METADATA_STATION_STATUS
                    || requestType == RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE
                    || requestType == RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE) {
                filter = getRequestFilterString(requestType, extvMetadataRequestParcelable, false /*ground*/);
            }
            Log.v("IfeDataService", "sendExtvMetadataRequest: " + "requestType = " + requestType + ", filter = " + filter);
            return sendGetRequest(requestId, requestType, filter, false /*ground*/);
        }

        @Override
        public void cancelExtvMetadataRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelExtvMetadataRequest() refId",
                    ", requestId=", uuid, "IfeDataService");
            // Same two-lock cancel shape as the other feature cancels, routed to
            // SERVICE_EXTV_METADATA.
            ExtvMetadataCallbackList controller = extvMetadataController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v("IfeDataService", "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_EXTV_METADATA, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_EXTV_METADATA);
                        }
                    }
                }
            }
        }

        // Always a GET. The request type and its query both come from the parcel, and the
        // registration check needs liveTextNewsController to hold the ref id.
        @Override
        public String sendLiveTextNewsRequest(LtnRequestParcelable ltnRequestParcel, int requestId) throws RemoteException {
            String reqId;

            // Get the request type from parcelable
            RequestType requestType = ltnRequestParcel.getRequestType();
            String filter = getRequestFilterString(requestType, ltnRequestParcel, false /*ground*/);

            // send a GetRequest to the server
            reqId = sendGetRequest(requestId, requestType, filter, false /*ground*/);

            return reqId;
        }

        // Registers the live text news callback and creates the SERVICE_LIVE_TEXT_NEWS queue when
        // the first client registers.
        @Override
        public void registerLiveTextNewsCallback(ILiveTextNewsCallback callback, int requestId) throws RemoteException {
            // Register the live text news callback object at LiveTextNewsCallbackList
            if (null != callback) {
                liveTextNewsController.setCallback(callback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_LIVE_TEXT_NEWS);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_LIVE_TEXT_NEWS) == null) {
                registry.registerComponent(ServiceType.SERVICE_LIVE_TEXT_NEWS, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterLiveTextNewsCallback(int requestId) throws RemoteException {
            liveTextNewsController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // The parameter order differs from the other cancel methods: the string request id comes
        // first and the int ref id second. A null id does nothing, and an empty one falls back to
        // the ref id. Only the callbacks map is locked, not the list.
        @Override
        public void cancelLiveTextNewsRequest(String requestId, int refId)
                throws RemoteException {
            if (null != requestId) {
                LiveTextNewsCallbackList controller = liveTextNewsController;
                synchronized (controller.callbacks) {
                    if (controller.service.requestAdapter != null) {
                        if (!requestId.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_LIVE_TEXT_NEWS, requestId);
                        } else {
                            RequestAdapter.updateServiceInt(refId, ServiceType.SERVICE_LIVE_TEXT_NEWS);
                        }
                    }
                }
            }
        }

        // Not part of the binder interface. The five public catalog-management send methods all
        // call it with the parcel's own type, so the method a client calls does not limit the
        // type. For example, sendEnableCatalogRequest with a catalog-status parcel sends a GET.
        // Types outside the six cases return "".
        public String sendCatalogManagementRequest(RequestType requestType, CatalogManagementRequestParcelable catalogManagementRequestParcelable, int requestId)
                throws RemoteException {
            Log.v("IfeDataService", "sendCatalogManagementRequest() " + requestType.name());

            switch (requestType) {
                case REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG:
                case REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG:
                case REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING:
                case REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING:
                    return sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, catalogManagementRequestParcelable));

                case REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS:
                case REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS:
                    String filter = getRequestFilterString(requestType, catalogManagementRequestParcelable, false /*ground*/);
                    return sendGetRequest(requestId, requestType, filter, false /*ground*/);
            }
            return "";
        }

        @Override
        public String sendEnableCatalogRequest(CatalogManagementRequestParcelable catalogManagementRequestParcelable, int requestId)
                throws RemoteException {
            // Passes the parcel's request type through unchanged; the four methods below do the
            // same.
            return sendCatalogManagementRequest(catalogManagementRequestParcelable.getRequestType(), catalogManagementRequestParcelable, requestId);
        }

        @Override
        public String sendDisableCatalogRequest(CatalogManagementRequestParcelable catalogManagementRequestParcelable, int requestId)
                throws RemoteException {
            return sendCatalogManagementRequest(catalogManagementRequestParcelable.getRequestType(), catalogManagementRequestParcelable, requestId);
        }

        @Override
        public String sendEnableOrderingRequest(CatalogManagementRequestParcelable catalogManagementRequestParcelable, int requestId)
                throws RemoteException {
            return sendCatalogManagementRequest(catalogManagementRequestParcelable.getRequestType(), catalogManagementRequestParcelable, requestId);
        }

        @Override
        public String sendDisableOrderingRequest(CatalogManagementRequestParcelable catalogManagementRequestParcelable, int requestId)
                throws RemoteException {
            return sendCatalogManagementRequest(catalogManagementRequestParcelable.getRequestType(), catalogManagementRequestParcelable, requestId);
        }

        @Override
        public String sendGetCatalogStatusRequest(CatalogManagementRequestParcelable catalogManagementRequestParcelable, int requestId)
                throws RemoteException {
            return sendCatalogManagementRequest(catalogManagementRequestParcelable.getRequestType(), catalogManagementRequestParcelable, requestId);
        }

        // Registers the catalog-management callback and prepares both its queue and the app-log
        // queue.
        @Override
        public void registerCatalogStatusCallback(ICatalogManagementCallback catalogManagementCallback, int requestId)
                throws RemoteException {
            Log.v("IfeDataService", "registerShoppingStatusCallback()");
            if (null != catalogManagementCallback) {
                catalogStatusController.setCallback(catalogManagementCallback, requestId);
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT);
            // Register a request queue for each service type that has none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT) == null) {
                registry.registerComponent(ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT, new RequestQueueManager(appContext));
            }
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_APP_LOG) == null) {
                registry.registerComponent(ServiceType.SERVICE_APP_LOG, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterCatalogStatusCallback(int requestId) throws RemoteException {
            catalogStatusController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Registers the connecting-gate callback under the ref id and creates its queue the first
        // time.
        @Override
        public void registerConnectingGate(IConnectingGateCallback connectingGateCallback,
                                           int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received registerConnectingGate: ", "IfeDataService");
            // Register the connecting gate callback object at ConnectingGateCallbackList
            if (null != connectingGateCallback) {
                connectingGateController.setCallback(connectingGateCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_CONNECTING_GATE);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_CONNECTING_GATE) == null) {
                registry.registerComponent(ServiceType.SERVICE_CONNECTING_GATE, new RequestQueueManager(appContext));
            }

        }

        @Override
        public void unregisterConnectingGate(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received unregisterConnectingGate: ", "IfeDataService");
            // Unregister the connecting gate callback object at ConnectingGateCallbackList
            connectingGateController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Always a GET with a query built from the parcel. It is rejected unless
        // connectingGateController exists and holds the ref id.
        @Override
        public String sendConnectingGateRequest(ConnectingGateRequestParcelable connectingGateRequestParcelable, int requestId) throws RemoteException {
            // Get the request type from parcelable
            RequestType requestType = connectingGateRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, connectingGateRequestParcelable, false /*ground*/);

            Log.v("IfeDataService", "sendConnectingGateRequest: " + "requestType = " + requestType + ", filter = " + filter);

            // send a GetRequest to the server
            return sendGetRequest(requestId, requestType, filter, false /*ground*/);
        }

        @Override
        public void cancelConnectingGateRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelConnectingGateRequest() refId",
                    ", requestId=", uuid, "IfeDataService");
            // Cancels either one connecting-gate request, by uuid, or all of the caller's, by ref
            // id, through the adapter.
            ConnectingGateCallbackList controller = connectingGateController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v("IfeDataService", "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_CONNECTING_GATE, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_CONNECTING_GATE);
                        }
                    }
                }
            }
        }

        // Registers the crew order callback and creates both the crew-order queue and the app-log
        // queue if they are missing.
        @Override
        public void registerCrewOrder(ICrewOrderCallback crewOrderCallback,
                                      int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received registerCrewOrder: ", "IfeDataService");
            // Register the crew order callback object at CrewOrderCallbackList
            if (null != crewOrderCallback) {
                crewOrderController.setCallback(crewOrderCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_CREW_ORDER);
            // Register a request queue for each service type that has none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_CREW_ORDER) == null) {
                registry.registerComponent(ServiceType.SERVICE_CREW_ORDER, new RequestQueueManager(appContext));
            }
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_APP_LOG) == null) {
                registry.registerComponent(ServiceType.SERVICE_APP_LOG, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterCrewOrder(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received unregisterCrewOrder: ", "IfeDataService");
            // Unregister the crew order callback object at CrewOrderCallbackList
            crewOrderController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Only GET_ORDER is a GET with a query string. Every other crew-order type, for example
        // process, cancel or refund, is sent as a POST built from the parcel.
        @Override
        public String sendCrewOrderRequest(CrewOrderRequestParcelable crewOrderRequestParcelable, int requestId) throws RemoteException {
            RequestType requestType = crewOrderRequestParcelable.getRequestType();
            if (requestType == RequestType.REQUEST_CREW_ORDER_GET_ORDER) {
                // send a GetRequest to the server
                String filter = getRequestFilterString(requestType, crewOrderRequestParcelable, false /*ground*/);

                Log.v("IfeDataService", "sendCrewOrderRequest: " + "requestType = " + requestType + ", filter = " + filter);

                return sendGetRequest(requestId, requestType, filter, false /*ground*/);
            } else {
                // send a PostRequest to the server
                Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, crewOrderRequestParcelable);

                Log.v("IfeDataService", "sendCrewOrderRequest: " + "requestType = " + requestType + ", filter = " + postData);

                return sendRequest(requestId, requestType, postData);
            }
        }

        @Override
        public void cancelCrewOrderRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelCrewOrderRequest() refId",
                    ", requestId=", uuid, "IfeDataService");
            CrewOrderCallbackList controller = crewOrderController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v("IfeDataService", "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_CREW_ORDER, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_CREW_ORDER);
                        }
                    }
                }
            }
        }

        // Registers the crew-session callback with a lock on the callback object, then creates the
        // session and app-log queues and maps the ref id to SERVICE_SESSION.
        @Override
        public void registerCrewSession(ICrewSessionCallback sessionControllerCallback,
                                        int requestId) throws RemoteException {

            Log.v("IfeDataService:Crew Session", "registerCrewSession() " + "refId=" + requestId + ", callback=" + sessionControllerCallback);
            // Register the CrewSession callback object at CrewSessionCallbackList
            if (null != sessionControllerCallback) {
                CrewSessionCallbackList controller = crewSessionController;
                Log.v(controller.tag, "setCallback(): refId=" + requestId + ", callback hashcode=" + sessionControllerCallback);
                synchronized (sessionControllerCallback) {
                    controller.register(sessionControllerCallback, Integer.valueOf(requestId));
                    Log.v(controller.tag, "Add Catalog callback");
                    ICrewSessionCallback previous = controller.callbacks.put(requestId, sessionControllerCallback);
                    if (previous != null && previous != sessionControllerCallback) {
                        controller.unregister(previous);
                    }
                }
            }
            // Register a request queue for each service type that has none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_SESSION) == null) {
                registry.registerComponent(ServiceType.SERVICE_SESSION, new RequestQueueManager(appContext));
            }
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_APP_LOG) == null) {
                registry.registerComponent(ServiceType.SERVICE_APP_LOG, new RequestQueueManager(appContext));
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_SESSION);
        }

        @Override
        public void unregisterCrewSession(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "unregisterCrewSession() refId=", "IfeDataService:CrewSession");
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public void cancelSessionRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelSessionRequest() refId",
                    ", requestId=", uuid, "IfeDataService:CrewSession");
            // Routes a session cancel for SERVICE_SESSION by uuid or by ref id, after locking the
            // list and then its service.
            CrewSessionCallbackList controller = crewSessionController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v(controller.tag, "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_SESSION, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_SESSION);
                        }
                    }
                }
            }
        }

        // Sends only session-type requests, as a POST built from the session filter parcel, and
        // returns "" for any other type. The query filter is built only for the log.
        @Override
        public String sendCrewAuthenticationRequest(CrewSessionRequestParcelable crewSessionRequestParcelable, int requestId) throws RemoteException {
            Log.v("IfeDataService:CrewSession", "sendCrewAuthenticationRequest() " + "refId=" + requestId + ", CrewSessionRequestParcelable=" + crewSessionRequestParcelable);
            // Get the request type from parcelable
            RequestType requestType = crewSessionRequestParcelable.getRequestType();
            //Get the filter for that request type
            String filter = getRequestFilterString(requestType, crewSessionRequestParcelable.getSessionFilterParcelable(), false /*ground*/);
            Log.v("IfeDataService", "Received sendCrewAuthenticationRequest call Request Type : " + requestType);
            Log.v("IfeDataService", "Received sendCrewAuthenticationRequest call with filter : " + filter);
            String reqId = "";
            if (Utils.isSessionRequest(requestType)) {
                reqId = sendRequest(requestId, requestType, ServerRequestGenerator.formPostParam(requestType, crewSessionRequestParcelable.getSessionFilterParcelable()));
            }
            return reqId;
        }

        // Registers the EPG callback under the ref id and creates the SERVICE_EPG queue if none
        // exists.
        @Override
        public void registerEPG(IEPGCallback epgCallback, int requestId)
                throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received registerEPG: ", "IfeDataService");
            // Register the EPG callback object at EpgCallbackList
            if (null != epgCallback) {
                epgController.setCallback(epgCallback, requestId);
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_EPG);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_EPG) == null) {
                registry.registerComponent(ServiceType.SERVICE_EPG, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterEPG(int requestId)
                throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received unregisterEPG: ", "IfeDataService");
            // Unregister the EPG callback object at EpgCallbackList
            epgController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Always a GET whose query comes from the EPG filter parcel, with no ground mode.
        @Override
        public String sendEPGRequest(EPGRequestParcelable epgRequestParcelable, int requestId) throws RemoteException {
            // Get the request type from parcelable
            RequestType requestType = epgRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, epgRequestParcelable.getEPGFilterParcelable(), false /*ground*/);

            Log.v("IfeDataService", "sendEPGRequest: " + "refId:  " + requestId + ", requestType = " + requestType + ", filter = " + filter);

            // send a GetRequest to the server
            return sendGetRequest(requestId, requestType, filter, false /*ground*/);
        }

        @Override
        public void cancelEPGRequest(int requestId, String uuid)
                throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelEPGRequest() refId",
                    ", requestId=", uuid, "IfeDataService");
            // Cancel request
            EpgCallbackList controller = epgController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v("IfeDataService", "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_EPG, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_EPG);
                        }
                    }
                }
            }
        }

        // Registers the routes callback and creates the SERVICE_ROUTES_INFO queue on the first
        // registration.
        @Override
        public void registerRoutesController(IRoutesInfoCallback routesControllerCallback,
                                             int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received registerRoutesController: ", "IfeDataService");

            if (null != routesControllerCallback) {
                // Register routes info callback with the RoutesInfo callback list
                routesInfoController.setCallback(routesControllerCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_ROUTES_INFO);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_ROUTES_INFO) == null) {
                registry.registerComponent(ServiceType.SERVICE_ROUTES_INFO, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterRoutesController(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received unregisterRoutesController: ", "IfeDataService");
            // Unregister the routes controller callback
            routesInfoController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public void cancelRoutesInfoRequest(int requestId, String uuid)
                throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelRoutesInfoRequest() refId",
                    ", requestId=", uuid, "IfeDataService");
            // Cancel request
            RoutesInfoCallbackList controller = routesInfoController;
            synchronized (controller) {
                synchronized (controller.service) {
                    Log.v("IfeDataService", "cancelRequest() refId=" + requestId + ", requestId=" + uuid);
                    if (controller.service.requestAdapter != null) {
                        if (uuid != null && !uuid.isEmpty()) {
                            RequestAdapter.updateServiceString(ServiceType.SERVICE_ROUTES_INFO, uuid);
                        } else {
                            RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_ROUTES_INFO);
                        }
                    }
                }
            }
        }

        // The routes filter's getIsGround value decides ground mode: exactly 1 means ground, and
        // any other value, for example 0 or 2, means on-board. The flag is used for the shared
        // HttpAuthConnection, the query string, the URL and the service type.
        @Override
        public String sendRoutesInfoRequest(RoutesInfoRequestParcelable routesInfoRequestParcelable, int requestId) throws RemoteException {
            // fetch the flag ground/seatback from the parcel
            boolean ground = false;
            if (routesInfoRequestParcelable.getRoutesFilterParcelable().getIsGround() == 1) {
                ground = true;
            }
            HttpAuthConnection.getInstance().setGroundMode(ground);

            // Get the request type from parcelable
            RequestType requestType = routesInfoRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, routesInfoRequestParcelable.getRoutesFilterParcelable(), ground);

            Log.v("IfeDataService", "sendRoutesInfoRequest: " + "requestType = " + requestType + ", filter = " + filter);

            // send a GetRequest to the server
            return sendGetRequest(requestId, requestType, filter, ground);
        }

        // Registers the exconnect callback with a lock on the callback object, then creates the
        // SERVICE_EXCONNECT queue and maps the ref id.
        @Override
        public void registerExConnect(IExConnectCallback callback, int requestId) throws RemoteException {
            Log.v("IfeDataService", "registerExConnect() " + "refId=" + requestId + ", callback=" + callback);
            // Register the exconnect callback object at ExConnectCallbackList
            if (null != callback) {
                ExConnectCallbackList controller = exConnectController;
                synchronized (callback) {
                    controller.register(callback, Integer.valueOf(requestId));
                    IExConnectCallback previous = controller.callbacks.put(requestId, callback);
                    if (previous != null && previous != callback) {
                        controller.unregister(previous);
                    }
                }
            }
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_EXCONNECT) == null) {
                registry.registerComponent(ServiceType.SERVICE_EXCONNECT, new RequestQueueManager(appContext));
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_EXCONNECT);
        }

        @Override
        public void unregisterExConnect(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "unregisterExConnect() ", "IfeDataService");
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        @Override
        public void cancelExConnectRequest(int requestId, String uuid) throws RemoteException {
            LogMessages.logRefIdAndRequestId(requestId, "cancelExConnectRequest() ", ", ",
                    uuid, "IfeDataService");
            // Only the callbacks map is locked here, as in cancelLiveTextNewsRequest, before
            // routing by uuid or ref id.
            ExConnectCallbackList controller = exConnectController;
            synchronized (controller.callbacks) {
                if (controller.service.requestAdapter != null) {
                    if (uuid != null && !uuid.isEmpty()) {
                        RequestAdapter.updateServiceString(ServiceType.SERVICE_EXCONNECT, uuid);
                    } else {
                        RequestAdapter.updateServiceInt(requestId, ServiceType.SERVICE_EXCONNECT);
                    }
                }
            }
        }

        // Get-type exconnect requests carry the query filter. Post-type requests are sent with a
        // null post map, so only the URL and request type identify them. Any other type returns
        // "".
        @Override
        public String sendExConnectRequest(ExConnectRequestParcelable exConnectRequestParcelable, int requestId) throws RemoteException {
            Log.v("IfeDataService", "sendExConnectRequest() " + "refId=" + requestId + ", exConnectRequestParcelable=" + exConnectRequestParcelable);
            // Get the request type from parcelable
            RequestType requestType = exConnectRequestParcelable.getRequestType();
            // Get the filter for that request type
            String filter = getRequestFilterString(requestType, exConnectRequestParcelable, false /*ground*/);
            Log.v("IfeDataService", "Received sendCatalogRequest call Request Type : " + requestType);
            Log.v("IfeDataService", "Received sendCatalogRequest call with filter : " + filter);
            String reqId = "";
            if (Utils.isExConnectGetRequest(requestType)) {
                //send a GetRequest to the server
                reqId = sendGetRequest(requestId, requestType, filter, false /*ground*/);
            } else if (Utils.isExConnectPostRequest(requestType)) {
                //send a PostRequest to the server without POST data
                reqId = sendRequest(requestId, requestType, null);
            }
            return reqId;
        }

        // Registers the passenger data callback with a lock on the callback object, then creates
        // the queue and only afterwards maps the ref id to SERVICE_PASSENGER_DATA.
        @Override
        public void registerPassengerData(IPassengerDataCallback passengerDataCallback, int requestId) throws RemoteException {
            Log.v("IfeDataService", "registerPassengerData() refId=" + requestId + ", callback=" + passengerDataCallback);
            // Register the passenger data callback object at PassengerDataCallbackList
            if (null != passengerDataCallback) {
                PassengerDataCallbackList controller = passengerDataController;
                synchronized (passengerDataCallback) {
                    controller.register(passengerDataCallback, Integer.valueOf(requestId));
                    IPassengerDataCallback previous = controller.callbacks.put(requestId, passengerDataCallback);
                    if (previous != null && previous != passengerDataCallback) {
                        controller.unregister(previous);
                    }
                }
            }
            // Register a request queue for the service type if none yet, and associate the request with it
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_PASSENGER_DATA) == null) {
                registry.registerComponent(ServiceType.SERVICE_PASSENGER_DATA, new RequestQueueManager(appContext));
            }
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_PASSENGER_DATA);
        }

        @Override
        public void unregisterPassengerData(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "unregisterPassengerData() ", "IfeDataService");
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }

        // Only passenger data types are sent, as a GET with a query built from the parcel. Other
        // types return "".
        @Override
        public String requestPassengerData(PassengerDataRequestParcelable passengerDataRequestParcelable, int requestId) throws RemoteException {
            Log.v("IfeDataService", "requestPassengerData() refId=" + requestId + ", PassengerDataRequestParcelable=" + passengerDataRequestParcelable);
            RequestType requestType = passengerDataRequestParcelable.getRequestType();
            String request = getRequestFilterString(requestType, passengerDataRequestParcelable, false /*ground*/);

            Log.v("IfeDataService", "Received sendPassengerDataRequest call Request Type : " + requestType);
            Log.v("IfeDataService", "Received sendPassengerDataRequest call with filter : " + request);

            String reqId = "";
            if (Utils.isPassengerDataRequest(requestType)) {
                //send a GetRequest to the server
                reqId = sendGetRequest(requestId, requestType, request, false /*ground*/);
            }
            return reqId;
        }

        // Returns the fixed string "V1" without checking any state.
        @Override
        public synchronized String getServiceVersion() throws RemoteException {
            return "V1";
        }

        // On seatback the image is read from the local file store. Success posts message code 22
        // with the bitmap and a fresh id in obj; failure posts code 23 with a server-error id and
        // no obj. Elsewhere, a GET is sent with the filter as query. The caller never receives a
        // request id from this method.
        @Override
        public synchronized void downloadFlightMapImage(int requestId, Bundle bundle) throws
                RemoteException {
            if (ServiceUtil.isOnSeatback()) {
                FileStoreDataSourceManager fileStoreDataSourceManager = FileStoreDataSourceManager.getInstance();
                Bundle dataBundle = new Bundle();
                RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_IMAGE;
                dataBundle.putString(IfeDataService.KEY_REQUEST_TYPE, requestType.toString());
                try {
                    // Only an IOException is turned into the error message. The filter string
                    // comes from the caller's bundle under KEY_FMI_IMAGE_FILTER.
                    Bitmap bitmap = fileStoreDataSourceManager.getImage(bundle.getString(KEY_FMI_IMAGE_FILTER)).getBitmap();
                    dataBundle.putParcelable(IfeDataService.KEY_DATA_RESPONSE, bitmap);
                    Message msg = new Message();
                    msg.arg1 = requestId;
                    msg.obj = IfeDataService.buildRequestId(requestType);
                    msg.what = 22;
                    msg.setData(dataBundle);
                    responseHandler.sendMessage(msg);
                } catch (IOException e) {
                    Log.exception(e);
                    dataBundle.putInt("error", DataError.DATA_ERROR_SERVER_ERROR.getErrorId());
                    Message msg = new Message();
                    msg.arg1 = requestId;
                    msg.what = 23;
                    msg.setData(dataBundle);
                    responseHandler.sendMessage(msg);
                }
            } else {
                String bundleString = bundle.getString(KEY_FMI_IMAGE_FILTER);
                RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_IMAGE;
                Log.v("IfeDataService", "Received downloadFlightMapImage()");
                sendGetRequest(requestId, requestType, bundleString, false /*ground*/);
            }
        }


        // Registers the flight-map image callback, maps the ref id to SERVICE_BROADCASTMAP and
        // creates that queue if none exists.
        @Override
        public synchronized void registerFlightMapImage(IFlightMapImageCallback flightMapImageCallback, int requestId) throws RemoteException {
            Log.v("IfeDataService", "Received register call for FlightMapImage");
            Log.v("IfeDataService", "callback: " + flightMapImageCallback);
            // Register the flight map image callback object at FlightMapImageCallbackList
            if (null != flightMapImageCallback) {
                flightMapImageController.setCallback(flightMapImageCallback, requestId);
            }
            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_BROADCASTMAP);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_BROADCASTMAP) == null) {
                registry.registerComponent(ServiceType.SERVICE_BROADCASTMAP, new RequestQueueManager(appContext));
            }
        }

        // Sends a GET with an empty filter and discards the returned id, so the result reaches the
        // client only through its registered callback.
        @Override
        public synchronized void getAvailableFlightMapImageResolutions(int requestId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION;
            Log.v("IfeDataService", "Received getAvailableFlightMapImageResolutions()");
            sendGetRequest(requestId, requestType, "", false /*ground*/);
        }

        // Returns an empty string and sends nothing.
        @Override
        public String getServerStatus(int requestId) {
            return "";
        }

        // serviceName must be the exact name of an InFlightServices constant, or Enum.valueOf
        // throws IllegalArgumentException. A known constant with no case here returns null. Each
        // case returns the binder from that service's getInstance, created with this service as
        // its context.
        @Override
        public IBinder requestService(String caller, String serviceName) throws RemoteException {
            InFlightServices service = InFlightServices.valueOf(serviceName);
            switch (service) {
                case GLOBAL_CART_V1:
                    return GlobalCartService.getInstance(IfeDataService.this);
                case SURVEYS_SERVICE:
                    return SurveysService.getInstance(IfeDataService.this);
                case RECOMMENDATION_V1_SERVICE:
                    return RecommendationsService.getInstance(IfeDataService.this);
                case CREW_CART_V1_SERVICE:
                    return CrewCartService.getInstance(IfeDataService.this);
                case CONTENT_DISCOVERY:
                    return ContentDiscoveryService.getInstance(IfeDataService.this);
                case METADATA_V1_SERVICE:
                    return MetadataService.getInstance(IfeDataService.this);
                case INTERNAL:
                    return ObteBexService.getInstance(IfeDataService.this);
                default:
                    return null;
            }
        }

        // Generic cancel for callers that do not name a feature: the service type comes from
        // serviceTypesByRequest for the ref id. On seatback the avod.metadata privilege check
        // applies to every cancel, whatever feature the ref id registered for.
        @Override
        public synchronized void cancelRequest(int requestId, String uuId) throws RemoteException {
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) airlineIds.get(requestId);
                boolean permitted = privilegeChecker.checkPermission(airlineId, "avod.metadata");
                if (!permitted) {
                    if (metadataController.callbacks.get(requestId) != null) {
                        try {
                            metadataController.callbacks.get(requestId).onMetadataError("REQUEST_ID_AUTHORITY", DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(), "Request rejected since service not authorized");
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                }
            }

            if (null != requestAdapter) {
                // Get the service type to which this request belongs
                ServiceType serviceType = (ServiceType) serviceTypesByRequest.get(requestId);

                if (null != uuId && !uuId.isEmpty()) {
                    RequestAdapter.updateServiceString(serviceType, uuId);
                } else {
                    RequestAdapter.updateServiceInt(requestId, serviceType);
                }
            }
        }

        // Always a GET with a query built from the parcel; ids for the three advertising types
        // share the "advertising-by-path-" prefix.
        @Override
        public String sendAdvertisingRequest(AdvertisingRequestParcelable advertisingRequestParcelable, int requestId) {

            RequestType requestType = advertisingRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, advertisingRequestParcelable, false /*ground*/);

            Log.v("IfeDataService", "sendAdvertisingRequest: " + "requestType = " + requestType + ", filter = " + filter);

            return sendGetRequest(requestId, requestType, filter, false /*ground*/);
        }

        // Registers the advertising callback under the ref id and creates the SERVICE_ADVERTISING
        // queue on the first registration.
        @Override
        public void registerAdvertising(IAdvertisingCallback advertisingCallback, int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received advertising register call: ", "IfeDataService");
            // Register the advertising callback object at AdvertisingCallbackList
            if (null != advertisingCallback) {
                advertisingController.setCallback(advertisingCallback, requestId);
            }

            // Associate the request with its ServiceType
            serviceTypesByRequest.put(requestId, ServiceType.SERVICE_ADVERTISING);
            // Register a request queue for the service type if none yet
            AirportCache registry = AirportCache.getRegistry();
            if (((HashMap) registry.worker).get(ServiceType.SERVICE_ADVERTISING) == null) {
                registry.registerComponent(ServiceType.SERVICE_ADVERTISING, new RequestQueueManager(appContext));
            }
        }

        @Override
        public void unregisterAdvertising(int requestId) throws RemoteException {
            LogHelper.logConcatInt(requestId, "Received advertising unregister call: ", "IfeDataService");
            advertisingController.setCallback(null, requestId);
            // Remove the ServiceType associated with the request
            serviceTypesByRequest.remove(Integer.valueOf(requestId));
        }
    };

    /**
     * onConnectionStateChange treats eventId as an ordinal of IfeService.IfeServiceEvent, so an id
     * outside the enum's range throws ArrayIndexOutOfBoundsException. Reconnection posts message
     * code 104 and disconnection posts code 105, with no ref id or data.
     */
    public final IIfeServiceEventCallback.Stub ifeServiceEventCallback = new IIfeServiceEventCallback.Stub() {

        @Override
        public void onIfeServiceEvent(int eventId, String msg) throws RemoteException {
            LogMessages.logRefIdAndRequestId(eventId,
                    "IfeServiceConnection.onIfeServiceEvent: eventId = ", ", msg = ", msg, "IfeDataService");
        }

        @Override
        public void onConnectionStateChange(int eventId, String msg) throws RemoteException {
            LogMessages.logRefIdAndRequestId(eventId,
                    "IfeServiceConnection.onIfeServiceEvent: status = ", ", msg = ", msg, "IfeDataService");
            IfeService.IfeServiceEvent ifeServiceEvent = IfeService.IfeServiceEvent.values()[eventId];
            switch (ifeServiceEvent) {
                case RECONNECTION:
                    // Notify the response handler that the connection is back
                    Message reconnectedMsg = new Message();
                    reconnectedMsg.what = 104;
                    responseHandler.sendMessage(reconnectedMsg);
                    break;
                case DISCONNECTION:
                    // Notify the response handler that the connection is gone
                    Message unsuscribedMsg = new Message();
                    unsuscribedMsg.what = 105;
                    responseHandler.sendMessage(unsuscribedMsg);
                    break;
                default:
                    break;
            }
        }
    };

    static {
        // The request counter starts at zero here, which makes the first generated id end in 1.
        BUNDLE_EXTRAS_DATA = "data";
        requestCounter = new AtomicInteger();
    }

    /**
     * The POST path shared by the binder methods and tagging. The URL is built with an empty
     * filter and ground false, so POST requests never use ground mode. The request id is generated
     * before the registration check, so a rejected request still uses up one counter value. It
     * returns null when no callback is registered or when no URL can be formed; otherwise it
     * dispatches the job and returns its id.
     */
    public static String sendRequest(int requestId, RequestType requestType, Map postData) {
        // No filter for post requests
        String filter = "";
        // Get Request Id
        String reqId = IfeDataService.buildRequestId(requestType);
        // Get URL to the server
        String reqUrl = ServerRequestGenerator.formReqURL(requestType, filter, false /*ground*/);
        Log.d("IfeDataService", "* generated URL: " + reqUrl);
        // Check if given/required/default callback is registered
        if (!isRequestRegistered(requestType, requestId)) {
            return null;
        }
        // Enqueue request
        if (reqUrl != null && !reqUrl.isEmpty()) {
            // The one-argument getServiceType is used because POST requests are never ground, and
            // the service type chooses which registered queue receives the job.
            ServiceType serviceType = Utils.getServiceType(requestType);
            DataJob dataJob = new DataJob();
            dataJob.requestId = reqId;
            dataJob.requestType = requestType;
            // remoteRefId carries the caller's ref id, which is the key under which the caller
            // registered its callback.
            dataJob.remoteRefId = requestId;
            dataJob.requestUrl = reqUrl;
            dataJob.postParams = postData;
            dataJob.serviceType = serviceType;

            RequestAdapter.dispatchJob(dataJob);
            return reqId;
        }
        return null;
    }

    public static FlightMapImageCallbackList getFlightMapImageController() {
        return flightMapImageController;
    }

    public static AirportInfoCallbackList getAirportInfoController() {
        return airportInfoController;
    }

    public static SystemServiceInfoCallbackList getSystemServiceInfoController() {
        return systemServiceInfoController;
    }

    public static ServiceDiscoveryCallbackList getServiceDiscoveryController() {
        return serviceDiscoveryController;
    }

    /**
     * Answers codes already held in AirportCache without a server round trip. The message uses
     * code 42 with the ref id in arg1, and both obj and the request-id entry are "", because no
     * request id was ever generated.
     */
    public static void sendAirportInfoIcaosResponse(int requestId, String icaos) {

        Bundle resultBundle = new Bundle();
        resultBundle.putString(KEY_DATA_RESPONSE, icaos);
        resultBundle.putString(KEY_REQUEST_TYPE, RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS.toString());
        resultBundle.putString(KEY_REQUEST_ID, "");
        Message airportIcaoMsg = new Message();
        airportIcaoMsg.what = 42;
        airportIcaoMsg.arg1 = requestId;
        airportIcaoMsg.obj = "";
        airportIcaoMsg.setData(resultBundle);
        responseHandler.sendMessage(airportIcaoMsg);
    }

    /**
     * The GET path. The filter becomes the query part of the URL, and the ground flag affects both
     * the URL and the ServiceType, and so which queue is used. For example, the filter "?a=1"
     * gives the job tag "a=1"; a filter without a leading "?" is used as the tag unchanged; a null
     * filter leaves the tag unset.
     */
    public static String sendGetRequest(int requestId, RequestType requestType, String filter, boolean ground) {
        // Get Request Id
        String reqId = IfeDataService.buildRequestId(requestType);
        // Get URL to the server
        String reqUrl = ServerRequestGenerator.formReqURL(requestType, filter, ground);
        Log.d("IfeDataService", "* generated URL: " + reqUrl);
        // Check if given/required/default callback is registered
        if (!isRequestRegistered(requestType, requestId)) {
            return null;
        }
        // Enqueue request
        if (reqUrl != null && !reqUrl.isEmpty()) {
            ServiceType serviceType = Utils.getServiceType(requestType, ground);
            DataJob dataJob = new DataJob();
            dataJob.requestId = reqId;
            dataJob.requestType = requestType;
            dataJob.remoteRefId = requestId;
            dataJob.requestUrl = reqUrl;
            dataJob.serviceType = serviceType;
            if (filter != null) {
                if (filter.startsWith("?")) {
                    dataJob.tag = filter.substring(1);
                } else {
                    dataJob.tag = filter;
                }
            }

            RequestAdapter.dispatchJob(dataJob);
            return reqId;
        }
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SeatCallbackList getIxreZoController() {
        return ixreZoController;
    }


    public static AdvertisingCallbackList getAdvertisingController() {
        return advertisingController;
    }

    /**
     * Returns the instance's map itself, so a caller sees later changes and can change it.
     */
    public static Map getServiceTypesByRequest(IfeDataService ifeDataService) {
        return ifeDataService.serviceTypesByRequest;
    }

    /**
     * Checks run in order, and the first family that matches the type decides the result. For the
     * first seven families, metadata through parental control, the check fails only when the list
     * exists and lacks the ref id, so a list still null lets the request through. From catalog
     * onward, the list must exist and hold the ref id. A type that matches no family is allowed.
     */
    public static boolean isRequestRegistered(RequestType requestType, int requestId) {
        // Checks whether a callback is registered for the service of the request
        if (Utils.isMetadataService(requestType) && metadataController != null && !metadataController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("MetadataController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        if (Utils.isFlightDataService(requestType) && flightDataController != null && !flightDataController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("FlightDataController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        if (Utils.isBroadcastMapService(requestType) && flightMapImageController != null && !flightMapImageController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("FlightMapImageController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        if (Utils.isSeatService(requestType) && ixreZoController != null && !ixreZoController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("IxreZoController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        if (Utils.isAirportInfoService(requestType) && airportInfoController != null && !airportInfoController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("AirportInfoController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        if (Utils.isSystemService(requestType) && systemServiceInfoController != null && !systemServiceInfoController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("SystemServiceInfoController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        if ((Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) && null != parentalControlController && !parentalControlController.callbacks.containsKey(requestId)) {
            LogHelper.logErrorWithInt("ParentalControlController ", requestId, " not yet registered", "IfeDataService");
            return false;
        }
        // From here on a family check returns straight away, so a catalog-type request never falls
        // through to the later families.
        if (Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType) || Utils.isCatalogPushInventoryRequest(requestType)) {
            if (null != catalogController && catalogController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("ShoppingController ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isSessionRequest(requestType)) {
            if (null != crewSessionController && crewSessionController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("SessionController ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isComponentUploadRequest(requestType)) {
            if (null != componentController && componentController.callbackMap.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("ComponentController ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isServiceDiscoveryRequest(requestType)) {
            if (null != serviceDiscoveryController && serviceDiscoveryController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("ServiceDiscovery ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isAnalyticsRequest(requestType)) {
            if (null != analyticsController && analyticsController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Analytics ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        // Live text news and, further down, catalog status fail without logging, unlike the other
        // families.
        if (Utils.isLiveTextNewsRequest(requestType)) {
            return liveTextNewsController != null && liveTextNewsController.callbacks.containsKey(requestId);
        }
        if (Utils.isExtvMetadataRequest(requestType)) {
            if (null != extvMetadataController && extvMetadataController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Extv Metadata ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isAdvertisingRequest(requestType)) {
            if (null != advertisingController && advertisingController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Advertising ", requestId, "not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isPayPerViewRequest(requestType)) {
            if (null != payPerViewController && payPerViewController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Payment Client ", requestId, "not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isCatalogStatusRequest(requestType)) {
            return catalogStatusController != null && catalogStatusController.callbacks.containsKey(requestId);
        }
        if (Utils.isConnectingGateRequest(requestType)) {
            if (null != connectingGateController && connectingGateController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Connecting Gate ", requestId, "not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isCrewOrderRequest(requestType)) {
            if (null != crewOrderController && crewOrderController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Crew Order ", requestId, "not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isEPGRequest(requestType)) {
            if (null != epgController && epgController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("EPG ", requestId, "not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isRoutesInfoRequest(requestType)) {
            if (null != routesInfoController && routesInfoController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("Routes Info ", requestId, "not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isExConnectRequest(requestType)) {
            if (null != exConnectController && exConnectController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("ExConnect ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        if (Utils.isPassengerDataRequest(requestType)) {
            if (null != passengerDataController && passengerDataController.callbacks.containsKey(requestId)) {
                return true;
            }
            LogHelper.logErrorWithInt("PassengerData ", requestId, " not registered yet", "IfeDataService");
            return false;
        }
        // Seat rating and do-not-disturb types reach this point and end up allowed, like any type
        // that matched no family.
        if (!Utils.isSeatRatingDataRequest(requestType) && !Utils.isSeatRatingGetRequest(requestType)) {
            Utils.isSetDndStateRequest(requestType);
        }
        return true;
    }

    /**
     * Chooses a prefix by request type and then appends the next counter value. Several types
     * share a prefix; all shopping list types use "sh-", for example. The prefix therefore names a
     * family, and only the counter makes an id unique. Unlisted types get "default-request-". Some
     * prefixes have no trailing dash: "exconnect-st" with counter 42 gives "exconnect-st42".
     */
    public static String buildRequestId(RequestType requestType) {
        StringBuilder builder = new StringBuilder();
        switch (requestType) {
            case REQUEST_ANALYTICS:
                builder.insert(0, "analytics-");
                break;

            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                builder.insert(0, "airportinfo-icaos-");
                break;

            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                builder.insert(0, "service-discovery-");
                break;

            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                builder.insert(0, "system-service-info-");
                break;

            case REQUEST_APP_LOG:
                builder.insert(0, "app-log-");
                break;

            case REQUEST_LTN_ARTICLE:
                builder.insert(0, "ltn-article-");
                break;

            case REQUEST_LTN_CATEGORIES:
                builder.insert(0, "ltn-category-");
                break;

            case REQUEST_LTN_CURRENT_WEATHER:
                builder.insert(0, "ltn-current-weather-");
                break;

            case REQUEST_LTN_FORECAST_WEATHER:
                builder.insert(0, "ltn-forecast_weather-");
                break;

            case REQUEST_LTN_IMAGE:
                builder.insert(0, "ltn-image-");
                break;

            case REQUEST_LTN_PROVIDER:
                builder.insert(0, "ltn-provider-");
                break;

            case REQUEST_COMPONENT_UPLOAD:
                builder.insert(0, "comp-upload-");
                break;

            case REQUEST_MEDIA_META_IMAGE:
                builder.insert(0, "md-image-");
                break;

            case REQUEST_MEDIA_META_IMAGE_V2:
                builder.insert(0, "image-fetcher-");
                break;

            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_ROOT:
                builder.insert(0, "md-category-");
                break;

            case REQUEST_GROUP_CATEGORY_MEDIA:
                builder.insert(0, "md-group-category-media-");
                break;

            case REQUEST_CATEGORY_MEDIA:
                builder.insert(0, "md-category-media-");
                break;

            case REQUEST_MEDIA_METADATA:
                builder.insert(0, "md-media-metadata-");
                break;

            case REQUEST_MEDIA_METADATA_LIST:
                builder.insert(0, "md-media-metadata-list-");
                break;

            case REQUEST_MEDIA_SEARCH:
                builder.insert(0, "md-media-text-search-");
                break;

            case REQUEST_MEDIA_SEARCH_BY_FIELD:
                builder.insert(0, "md-media-field-search-");
                break;

            case REQUEST_MEDIA_AGGREGATE:
                builder.insert(0, "md-media-aggregate-");
                break;

            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
                builder.insert(0, "parental-control-");
                break;


            case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
                builder.insert(0, "payment-client-is-purchasable-");
                break;

            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
                builder.insert(0, "payment-client-is-payment-required-");
                break;

            case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
                builder.insert(0, "payment-client-start-");
                break;

            case REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM:
                builder.insert(0, "payment-client-get-form-");
                break;

            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION:
                builder.insert(0, "payment-client-check-payment-status-");
                break;

            case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
                builder.insert(0, "payment-client-complete-");
                break;

            case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
                builder.insert(0, "payment-client-cancel-");
                break;

            case REQUEST_FLIGHT_DATA:
                builder.insert(0, "fd-get-data-");
                break;

            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
                builder.insert(0, "fmi-avilable-resolution-");
                break;

            case REQUEST_FLIGHT_MAP_IMAGE:
                builder.insert(0, "fmi-get-image-");
                break;

            case REQUEST_INITIATE_PAIRING:
                builder.insert(0, "seat-paring-initiate-");
                break;

            case REQUEST_SWITCH_PAIR_MODE:
                builder.insert(0, "seat-switch-pair-mode-");
                break;

            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
                builder.insert(0, "seat-pairing-initiate-with-passcode-");
                break;

            case REQUEST_UNPAIR:
                builder.insert(0, "seat-unpair-");
                break;


            case REQUEST_REMOTE_MESSAGE_ASYNC:
                builder.insert(0, "seat-rc-message-async");
                break;

            case REQUEST_REMOTE_MESSAGE_SYNC:
                builder.insert(0, "seat-rc-message-sync");
                break;

            case REQUEST_CREW_MESSAGE_SYNC:
                builder.insert(0, "crew-message-sync");
                break;

            case REQUEST_SEAT_SERVICES_LIST:
                builder.insert(0, "seat-service-info-");
                break;

            case REQUEST_GET_SEATSERVICE_CAPABILITY:
                builder.insert(0, "seat-get-seatservice-capability");
                break;

            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_SHOPPING_CATALOG_SEARCH:
            case REQUEST_HOSPITALITY_CATALOG_SEARCH:
                builder.insert(0, "sh-");
                break;

            case REQUEST_SHOPPING_CATEGORY_IMAGE:
                builder.insert(0, "sh-image-");
                break;

            case REQUEST_CREW_SESSION:
                builder.insert(0, "crew-session-");
                break;

            case REQUEST_CREW_CATALOG_ITEM_LIST:
                builder.insert(0, "sh-invt-items-");
                break;

            case REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST:
                builder.insert(0, "sh-invt-enabled-items-");
                break;

            case REQUEST_CREW_CATALOG_ENABLED_CATALOGS:
                builder.insert(0, "sh-invt-enabled-catalogs-");
                break;

            case REQUEST_CREW_CATALOG_ITEM:
                builder.insert(0, "sh-invt-item-");
                break;

            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
                builder.insert(0, "sh-invt-adjt-");
                break;

            case REQUEST_CREW_INVENTORY_SYNC_TOKEN:
                builder.insert(0, "sh-invt-sync-token-");
                break;

            case REQUEST_CREW_PUSH_INVENTORY:
                builder.insert(0, "sh-invt-push-");
                break;
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG:
                builder.insert(0, "cm-ec-");
                break;

            case REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG:
                builder.insert(0, "cm-dc-");
                break;

            case REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING:
                builder.insert(0, "cm-eo-");
                break;

            case REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING:
                builder.insert(0, "cm-do-");
                break;

            case REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS:
                builder.insert(0, "cm-cs-");
                break;

            case REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS:
                builder.insert(0, "cm-os-");
                break;

            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
                builder.insert(0, "extv-metadata-commissioning-status-");
                break;

            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
                builder.insert(0, "extv-metadata-stations-");
                break;

            case REQUEST_EXTV_METADATA_STATION_STATUS:
                builder.insert(0, "extv-metadata-station-status-");
                break;

            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
                builder.insert(0, "extv-metadata-poster-image-");
                break;

            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                builder.insert(0, "extv-metadata-synopsis-image-");
                break;

            case REQUEST_CREW_ORDER_GET_ORDER:
                builder.insert(0, "crew-order-get-order-");
                break;

            case REQUEST_CREW_ORDER_PROCESS_ORDER:
                builder.insert(0, "crew-order-process-order-");
                break;


            case REQUEST_CREW_ORDER_TO_CART:
                builder.insert(0, "crew-order-convert-to-cart-");
                break;

            case REQUEST_CREW_ORDER_REVERT_ORDER:
                builder.insert(0, "crew-order-revert-order-");
                break;

            case REQUEST_CREW_ORDER_COMPLETE_ORDER:
                builder.insert(0, "crew-order-complete-order-");
                break;

            case REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER:
                builder.insert(0, "crew-order-force-complete-order-");
                break;

            case REQUEST_CREW_ORDER_FULFILL_ORDER:
                builder.insert(0, "crew-order-fulfill-order-");
                break;

            case REQUEST_CREW_ORDER_CANCEL_ORDER:
                builder.insert(0, "crew-order-cancel-order-");
                break;

            case REQUEST_CREW_ORDER_REFUND_ORDER:
                builder.insert(0, "crew-order-refund-order-");
                break;

            case REQUEST_EPG_GET_CHANNELS:
                builder.insert(0, "epg-get-channels-");
                break;

            case REQUEST_EPG_GET_PROGRAMS:
                builder.insert(0, "epg-get-programs-");
                break;

            case REQUEST_EPG_GET_CATEGORIES:
                builder.insert(0, "epg-get-category-");
                break;

            case REQUEST_EPG_SEARCH_PROGRAMS:
                builder.insert(0, "epg-search-programs-");
                break;

            case REQUEST_EPG_GET_IMAGES:
                builder.insert(0, "epg-get-image-");
                break;

            case REQUEST_ROUTES_INFO:
                builder.insert(0, "routes-info-");
                break;

            case REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT:
                builder.insert(0, "exconnect-cr");
                break;

            case REQUEST_EXCONNECT_STATUS:
                builder.insert(0, "exconnect-st");
                break;

            case REQUEST_EXCONNECT_WISP:
                builder.insert(0, "exconnect-wisp");
                break;

            case REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST:
                builder.insert(0, "exconnect-edfw");
                break;

            case REQUEST_ADVERTISING_BANNER:
            case REQUEST_ADVERTISING_VIDEO:
            case REQUEST_ADVERTISING_INTERSTITIAL:
                builder.insert(0, "advertising-by-path-");
                break;

            case REQUEST_PASSENGER_DATA:
                builder.insert(0, "passenger-data");
                break;

            case REQUEST_GET_MEDIA_KIT_INFO:
                builder.insert(0, "media-kit-info-");
                break;

            case REQUEST_GET_RATING_LIST:
                builder.insert(0, "seat-rating-");
                break;

            case REQUEST_SET_SEAT_RATING:
                builder.insert(0, "set-seat-rating-");
                break;

            case REQUEST_RESET_SEAT_RATING:
                builder.insert(0, "reset-seat-rating-");
                break;

            case REQUEST_SET_DND_STATE:
                builder.insert(0, "set-dnd-state-");
                break;

            default:
                builder.insert(0, "default-request-");
                break;
        }
        // incrementAndGet keeps ids distinct across concurrent callers, but only for as long as
        // the class stays loaded; after that the counter starts again from 1.
        return builder.append(requestCounter.incrementAndGet()).toString();
    }

    public static AnalyticsCallbackList getAnalyticsController() {
        return analyticsController;
    }

    public static FlightDataCallbackList getFlightDataController() {
        return flightDataController;
    }

    public static MetadataCallbackList getMetadataController() {
        return metadataController;
    }

    public static ParentalControlCallbackList getParentalControlController() {
        return parentalControlController;
    }

    public static HashMap getAirportInfoByRequest(IfeDataService ifeDataService) {
        return ifeDataService.airportInfoByRequest;
    }

    /**
     * Delegates to ServerRequestGenerator.formQueryParam. The result serves as the GET query and,
     * in several send methods, only as log text.
     */
    public String getRequestFilterString(RequestType requestType, Parcelable filter, boolean ground) {
        return ServerRequestGenerator.formQueryParam(requestType, filter, ground);
    }

    /**
     * Every bind returns the same dataApi stub and asks again for a binding to the IFE service.
     * The response thread must start before the handler is created, because the handler is
     * attached to its looper. Each static list is created only when null, so later binds keep
     * earlier clients' registrations. Lists built with this service read it back as
     * controller.service in their cancel paths.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("IfeDataService", "onBind");
        // Host names are prepared here as well as in onCreate, so each bind on seatback runs the
        // preparation again.
        if (ServiceUtil.isOnSeatback()) {
            HostNameManager.prepare(this);
        }
        IBinder returnBinder = dataApi;
        (new ServiceUtil(appContext)).bindToIfeService(ifeServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        // Create and start the response thread
        if (responseThread == null) {
            responseThread = new ServiceHandlerThread("ResponseController", Process.THREAD_PRIORITY_DEFAULT);
            responseThread.start();
        }
        // Creates the handler associated with response thread looper.
        if (null == responseHandler && null != responseThread) {
            // The handler is created only once a thread exists, and it receives this service so it
            // can reach the instance state.
            responseHandler = new IfeDataServiceHandler(this, responseThread.getLooper());
        }

        if (requestAdapter == null) {
            // Create the adapter
            RequestAdapter adapter = new RequestAdapter();
            Log.v("b", "RequestAdapter constructor called");
            requestAdapter = adapter;
        }
        // Initialize the callback lists
        if (null == metadataController) {
            metadataController = new MetadataCallbackList();
        }
        if (null == flightDataController) {
            flightDataController = new FlightDataCallbackList();
        }
        if (null == flightMapImageController) {
            FlightMapImageCallbackList imageCallbackList = new FlightMapImageCallbackList();
            // The image callback list is given a fresh HashMap before it is published in the
            // static field, so isRequestRegistered can query its callbacks map as soon as it is
            // visible.
            imageCallbackList.callbacks = new HashMap<>();
            flightMapImageController = imageCallbackList;
        }
        if (null == ixreZoController) {
            ixreZoController = new SeatCallbackList();
        }
        if (null == airportInfoController) {
            airportInfoController = new AirportInfoCallbackList();
        }
        if (null == systemServiceInfoController) {
            systemServiceInfoController = new SystemServiceInfoCallbackList();
        }
        if (null == parentalControlController) {
            parentalControlController = new ParentalControlCallbackList();
        }
        if (catalogController == null) {
            catalogController = new CatalogRequestCallbackList(this);
        }
        if (crewSessionController == null) {
            crewSessionController = new CrewSessionCallbackList(this);
        }
        if (componentController == null) {
            componentController = new ComponentCallbackList(this);
        }
        if (null == serviceDiscoveryController) {
            serviceDiscoveryController = new ServiceDiscoveryCallbackList();
        }
        if (null == analyticsController) {
            analyticsController = new AnalyticsCallbackList();
        }
        if (null == liveTextNewsController) {
            liveTextNewsController = new LiveTextNewsCallbackList(this);
        }
        if (null == extvMetadataController) {
            extvMetadataController = new ExtvMetadataCallbackList(this);
        }
        if (null == advertisingController) {
            advertisingController = new AdvertisingCallbackList();
        }
        if (null == payPerViewController) {
            payPerViewController = new PayPerViewCallbackList(this);
        }
        if (catalogStatusController == null) {
            catalogStatusController = new CatalogManagementCallbackList(this);
        }
        if (connectingGateController == null) {
            connectingGateController = new ConnectingGateCallbackList(this);
        }
        if (crewOrderController == null) {
            crewOrderController = new CrewOrderCallbackList(this);
        }
        if (epgController == null) {
            epgController = new EpgCallbackList(this);
        }
        if (null == routesInfoController) {
            routesInfoController = new RoutesInfoCallbackList(this);
        }
        if (null == exConnectController) {
            exConnectController = new ExConnectCallbackList(this);
        }
        if (null == passengerDataController) {
            passengerDataController = new PassengerDataCallbackList(this);
        }
        if (null == seatRatingController) {
            seatRatingController = new SeatRatingCallbackList(this);
        }
        if (null == dndStateController) {
            dndStateController = new DndStateCallbackList(this);
        }
        if (null == seatAccessibilityController) {
            seatAccessibilityController = new SeatAccessibilityCallbackList(this);
        }

        Log.v("IfeDataService", "After MetaDataQueueManager initInstance:  Request Adapter " + requestAdapter);
        return returnBinder;
    }

    /**
     * Runs before any bind. It sets appContext and creates the IFE service connection that onBind
     * binds and onDestroy unbinds. On seatback it also prepares host names, creates the privilege
     * checker and resolves the cabin class used in metadata filters.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("IfeDataService", "IfeDataService created");
        appContext = getApplicationContext();

        IfeServiceConnection connection = new IfeServiceConnection();
        connection.service = this;
        connection.api = null;
        ifeServiceConnection = connection;
        subscribedFlightDataEvents = new ArrayList();
        if (ServiceUtil.isOnSeatback()) {
            HostNameManager.prepare(this);
            privilegeChecker = new PrivilegeChecker(this);

            // The cabin class is read from the IICore config first. One leading and one trailing
            // double quote are stripped, so "\"Economy\"" becomes "Economy".
            seatClass = IICoreConfigDataSource
                    .getInstance(this)
                    .getCabinClass();
            seatClass = seatClass.replaceAll("^\"|\"$", "");
            // An empty class from the config falls back to the LRU configuration file.
            if (seatClass == null || seatClass.isEmpty()) {
                String fileName = "/etc/lru/lru.cfg";
                String seatClassName = "";
                BufferedReader br = null;

                try {
                    Log.d("IfeDataService", "getSeatClass(): Trying to find file...");

                    File file = new File(fileName);
                    file.exists();
                    if (file.exists()) {

                        br = new BufferedReader(new FileReader(file));
                        br.ready();
                        String currentLine;

                        // Scans for the first line that contains Cabin_Class_Name. A trailing
                        // semicolon is removed, the line is split on single whitespace characters,
                        // and the third token is taken with its quotes stripped. Cabin_Class_Name
                        // = "Business"; gives the tokens Cabin_Class_Name, = and "Business", so
                        // the class is Business. Two spaces in a row produce an empty token and
                        // shift the index.
                        while ((currentLine = br.readLine()) != null) {
                            if (currentLine.contains("Cabin_Class_Name")) {
                                // Strip the trailing semicolon
                                if (currentLine.length() > 0 && currentLine.charAt(currentLine.length() - 1) == ';') {
                                    currentLine = currentLine.substring(0, currentLine.length() - 1);
                                }

                                String[] currentTokens = currentLine.split("\\s");
                                for (int i = 0; i < currentTokens.length; i++) {

                                }

                                seatClassName = currentTokens[2];
                                seatClassName = seatClassName.replaceAll("^\"|\"$", "");
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading, including a matching line with fewer than three
                    // tokens, leaves seatClassName as it was, usually empty.
                    Log.v("IfeDataService", "lru.cfg does not exist");
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // With no file or no matching line, seatClass ends up as the empty string, and
                // that empty value is what sendMetadataRequest puts into the filter.
                seatClass = seatClassName;
            }

            Log.d("IfeDataService", "seatclass=" + seatClass);
        }
    }

    /**
     * Tears down in a set order. It kills and nulls each callback list, drops queued response
     * messages and quits the response thread, then stops and removes every request queue and
     * cancels each remaining ref id at the adapter. Last, it unsubscribes flight-data events and
     * unbinds from the IFE service. The lists and the handler are static, so this affects every
     * client bound to the process.
     */
    @Override
    public void onDestroy() {
        Log.d("IfeDataService", "Service destroy");

        super.onDestroy();
        if (null != metadataController) {
            metadataController.kill();
        }
        if (null != flightDataController) {
            flightDataController.kill();
        }
        if (null != flightMapImageController) {
            flightMapImageController.kill();
        }
        if (null != ixreZoController) {
            ixreZoController.kill();
        }
        if (null != airportInfoController) {
            airportInfoController.kill();
        }
        if (null != systemServiceInfoController) {
            systemServiceInfoController.kill();
        }
        if (null != parentalControlController) {
            parentalControlController.kill();
        }
        if (catalogController != null) {
            catalogController.kill();
        }
        if (crewSessionController != null) {
            crewSessionController.kill();
        }
        if (serviceDiscoveryController != null) {
            serviceDiscoveryController.kill();
        }
        if (componentController != null) {
            componentController.kill();
        }
        if (analyticsController != null) {
            analyticsController.kill();
        }
        if (extvMetadataController != null) {
            extvMetadataController.kill();
        }
        if (liveTextNewsController != null) {
            liveTextNewsController.kill();
            liveTextNewsController = null;
        }
        if (advertisingController != null) {
            advertisingController.kill();
        }
        if (payPerViewController != null) {
            payPerViewController.kill();
        }
        if (connectingGateController != null) {
            connectingGateController.kill();
        }
        if (crewOrderController != null) {
            crewOrderController.kill();
        }
        if (catalogStatusController != null) {
            catalogStatusController.kill();
            catalogStatusController = null;
        }
        if (null != epgController) {
            epgController.kill();
            epgController = null;
        }
        if (null != routesInfoController) {
            routesInfoController.kill();
            routesInfoController = null;
        }
        if (null != exConnectController) {
            exConnectController.kill();
            exConnectController = null;
        }
        if (null != passengerDataController) {
            passengerDataController.kill();
            passengerDataController = null;
        }
        if (null != seatRatingController) {
            seatRatingController.kill();
            seatRatingController = null;
        }
        if (null != dndStateController) {
            dndStateController.kill();
            dndStateController = null;
        }
        if (null != seatAccessibilityController) {
            seatAccessibilityController.kill();
            seatAccessibilityController = null;
        }

        // Several lists were already nulled next to their kill call above; this block nulls the
        // rest.
        metadataController = null;
        flightDataController = null;
        flightMapImageController = null;
        ixreZoController = null;
        airportInfoController = null;
        systemServiceInfoController = null;
        parentalControlController = null;
        catalogController = null;
        serviceDiscoveryController = null;
        crewSessionController = null;
        componentController = null;
        analyticsController = null;
        extvMetadataController = null;
        advertisingController = null;
        payPerViewController = null;
        connectingGateController = null;
        crewOrderController = null;
        epgController = null;
        routesInfoController = null;

        // Remove all the pending messages from the handler before shutting down the thread
        responseHandler.removeMessages(1, null);
        // removeMessages with a null object removes every queued message with that what code,
        // whatever its obj.
        responseHandler.removeMessages(2, null);
        responseHandler.removeMessages(1, null);
        responseHandler.removeMessages(13, null);
        responseHandler.removeMessages(21, null);
        responseHandler.removeMessages(22, null);
        responseHandler.removeMessages(31, null);
        responseHandler.removeMessages(32, null);
        responseHandler.removeMessages(41, null);
        responseHandler.removeMessages(42, null);
        responseHandler.removeMessages(43, null);
        responseHandler.removeMessages(51, null);
        responseHandler.removeMessages(52, null);
        responseHandler.removeMessages(53, null);
        responseHandler.removeMessages(71, null);
        responseHandler.removeMessages(72, null);
        responseHandler.removeMessages(73, null);
        responseHandler.removeMessages(81, null);
        responseHandler.removeMessages(83, null);
        responseHandler.removeMessages(82, null);
        responseHandler.removeMessages(91, null);
        responseHandler.removeMessages(92, null);
        responseHandler.removeMessages(94, null);
        responseHandler.removeMessages(93, null);
        responseHandler.removeMessages(101, null);
        responseHandler.removeMessages(102, null);
        responseHandler.removeMessages(103, null);
        responseHandler.removeMessages(104, null);
        responseHandler.removeMessages(105, null);
        responseHandler.removeMessages(112, null);
        responseHandler.removeMessages(113, null);
        responseHandler.removeMessages(111, null);
        responseHandler.removeMessages(107, null);
        responseHandler.removeMessages(108, null);
        responseHandler.removeMessages(106, null);
        // The one-argument form removes all messages with that what code, the same effect as
        // passing null in the calls above.
        responseHandler.removeMessages(121);
        responseHandler.removeMessages(123);
        responseHandler.removeMessages(122);
        responseHandler.removeMessages(131);
        responseHandler.removeMessages(133);
        responseHandler.removeMessages(132);
        responseHandler.removeMessages(141);
        responseHandler.removeMessages(142);
        responseHandler.removeMessages(143);
        responseHandler.removeMessages(151);
        responseHandler.removeMessages(152);
        responseHandler.removeMessages(153);
        responseHandler.removeMessages(161);
        responseHandler.removeMessages(162);
        responseHandler.removeMessages(163);
        responseHandler.removeMessages(171);
        responseHandler.removeMessages(172);
        responseHandler.removeMessages(173);
        responseHandler.removeMessages(181);
        responseHandler.removeMessages(182);
        responseHandler.removeMessages(183);
        responseHandler.removeMessages(191);
        responseHandler.removeMessages(192);
        responseHandler.removeMessages(193);
        responseHandler.removeMessages(201);
        responseHandler.removeMessages(202);
        responseHandler.removeMessages(203);
        responseHandler.removeMessages(214);
        responseHandler.removeMessages(215);
        responseHandler.removeMessages(216);
        // The thread is quit before the handler reference is dropped. After this, any code that
        // posts through responseHandler finds null.
        responseThread.quit();
        responseHandler = null;

        // Stop and remove the request queues of all service types
        for (ServiceType serviceType : ServiceType.values()) {
            // Each service type's worker is removed from the registry map and stopped. Because the
            // entry is removed, a later register call creates a new queue instead of finding a
            // stopped one.
            RequestQueueManager qMgr = (RequestQueueManager) ((HashMap) AirportCache.getRegistry().worker).remove(serviceType);
            if (qMgr != null) {
                qMgr.stopAndClear();
            }
        }
        // Cancel the pending requests of every registered client
        Iterator iterator = serviceTypesByRequest.keySet().iterator();
        // Every ref id still in the map is cancelled at the adapter under its recorded service
        // type; the map is then cleared and dropped.
        while (iterator.hasNext()) {
            Integer requestId = (Integer) iterator.next();
            ServiceType serviceType = (ServiceType) serviceTypesByRequest.get(requestId);
            RequestAdapter.updateServiceInt(requestId.intValue(), serviceType);
        }
        serviceTypesByRequest.clear();
        serviceTypesByRequest = null;

        if (null != ifeServiceConnection) {
            // The OPEN_FLIGHT and CLOSE_FLIGHT ordinals are unsubscribed at the IFE service and
            // also removed from subscribedFlightDataEvents.
            ArrayList<FlightDataV1Info> uns = new ArrayList<>();
            uns.add(FlightDataV1Info.OPEN_FLIGHT);
            uns.add(FlightDataV1Info.CLOSE_FLIGHT);
            IfeServiceConnection connection = ifeServiceConnection;
            IfeDataService service = connection.service;
            if (connection.api != null) {
                try {
                    ArrayList<Integer> flightDataEventTypes = new ArrayList<>();
                    for (FlightDataV1Info flightDataEventV1 : uns) {
                        flightDataEventTypes.add(flightDataEventV1.ordinal());
                        if (service.subscribedFlightDataEvents.contains(flightDataEventV1.ordinal())) {
                            // The list is raw and the ordinal is an int, so calling remove
                            // directly with it would treat it as a position. Looking up the index
                            // first removes the element equal to the ordinal.
                            service.subscribedFlightDataEvents.remove(service.subscribedFlightDataEvents.indexOf(flightDataEventV1.ordinal()));
                        }
                    }
                    Log.i("IfeDataService", "start unsubscribing: " + flightDataEventTypes.toString());
                    // The service's hashCode identifies this subscriber to the IFE service, and
                    // flightDataEventCallback is the callback being released with it.
                    connection.api.unsubscribeFlightDataEvent(flightDataEventTypes, service.hashCode(), service.flightDataEventCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w("IfeDataService", "mIfeServiceApi is null");
            }

            ifeServiceConnection.unregisterFromService();
        }

        if (catalogController != null) {
            AbstractMap catalogCallbackMap = catalogController.callbacks;
            for (Integer refId : (Set<Integer>) catalogCallbackMap.keySet()) {
                catalogController.clearCallbackByReferenceId6(refId.intValue());
            }
            catalogCallbackMap.clear();
        }
        requestAdapter = null;
        responseThread = null;
        dataApi = null;
        // The context is unbound and cleared last, after every step above that may still use it.
        if (appContext != null) {
            if (ifeServiceConnection != null) {
                ifeServiceConnection.unregisterFromService();
                appContext.unbindService(ifeServiceConnection);
                ifeServiceConnection = null;
                appContext = null;
            }
        }
    }

    /**
     * Builds one usage record for a finished request and posts it as a REQUEST_APP_LOG POST, with
     * appname "androidcrewsdk" and the JSON text as payload. The record holds an API name, the
     * request params except for crew-session requests, either the error from the bundle's error id
     * or success true, a timestamp, and the device's ANDROID_ID. The service's hashCode serves as
     * the ref id for the post.
     */
    public void tagging(Bundle data) {
        Log.v("IfeDataService", "tagging");
        Map map = new HashMap();
        map.put("appname", "androidcrewsdk");
        JSONObject jsonObject = new JSONObject();
        try {
            // KEY_REQUEST_TYPE must hold the exact name of a RequestType constant; any other name
            // throws IllegalArgumentException, which the second catch handles.
            RequestType requestType = RequestType.valueOf(data.getString(KEY_REQUEST_TYPE));
            // The API name is chosen by the ordinal of the request type
            String apiName;
            // Request-type ordinals map to API names, and ordinals not listed give an empty name.
            // Because the switch depends on ordinals, reordering the RequestType constants changes
            // which name a type gets.
            switch (requestType.ordinal()) {
                case 49:
                    apiName = "testing";
                    break;
                case 46:
                    apiName = "loginWithCredentials";
                    break;
                case 40:
                    apiName = "requestCatalogItems";
                    break;
                case 41:
                    apiName = "requestEnabledItems";
                    break;
                case 42:
                    apiName = "requestEnabledCatalogs";
                    break;
                case 39:
                    apiName = "requestCatalogItem";
                    break;
                case 43:
                    apiName = "adjustCatalogItemCount";
                    break;
                case 44:
                case 45:
                    apiName = "pushInventory";
                    break;
                case 47:
                    apiName = "uploadComponent";
                    break;
                case 73:
                    apiName = "getOrders";
                    break;
                case 74:
                    apiName = "initiateOrderProcessing";
                    break;
                case 81:
                    apiName = "convertToCart";
                    break;
                case 75:
                    apiName = "revertOrder";
                    break;
                case 76:
                case 77:
                    apiName = "completeOrder";
                    break;
                case 78:
                    apiName = "fulfillItems";
                    break;
                case 79:
                    apiName = "cancelOrder";
                    break;
                case 80:
                    apiName = "refundOrder";
                    break;
                case 130:
                    apiName = "getCarts";
                    break;
                case 131:
                    apiName = "createCart";
                    break;
                case 134:
                    apiName = "updateCart";
                    break;
                case 133:
                    apiName = "emptyCart";
                    break;
                case 132:
                    apiName = "submitCart";
                    break;
                default:
                    apiName = "";
                    break;
            }
            jsonObject.put("api", apiName);
            if (requestType != RequestType.REQUEST_CREW_SESSION) {
                jsonObject.put(KEY_REQUEST_PARAMS, data.getString(KEY_REQUEST_PARAMS));
            }
            // With KEY_IS_ERROR set, the bundle's "error" int is turned back into a DataError
            // through getDataErrorById; otherwise only success true is recorded.
            if (data.getBoolean(KEY_IS_ERROR)) {
                jsonObject.put("error", DataError.getDataErrorById(data.getInt("error")));
            } else {
                jsonObject.put("success", true);
            }
            jsonObject.put("timestamp", new Timestamp(System.currentTimeMillis()));
            jsonObject.put("did", Settings.Secure.getString(appContext.getContentResolver(), "android_id"));
            Log.v("IfeDataService", jsonObject.toString());
        } catch (JSONException e) {
            // A failed put, or an unknown type name from valueOf, is only printed, and the record
            // filled so far is still sent; for example, it is "{}" when valueOf fails first.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The JSON text is posted as a single payload string next to the appname entry, and
        // sendRequest turns the map into the POST parameters.
        map.put("payload", jsonObject.toString());
        sendRequest(this.hashCode(), RequestType.REQUEST_APP_LOG, map);
    }
}
