/*
 * Builds the GET request that lists crew carts: the filter's catalog id, seat, seat class and
 * language become query parameters appended to a fixed path, and no body is sent. getRequestPath
 * also stores the query part in queryString, which getParam returns, so getParam reflects only the
 * most recent getRequestPath call.
 */
package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

public class ShowCrewCartRequest extends CrewCartBaseRequest {

  public final CrewCartRequestParcelable requestParcelable;
  /**
   * Null until getRequestPath runs; an empty string when no parameter was added.
   */
  public String queryString;

  public ShowCrewCartRequest(CrewCartRequestParcelable request) {
    requestParcelable = request;
  }

  public String getParam() {
    return queryString;
  }

  @Override
  public int getMethod() {
    return Request.Method.GET;
  }

  @Override
  public String getRequestPath() {
    //To Trigger the CMI Inflight Service
    StringBuilder path = new StringBuilder("/inflight/services/cmi/catalogs/shopping/carts/v1/show");

    StringBuilder queryParamsList = new StringBuilder();
    String separator;
    // Parameters are added in the order catalog_id, seat, seat_class, lang, skipping null or empty
    // values; the first one added gets "?" and the rest "&". Example: catalog "C1", empty seat,
    // class "Y", null language gives "?catalog_id=C1&seat_class=Y".
    if (requestParcelable != null && requestParcelable.getFilterParcelable() != null) {
      CrewCartFilterParcelable filter = requestParcelable.getFilterParcelable();
      Log.v("ShowCrewCartRequest", "Show Crew Carts: " + filter);

      if (filter.getCatalogId() != null && !filter.getCatalogId().isEmpty()) {
        separator = (queryParamsList.length() == 0) ? "?" : "&";
        queryParamsList
            .append(separator)
            .append("catalog_id").append("=").append(filter.getCatalogId());
      }
      if (filter.getSeatNumber() != null && !filter.getSeatNumber().isEmpty()) {
        separator = (queryParamsList.length() == 0) ? "?" : "&";
        queryParamsList
            .append(separator)
            .append("seat").append("=").append(filter.getSeatNumber());
      }
      if (filter.getSeatClass() != null && !filter.getSeatClass().isEmpty()) {
        separator = (queryParamsList.length() == 0) ? "?" : "&";
        queryParamsList
            .append(separator)
            .append("seat_class").append("=").append(filter.getSeatClass());
      }
      if (filter.getLanguage() != null && !filter.getLanguage().isEmpty()) {
        separator = (queryParamsList.length() == 0) ? "?" : "&";
        queryParamsList
            .append(separator)
            .append("lang").append("=").append(filter.getLanguage());
      }
    }

    // Overwritten on every call, so a request without filter resets it to an empty string.
    queryString = queryParamsList.toString();
    path.append(queryParamsList);

    Log.v("ShowCrewCartRequest", "The Request URL is: " + path);
    return path.toString();
  }
}
