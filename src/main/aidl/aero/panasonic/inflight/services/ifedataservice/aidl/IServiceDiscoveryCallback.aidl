package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IServiceDiscoveryCallback {
    void onServiceDiscoverySuccess(in Bundle response);
    void onServiceDiscoveryError(int errorId, String errorMsg);
    void onDisconnect();
    void onReconnect();
}
