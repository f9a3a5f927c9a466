package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IDndStateCallback {
    void onDndStateSuccess(String requestId, in Bundle data);
    void onDndStateError(String requestId, in Bundle error);
}
