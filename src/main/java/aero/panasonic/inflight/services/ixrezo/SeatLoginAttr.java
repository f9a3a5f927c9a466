package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SeatLoginAttr class contains fields related to seat login request.
 */
public class SeatLoginAttr {

    /**
     * Holds the device name used to do seat login.
     */
    public String deviceName;

    /**
     * Holds the frequent flyer number of the passenger
     * using the service, sent as a SHA-256 hash.
     */
    public String frequentFlyerNumber;

    /**
     * Holds the email id of the passenger using the
     * service, sent as a SHA-256 hash.
     */
    public String emailId;

    /**
     * Holds the message to display in response to
     * seat login request.
     */
    public String messageToDisplay;

    /**
     * The method that helps to return the device name provided
     * by the user during seat login.
     *
     * @return device name used to do seat login.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * The method that helps to return the email id provided
     * by the user during seat login.
     *
     * @return email id of the passenger using the
     * service, sent as a SHA-256 hash.
     */
    public String getEmailId() {
        return emailId;
    }

    /**
     * The method that helps to return the frequent flyer number provided
     * by the user during seat login.
     *
     * @return frequent flyer number of the passenger
     * using the service, sent as a SHA-256 hash.
     */
    public String getFrequentFlyerNumber() {
        return frequentFlyerNumber;
    }

    /**
     * The method that helps to return the message to display in
     * response to seat login request.
     *
     * @return message to display in response to
     * seat login request.
     */
    public String getMessageToDisplay() {
        return messageToDisplay;
    }

    /**
     * The method that helps to store the device name provided
     * by the user during seat login.
     *
     * @param deviceName device name used to do seat login.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The method that helps to store the email id provided
     * by the user during seat login.
     *
     * @param emailId email id of the passenger using the
     *                service, sent as a SHA-256 hash.
     */
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * The method that helps to store the frequent flyer number provided
     * by the user during seat login.
     *
     * @param frequentFlyerNumber frequent flyer number of the passenger
     *                            using the service, sent as a SHA-256 hash.
     */
    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.frequentFlyerNumber = frequentFlyerNumber;
    }

    /**
     * The method that helps to store the message to display in
     * response to seat login request.
     *
     * @param messageToDisplay message to display in
     *                         response to seat login request.
     */
    public void setMessageToDisplay(String messageToDisplay) {
        this.messageToDisplay = messageToDisplay;
    }

    /**
     * The method that helps to form JSON object used to do
     * seat login from the frequent flyer number and email id,
     * each lower-cased and hashed with SHA-256.
     *
     * @return JSON object formed using the fields provided
     * in this class.
     */
    public JSONObject toJson() {
        // Null or empty fields are left out, so with neither set this returns an empty object.
        JSONObject attr = new JSONObject();
        try {
            if (frequentFlyerNumber != null && !frequentFlyerNumber.isEmpty()) {
                // The value is lower-cased before hashing, so case variants of the same number
                // give the same hash. The stored field stays as given.
                attr.put("frequent_flyer_number", Utils.computeSHA256(frequentFlyerNumber.toLowerCase()));
            }
            if (emailId != null && !emailId.isEmpty()) {
                attr.put("email_address", Utils.computeSHA256(emailId.toLowerCase()));
            }
        } catch (JSONException e) {
            Log.exception(e);
        } catch (Exception e) {
            Log.exception(e);
        }

        return attr;
    }
}
