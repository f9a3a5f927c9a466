/*
 * Builds the POST request that empties a crew cart on a fixed path. The body is a JSON object
 * whose single "params" member holds the cart id, seat, catalog id, language, seat class, country
 * code, submit flag and items from the request's filter. getBody encodes that JSON as UTF-8 bytes;
 * with no request or no filter the body is an empty byte array.
 */
package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyCrewCartRequest extends CrewCartBaseRequest {

  public final CrewCartRequestParcelable requestParcelable;

  public EmptyCrewCartRequest(CrewCartRequestParcelable request) {
    requestParcelable = request;
  }

  public final String buildJsonBody() {
    if (requestParcelable != null && requestParcelable.getFilterParcelable() != null) {
      CrewCartFilterParcelable filter = requestParcelable.getFilterParcelable();
      JSONObject jsonBody = new JSONObject();
      JSONObject jsonBodyParams = new JSONObject();
      try {
        // JSONObject.put with a null value removes the key, so null filter fields are left out of
        // params; for example, a null cart id sends no "cart_id" at all.
        jsonBodyParams.put("cart_id", filter.getCartId());
        jsonBodyParams.put("seat", filter.getSeatNumber());
        jsonBodyParams.put("catalog_id", filter.getCatalogId());
        jsonBodyParams.put("lang", filter.getLanguage());
        jsonBodyParams.put("seat_class", filter.getSeatClass());
        jsonBodyParams.put("country_code", filter.getCountryCode());
        // isSubmit yields a boolean, so "submit" is always present.
        jsonBodyParams.put("submit", filter.isSubmit());
        jsonBodyParams.put("items", filter.getItems());
        jsonBody.put("params", jsonBodyParams);
        return jsonBody.toString();
      } catch (JSONException e) {
        Log.e("EmptyCrewCartRequest", "Exception " + e.toString());
      }
    }
    // Reached without a filter or after a JSONException, giving an empty body.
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
    StringBuilder httpUrl = new StringBuilder("/inflight/services/cmi/catalogs/shopping/carts/v1/empty");

    Log.v("EmptyCrewCartRequest", "The Request URL is: " + httpUrl);
    return httpUrl.toString();
  }

  @Override
  public byte[] getBody() {
    try {
      Log.v("EmptyCrewCartRequest",
          "Post Params " + buildJsonBody().toString().getBytes("UTF-8"));
      // buildJsonBody runs twice, once for the log line and once for these bytes; only this second
      // result is sent.
      return buildJsonBody().toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.exception(e);
      return null;
    }
  }
}
