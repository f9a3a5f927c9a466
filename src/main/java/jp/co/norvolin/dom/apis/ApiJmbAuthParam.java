/*
 * Immutable pair of jmb and pin strings, stored exactly as given.
 */
package jp.co.norvolin.dom.apis;

public class ApiJmbAuthParam {
    public final String jmb;
    public final String pin;

    public ApiJmbAuthParam(String jmb, String pin) {
        this.jmb = jmb;
        this.pin = pin;
    }
}
