package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IExConnectCallback {
    void onExConnectSuccess(String requestId, in Bundle data);
    void onExConnectError(String requestId, in Bundle error);
}
