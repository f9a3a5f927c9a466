package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ILiveTextNewsCallback {
    void onLiveTextNewsRequestSuccess(String requestId, in Bundle data);
    void onLiveTextNewsRequestError(String requestId, in Bundle error);
}
