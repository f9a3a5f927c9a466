/*
 * Builds the query path for the field values endpoint from the parcel's field name and language.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdGetFieldValuesRequest extends CdBaseRequest {

    public CdGetFieldValuesRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * The language goes into the query as "lang" in addition to the Accept-language header set by
     * the base class, so the same parcel value reaches the server twice.
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("field_name", this.parcel.getFieldName());
        params.put("lang", this.parcel.getLang());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/field_values?");

        Log.v("CdGetFieldValuesRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
