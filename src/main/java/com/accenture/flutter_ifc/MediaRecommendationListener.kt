package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.recommendation.v1.Recommendation
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory


/**
 * Media recommendation listener
 *
 * @property callback receives the error result or the collected media URIs
 */
class MediaRecommendationListener(
    private val callback: (BaseResult<*>) -> Any?,
) : Recommendation.OnMediaRecommendationReceivedListener {
    /**
     * Reports the recommendation error to the callback.
     */
    override fun onError(error: Recommendation.Error) {
        error.name
        val errorResult = FlightApiErrorResult(error)
        callback(errorResult)
    }

    /**
     * Collects the non-blank media URIs of all recommendations and reports them.
     */
    override fun onMediaRecommendationReceived(recommendations: List<RecommendationByCategory>) {
        recommendations.toString()
        // Flattens categories, then their recommendation types, then the recommendations, keeping
        // their order.
        val recommendationTypes = recommendations.flatMap { recommendationByCategory -> recommendationByCategory.recommendationType }
        val mediaRecommendations = recommendationTypes.flatMap { types -> types.getMediaRecommendations() }
        // Null and blank URIs are dropped.
        val mediaUris = mediaRecommendations.mapNotNull { recommendation -> recommendation.mediaUri?.takeUnless { it.isBlank() } }
        val successResult = SuccessResult(mediaUris.toList())
        callback(successResult)
    }
}
