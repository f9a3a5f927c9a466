/*
 * Immutable holder of one cookieSid string, stored exactly as given.
 */
package jp.co.norvolin.dom.apis;

public class ApiCheckSessionParam {

    public final String cookieSid;

    public ApiCheckSessionParam(final String cookieSid) {
        this.cookieSid = cookieSid;
    }

}
