package aero.panasonic.inflight.services.ifedataservice.aidl.recommendation;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;

interface IRecommendationService {
    boolean isCompatible(int sdkVersion);
    void registerRecommendationCallback(int sessionId, IRecommendationCallback callback);
    void unregisterRecommendationCallback(int sessionId);
    String sendRecommendationRequest(int sessionId, in RecommendationRequestParcelable recommendationRequest);
}
