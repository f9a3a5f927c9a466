package aero.panasonic.inflight.services;

/**
 * Answer to a service's initService call: the ready service instance and its name, or the
 * failure with the name and the InFlight.Error.
 */
public interface IInFlightCallback {
    void onInitServiceComplete(Object service, String serviceName);

    void onInitServiceFailed(String serviceName, InFlight.Error error);
}
