/*
 * Holds the two credentials for Login.loginUserWithCredentials, which fails the request unless
 * both are non-empty. It also builds a JSON body in which each present credential is lowercased
 * and passed through Utils.computeSHA256.
 */
package aero.panasonic.inflight.services.user.v2.login;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRequest {
    public String frequentFlyerNumber;
    public String emailId;

    public String getFrequentFlyerNumber() {
        return frequentFlyerNumber;
    }

    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.frequentFlyerNumber = frequentFlyerNumber;
    }

    public String getEmailId() {

        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        // Failures from put or hashing are logged below, and the object built so far is still
        // returned.
        try {
            // Null or empty fields are left out, so a request with neither credential yields an
            // empty object.
            if (frequentFlyerNumber != null && !frequentFlyerNumber.isEmpty()) {
                json.put("frequent_flyer_number", Utils.computeSHA256(frequentFlyerNumber.toLowerCase()));
            }
            if (emailId != null && !emailId.isEmpty()) {
                json.put("email_address", Utils.computeSHA256(emailId.toLowerCase()));
            }

        } catch (JSONException e) {
            Log.exception(e);
        } catch (Exception e) {
            Log.exception(e);
        }

        return json;
    }
}
