/*
 * Declares what the recommendation controller offers: one call that runs a request already built,
 * one cancel, and one call for each kind of query that pairs its arguments with a listener.
 * Recommendation forwards its public methods to these calls.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaEnsembleRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaSimilarRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaTrendingRequestAttribute;

import java.util.List;

/**
 * The interface describes all actions what can be performed by the controller
 */

public interface IRecommendationController {
    /**
     * RequestBase.executeAsync is the caller shown here, and it reaches the controller through a
     * weak reference, so it skips this call once the controller is gone.
     */
    void executeRequest(RequestBase request);
    void cancel();

    void getEnsembleMedia(String seat, MediaEnsembleRequestAttribute attr, Recommendation.OnMediaRecommendationReceivedListener listener);
    void getGenres(String serviceId, String contentType, Recommendation.OnGenreReceivedListener listener);
    void getRecommendations(String seat, MediaRecommendationRequestAttribute attr, Recommendation.OnMediaRecommendationReceivedListener listener);
    void getSimilarMedia(String seat, List<String> mediaUris, MediaSimilarRequestAttribute attr, Recommendation.OnMediaRecommendationReceivedListener listener);
    void getTrendingMedia(String seat, MediaTrendingRequestAttribute attr, Recommendation.OnMediaRecommendationReceivedListener listener);
}
