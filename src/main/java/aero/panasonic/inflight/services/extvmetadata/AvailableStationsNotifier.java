/*
 * Runnable carrying a request and a station list; when run, it passes the list to that request's
 * available-stations listener.
 */
package aero.panasonic.inflight.services.extvmetadata;

import java.util.ArrayList;

public final class AvailableStationsNotifier implements Runnable {

    public AvailableStationsRequest request;

    public ArrayList stations;

    @Override
    public final void run() {
        this.request.availableStationsListener
                .onAvailableStationInfoReceived(this.stations);
    }

}
