package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IAdvertisingCallback {
    void onAdvertisingSuccess(String requestId, in Bundle data);
    void onAdvertisingError(String requestId, int errorCode, String errorMessage);
}
