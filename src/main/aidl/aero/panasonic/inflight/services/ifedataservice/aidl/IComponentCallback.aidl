package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IComponentCallback {
    void onComponentUploadRequestProgressChanged(String requestId, in Bundle data);
    void onComponentUploadRequestSuccess(String requestId, in Bundle data);
    void onComponentUploadRequestError(String requestId, int errorCode, in Bundle error);
}
