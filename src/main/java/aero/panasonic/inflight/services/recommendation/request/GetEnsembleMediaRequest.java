/*
 * Builds the GET request path for the ensemble recommendation endpoint from the fields of a
 * recommendation parcelable. getRequestPath appends the fixed endpoint path, then adds one query
 * parameter per field that is set: strings and lists when non-null and non-empty, the popular,
 * recommended and trending limits when positive, max rating when zero or more, and response fields
 * when non-null. The first parameter added is prefixed with "?" and each later one with "&", so
 * the parameter order below is the order in the URL.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

/**
 * Request type whose HTTP method is always GET; the query string is rebuilt from the parcelable on
 * every call to getRequestPath.
 */
public class GetEnsembleMediaRequest extends RecommendationBaseRequest {
    /**
     * May be null, in which case getRequestPath returns the bare endpoint path with no query
     * string.
     */
    public final RecommendationRequestParcelable requestParcelable;

    public GetEnsembleMediaRequest(RecommendationRequestParcelable parcelable){
        requestParcelable = parcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/inflight/services/recommendation/v1/get_ensemble");
        // Parameters are collected apart from the path, so an empty params buffer means no
        // parameter has been added yet and the next one needs "?".
        StringBuilder params = new StringBuilder();
        if (requestParcelable!=null){
            if (requestParcelable.getContentType()!=null && !requestParcelable.getContentType().isEmpty()){
                // For example, content type "movie" with no earlier parameter gives
                // "?content_type=movie"; a later category list then adds "&category_list=" and the
                // comma-joined categories.
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(CONTENT_TYPE);
                params.append(requestParcelable.getContentType());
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
            if(requestParcelable.getPairedSeatNumber()!=null && !requestParcelable.getPairedSeatNumber().isEmpty()) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("seat_number=");
                params.append(requestParcelable.getPairedSeatNumber());
            }
            // Zero or negative limits are left out of the URL.
            if(requestParcelable.getPopularMediaResponseLimit()>0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("popular_limit=");
                params.append(requestParcelable.getPopularMediaResponseLimit());
            }
            if(requestParcelable.getRecommendedMediaResponseLimit()>0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("recommended_limit=");
                params.append(requestParcelable.getRecommendedMediaResponseLimit());
            }
            // Zero is sent, so only a negative max rating leaves the parameter out.
            if(requestParcelable.getMaxRating()>=0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(MAX_RATING);
                params.append(requestParcelable.getMaxRating());
            }
            // Only null is checked, so an empty string still adds "response_fields=" with no
            // value.
            if(requestParcelable.getResponseFields()!=null) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append(RESPONSE_FIELDS);
                params.append(requestParcelable.getResponseFields());
            }
            if(requestParcelable.getTrendingMediaResponseLimit()>0) {
                params.append(params.length()==0?QUESTION:COMBINE);
                params.append("trending_limit=");
                params.append(requestParcelable.getTrendingMediaResponseLimit());
            }
        }
        // Appends an empty string when no field was set, leaving only the endpoint path.
        builder.append(params);
        Log.v("GetEnsembleMediaRequest","The Request URL is: "+builder);
        return builder.toString();
    }
}
