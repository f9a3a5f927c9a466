/*
 * Builds the GET request path for the similar-media endpoint, adding query parameters from the
 * parcelable for the media URIs to match, the blacklisted URIs, categories, the media response
 * limit, max rating, response fields and paired seat number. Lists and strings are added when
 * non-null and non-empty, the limit and rating when zero or more, and response fields when
 * non-null. The first parameter added takes "?" and each later one "&", so the order of the tests
 * below fixes the order in the URL.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

public class GetSimilarMediaRequest extends RecommendationBaseRequest {
    public final RecommendationRequestParcelable requestParcelable;

    public GetSimilarMediaRequest(RecommendationRequestParcelable parcelable){
        requestParcelable = parcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/inflight/services/recommendation/v1/get_similar_media");
        // Kept apart from the path so its length shows whether the next parameter is the first.
        StringBuilder params = new StringBuilder();
        if (requestParcelable!=null){
            if (requestParcelable.getContentType()!=null && !requestParcelable.getContentType().isEmpty()){
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(CONTENT_TYPE);
                params.append(requestParcelable.getContentType());
            }
            // The source media URIs are joined with the inherited getCommaSeparatedList and sent
            // as "media_uris=".
            if (requestParcelable.getMediaUris()!=null && !requestParcelable.getMediaUris().isEmpty()){
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("media_uris=");
                params.append(getCommaSeparatedList(requestParcelable.getMediaUris()));
            }
            if (requestParcelable.getBlackListedMediaUris()!=null && !requestParcelable.getBlackListedMediaUris().isEmpty()){
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(BLACKLIST_URIS);
                params.append(getCommaSeparatedList(requestParcelable.getBlackListedMediaUris()));
            }
            if (requestParcelable.getCategories()!=null && !requestParcelable.getCategories().isEmpty()){
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(CATEGORY_LIST);
                params.append(getCommaSeparatedList(requestParcelable.getCategories()));
            }
            // Uses ">= 0", so a limit of zero is sent as "request_limit=0"; only a negative limit
            // is left out.
            if(requestParcelable.getMediaResponseLimit()>=0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(REQUEST_LIMIT);
                params.append(requestParcelable.getMediaResponseLimit());
            }
            // Zero is a valid rating here; only negative values are skipped.
            if(requestParcelable.getMaxRating()>=0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(MAX_RATING);
                params.append(requestParcelable.getMaxRating());
            }
            // Checked only for null, so an empty string still adds the key with no value.
            if(requestParcelable.getResponseFields()!=null) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(RESPONSE_FIELDS);
                params.append(requestParcelable.getResponseFields());
            }
            // Seat number is tested last, so it follows any other parameter; alone it gives
            // "?seat_number=" and the seat.
            if(requestParcelable.getPairedSeatNumber()!=null && !requestParcelable.getPairedSeatNumber().isEmpty()) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("seat_number=");
                params.append(requestParcelable.getPairedSeatNumber());
            }

        }

        // Empty when the parcelable is null or nothing is set, leaving the bare path.
        builder.append(params);
        Log.v("GetSimilarMediaRequest","The Request URL is: "+builder);
        return builder.toString();
    }
}
