package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ICatalogCallback {
    void onCatalogRequestSuccess(String requestId, in Bundle data);
    void onCatalogRequestError(String requestId, int errorCode, String errorMessage);
}
