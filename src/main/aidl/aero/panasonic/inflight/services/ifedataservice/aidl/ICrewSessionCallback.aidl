package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ICrewSessionCallback {
    void onSessionRequestSuccess(String requestId, in Bundle data);
    void onSessionRequestError(String requestId, int errorCode, String errorMessage);
}
