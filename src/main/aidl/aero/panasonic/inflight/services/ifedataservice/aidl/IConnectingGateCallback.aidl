package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IConnectingGateCallback {
    void onConnectingGateRequestSuccess(String requestId, in Bundle data);
    void onConnectingGateRequestError(String requestId, int errorCode, String errorMessage);
}
