package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IAirportInfoCallback {
    void onAirportInfoSuccess(in Bundle data);
    void onAirportInfoError(String requestId, int errorCode, String errorMessage);
}
