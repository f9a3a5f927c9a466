/*
 * Builds the GET request path for the trending-media endpoint, turning set fields of the
 * parcelable into query parameters: content type, blacklisted URIs, categories, media response
 * limit, max rating, response fields and paired seat number. Strings and lists count as set when
 * non-null and non-empty, the limit and rating when zero or more, and response fields when
 * non-null. The first parameter added is prefixed with "?" and each later one with "&".
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

public class GetTrendingMediaRequest extends RecommendationBaseRequest {
    public final RecommendationRequestParcelable requestParcelable;

    public GetTrendingMediaRequest(RecommendationRequestParcelable parcelable){
        requestParcelable = parcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/inflight/services/recommendation/v1/get_trending");
        // An empty buffer marks that no parameter has been added, so the next one takes "?".
        StringBuilder params = new StringBuilder();
        if (requestParcelable!=null) {
            if (requestParcelable.getContentType() != null && !requestParcelable.getContentType().isEmpty()) {
                // For example, content type "audio" with a limit of 10 gives
                // "?content_type=audio&request_limit=10".
                params.append(params.length() == 0 ? QUESTION : COMBINE);
                params.append(CONTENT_TYPE);
                params.append(requestParcelable.getContentType());
            }
            if (requestParcelable.getBlackListedMediaUris() != null && !requestParcelable.getBlackListedMediaUris().isEmpty()) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(BLACKLIST_URIS);
                params.append(getCommaSeparatedList(requestParcelable.getBlackListedMediaUris()));
            }
            if (requestParcelable.getCategories() != null && !requestParcelable.getCategories().isEmpty()) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(CATEGORY_LIST);
                params.append(getCommaSeparatedList(requestParcelable.getCategories()));
            }
            // A limit of zero is still sent; only a negative limit is omitted.
            if(requestParcelable.getMediaResponseLimit()>=0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(REQUEST_LIMIT);
                params.append(requestParcelable.getMediaResponseLimit());
            }
            // Only a negative max rating leaves this parameter out.
            if(requestParcelable.getMaxRating()>=0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(MAX_RATING);
                params.append(requestParcelable.getMaxRating());
            }
            // An empty but non-null value is sent as "response_fields=" with nothing after it.
            if(requestParcelable.getResponseFields()!=null) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(RESPONSE_FIELDS);
                params.append(requestParcelable.getResponseFields());
            }
            // Appended last, so it always follows any other parameter that was set.
            if(requestParcelable.getPairedSeatNumber()!=null && !requestParcelable.getPairedSeatNumber().isEmpty()) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("seat_number=");
                params.append(requestParcelable.getPairedSeatNumber());
            }

        }

        // Adds nothing when the parcelable is null, giving the plain endpoint path.
        builder.append(params);
        Log.v("GetTrendingMediaRequest","The Request URL is: "+builder);
        return builder.toString();
    }
}
