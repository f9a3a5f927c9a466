package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ICrewOrderCallback {
    void onCrewOrderRequestSuccess(String requestId, in Bundle data);
    void onCrewOrderRequestError(String requestId, int errorCode, String errorMessage);
}
