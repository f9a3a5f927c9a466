/*
 * Builds the POST request used for creating, submitting and updating crew carts, since
 * CrewCartService maps all three request types here. The path is fixed, and the body is a JSON
 * object whose single "params" member holds seat, catalog id, language, seat class, country code,
 * submit flag and items from the request's filter, but no cart id. getBody sends that JSON as
 * UTF-8 bytes, or an empty body when there is no request or filter.
 */
package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCrewCartRequest extends CrewCartBaseRequest {

  public final CrewCartRequestParcelable requestParcelable;

  public UpdateCrewCartRequest(CrewCartRequestParcelable request) {
    requestParcelable = request;
  }

  public final String buildJsonBody() {
    if (requestParcelable != null && requestParcelable.getFilterParcelable() != null) {
      CrewCartFilterParcelable filter = requestParcelable.getFilterParcelable();
      JSONObject jsonBody = new JSONObject();
      JSONObject jsonBodyParams = new JSONObject();
      try {
        // JSONObject.put with a null value removes the key, so null filter fields are omitted; for
        // example, a null seat class sends no "seat_class".
        jsonBodyParams.put("seat", filter.getSeatNumber());
        jsonBodyParams.put("catalog_id", filter.getCatalogId());
        jsonBodyParams.put("lang", filter.getLanguage());
        jsonBodyParams.put("seat_class", filter.getSeatClass());
        jsonBodyParams.put("country_code", filter.getCountryCode());
        // isSubmit yields a boolean, so "submit" is always present and tells create or update
        // apart from submit in the same body shape.
        jsonBodyParams.put("submit", filter.isSubmit());
        jsonBodyParams.put("items", filter.getItems());
        jsonBody.put("params", jsonBodyParams);
        return jsonBody.toString();
      } catch (JSONException e) {
        Log.e("UpdateCrewCartRequest", "Exception " + e.toString());
      }
    }
    // Reached without a filter or after a JSONException, so the POST goes out with an empty body.
    return "";
  }

  @Override
  public int getMethod() {
    // Matches the JSON body from getBody.
    return Request.Method.POST;
  }

  @Override
  public String getRequestPath() {
    //To Trigger the CMI Inflight Service
    StringBuilder path = new StringBuilder("/inflight/services/cmi/catalogs/shopping/carts/v1/modify");

    Log.v("UpdateCrewCartRequest", "The Request URL is: " + path);
    return path.toString();
  }

  @Override
  public byte[] getBody() {
    try {
      Log.v("UpdateCrewCartRequest",
          "Post Params " + buildJsonBody().toString().getBytes("UTF-8"));
      // buildJsonBody runs twice, once for the log and once for these bytes; the second result is
      // what is sent.
      return buildJsonBody().toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 support is required of every Java platform, so this null return is not expected.
      Log.exception(e);
      return null;
    }
  }
}
