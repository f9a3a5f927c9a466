/*
 * Builds the ensemble-media request for the data service. toParcelable turns the request type, the
 * content type and an optional attribute into a RecommendationRequestParcelable, which
 * IfeDataServiceConnectionWrapper.sendRecommendationRequest passes to the service. Parsing the
 * response and notifying the listener come from RequestBase.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaEnsembleRequestAttribute;
import aero.panasonic.inflight.services.utils.RequestType;

import android.text.TextUtils;

public final class MediaEnsembleRequest extends RequestBase {

    /**
     * Optional attributes used to build the request
     */
    public MediaEnsembleRequestAttribute attribute;

    @Override
    public final RecommendationRequestParcelable toParcelable() {
        // Without an attribute, only the type and the content type are sent; with one, each value
        // the getters return goes to the constructor as is.
        if (attribute != null) {
            RecommendationRequestParcelable request = new RecommendationRequestParcelable(type,
                    getContentType(), attribute.getCategories(), attribute.getPairedSeatNumber(),
                    attribute.getBlackListedMediaUris(), attribute.getPopularMediaResponseLimit(),
                    attribute.getRecommendedMediaResponseLimit(), attribute.getTrendingLimit());

            //optional parameters
            if (attribute.getMaxRating() >= 0) {
                request.setMaxRating(attribute.getMaxRating());
            }

            // A null or empty list leaves the field unset; otherwise the names are joined with
            // commas, so [title, year] becomes "title,year".
            if (attribute.getResponseFields() != null && attribute.getResponseFields().size() > 0) {
                request.setResponseFields(TextUtils.join(",", attribute.getResponseFields()));
            }

            return request;
        } else {
            return new RecommendationRequestParcelable(type, getContentType());
        }
    }

    public MediaEnsembleRequest(RecommendationControllerImpl controller, RequestType type, Recommendation.Listener listener) {
        super(controller, type, listener);
    }
}
