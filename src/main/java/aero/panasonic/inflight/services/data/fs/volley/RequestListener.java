package aero.panasonic.inflight.services.data.fs.volley;

/**
 * Told when a request to the IFE server fails.
 */
public interface RequestListener {
    /**
     * @param errorCode the data error id of the failure
     */
    void onError(int errorCode);
}
