/*
 * Holds a similar-media request (content type, seed media list and optional attributes) and turns
 * it into the parcelable sent to the data service. With attributes, the parcelable carries
 * categories, paired seat, the media list and the response limit, plus max rating and response
 * fields when they are set. Without attributes, only type and content type are sent, and the media
 * list is left out.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaSimilarRequestAttribute;
import aero.panasonic.inflight.services.utils.RequestType;

import android.text.TextUtils;

import java.util.List;

public final class SimilarMediaRequest extends RequestBase {

    public List mediaList;
    public MediaSimilarRequestAttribute attributes;

    public SimilarMediaRequest(RecommendationControllerImpl controller, RequestType type,
                    Recommendation.Listener listener) {
        super(controller, type, listener);
    }

    /**
     * This API is used to converting a SimilarMediaRequest object to
     * RecommendationRequestParcelable object.
     *
     * @return A RecommendationRequestParcelable object.
     */
    @Override
    public RecommendationRequestParcelable toParcelable() {

        if(this.attributes != null) {
            RecommendationRequestParcelable parcelable = new RecommendationRequestParcelable(
                    this.type,
                    this.contentType,
                    this.attributes.getCategories(),
                    this.attributes.getPairedSeatNumber(),
                    this.mediaList,
                    this.attributes.getSimilarMediaResponseLimit());

                this.attributes.getMaxRating();
                // A negative rating counts as unset: -1 is skipped, while 0 is passed on.
                if (this.attributes.getMaxRating() >= 0){
                    parcelable.setMaxRating(this.attributes.getMaxRating()); }

            // The fields are joined with commas, so ["title", "uri"] becomes "title,uri". A null
            // or empty list leaves the field unset.
            if(this.attributes.getResponseFields()!=null && this.attributes.getResponseFields().size()>0)
                {
                    parcelable.setResponseFields(TextUtils.join(",",this.attributes.getResponseFields()));
                }


            return parcelable;
        } else {
            // Without attributes, the media list is not included in the parcelable.
            return new RecommendationRequestParcelable(this.type, this.contentType);
        }
    }
}
