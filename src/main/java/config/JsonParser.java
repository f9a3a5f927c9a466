package config;

import marker.Marker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a {@link Measurement} from a JSON object.
 */
public interface JsonParser {
  /**
   * Implementations may report missing or mistyped fields by throwing JSONException.
   */
  Measurement parse(Marker response, JSONObject jsonObject) throws JSONException;
}
