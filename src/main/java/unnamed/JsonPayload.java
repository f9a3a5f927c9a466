/*
 * A JSONObject whose writers swallow JSONException and leave the object unchanged. Null objects
 * and empty strings are skipped rather than stored. The list, map and string-array helpers convert
 * their input to JSON arrays before storing it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload extends JSONObject {
    /**
     * A JSONException leaves the object unchanged and still returns it, so chained calls carry on.
     */
    @Override
    public JSONObject put(String key, int value) {
        try {
            return super.put(key, value);
        } catch (JSONException unused) {
            return this;
        }
    }

    /**
     * Routing through putIfNotNull means put(key, null) leaves any existing key in place, instead
     * of removing it as Android's JSONObject.put does.
     */
    @Override
    public JSONObject put(String key, Object value) {
        return putIfNotNull(value, key);
    }

    @Override
    public JSONObject put(String key, boolean value) {
        try {
            return super.put(key, value);
        } catch (JSONException unused) {
            return this;
        }
    }

    /**
     * Note the argument order, value then key, unlike JSONObject.put. Both the Object put and
     * putNonEmptyString end here.
     */
    public final JSONObject putIfNotNull(Object value, String key) {
        try {
            if (value == null) {
                return this;
            }
            return super.put(key, value);
        } catch (JSONException unused) {
            return this;
        }
    }

    /**
     * The float widens to double, so 0.1f is stored as about 0.10000000149.
     */
    public final void putFloat(String key, float value) {
        try {
            super.put(key, value);
        } catch (JSONException unused) {
        }
    }

    /**
     * Copies elements in index order into a fresh JSONArray. Later adds or removals on the list do
     * not change the stored array.
     */
    public final void putList(String key, ArrayList value) {
        try {
            JSONArray newListArray = new JSONArray();
            int size = value.size();
            for (int index = 0; index < size; index++) {
                newListArray.put(value.get(index));
            }

            super.put(key, newListArray);
        } catch (JSONException unused) {
        }
    }

    /**
     * A null map stores nothing. Each entry becomes a two-key object, so {a=1} becomes [{key: a,
     * value: 1}], in the map's iteration order.
     */
    public final void putMap(String key, Map map) {
        if (map != null) {
            try {
                JSONArray arr = new JSONArray();

                for (Object item : map.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    JSONObject obj = new JSONObject();
                    obj.put("key", entry.getKey());
                    obj.put("value", entry.getValue());
                    arr.put(obj);
                }

                super.put(key, arr);
            } catch (JSONException unused) {
            }
        }
    }

    /**
     * Empty strings are treated like null and never reach the JSON.
     */
    public final void putNonEmptyString(String key, String value) {
        if (value != null && !value.isEmpty()) {
            putIfNotNull(value, key);
        }
    }

    /**
     * A null array stores nothing, while an empty one stores an empty JSON array.
     */
    public final void putStringArray(String key, String[] value) {
        if (value != null) {
            try {
                JSONArray array = new JSONArray();

                for (String item : value) {
                    array.put(item);
                }

                super.put(key, array);
            } catch (JSONException unused) {
            }

        }
    }
}
