/*
 * Runnable that, when run, delivers the stored commissioning status to the status listener of the
 * stored request.
 */
package aero.panasonic.inflight.services.extvmetadata;

public final class CommissioningStatusNotifier implements Runnable {

    public CommissioningStatusRequest request;

    public ExtvMetadataV1.CommissioningStatus status;

    @Override
    public final void run() {
        this.request.statusListener.onCommissioningStatusReceived(this.status);
    }

}
