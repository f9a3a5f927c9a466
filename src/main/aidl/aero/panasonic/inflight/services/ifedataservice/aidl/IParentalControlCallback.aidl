package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IParentalControlCallback {
    void onParentalControlDataSuccess(String requestId, in Bundle data);
    void onParentalControlDataError(String requestId, int errorCode, String errorMessage);
}
