package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ISeatAccessibilityCallback {
    void onSeatAccessibilityDataSuccess(String requestId, in Bundle data);
    void onSeatAccessibilityDataError(String requestId, in Bundle data);
}
