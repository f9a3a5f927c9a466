/*
 * Turns the commissioning status reported during service initialization into the init callback.
 * Only SUCCESSFUL reports the service and its name as initialized; every other status, and any
 * error, reports a failure with ERROR_SERVICE_UNAVAILABLE. A null callback turns both paths into
 * no-ops.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;

public final class InitStatusListener implements ExtvMetadataV1.CommissioningStatusListener {

    public ExtvMetadataV1 service;

    public String serviceName;

    public IInFlightCallback callback;

    @Override
    public final void onCommissioningStatusReceived(ExtvMetadataV1.CommissioningStatus commissioningStatus) {
        IInFlightCallback callback = this.callback;
        if (commissioningStatus == ExtvMetadataV1.CommissioningStatus.SUCCESSFUL) {
            if (callback != null) {
                callback.onInitServiceComplete(service, serviceName);
            }
        } else {
            if (callback != null) {
                // The failure path uses the service name registered in InFlightServices, not the
                // serviceName field.
                callback.onInitServiceFailed(InFlightServices.EXTV_METADATA_V1_SERVICE.getServiceName(), InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
            }
        }
    }

    @Override
    public final void onExtvMetadataError(ExtvMetadataV1.Error error) {
        IInFlightCallback callback  = this.callback;
        if (callback != null) {
            callback.onInitServiceFailed(InFlightServices.EXTV_METADATA_V1_SERVICE.getServiceName(), InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
        }
    }

}
