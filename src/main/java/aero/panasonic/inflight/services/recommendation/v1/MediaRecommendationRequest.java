/*
 * Turns a media recommendation request into a RecommendationRequestParcelable. When attributes are
 * set, the categories, paired seat, blacklisted URIs and recommended-media limit go into the
 * constructor. Max rating and response fields are added only when they carry a value. With no
 * attributes, only the type and content type inherited from RequestBase are sent.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute;
import aero.panasonic.inflight.services.utils.RequestType;

import android.text.TextUtils;

public final class MediaRecommendationRequest extends RequestBase {

    public MediaRecommendationRequestAttribute attributes;

    @Override
    public final RecommendationRequestParcelable toParcelable() {
        // Attributes must be assigned to the public field before calling; leaving it null yields
        // the minimal parcel.
        if (this.attributes != null) {
            RecommendationRequestParcelable requestParcel = new RecommendationRequestParcelable(this
                    .type, this
                    .contentType, this.attributes.getCategories(), this.attributes.getPairedSeatNumber(), this
                    .attributes.getBlackListedMediaUris(), this.attributes
                    .getRecommendedMediaResponseLimit());
            // maxRating defaults to -1 in MediaAttr, so any negative value leaves the parcel's max
            // rating unset, while 0 is sent.
            if (this.attributes.getMaxRating() >= 0) {
                requestParcel.setMaxRating(this.attributes.getMaxRating());
            }
            // The fields are sent as one comma-separated string, e.g. {"title","score"} becomes
            // "title,score" in the Set's iteration order; a null or empty set sends nothing.
            if (this.attributes.getResponseFields() != null && this.attributes.getResponseFields()
                    .size() > 0) {
                requestParcel.setResponseFields(TextUtils.join(",", this.attributes
                        .getResponseFields()));
            }
            return requestParcel;
        } else {
            return new RecommendationRequestParcelable(this.type, this.contentType);
        }
    }


    /**
     * Passes the controller, request type and listener straight to RequestBase.
     */
    public MediaRecommendationRequest(RecommendationControllerImpl controller, RequestType type,
                               Recommendation.Listener lisnr) {
        super(controller, type, lisnr);
    }


}
