package aero.panasonic.inflight.services.data.jeromq;

/**
 * ZeroMQ endpoint helpers.
 */
public final class Util {

    private Util() {
    }

    /**
     * The TCP endpoint of a host and port, as ZMQ's bind, unbind and disconnect take it.
     */
    public static String formUrl(String host, int port) {
        return "tcp://" + host + ":" + port;
    }
}
