/*
 * Runnable that, when run, calls onStationListingChanged on the listener currently registered in
 * controller, and does nothing when none is registered.
 */
package aero.panasonic.inflight.services.extvmetadata;

public final class StationListingNotifier implements Runnable {

    public ExtvMetadataController controller;

    @Override
    public void run() {

        ExtvMetadataV1.StationListingChangedListener listener = controller.stationListingListener;
        if (listener != null) {
            listener.onStationListingChanged();
        }

    }
}
