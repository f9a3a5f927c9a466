/*
 * Builds the GET request path for the genre endpoint, adding content type and language code as
 * query parameters when each is non-null and non-empty. The first parameter added takes "?" and
 * the second "&", so with only a language set the path ends in "?lang_iso=" and its value.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

public class GetGenreRequest extends RecommendationBaseRequest {
    public final RecommendationRequestParcelable requestParcelable;

    public GetGenreRequest(RecommendationRequestParcelable parcelable){
        requestParcelable = parcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();
        builder.append("/inflight/services/recommendation/v1/get_genres");
        // Kept apart from the path so its length tells whether a parameter is the first one.
        StringBuilder params = new StringBuilder();
        if (requestParcelable!=null) {
            if (requestParcelable.getContentType() != null && !requestParcelable.getContentType().isEmpty()) {
                // Content type, when present, is always the first parameter and so always takes
                // "?".
                params.append(params.length() == 0 ? QUESTION : COMBINE);
                params.append(CONTENT_TYPE);
                params.append(requestParcelable.getContentType());
            }
            if (requestParcelable.getLangIso() != null && !requestParcelable.getLangIso().isEmpty()) {
                params.append(params.length() == 0 ? QUESTION : COMBINE);
                params.append(LANG_ISO);
                params.append(requestParcelable.getLangIso());
            }
        }
        // Adds nothing when the parcelable is null or both fields are empty.
        builder.append(params);
        Log.v("GetGenreRequest","The Request URL is: "+builder);
        return builder.toString();
    }
}
