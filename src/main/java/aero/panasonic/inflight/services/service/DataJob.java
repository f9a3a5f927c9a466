/*
 * Holds one queued request's data as public mutable fields: URL, service and request types, POST
 * parameters and identifiers. DataStringRequest reads serviceType to find the RequestQueueManager
 * to notify, and requestType to decide whether a response body is logged.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.Map;

// Class to represent a job entry.
public final class DataJob {

    public String tag;

    public int remoteRefId;
    /**
     * Url tobe requested
     */
    public String requestUrl;
    /**
     * Service Type
     */
    public ServiceType serviceType;
    /**
     * Request type
     */
    public RequestType requestType;
    /**
     * Post Params
     */
    public Map postParams;
    /**
     * Request ID
     */
    public String requestId;

    @Override
    public String toString() {
        // Prints every field except tag; a null postParams prints as the text null.
        return "Job{" +
                "mRequestId=" + requestId +
                ", mRemoteRefId=" + remoteRefId +
                ", mRequestUrl=" + requestUrl +
                ", mPostParams=" + (postParams == null ? "null" : postParams.toString()) +
                ", mRequestType=" + requestType +
                ", mServiceType=" + serviceType +
                '}';
    }
}
