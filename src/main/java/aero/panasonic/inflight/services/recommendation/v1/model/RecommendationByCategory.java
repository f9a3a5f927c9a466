/*
 * Groups the recommendation lists returned for one category. The constructor checks the response
 * object for the keys "similar", "recommended", "trending" and "popular". For each key present it
 * builds a RecommendationType from the same object, which then reads its own key. The resulting
 * list is ordered similar, recommended, trending, popular, whatever the key order in the JSON.
 */
package aero.panasonic.inflight.services.recommendation.v1.model;

import aero.panasonic.inflight.services.recommendation.v1.Recommendation;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendationByCategory {

    public String categoryId;

    /**
     * Raw list holding RecommendationType elements; getRecommendationType returns it with its
     * generic type.
     */
    public List recommendationTypes;


    public RecommendationByCategory(String categoryId, JSONObject parser) {
        try {
            // Assigned first so the id is kept even if the parsing below fails.
            this.categoryId = categoryId;
            this.recommendationTypes = new ArrayList();
            // A null object leaves the category with an empty list.
            if (parser != null) {
                if (parser.has("similar")) {
                    // Passing the whole object lets RecommendationType pick out the array that
                    // matches its type.
                    RecommendationType recommendationType = new RecommendationType(Recommendation.MediaRecommendationType.TYPE_SIMILAR_MEDIA, parser);
                    this.recommendationTypes.add(recommendationType);
                }

                if (parser.has("recommended")) {
                    RecommendationType recommendationType = new RecommendationType(Recommendation.MediaRecommendationType.TYPE_RECOMMENDED_MEDIA, parser);
                    this.recommendationTypes.add(recommendationType);
                }
                if (parser.has("trending")) {
                    RecommendationType recommendationType = new RecommendationType(Recommendation.MediaRecommendationType.TYPE_TRENDING_MEDIA, parser);
                    this.recommendationTypes.add(recommendationType);
                }
                if (parser.has("popular")) {
                    RecommendationType recommendationType = new RecommendationType(Recommendation.MediaRecommendationType.TYPE_POPULAR_MEDIA, parser);
                    this.recommendationTypes.add(recommendationType);

                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public List<RecommendationType> getRecommendationType() {
        return this.recommendationTypes;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setRecommendationType(List<RecommendationType> recommendationType) {
        this.recommendationTypes = recommendationType;
    }

    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }

    @Override
    public String toString() {
        return "RecommendationByCategory : " + ", CategoryId: " + this.categoryId + ", RecommendationType: " + this
                .recommendationTypes;
    }
}
