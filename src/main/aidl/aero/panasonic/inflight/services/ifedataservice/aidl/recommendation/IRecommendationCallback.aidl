package aero.panasonic.inflight.services.ifedataservice.aidl.recommendation;

import android.os.Bundle;

interface IRecommendationCallback {
    void onRecommendationServiceReady();
    void onRecommendationRequestSuccess(String requestId, in Bundle data);
    void onRecommendationRequestError(String requestId, int errorCode);
}
