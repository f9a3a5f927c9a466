package aero.panasonic.inflight.services;

/**
 * Told how the initialisation of an in-flight service ended.
 */
public interface IInFlightCallback {
    /**
     * @param service the service that is now ready, to be cast to the type that was requested
     * @param serviceName the name of that service
     */
    void onInitServiceComplete(Object service, String serviceName);

    /**
     * @param serviceName the name of the service (or the app id, for the compatibility check)
     * @param error why the initialisation failed
     */
    void onInitServiceFailed(String serviceName, InFlight.Error error);
}
