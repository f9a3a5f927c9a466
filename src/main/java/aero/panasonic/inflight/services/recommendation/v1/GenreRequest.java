package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

public final class GenreRequest extends RequestBase {

    /**
     * getContentType and setContentType read and write this field, not the inherited one, and
     * toParcelable sends this one.
     */
    public String contentType;
    public String genre;

    public GenreRequest(RecommendationControllerImpl controller, RequestType type,
                      Recommendation.Listener listener) {
        super(controller, type, listener);
    }

    /**
     * This API is used to return the content type.
     *
     * @return ContentType
     */
    @Override
    public String getContentType() {
        return this.contentType;
    }

    /**
     * This API is used to set the content type.
     *
     * @param contentType
     */
    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    /**
     * This API is used to converting a GenreRequest object to
     * RecommendationRequestParcelable object.
     *
     * @return A RecommendationRequestParcelable object.
     */
    @Override
    public RecommendationRequestParcelable toParcelable() {
        // Genre is optional; null or empty sends only the type and content type.
        if (this.genre == null || this.genre.isEmpty()) {
            return new RecommendationRequestParcelable(this.type, contentType);
        } else {
            return new RecommendationRequestParcelable(
                    this.type, contentType, genre);
        }
    }
}
