package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ICatalogManagementCallback {
    void onCatalogManagementRequestSuccess(String requestId, in Bundle data);
    void onCatalogManagementRequestError(String requestId, in Bundle error);
}
