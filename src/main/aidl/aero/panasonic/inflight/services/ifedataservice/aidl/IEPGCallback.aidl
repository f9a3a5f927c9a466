package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IEPGCallback {
    void onEPGRequestSuccess(String requestId, in Bundle data);
    void onEPGRequestError(String requestId, int errorCode, String errorMessage);
}
