/*
 * Runnable that marks the request controller's connection as no longer paired, and skips this when
 * no connection exists.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatRemoteClearTask implements Runnable {

    public PairStatusRequest state;

    @Override
    public void run() {
        IxreZoState connection = this.state.controller.connection;
        if (connection != null) {
            connection.paired = false;
        }
    }
}
