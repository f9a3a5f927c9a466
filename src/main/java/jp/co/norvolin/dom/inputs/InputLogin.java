/*
 * Holds two strings, jmb and pin, in Val fields. createForLoad is the only factory and wraps both
 * raw strings with Val.of.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputLogin {
    public final Val<String> jmb;
    public final Val<String> pin;

    private InputLogin(Val<String> jmb, Val<String> pin) {
        this.jmb = jmb;
        this.pin = pin;
    }

    public static InputLogin createForLoad(String jmb, String pin) {
        return new InputLogin(Val.of(jmb), Val.of(pin));
    }
}
