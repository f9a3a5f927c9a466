package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.Log;

/**
 * The ServiceDiscoveryInvalidServiceNameException is thrown if a service is passed as a parameter
 * that does not appear in the list of known service names.
 */
public class ServiceDiscoveryInvalidServiceNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceDiscoveryInvalidServiceNameException(String msg) {
        super(msg);
    }

    /**
     * Logs the given message and throws an Exception with it
     * @param msg exception message to report
     */
    public static void Throw(String msg) throws Exception {
        // Logs under the class name before throwing, so the message reaches the log even if the
        // caller swallows the exception.
        Log.e("ServiceDiscoveryInvalidServiceNameException", msg);
        throw new ServiceDiscoveryInvalidServiceNameException(msg);
    }
}
