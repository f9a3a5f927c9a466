/*
 * Mutable Serializable holder passed back in result Intents. The logout screen also returns it
 * under its own key. Which fields matter depends on eventNum; unset fields stay null and eventNum
 * stays 0.
 */
package jp.co.norvolin.jalloginapp.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Result of the login screen, returned under "RequestAuthorizationKey". eventNum: 1 completed
 * (code, state, cookies), 2 error (code, description, state), 3 link clicked (url).
 */
public class AuthResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int eventNum;
    private String code;
    private String state;
    private String description;
    private String url;
    /**
     * The HashMap field type is Serializable. Writing the extra still needs every Cookie value to
     * be Serializable.
     */
    private HashMap<String, Cookie> cookies;

    public int getEventNum() {
        return eventNum;
    }

    public void setEventNum(int eventNum) {
        this.eventNum = eventNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Cookie> getCookies() {
        return cookies;
    }

    /**
     * Stores the given map itself, so later changes to it show here until the object is
     * serialized.
     */
    public void setCookies(HashMap<String, Cookie> cookies) {
        this.cookies = cookies;
    }
}
