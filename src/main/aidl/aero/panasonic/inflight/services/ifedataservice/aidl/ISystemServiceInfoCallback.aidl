package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ISystemServiceInfoCallback {
    void onSystemServicesListSuccess(in Bundle response);
    void onSystemServicesInfoRequestError(int statusCode, String requestId);
}
