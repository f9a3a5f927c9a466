package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

interface ISeatRatingCallback {
    void onSeatRatingDataSuccess(String requestId, in Bundle data);
    void onSeatRatingDataError(String requestId, in Bundle error);
}
