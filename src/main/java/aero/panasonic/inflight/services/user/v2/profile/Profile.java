/*
 * Holds a user's name parts and gender as public string fields, built either from a flat JSON
 * object whose keys match the snake_case field names, or empty and then filled through the
 * setters. toJson writes the same six keys back but nests them under a "user_profile" object, so
 * its output cannot be passed straight back into the JSON constructor.
 */
package aero.panasonic.inflight.services.user.v2.profile;

import aero.panasonic.inflight.services.user.v2.Sync;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Sync {
    public String firstName;
    public String middleName;
    public String lastName;
    public String prefix;
    public String suffix;
    public String gender;

    public Profile() {
    }

    /**
     * optString yields an empty string rather than null for any absent key, so a profile built
     * here starts with no null fields.
     */
    public Profile(JSONObject profile) {
        firstName = profile.optString("first_name");
        middleName = profile.optString("middle_name");
        lastName = profile.optString("last_name");
        prefix = profile.optString("prefix");
        suffix = profile.optString("suffix");
        gender = profile.optString("gender");
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Null fields are left out, because org.json's put removes a key when given a null value; a
     * profile from the no-argument constructor with no setter called yields {"user_profile":{}}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONObject profile = new JSONObject();
        try {
            profile.put("first_name", this.firstName);
            profile.put("middle_name", this.middleName);
            profile.put("last_name", this.lastName);
            profile.put("prefix", this.prefix);
            profile.put("suffix", this.suffix);
            profile.put("gender", this.gender);
            json.put("user_profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
