package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface IFlightMapImageCallback {
    void onFlightMapImageResolutionAvailable(in Bundle data);
    void onFlightMapImageDownloadComplete(in Bundle data);
    void onFlightMapImageError(int errorCode, String errorMessage);
}
