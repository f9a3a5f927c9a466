/*
 * Immutable pair of strings, jmb and pin, set once by the constructor.
 */
package jp.co.norvolin.dom.apis;

public class ApiIntAuthParam {
    final public String jmb;
    final public String pin;

    public ApiIntAuthParam(final String jmb, final String pin) {
        this.jmb = jmb;
        this.pin = pin;
    }
}
