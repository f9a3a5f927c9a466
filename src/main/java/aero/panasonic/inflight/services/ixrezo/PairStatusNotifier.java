/*
 * Runnable that copies its stored pair status into the connection state reached through
 * owner.controller when run, and does nothing when that state is null.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

public final class PairStatusNotifier implements Runnable {
    public PairStatusRequest owner;
    public IxreZoV1.PairStatus status;


    @Override
    public void run() {


        IxreZoState info = this.owner.controller.connection;
        Log.d("S0","info == null is "+(info == null));
        if (info != null) {

            info.setPairStatus(status);

        }
    }
}
