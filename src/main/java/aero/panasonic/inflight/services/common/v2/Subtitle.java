/*
 * Builds a subtitle description from a JSON object: a numeric language code, an ISO code, a
 * selectable flag, a type and a map of localized language names, with getters and a debug string.
 */
package aero.panasonic.inflight.services.common.v2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Subtitle {
    public final Integer languageCode;
    public final String languageISO;
    public final HashMap<String, String> languageName;
    public final String type;
    public final Boolean selectable;

    public Subtitle(JSONObject json) {
        // optInt yields 0 for a missing or non-numeric code, so the boxed value is never null.
        languageCode = json.optInt("language_code");
        languageISO = json.optString("language_iso");
        // optBoolean yields false when selectable is missing or not a boolean.
        selectable = json.optBoolean("selectable");
        // A missing or non-object language_name leaves the map empty.
        JSONObject langName = json.optJSONObject("language_name");
        HashMap<String,String> map = new HashMap<String,String>();
        if (langName != null) {
            for (Iterator<String> i = langName.keys(); i.hasNext(); ) {
                String key = i.next();
                if (key != null && langName.optString(key) != null) {
                    map.put(key, langName.optString(key));
                }
            }
        }
        languageName = map;
        type = json.optString("type");
    }


    public Integer getLanguageCode() {
        return languageCode;
    }

    public String getLanguageISO() {
        return languageISO;
    }

    /**
     * Returns the field's own map, so changes made by a caller show up in this object.
     */
    public Map<String, String> getLanguageName() {
        return languageName;
    }

    public Boolean getSelectable() {
        return selectable;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // No separator comes before "type=", so it runs straight on from the selectable value.
        return "language_code="+languageCode+";language_iso="+languageISO+";language_name="+languageName+";selectable="+selectable+"type="+type;
    }
}
