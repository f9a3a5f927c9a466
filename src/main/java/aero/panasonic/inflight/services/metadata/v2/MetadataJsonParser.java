/*
 * Static helpers that turn org.json values into strings, lists and maps for the metadata v2
 * classes. findValue, parseStrings, parseCategories and parseStringMap return an empty result for
 * null input, and they log and skip elements they cannot read. parseMediaItems and
 * parseCategoryMediaItems let a JSONException reach the caller, so one bad element fails the whole
 * parse. parseCategoryMediaItems calls parseMediaItems once per element of its array.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MetadataJsonParser.
 * INTERNAL helper class for JSON parsing.
 */
final class MetadataJsonParser {

    /**
     * Finds the value stored under parLinkId. If the object has a single key, the value of that
     * key is returned; if parLinkId is not found, the value of the last key is returned.
     *
     * @param rootJSonObj the root j son obj to search in
     * @param parLinkId   the parLinkId of the JSON object
     * @return The value based on the parLinkId Json Object, returns empty string if nothing found
     */
    static String findValue(final JSONObject rootJSonObj, final String parLinkId) {
        String value = "";
        JSONArray jsonArray;
        String mainParLinkId = null;
        if (rootJSonObj == null) {
            return value;
        }
        // names() is null for an object with no keys, which yields the empty string.
        jsonArray = rootJSonObj.names();
        if (jsonArray == null) {
            return value;
        }
        // With several keys the loop breaks on a match; if none matches, mainParLinkId is left at
        // the last name and that key's value is returned. For names [en, fr, de], parLinkId fr
        // gives the fr value and parLinkId es gives the de value.
        if (jsonArray.length() > 1) {
            mainParLinkId = jsonArray.optString(0);
            for (int i = 0; i < jsonArray.length(); i++) {
                mainParLinkId = jsonArray.optString(i);
                if (mainParLinkId.equals(parLinkId)) {
                    break;
                }
            }
            value = rootJSonObj.optString(mainParLinkId);
        } else if (rootJSonObj != null) {
            jsonArray = rootJSonObj.names();
            if (jsonArray != null) {
                mainParLinkId = jsonArray.optString(0);
                if ((mainParLinkId != null) && (!mainParLinkId.isEmpty())) {
                    value = rootJSonObj.optString(mainParLinkId);
                }
            }
        }

        return value;
    }

    /**
     * Parse a JSON Array of Strings.
     *
     * @param jSONArray
     * @return the parsed strings in a new list
     */
    static List<String> parseStrings(JSONArray jSONArray) {
        List<String> list = new ArrayList<String>();
        if (null == jSONArray) {
            return list;
        }
        // Every element is kept in array order as the string optString gives for it, so the list
        // is as long as the array.
        for (int i = 0; i < jSONArray.length(); i++) {
            list.add(jSONArray.optString(i));
        }
        return list;
    }

    /**
     * Parses a JSONArray of categories, if it is non-null.
     *
     * @param jsonArray     the json array of categories. Can be null or empty, in which case
     *                      an empty list will be returned
     * @param parent        the parent category of all children to be parsed
     * @param TAG_SUB       the log tag
     * @param flightMessage the flight identifier of the parsed categories
     * @return the parsed categories or an empty list in case of an empty input. Null should never
     * be returned
     */
    static List<Category> parseCategories(final JSONArray jsonArray, final Category parent,
                                          final String TAG_SUB, final String flightMessage) {
        List<Category> list = new ArrayList<Category>();
        if (null == jsonArray) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that getJSONObject cannot read as an object is logged and skipped, so
                // the list can be shorter than the array. Every parsed Category gets the same
                // parent and flightMessage.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                Log.d(TAG_SUB, "subcategory: " + jsonObj.toString());
                Category cat = new Category(jsonObj, flightMessage, parent);
                list.add(cat);
            } catch (JSONException e) {
                Log.d(TAG_SUB, "wrong format in JSONArray " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Parses a JsonObject. This Object is parsed into a HashMap where keys and values are Strings
     *
     * @param jsonObject A JSonObject and its values to parse
     * @param TAG_SUB    Sub Stringof the TAG of the source system
     * @return a HashMap with the parsed name-value pairs
     */
    static HashMap<String, String> parseStringMap(final JSONObject jsonObject, final String TAG_SUB) {
        HashMap<String, String> returnMap = new HashMap<String, String>();
        if (null == jsonObject) {
            return returnMap;
        }
        JSONArray jarr = jsonObject.names();
        if (jarr != null) {
            // jsonObject.length() equals the number of names, so this visits each key once.
            for (int i = 0; i < jsonObject.length(); i++) {
                String key;
                try {
                    key = jarr.getString(i);
                    if (null == key) {
                        continue;
                    }
                } catch (JSONException e) {
                    Log.d(TAG_SUB, "wrong formate in JSON key " + e.getMessage());
                    continue;
                }
                //try to parse a single string, else try to parse as JSONObject
                try {
                    returnMap.put(key, jsonObject.getString(key));
                } catch (JSONException e) {
                    // If the nested-object read also fails, the key is left out of the map, and
                    // both failures are logged.
                    try {
                        returnMap.put(key, jsonObject.getJSONObject(key).toString());
                    } catch (JSONException e1) {
                        Log.d(TAG_SUB, "wrong formate in JSONObject " + e1.getMessage());
                    }
                    Log.d(TAG_SUB, "wrong formate in JSON JSONObject " + e.getMessage());
                }
            }
        }
        return returnMap;
    }

    /**
     * Parses a list of items from a JSONArray of a category list
     *
     * @param jsonArray The JSONArray to parse
     * @param TAG_SUB   The TAG of the class for log messages
     * @return The parsed category items
     */
    static ArrayList<MediaItem> parseMediaItems(final JSONArray jsonArray, final String TAG_SUB) throws JSONException {
        // The array must not be null, since length() is called on it straight away. An element
        // that is not a JSON object makes getJSONObject throw, which aborts the whole parse
        // instead of skipping that element.
        Log.d("Metadata V2", jsonArray.length() + " items in cateogry ");
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            MediaItem mediaItem = new MediaItem(item, TAG_SUB);
            list.add(mediaItem);
        }
        return list;
    }

    /**
     * Produces one CategoryMediaItemsResponse per element, in array order. A category with no
     * items key gets a response with an empty item list, while a malformed element or item throws
     * JSONException to the caller.
     */
    static ArrayList<CategoryMediaItemsResponse> parseCategoryMediaItems(final JSONArray jsonArray, final String TAG_SUB) throws JSONException {
        Log.v("Metadata V2: getCategoryMediaItemsfromJSONArray: ", jsonArray.length() + " items in cateogry ");
        ArrayList<CategoryMediaItemsResponse> list = new ArrayList<CategoryMediaItemsResponse>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            JSONArray mediaItemsArray = item.has("items") ? item.getJSONArray("items") : new JSONArray();
            CategoryMediaItemsResponse categoryMediaItemsResponse = new CategoryMediaItemsResponse();
            categoryMediaItemsResponse.mediaItems = MetadataJsonParser.parseMediaItems(mediaItemsArray, TAG_SUB);
            list.add(categoryMediaItemsResponse);
        }
        return list;
    }

    /**
     * Keeps the category_id string of each element that has one and skips the rest, so
     * [{category_id: a}, {x: 1}, {category_id: b}] gives [a, b]. A JSONException ends the loop,
     * but the ids read before it are still returned.
     */
    static ArrayList<String> parseFailedCategories(JSONArray failedItemsArray) {
        Log.v("Metadata V2: getFailedCategories: ", failedItemsArray.length() + " items failed.");
        ArrayList<String> failedCategoryIds = new ArrayList<>();
        try {
            for(int i = 0; i < failedItemsArray.length(); i++){
                JSONObject failedItem = failedItemsArray.getJSONObject(i);
                if(failedItem != null && failedItem.has("category_id")){
                    failedCategoryIds.add(failedItem.getString("category_id"));
                }
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
        return failedCategoryIds;
    }
}
