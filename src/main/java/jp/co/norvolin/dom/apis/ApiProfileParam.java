/*
 * Holds the cookie session id and the jmb value, zero-padded for the profile request.
 */
package jp.co.norvolin.dom.apis;

/**
 * Immutable class that holds the parameters use for API-Profile.
 *
 */

public class ApiProfileParam {

    public final String cookieSid;
    public final String jmb;

    public ApiProfileParam(String cookieSid, String jmb) {
        this.cookieSid = cookieSid;

        StringBuilder sb = new StringBuilder();
        sb.append(jmb);
        // Pads on the left to at least nine characters: "4321" becomes "000004321", and longer
        // values stay unchanged.
        while (sb.toString().length() < 9) {
            sb.insert(0, "0");
        }
        this.jmb = sb.toString();
    }
}
