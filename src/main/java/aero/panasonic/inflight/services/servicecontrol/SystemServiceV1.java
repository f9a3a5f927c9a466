/*
 * Public entry point for system service information. initService checks SDK compatibility, then
 * builds a controller, a relay, two service connections and a main-thread handler. It binds to the
 * data and IFE services and publishes the result as the static instance. Query methods read the
 * controller's pendingRequests map, keyed by service code, which list replies and event updates
 * fill in. Listeners set here are stored on the controller and called from those callbacks.
 * finalize unregisters from both services and unbinds.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemServiceV1
{
    /**
     * The version handed to the compatibility check in initService.
     */
    public static final String SDK_VERSION = "04.37.00.0";
    /**
     * Assigned only at the end of a successful initService; a failed compatibility check leaves it
     * unchanged.
     */
    public static SystemServiceV1 instance;
    /**
     * Holds all shared state; every query and setter reads it without a null check.
     */
    public SystemServiceInfoController controllerState;

    /**
     * Interface definition for a callback to be invoked when the available services list changes.
     */
    public interface AvailableServicesListChangedListener
    {

        /**
         * Called when the available services list changes.
         *
         * @param systemServiceInfoList The new system service info list
         */
        void onAvailableServicesListChanged(List<SystemServiceInfo> systemServiceInfoList
        );

        void onSystemServiceInfoError(
                SystemServiceV1.SystemServiceInfoError systemServiceInfoError
        );
    }

    /**
     * Interface definition for a callback to be invoked when the list has been fetched or an error occurred.
     */
    public interface AvailableServicesListReadyListener
    {

        /**
         * The list of available services has been fetched and is now ready.
         */
        void onAvailableServicesListReady();

        /**
         * The list of seat services has been fetched and is now ready.
         */
        void onSeatServicesListReady();

        /**
         * An error occurred.
         */
        void onAvailableServicesListError();
    }

    /**
     * Interface definition for a callback to be invoked when the services state changes.
     */
    public interface ServiceStateChangedListener
    {

        /**
         * Called when the services state changes
         *
         * @param systemServiceInfo The new system service info
         */
        void onServiceStateChanged(SystemServiceInfo systemServiceInfo);

    }

    /**
     * Represents data for a system service
     */
    public static class SystemServiceInfo
    {
        public static final String PPV = "svcPedPPV";
        public static final String VOD = "svcPedVOD";
        public static final String AVOD = "svcPedAVOD";
        public static final String AOD = "svcPedAOD";

        public String serviceDisplayName;
        public String serviceCode;
        public ServiceState serviceState;
        /**
         * Starts as "ped"; the JSON constructor changes it only for param4 equal to "seat", and
         * the list handlers overwrite it in any case.
         */
        public String serviceType = "ped";

        /**
         * Default constructor
         */
        public SystemServiceInfo()
        {
        }

        /**
         * Creates a service info from its JSON representation.
         *
         * @param jsonObject of service
         */
        public SystemServiceInfo(JSONObject jsonObject)
        {
            // Two JSON shapes are accepted: a param-style object, recognised by the presence of
            // param1, and otherwise a media_uri/display_name/blocked/enabled object. The
            // param-style branch never sets a display name, so it stays null.
            try
            {
                if (jsonObject.has("param1"))
                {
                    // A null or empty param1 gives the code "INVALID", so such entries share one
                    // map key.
                    if (jsonObject.has("param1") && !jsonObject.isNull("param1") && !jsonObject.getString("param1").equals(""))
                    {
                        this.setServiceCode(jsonObject.getString("param1"));
                    }
                    else
                    {
                        this.setServiceCode("INVALID");
                    }

                    // param2 is checked after param3 and overwrites it whenever present. Example:
                    // param3 "1" with param2 "0" ends TEMPORARY_DISABLED; param3 "1" with no
                    // param2 stays PERMANENTLY_DISABLED. With neither set, the state stays null.
                    if (jsonObject.has("param3") && !jsonObject.isNull("param3") && !jsonObject.getString("param3").equals("") && jsonObject.getString("param3").equalsIgnoreCase("1"))
                    {
                        this.setServiceState(ServiceState.PERMANENTLY_DISABLED);
                    }

                    if (jsonObject.has("param2") && !jsonObject.isNull("param2") && !jsonObject.getString("param2").equals(""))
                    {
                        if (jsonObject.getString("param2").equalsIgnoreCase("1"))
                        {
                            this.setServiceState(ServiceState.ENABLED);
                        }
                        else
                        {
                            this.setServiceState(ServiceState.TEMPORARY_DISABLED);
                        }
                    }

                    if (jsonObject.has("param4") && !jsonObject.isNull("param4") && !jsonObject.getString("param4").equals(""))
                    {
                        // Matched case-sensitively; any other value keeps the default "ped".
                        if (jsonObject.getString("param4").equals("seat"))
                        {
                            this.setServiceType("seat");
                        }
                    }
                }
                else
                {
                    if (jsonObject.has("media_uri") && !jsonObject.isNull("media_uri") && !jsonObject.getString("media_uri").equals(""))
                    {
                        this.setServiceCode(jsonObject.getString("media_uri"));
                    }
                    else
                    {
                        this.setServiceCode("INVALID");
                    }

                    if (jsonObject.has("display_name") && !jsonObject.isNull("display_name") && !jsonObject.getString("display_name").equals(""))
                    {
                        this.setServiceDisplayName(jsonObject.getString("display_name"));
                    }
                    else
                    {
                        this.setServiceDisplayName("INVALID");
                    }

                    // blocked wins over enabled, and a missing or false enabled means
                    // TEMPORARY_DISABLED. A value getBoolean cannot read as a boolean throws
                    // JSONException, leaving later fields at their defaults.
                    if (jsonObject.has("blocked") && !jsonObject.isNull("blocked") && jsonObject.getBoolean("blocked"))
                    {
                        this.setServiceState(ServiceState.PERMANENTLY_DISABLED);
                    }
                    else if (jsonObject.has("enabled") && !jsonObject.isNull("enabled") && jsonObject.getBoolean("enabled"))
                    {
                        this.setServiceState(ServiceState.ENABLED);
                    }
                    else
                    {
                        this.setServiceState(ServiceState.TEMPORARY_DISABLED);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Log.e("SystemServiceInfo", "paring json error: " + jsonObject.toString());
            }
        }

        /**
         * The service display name.
         *
         * @return serviceDisplayName The display name.
         */
        public String getServiceDisplayName()
        {
            return serviceDisplayName;
        }

        /**
         * The service code.
         *
         * @return serviceCode The service code.
         */
        public String getServiceCode()
        {
            return serviceCode;
        }

        /**
         * The service State.
         *
         * @return serviceState The state.
         */
        public ServiceState getServiceState()
        {
            return serviceState;
        }

        /**
         * The service type.
         * NOTE: This will be either "seat" or "ped".
         *
         * @return serviceType The type.
         */
        public String getServiceType()
        {
            return serviceType;
        }

        /**
         * Equality and hash use only serviceCode, matching how pendingRequests is keyed; both
         * dereference this object's serviceCode, so it must be set.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof SystemServiceInfo)
            {
                return serviceCode.equals(((SystemServiceInfo) obj).serviceCode);
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return serviceCode.hashCode();
        }

        public void setServiceCode(String serviceCode)
        {
            this.serviceCode = serviceCode;
        }

        public void setServiceDisplayName(String serviceDisplayName)
        {
            this.serviceDisplayName = serviceDisplayName;
        }

        public void setServiceTypeToPed()
        {
            this.serviceType = "ped";
        }
        public void setServiceTypeToSeat()
        {
            this.serviceType = "seat";
        }

        public void setServiceState(ServiceState serviceState)
        {
            this.serviceState = serviceState;
        }



        /**
         * The Stringified object SystemServiceInfo.
         *
         * @return a string
         */
        @Override
        public String toString()
        {
            // A null serviceState prints as "null".
            return "SystemServiceInfo{" +
                    "serviceId=" + serviceCode +
                    ", serviceCode=" + serviceDisplayName +
                    ", serviceState=" + serviceState +
                    ", serviceType=" + serviceType +
                    '}';
        }

        /**
         * Accepts any string, unlike the two fixed setters above.
         */
        public void setServiceType(String serviceType)
        {
            this.serviceType = serviceType;
        }

    }

    /**
     * Defines a list of different possible service states.
     */
    public enum ServiceState
    {
        ENABLED,
        TEMPORARY_DISABLED,
        PERMANENTLY_DISABLED
    }

    /**
     * Defines a list of different possible error states.
     */
    public enum SystemServiceInfoError
    {
        SYSTEM_SERVICE_INFO_ERROR_UNKNOWN,
        SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST,
        SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR,
        SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE,
        SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND;

        /**
         * Returns an {@link SystemServiceInfoError}.
         */
        public static SystemServiceInfoError getSystemServiceInfoErrorById(int errorCode)
        {
            // Maps an ordinal straight to a constant, so 2 gives
            // SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR. A negative code or one of 5 or more
            // throws ArrayIndexOutOfBoundsException; getErrorById behaves the same.
            return values()[errorCode];
        }

        /**
         * Returns an {@link SystemServiceInfoError}
         */
        public static SystemServiceInfoError getErrorById(int errorCode)
        {
            return values()[errorCode];
        }

        /**
         * Returns an error message for an error code.
         *
         * @param error The error.
         * @return the error message
         */

        public static String getErrorMessage(SystemServiceInfoError error)
        {
            String errorMessage;
            // Every constant has its own case, so default is not reached for non-null input; a
            // null error throws NullPointerException at the switch.
            switch (error)
            {
                case SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST:
                    errorMessage = "Bad request error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_BAD_RESPONSE:
                    errorMessage = "Bad response from server.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR:
                    errorMessage = "Connection error.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND:
                    errorMessage = "Service not found.";
                    break;
                case SYSTEM_SERVICE_INFO_ERROR_UNKNOWN:
                    errorMessage = "Unknown error.";
                    break;
                default:
                    errorMessage = "Error code not found.";
                    break;
            }

            return errorMessage;
        }

        /**
         * The errorId for a SystemServiceInfoError value.
         */
        public final int getErrorId()
        {
            // The inverse of getErrorById: the ordinal, in declaration order from 0.
            return this.ordinal();
        }
    }

    /**
     * Wiring order matters: the controller's listener, map and connections are set before binding,
     * so callbacks triggered by the binds find them in place.
     */
    public static void initService(Context context, IInFlightCallback initCompletionCallback, InFlight inFlight)
    {
        String UniqueServiceName = InFlightServices.SYSTEM_SERVICE_INFO_V1_SERVICE.getServiceName();
        // A null inFlight is replaced with a new one just for the compatibility check.
        if (inFlight == null)
        {
            inFlight = new InFlight();
        }
        // When the check fails, nothing is created or bound and instance keeps its previous value.
        if (!inFlight.checkCompatibility(context, UniqueServiceName, SDK_VERSION, initCompletionCallback))
        {
            return;
        }

        // The application context is kept on the controller and later used in finalize to unbind
        // both connections.
        Context applicationContext = context.getApplicationContext();
        InitCompletionListener initCompletionListener = new InitCompletionListener();
        initCompletionListener.callback = initCompletionCallback;
        initCompletionListener.serviceName = UniqueServiceName;
        // Both readiness flags start false and are filled in as each list reports.
        initCompletionListener.availableReady = false;
        initCompletionListener.seatReady = false;

        SystemServiceV1 systemServiceV1 = new SystemServiceV1();

        SystemServiceInfoController controller = new SystemServiceInfoController();
        controller.context = applicationContext;
        controller.initCompletionListener = initCompletionListener;

        ServicesListReadyRelay contentListReadyRelay = new ServicesListReadyRelay();
        contentListReadyRelay.controller = controller;

        controller.listener = contentListReadyRelay;
        // The controller's hash code is the registration id, passed again when unregistering and
        // unsubscribing in finalize.
        controller.requestId = controller.hashCode();
        // One map holds both ped and seat entries keyed by service code; a later put with the same
        // code replaces the earlier entry.
        controller.pendingRequests = new HashMap<>();
        controller.dataConnection = new IfeDataServiceConnection(controller);
        controller.serviceConnection = new IfeServiceConnection(controller);

        IfeDataServiceConnection ifeDataServiceConnection = controller.dataConnection;
        // Built on the main looper, so every task posted by a request runs on the main thread.
        ServiceRequestHandler serviceRequestHandler = new ServiceRequestHandler(Looper.getMainLooper());
        serviceRequestHandler.connection = ifeDataServiceConnection;

        if (ifeDataServiceConnection == null)
        {
            Log.e("g", "ifeDataServiceConnection is null!");
        }

        // SystemServicesRequestBase copies controller.handler in its constructor, so the handler
        // must be in place before any request object is built.
        controller.handler = serviceRequestHandler;

        ServiceUtil serviceUtil = new ServiceUtil(applicationContext);
        serviceUtil.bindToIfeDataService("systemservice", controller.dataConnection);
        // The IFE service is bound with auto-create plus the above-client and important flags.
        serviceUtil.bindToIfeService(controller.serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);

        systemServiceV1.controllerState = controller;
        // The object is published only after both bind calls have returned.
        instance = systemServiceV1;

    }

    /**
     * Teardown runs when the garbage collector finalizes this object, which cannot happen while
     * the static instance still refers to it. The data service is unregistered and unbound first.
     * Then the IFE service is unsubscribed, the controller unregistered, and the connection
     * unbound. A RemoteException is logged and teardown continues.
     */
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        if (this.controllerState != null)
        {
            Context context = this.controllerState.context;
            SystemServiceInfoController controller = this.controllerState;

            Log.v("g", "SeatController stopped");

            //unregister from the IfeDataService
            if (controller.dataConnection != null)
            {
                IfeDataServiceConnection connection = controller.dataConnection;
                Log.v(connection.tag, "unregister()");

                if (connection.dataApi != null)
                {
                    // Unregister from IfeDataService.
                    try
                    {
                        connection.dataApi.unregisterSystemServiceInfo(connection.controller.requestId);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        Log.e(connection.tag, e.toString());
                    }
                }

                // Unbinding happens even when no data API was ever obtained.
                context.unbindService(this.controllerState.dataConnection);
            }

            //unRegister from ifeService
            if (controller.serviceConnection != null)
            {
                IfeServiceConnection connection = controller.serviceConnection;
                if (connection.service != null)
                {
                    try
                    {
                        connection.service.unsubscribeSystemServiceEvent(connection.controller.requestId);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        Log.e("g", "IfeServiceConnection.unsubscribe() error!");
                    }
                }

                connection = controller.serviceConnection;
                if (connection.service != null)
                {
                    try
                    {
                        connection.service.unregisterSystemServiceController(connection.controller.requestId);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        Log.e("g", "IfeServiceConnection.unregister() error!");
                    }
                }

                context.unbindService(this.controllerState.serviceConnection);
            }

            // Clearing both fields stops the controller from referring to the released
            // connections.
            controller.dataConnection = null;
            controller.serviceConnection = null;
        }
    }

    /**
     * Get the list of available system services.
     *
     * @return A list of available system services.
     */
    public List<SystemServiceInfo> getAvailableServicesList()
    {
        SystemServiceInfoController controller = controllerState;
        // Returns a copy of every entry in the map, seat entries included.
        return new ArrayList<>(controller.pendingRequests.values());
    }

    /**
     * Get the list of seat services.
     *
     * @return A list of seat services.
     */
    public List<SystemServiceInfo> getSeatServicesList()
    {
        SystemServiceInfoController controller = controllerState;
        ArrayList<SystemServiceInfo> seatServices = new ArrayList<>();
        for (SystemServiceInfo systemServiceInfo : controller.pendingRequests.values())
        {
            // An entry's type is whatever its most recent put left, so a code last delivered in
            // the ped list is not counted here.
            if (systemServiceInfo.getServiceType().equals("seat"))
            {
                seatServices.add(systemServiceInfo);
            }
        }
        return seatServices;
    }

    /**
     * Obtain the current state of a specific service.
     *
     * @return The state of the service.
     */
    public ServiceState getServiceState(String serviceCode) throws SystemServiceInvalidServiceCodeException
    {
        SystemServiceInfoController controller = controllerState;
        // An unknown code returns null rather than throwing; a known entry whose state was never
        // parsed also returns null.
        if (controller.pendingRequests.get(serviceCode) != null)
        {
            SystemServiceInfo systemServiceInfo = controller.pendingRequests.get(serviceCode);
            return systemServiceInfo.getServiceState();
        }
        return null;
    }

    /**
     * Add a listener to be notified when the available service list changes.
     *
     * @param availableServicesListener listener
     */
    public void setAvailableServicesListChangedListener(AvailableServicesListChangedListener availableServicesListener)

    {
        SystemServiceInfoController controller = controllerState;
        // Replaces any earlier listener; null stops list-change notifications.
        controller.availableServicesListener = availableServicesListener;
    }

    /**
     * Add a listener to be notified when a service changes.
     *
     * @param serviceStateChangedListener listener
     */
    public void setServiceStateChangedListener(ServiceStateChangedListener

                                                       serviceStateChangedListener)
    {
        SystemServiceInfoController controller = controllerState;
        // Stored as seatServicesListener and called by event updates for codes already in the map.
        controller.seatServicesListener = serviceStateChangedListener;

    }
}
