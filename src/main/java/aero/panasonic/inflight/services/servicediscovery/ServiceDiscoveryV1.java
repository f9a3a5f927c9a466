package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ServiceDiscovery service (v1) provides data about an in-flight service's state that can be used for
 * runtime tasks.
 */
public class ServiceDiscoveryV1 {
    /**
     * ServiceDiscovery SDK 04.37.00.0 version
     */
    public final static String SDK_VERSION = "04.37.00.0";

    /**
     * The ServerStatusCallback interface is used to return the status of the ServiceDiscovery
     * data server.
     */
    public interface ServerStatusCallback {
        /**
         * The isServerAvailable callback.
         * @param available true if the data server is available, false if not
         */
        public void isServerAvailable(boolean available);
    }

    /**
     * Returns whether or not the ServiceDiscovery data server is available.
     * @param callback callback responsible for returning the status
     */
    public static void getServerStatus(ServerStatusCallback callback) {
        // The result arrives through the callback, not as a return value.
        ServiceDiscoveryController.checkServerStatus(callback);
    }

    /**
     * An interface that can be implemented by users that wish to be notified when a the
     * state of any of the ServiceDiscovery clients have changed.
     */
    public interface ServiceStateChangedListener {
        /**
         * Callback for onServiceStateChanged
         * @param info the new {@link ServiceInfo}
         */
        public void onServiceStateChanged(ServiceInfo info);
    }

    /**
     * An interface that can be implemented by users that wish to be notified when service
     *  discovery is completed with a successful list
     */
    public interface ServiceDiscoveryListReadyListener {
        /**
         * Callback for onServiceDiscovered
         */
        public void onServiceDiscovered();

        /**
         * Callback for onServiceDiscoveryError
         */
        public void onServiceDiscoveryError();
    }

    /**
     * An interface that can be implemented by users that wish to be notified when the service
     * discovery list has changed.
     */
    public interface ServiceDiscoveryListChangedListener {
        /**
         * Callback for onServiceDiscoveryListChanged
         * @param services an up-to-date list of {@link ServiceInfo}
         */
        public void onServiceDiscoveryListChanged(List<ServiceInfo> services);
    }

    /**
     * Interface definition for a callback to be invoked when SD server status changed
     */
    public interface ServerStatusChangedListener {
        /**
         * Callback for onServerStatusChangedListener
         * @param serverAvailable the current available status, this
         *                        is true if server is available, otherwise it is false
         */
        public void onServerStatusChangedListener(boolean serverAvailable);
    }

    /**
     * Enum describing the states of the service
     */
    public enum ServiceState {
        /**
         * The service state is unknown
         */
        UNKNOWN,
        /**
         * The service is enabled
         */
        ENABLED,
        /**
         * The service is disabled
         */
        DISABLED,
        /**
         * The service is not available
         */
        NOT_AVAILABLE
    }

    /**
     * Enum describing the service capabilities
     */
    public enum ServiceCapability {
        /**
         * The service capability is unknown
         */
        UNKNOWN,
        /**
         * The capability is a PED initiated WIFI pairing
         */
        WIFI_PAIRING_PED_INITIATED,
        /**
         * The capability is a SEAT initiated WIFI pairing
         */
        WIFI_PAIRING_SEAT_INITIATED
    }

    /**
     * Static call to initialize the ServiceDiscovery service.
     * @param appctx App Context
     * @param invoker Callbacks at async invocations
     * @param api client reference
     */
    public static void initService(Context appctx, IInFlightCallback invoker, InFlight api) {
        // A null api is replaced by a new InFlight that is used only for the compatibility check.
        // If the check fails, no instance is created.
        String serviceName = InFlightServices.SERVICE_DISCOVERY_V1_SERVICE.getServiceName();
        InFlight opApi = (api==null) ? new InFlight() : api;
        if (!opApi.checkCompatibility(appctx, serviceName, SDK_VERSION, invoker)) {
            return; //fail
        }
        // Only the application context is passed on, so the controller does not hold on to an
        // Activity context.
        appctx = appctx.getApplicationContext();

        ServiceDiscoveryInitListener cb = new ServiceDiscoveryInitListener();
        cb.callback = invoker;
        cb.serviceName = serviceName;

        // instance is set only after the controller is built. The init listener passes it to the
        // caller on discovery or error and then sets it back to null.
        ServiceDiscoveryV1 disco = new ServiceDiscoveryV1();
        Log.v("ServiceDiscoveryV1", "create ServiceDiscoveryV1");
        disco.controller = new ServiceDiscoveryController(appctx, cb); //AND stands up both data and service signaling
        instance = disco;
    }

    /**
     * Read and cleared by ServiceDiscoveryInitListener once initialization finishes.
     */
    public static ServiceDiscoveryV1 instance;

    //client reference;
    public ServiceDiscoveryController controller;

    /*
     * Clean up IFE objects on finalize call
     *
     */
    @Override
    public void finalize() throws Throwable {
        // Unregisters the controller when this object is garbage collected. controller is null for
        // an instance that was not set up through initService.
        super.finalize();
        Log.v("ServiceDiscoveryV1", "finalize()");
        if (controller!=null) {
            controller.unregister();
        }
    }

    /**
     * Returns a copy of the map of discovereed services
     * @return the current list of services
     */
    public List<ServiceInfo> getAvailableServices() {
        return controller.getServices();
    }

    /**
     * Returns the state of the specified service
     * @param serviceName the service name
     * @return the service state, or null if service not found in service list
     */
    public ServiceState getServiceState(String serviceName) throws ServiceDiscoveryInvalidServiceNameException {
        // A null name and an unknown name both return null and log a warning. A known service
        // whose state string was not recognized also returns null.
        ServiceState serviceState = null;
        if(serviceName != null && ServiceDiscoveryController.getServices(controller).containsKey(serviceName)) {
            serviceState = ServiceDiscoveryController.getServices(controller).get(serviceName).getServiceState();
        }
        else {
            Log.w(ServiceDiscoveryController.logTag,"serviceName == null or mServiceStates doesn't contains the service");
        }
        return serviceState;
    }
    /**
     * Returns whether or not the ServiceDiscovery data server is available.
     * @return true if the data server is available, false if not
     */
    public boolean isServerAvailable() {
        return controller.isServerAvailable();
    }
    /**
     * Register a Listener for ServiceStateChanged notification
     * @param listener the listener object
     */
    public void setServiceStateChangedListener(ServiceStateChangedListener listener) {
        Log.v(ServiceDiscoveryController.logTag,"setServiceStateChangedListener()");
        controller.setServiceStateChangedListener(listener);
    }

    /**
     * Register a Listener ServiceDiscoveryListChanged notification
     * @param listener the list changed listener
     */
    public void setServiceDiscoveryListChangedListener(ServiceDiscoveryListChangedListener listener) {
        Log.v(ServiceDiscoveryController.logTag,"setServiceDiscoveryListChangedListener()");
        controller.setServiceDiscoveryListChangedListener(listener);
    }

    /**
     * Register a Listener SetServerStatusChangedListener notification
     * @param listener the server status changed listener
     */
    public void setServerStatusChangedListener(ServerStatusChangedListener listener) {
        Log.v(ServiceDiscoveryController.logTag,"setServerStatusChangedListener()");
        controller.setServerStatusChangedListener(listener);
    }

    /**
     * One discovered service. Capabilities are only ever added to the list; no setter replaces it.
     */
    public static class ServiceInfo {

        public String serviceName;
        public ServiceState serviceState;
        public final ArrayList serviceCapabilities = new ArrayList();


        // constructor with JSON object as parameter
        public ServiceInfo(JSONObject serviceObject) {
            // A missing, null or empty name becomes "data_error", so the name field is set even
            // when the name is absent. A missing or empty state leaves serviceState null, and so
            // does an unrecognized value. A JSONException is logged and keeps whatever fields were
            // set before it.
            try {
                if(serviceObject.has("name") && !serviceObject.isNull("name") &&
                        !serviceObject.getString("name").equals(""))
                    this.serviceName = serviceObject.getString("name");
                else {
                    this.serviceName = "data_error";
                }

                if(serviceObject.has("state") && !serviceObject.isNull("state") &&
                        !serviceObject.getString("state").equals("")) {
                    String state = serviceObject.getString("state");

                    // Matching ignores case, so "enabled" maps to ENABLED.
                    if (state.equalsIgnoreCase("UNKNOWN"))
                        this.serviceState = ServiceState.UNKNOWN;
                    else if (state.equalsIgnoreCase("ENABLED"))
                        this.serviceState = ServiceState.ENABLED;
                    else if (state.equalsIgnoreCase("DISABLED"))
                        this.serviceState = ServiceState.DISABLED;
                    else if (state.equalsIgnoreCase("NOT_AVAILABLE"))
                        this.serviceState = ServiceState.NOT_AVAILABLE;
                    else
                        this.serviceState = null;
                }

                // An empty array is treated as absent. Strings other than fromped and fromseat are
                // skipped, so ["fromped","x"] gives a single WIFI_PAIRING_PED_INITIATED entry.
                if(serviceObject.has("capability") && !serviceObject.isNull("capability") &&
                        serviceObject.getJSONArray("capability").length()>0) {
                    JSONArray capabilities = serviceObject.getJSONArray("capability");

                    for (int index = 0; index < capabilities.length(); index++) {
                        String capability = capabilities.getString(index);
                        if (capability.equalsIgnoreCase("fromped"))
                            serviceCapabilities.add(ServiceCapability.WIFI_PAIRING_PED_INITIATED);
                        else if (capability.equalsIgnoreCase("fromseat"))
                            serviceCapabilities.add(ServiceCapability.WIFI_PAIRING_SEAT_INITIATED);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ServiceDiscoveryV1","ServiceInfo() error: " + e.toString());
            }
        }

        /**
         * Default constructor for ServiceInfo
         */
        public ServiceInfo() {

        }
        // getters and setters
        public String getServiceName() {
            return serviceName;
        }

        public ServiceState getServiceState() {
            return serviceState;
        }

        /**
         * Returns the stored list itself, so changes made by the caller show in this object.
         */
        public List<ServiceCapability> getServiceCapability() {
            return serviceCapabilities;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setServiceState(ServiceState serviceState) {
            this.serviceState = serviceState;
        }

        /**
         * Equality and hash use only the name, so two infos for the same service with different
         * states are equal.
         */
        @Override
        /**
         * equals method comparing ServiceInfo objects by service name
         */
        public boolean equals(Object obj) {
            if (obj instanceof ServiceInfo) {
                return serviceName.equals(((ServiceInfo) obj).serviceName) ;
            }
            return false;
        }

        @Override
        /**
         * hashcode based on the service name
         */
        public int hashCode() {
            return serviceName.hashCode();
        }

        /**
         * Override of toString
         * @return the string representation of the ServiceInfo class
         */
        @Override
        public String toString() {
            return "ServiceInfo{" +
                    "serviceName=" + serviceName +
                    " , serviceState=" + serviceState +  "}";
        }

    }
}
