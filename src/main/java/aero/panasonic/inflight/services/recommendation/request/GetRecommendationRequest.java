/*
 * Builds the GET request path for the recommendations endpoint from the fields of a recommendation
 * parcelable. Each set field becomes a query parameter, in the order tested below: content type,
 * blacklisted URIs, categories, paired seat number, the media response limit sent as
 * request_limit, max rating and response fields. The first parameter added takes "?" and each
 * later one takes "&".
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

public class GetRecommendationRequest extends RecommendationBaseRequest {
    public final RecommendationRequestParcelable requestParcelable;

    public GetRecommendationRequest(RecommendationRequestParcelable parcelable){
        requestParcelable = parcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/inflight/services/recommendation/v1/get_recommendations");
        // An empty buffer here marks that the next parameter is the first and needs "?".
        StringBuilder params = new StringBuilder();
        if (requestParcelable!=null){
            if (requestParcelable.getContentType()!=null && !requestParcelable.getContentType().isEmpty()){
                // For example, if only seat "12A" and a limit of 5 are set, the query is
                // "?seat_number=12A&request_limit=5".
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(CONTENT_TYPE);
                params.append(requestParcelable.getContentType());
            }
            if (requestParcelable.getBlackListedMediaUris()!=null && !requestParcelable.getBlackListedMediaUris().isEmpty()){
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(BLACKLIST_URIS);
                // The list is joined by the inherited getCommaSeparatedList before being appended.
                params.append(getCommaSeparatedList(requestParcelable.getBlackListedMediaUris()));
            }
            if (requestParcelable.getCategories()!=null && !requestParcelable.getCategories().isEmpty()){
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(CATEGORY_LIST);
                params.append(getCommaSeparatedList(requestParcelable.getCategories()));
            }
            if(requestParcelable.getPairedSeatNumber()!=null && !requestParcelable.getPairedSeatNumber().isEmpty()) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("seat_number=");
                params.append(requestParcelable.getPairedSeatNumber());
            }
            // Only a positive limit is sent here, whereas the similar and trending requests also
            // send a limit of zero.
            if(requestParcelable.getMediaResponseLimit()>0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(REQUEST_LIMIT);
                params.append(requestParcelable.getMediaResponseLimit());
            }
            // Zero counts as set, so a negative max rating is what leaves the parameter out.
            if(requestParcelable.getMaxRating()>=0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(MAX_RATING);
                params.append(requestParcelable.getMaxRating());
            }
            // An empty string is not filtered and yields "response_fields=" with no value.
            if(requestParcelable.getResponseFields()!=null) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(RESPONSE_FIELDS);
                params.append(requestParcelable.getResponseFields());
            }
        }
        // When the parcelable is null this appends nothing, giving the bare endpoint path.
        builder.append(params);
        Log.v("GetRecommendationRequest","The Request URL is: "+builder);
        return builder.toString();
    }
}
