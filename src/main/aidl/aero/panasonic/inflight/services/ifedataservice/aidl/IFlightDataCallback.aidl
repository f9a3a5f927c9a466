package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IFlightDataCallback {
    void onFlightDataSuccess(in Bundle data);
    void onFlightDataError(int errorCode, String errorMessage);
}
