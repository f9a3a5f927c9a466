package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IPassengerDataCallback {
    void onPassengerDataSuccess(String requestId, in Bundle data);
    void onPassengerDataError(String requestId, in Bundle error);
}
