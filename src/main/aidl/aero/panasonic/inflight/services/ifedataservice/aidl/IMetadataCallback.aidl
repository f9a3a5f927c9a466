package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IMetadataCallback {
    void onMetadataSuccess(String requestId, in Bundle response);
    void onMetadataError(String requestId, int errorId, String errorMessage);
}
