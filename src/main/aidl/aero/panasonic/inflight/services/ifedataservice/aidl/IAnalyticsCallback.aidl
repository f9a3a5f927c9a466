package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IAnalyticsCallback {
    void onAnalyticsSuccess(in Bundle data);
    void onAnalyticsError(int errorCode, String errorMessage);
}
