package aero.panasonic.inflight.services.user.profile;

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
 * Six profile strings, null until set or parsed. After parseJson none is null, because optString
 * falls back to an empty string.
 */
public class ProfileV1 {
    public String firstName;
    public String middleName;
    public String lastName;
    public String prefix;
    public String suffix;
    public String gender;
    

    /**
     * Leaves every field null. toJson then omits those keys, since JSONObject.put with a null
     * value stores nothing.
     */
    public ProfileV1() {
    }

    public ProfileV1(final JSONObject userProfileJson) {
        this.parseJson(userProfileJson);
    }

    /**
     * Gets the first name of the user.
     *
     * @return the fist name.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets the gender of the user.
     *
     * @return the gender.
     */
    public String getGender() {
        return gender;
    }

    /**
     * Gets the last name of the user.
     *
     * @return the last name.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets the middle name of the user.
     *
     * @return the midle name.
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Gets the prefix of the user.
     *
     * @return the prefix.
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Gets the suffix of the user.
     *
     * @return the suffix.
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Attempts to restore a previously saved version of a user profile object.
     *
     * @param context a valid context.
     */
    public boolean restoreFromDisk(final Context context) {
        try {
            // Must use the same file name as saveToDisk. A missing file logs a warning and returns
            // false.
            final FileInputStream preferencesInputStream = context.openFileInput("PSCUserProfile.json");
            // Content that is not a JSON object returns false. parseJson never throws, so true
            // means only that the file held a readable JSON object.
            final JSONObject profileJson = new JSONObject(FileUtil.inputStreamToString(preferencesInputStream));
            final JSONObject userProfileJson = profileJson.optJSONObject("user_profile");
            this.parseJson(userProfileJson != null ? userProfileJson : profileJson);
            return true;
        } catch (final FileNotFoundException e) {
            Log.w("ProfileV1", "FileNotFoundException: User preferences file was not found on disk. " +
                    "This method only works if data was previously saved through a succesfull call to PreferencesV1.saveToDisk(Context)");
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Attempts to save a user profile object to disk for later use
     *
     * @param context a valid context.
     */
    public void saveToDisk(final Context context) {
        try {
            // MODE_PRIVATE overwrites any earlier profile file. Errors are only printed, so a
            // failed save is silent.
            final OutputStream profileOutputStream = context.openFileOutput("PSCUserProfile.json", Context.MODE_PRIVATE);
            try {
                profileOutputStream.write(this.toJson().toString().getBytes());
            } finally {
                profileOutputStream.close();
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the first name of the user.
     *
     * @param firstName the first name.
     */
    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    /**
     * Sets the gender of the user.
     *
     * @param gender the gender.
     */
    public void setGender(final String gender) {
        this.gender = gender;
    }

    /**
     * Sets the last name of the user.
     *
     * @param lastName the last name.
     */
    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    /**
     * Sets the middle name of the user.
     *
     * @param middleName the middle name.
     */
    public void setMiddleName(final String middleName) {
        this.middleName = middleName;
    }

    /**
     * Sets the prefix of the user.
     *
     * @param prefix the prefix.
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Sets the suffix of the user.
     *
     * @param suffix the suffix.
     */
    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    /**
     * Returns {"user_profile": {...}} with up to six keys. Fields that are null are left out of
     * the inner object.
     */
    public JSONObject toJson() {
        final JSONObject profileConfig = new JSONObject();
        final JSONObject profileJson = new JSONObject();
        try {
            profileConfig.put("first_name", firstName);
            profileConfig.put("middle_name", middleName);
            profileConfig.put("last_name", lastName);
            profileConfig.put("prefix", prefix);
            profileConfig.put("suffix", suffix);
            profileConfig.put("gender", gender);
            profileJson.put("user_profile", profileConfig);
            return profileJson;
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // Reached only if a put throws, and then the object holds no user_profile entry.
        return profileJson;
    }

    /**
     * Parses a given JSON object and assigns the correct attribute values.
     *
     * @param userProfileJson the JSON object containing the attribute values.
     */
    public final void parseJson(final JSONObject userProfileJson) {
        // Reads keys from the top level of the given object. Every field is overwritten on each
        // call, and a missing key becomes an empty string rather than null.
        firstName = userProfileJson.optString("first_name");
        middleName = userProfileJson.optString("middle_name");
        lastName = userProfileJson.optString("last_name");
        prefix = userProfileJson.optString("prefix");
        suffix = userProfileJson.optString("suffix");
        gender = userProfileJson.optString("gender");
    }
}
