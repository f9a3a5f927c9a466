package aero.panasonic.inflight.services.appauth;

import org.json.JSONObject;

/**
 * Holds a code together with its JSON data.
 * It is comparable to a struct and not meant to be used outside of this service
 */
public final class AuthPayload {
    /**
     * Both fields are public and unset by default: data is null and code is 0.
     */
    public JSONObject data;
    public int code;
}
