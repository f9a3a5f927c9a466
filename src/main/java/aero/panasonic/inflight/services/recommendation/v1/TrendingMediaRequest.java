/*
 * Holds a trending-media request and turns it into the parcelable sent to the data service. With
 * attributes, the parcelable carries categories, paired seat, the trending item limit and the
 * blacklisted media URIs, plus max rating and response fields when they are set. Without
 * attributes, only type and content type are sent.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaTrendingRequestAttribute;
import aero.panasonic.inflight.services.utils.RequestType;

import android.text.TextUtils;

public final class TrendingMediaRequest extends RequestBase {

    public MediaTrendingRequestAttribute attributes;

    public TrendingMediaRequest(RecommendationControllerImpl controllerImpl, RequestType type,
                     Recommendation.Listener listener) {
        super(controllerImpl, type, listener);
    }

    /**
     * This API is used to converting a TrendingMediaRequest object to
     * RecommendationRequestParcelable object.
     *
     * @return A RecommendationRequestParcelable object.
     */
    @Override
    public RecommendationRequestParcelable toParcelable() {
        if(this.attributes != null) {
            // The argument order matters: this constructor takes the item limit followed by the
            // blacklisted URIs.
            RecommendationRequestParcelable recommendationRequestParcelable = new RecommendationRequestParcelable(
                    this.type,
                    this.contentType,
                    this.attributes.getCategories(),
                    this.attributes.getPairedSeatNumber(),
                    this.attributes.getTrendingMediaItemLimit(),
                    this.attributes.getBlackListedMediaUris());

                // A negative rating counts as unset: -1 is skipped, while 0 is passed on.
                if (this.attributes.getMaxRating() >= 0){
                    recommendationRequestParcelable.setMaxRating(this.attributes.getMaxRating()); }

                // The fields are joined with commas, so ["title", "uri"] becomes "title,uri". A
                // null or empty list leaves the field unset.
                if(this.attributes.getResponseFields()!=null && this.attributes.getResponseFields().size()>0)
                {
                    recommendationRequestParcelable.setResponseFields(TextUtils.join(",",this.attributes.getResponseFields()));
                }

            return recommendationRequestParcelable;
        } else {
            // Without attributes, no limit, categories or filters are sent.
            return new RecommendationRequestParcelable(this.type, this.contentType);
        }
    }
}
