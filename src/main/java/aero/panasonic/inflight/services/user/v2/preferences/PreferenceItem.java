/*
 * Holds one set of passenger preferences, both as typed fields and as a raw map of every top-level
 * key, and converts between that form and JSON. The JSON constructor fills the typed fields from
 * the keys named by Field. It then copies each genre array into a list per category and finally
 * stores every top-level key and value in fields. toJson writes the genres and five typed values,
 * then lays all entries of fields over them. Any key read from the source JSON therefore wins over
 * the typed value written under the same name.
 */
package aero.panasonic.inflight.services.user.v2.preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceItem {

    /**
     * Maps each typed preference to the JSON key the constructor reads it from.
     */
    public enum Field {

        INTERACTIVE_THEME("interactive_theme"),
        INTERACTIVE_BRIGHTNESS("interactive_brightness"),
        INTERACTIVE_LANGUAGE("interactive_language"),
        SUBTITLE_LANGUAGE("subtitle_language"),
        SOUNDTRACK_LANGUAGE("soundtrack_language"),
        GENRE("genre"),
        PARENTAL_CONTROL_RATING("parentalControlRating");

        private final String name;

        Field(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }

    //Class Attribute
    public String interactiveTheme;
    public Integer interactiveBrightness;
    public String language;
    public String subtitleLanguage;
    public String soundtrackLanguage;
    /**
     * Maps a genre category name to its list of genre names.
     */
    public HashMap<String, List<String>> genres = new HashMap<>();
    public String parentalControlRating = "";
    /**
     * Raw copy of every top-level key of the source JSON, typed ones included, keeping the values
     * as the JSON library returned them.
     */
    public final HashMap fields = new HashMap();

    public PreferenceItem() {
        genres = new HashMap();
    }

    public PreferenceItem(JSONObject jsonObject) {

        genres = new HashMap();

        if (jsonObject != null) {
            // The opt getters do not throw: a missing string key gives an empty string, and a
            // missing brightness gives 0, not null.
            interactiveTheme = jsonObject.optString(Field.INTERACTIVE_THEME.getName());
            interactiveBrightness = jsonObject.optInt(Field.INTERACTIVE_BRIGHTNESS.getName());
            language = jsonObject.optString(Field.INTERACTIVE_LANGUAGE.getName());
            subtitleLanguage = jsonObject.optString(Field.SUBTITLE_LANGUAGE.getName());
            soundtrackLanguage = jsonObject.optString(Field.SOUNDTRACK_LANGUAGE.getName());
            parentalControlRating = jsonObject.optString(Field.PARENTAL_CONTROL_RATING.getName());

            if (jsonObject.has(Field.GENRE.getName())) {
                // optJSONObject returns null when the genre value is not an object, and the null
                // check below skips that case.
                JSONObject genreJsonObject = jsonObject.optJSONObject(Field.GENRE.getName());

                if (genreJsonObject != null) {
                    Iterator<String> iterator = genreJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<String> list = new ArrayList<String>();
                        JSONArray jsonArray = genreJsonObject.optJSONArray(key);
                        // Each element is read with optString, so {"movie":["Drama",7]} gives
                        // movie -> ["Drama","7"].
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optString(i));
                        }
                        synchronized (this) {
                            // Replaces any list already stored under the same category.
                            genres.remove(key);
                            genres.put(key, list);
                        }
                    }
                }
            }


            // Second pass keeps every key, typed and genre keys included, so toJson can write
            // unknown keys back unchanged.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = null;
                try {
                    object = jsonObject.get(key);
                } catch (JSONException e) {
                    // On failure object stays null and the key is still stored with a null value.
                    e.printStackTrace();
                }
                fields.put(key, object);
            }

        }
    }


    //Class Methods
    public JSONObject toJson() {
        HashMap fields = this.fields;
        JSONObject json = new JSONObject();
        try {
            JSONObject jsonGenre = new JSONObject();
            Map<String, List<String>> preferenceGenres = this.getGenres();
            for (String prefKey : preferenceGenres.keySet()) {
                JSONArray jsonListGenre = new JSONArray(preferenceGenres.get(prefKey));
                try {
                    jsonGenre.put(prefKey, jsonListGenre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Genre is written even when there are no categories, as an empty object.
            json.put("genre", jsonGenre);

            json.put("interactive_theme", this.getInteractiveTheme());
            // A null getter result leaves that key out of the JSON object.
            json.put("interactive_brightness", this.getInteractiveBrightness());
            json.put("interactive_language", this.getLanguage());
            json.put("soundtrack_language", this.getSoundtrackLanguage());
            json.put("subtitle_language", this.getSubtitleLanguage());

            // add dynamic fields
            for (Object key : fields.keySet()) {
                // Written last, so raw values replace typed ones with the same key; for example, a
                // genre read from the source replaces the rebuilt genre object. The parental
                // control rating reaches the output only through this map.
                json.put((String) key, fields.get(key));
            }

        } catch (JSONException e) {
            // A failure here still returns whatever was put before it.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }

    // Getters
    public String getInteractiveTheme() {
        return interactiveTheme;
    }

    public Integer getInteractiveBrightness() {
        return interactiveBrightness;
    }

    public String getLanguage() {
        return language;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public String getSoundtrackLanguage() {
        return soundtrackLanguage;
    }

    public Map<String, List<String>> getGenres() {
        // Returns the live map, not a copy, so changes to it show up in toJson.
        return genres;
    }

    public String getParentalControlRating() {
        return parentalControlRating;
    }

    public Object getField(String key) {
        return fields.get(key);
    }

}
