package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IPayPerViewCallback {
    void onPayPerViewRequestSuccess(String requestId, in Bundle data);
    void onPayPerViewRequestError(String requestId, int errorCode, String errorMessage);
}
