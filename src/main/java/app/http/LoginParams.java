package app.http;

/**
 * Parameters of the content-login redirect (SITE_ID, AUTH_TYPE, AUTHENTICATED, MESSAGE_AUTH) that
 * the following login calls send back.
 */
public class LoginParams {
    public String siteId;
    public String authType;
    public String authenticated;
    public String messageAuth;
}
