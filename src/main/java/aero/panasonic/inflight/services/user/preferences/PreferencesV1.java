package aero.panasonic.inflight.services.user.preferences;

import aero.panasonic.inflight.services.utils.FileUtil;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds four preference strings, each starting as an empty string. A getter returns null only if a
 * setter stored null.
 */
public class PreferencesV1 {
    public String parentalControlRating = "";
    public String language = "";
    public String subtitleLanguage = "";
    public String soundtrackLanguage = "";


    public PreferencesV1(final JSONObject userPreferencesJson) {
        this.parseJson(userPreferencesJson);
    }


    /**
     * Loads from the app's private file. If the restore fails, the fields keep their empty-string
     * defaults and the constructor gives no sign of it.
     */
    public PreferencesV1(final Context context) {
        this.restoreFromDisk(context);
    }

    /**
     * Gets the preferred language of the user.
     *
     * @return the preferred language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets the parent control rating.
     *
     * @return the preferred parent control rating.
     */
    public String getParentalControlRating() {
        return parentalControlRating;
    }

    /**
     * Gets the preferred soundtrack language of the user.
     *
     * @return the preferred language for soundtrack.
     */
    public String getSoundtrackLanguage() {
        return soundtrackLanguage;
    }

    /**
     * Gets the preferred subtitle language of the user.
     *
     * @return the preferred subtitle language.
     */
    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    /**
     * Attempts to restore a previously saved version of a user preferences object.
     *
     * @param context a valid context.
     */
    public boolean restoreFromDisk(final Context context) {
        try {
            // Must use the same file name as saveToDisk. A missing file ends in the
            // FileNotFoundException branch and returns false.
            final FileInputStream preferencesInputStream = context.openFileInput("PSCUserPreferences.json");
            // Content that is not a JSON object lands in the JSONException branch and returns
            // false.
            final JSONObject preferencesJson = new JSONObject(FileUtil.inputStreamToString(preferencesInputStream));

            // parseJson handles its own errors, so true means only that the file held a JSON
            // object with a user_preferences object, not that every key was read.
            this.parseJson(preferencesJson.getJSONObject("user_preferences"));
            return true;
        } catch (final FileNotFoundException e) {
            Log.w("PreferencesV1", "FileNotFoundException: User preferences file was not found on disk. " +
                    "This method only works if data was previously saved through a succesfull call to PreferencesV1.saveToDisk(Context)");
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Attempts to save a user preferences object to disk for later use
     *
     * @param context a valid context.
     */
    public void saveToDisk(final Context context) {
        try {
            // MODE_PRIVATE replaces any earlier file with the same name.
            final OutputStream preferencesOutputStream = context.openFileOutput("PSCUserPreferences.json", Context.MODE_PRIVATE);
            // Writes the toJson form, with the four keys nested under user_preferences. Failures
            // are only printed, so callers cannot tell whether the save happened.
            try {
                preferencesOutputStream.write(this.toJson().toString().getBytes());
            } finally {
                preferencesOutputStream.close();
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the preferred language.
     *
     * @param language the preferred language
     */
    public void setLanguage(final String language) {
        this.language = language;
    }

    /**
     * Sets the parent control rating.
     *
     * @param parentalControlRating the parent control rating.
     */
    public void setParentalControlRating(String parentalControlRating) {
        this.parentalControlRating = parentalControlRating;
    }

    /**
     * Sets the preferred language for soundtrack.
     *
     * @param soundtrackLanguage the preferred language for soundtrack.
     */
    public void setSoundtrackLanguage(final String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    /**
     * Sets the preferred subtitle language.
     *
     * @param subtitleLanguage the preferred subtitle language.
     */
    public void setSubtitleLanguage(final String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    /**
     * Returns this user preferences object as a JSON object.
     *
     * @return this user preferences object wrapped in a JSON object.
     */
    public JSONObject toJson() {
        final JSONObject preferencesConfig = new JSONObject();
        final JSONObject preferencesJson = new JSONObject();
        try {
            preferencesConfig.put("preferred_parental_control_rating", this.parentalControlRating);
            preferencesConfig.put("preferred_language", this.language);
            preferencesConfig.put("preferred_subtitle_language", this.subtitleLanguage);
            preferencesConfig.put("preferred_soundtrack_language", this.soundtrackLanguage);

            // The result has the shape {"user_preferences": {"preferred_language": ..., ...}}.
            preferencesJson.put("user_preferences", preferencesConfig);
            return preferencesJson;
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Reached only if a put throws, and then the object is empty.
        return preferencesJson;
    }

    /**
     * Parses a given JSON object and assigns the correct attribute values.
     *
     * @param userPreferencesJson the JSON object of this preferences object
     */
    public final void parseJson(final JSONObject userPreferencesJson) {
        // Expects the four keys at the top level of the given object. getString throws on the
        // first missing key, so fields read before it are updated and later ones keep their
        // previous values.
        try {
            parentalControlRating = userPreferencesJson.getString("preferred_parental_control_rating");
            language = userPreferencesJson.getString("preferred_language");
            subtitleLanguage = userPreferencesJson.getString("preferred_subtitle_language");
            soundtrackLanguage = userPreferencesJson.getString("preferred_soundtrack_language");
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
