package aero.panasonic.inflight.services.recommendation.v1;

/**
 * DataConnectionInterface is the main interface between the request handler thread and data service connection
 */

interface DataConnectionInterface {
    void sendRecommendationRequest(RequestBase request);
    void cancelRequest(RequestBase request);
    /**
     * True only while a compatible service binder is held.
     */
    boolean isConnected();
    void cancel();
    void cleanup();
}
