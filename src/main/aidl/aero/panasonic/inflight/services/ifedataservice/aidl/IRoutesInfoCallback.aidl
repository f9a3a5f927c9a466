package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IRoutesInfoCallback {
    void onRoutesInfoRequestSuccess(String requestId, in Bundle data);
    void onRoutesInfoRequestError(String requestId, int errorCode, String errorMessage);
}
