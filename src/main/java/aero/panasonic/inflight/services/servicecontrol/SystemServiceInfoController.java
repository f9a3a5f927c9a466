package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.service.DataError;

import android.content.Context;

import java.util.HashMap;

/**
 * The controller being used by {@link SystemServiceV1} to handle available services information and seat services
 * information. This class holds the underlying {@link IfeServiceConnection} and {@link
 * IfeDataServiceConnection} for seat-service issues.
 */
public final class SystemServiceInfoController
{
    /** The default caller id */
    public static final int DEFAULT_ID = 0;
    /** Handler to separate GUI and Binder-thread */
    public ServiceRequestHandler handler;
    /** The id used to identify the controller as caller */
    public int requestId;
    /** Save the context for operations on services */
    public Context context;
    /** Connection to different services */
    public IfeDataServiceConnection dataConnection;
    /**
     * Receives system service events and notifies the listener on the handler thread.
     */
    public IfeServiceConnection serviceConnection;
    /**
     * Reports the init result once both lists have been received.
     */
    public InitCompletionListener initCompletionListener;
    /** The calls holding hold of callbacks needed to be called on given scenarios */
    public SystemServiceV1.AvailableServicesListChangedListener availableServicesListener;
    public SystemServiceV1.ServiceStateChangedListener seatServicesListener;
    /**
     * The relay passed to every request created by the fetch methods.
     */
    public ServicesListReadyRelay listener;
    /** the currently pending requests */
    public HashMap<String, SystemServiceV1.SystemServiceInfo> pendingRequests;
    /** Saves if there is a pending request on a list */
    public boolean availableServicesPending;
    /**
     * Cleared when a seat query task from the controller starts, or when a seat response for
     * requestId arrives.
     */
    public boolean seatServicesPending;

//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Converts a data error
     *
     * @param error The error to be converted to the corresponding item in {@link
     *        SystemServiceV1.SystemServiceInfoError}
     *
     * @return The SystemServiceInfoError analog of the request error
     */
    public static SystemServiceV1.SystemServiceInfoError mapDataError(DataError error)
    {
        // Switching on a null enum throws NullPointerException, so error must be non-null.
        switch (error)
        {
            // A server-side error is reported to callers as a connection error.
            case DATA_ERROR_SERVER_ERROR:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST;
            // Any DataError not listed above maps to UNKNOWN.
            default:
            {
                return SystemServiceV1.SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_UNKNOWN;
            }
        }
    }
}
