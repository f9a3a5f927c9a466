package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IExtvMetadataCallback {
    void onExtvMetadataSuccess(String requestId, in Bundle result);
    void onExtvMetadataError(String requestId, int errorCode, String errorText);
}
