/*
 * Runnable that gives a parsed status Bundle to its request's `stationStatusListener`; `request`
 * must be set before `run`.
 */
package aero.panasonic.inflight.services.extvmetadata;

import android.os.Bundle;

public final class StationStatusDelivery implements Runnable {
    public StationStatusRequest request;
    public Bundle               bundle;

    @Override
    public void run()
    {
        request.stationStatusListener.onStationStatusReceived(bundle);
    }
}
