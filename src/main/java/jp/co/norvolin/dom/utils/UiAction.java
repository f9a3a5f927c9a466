/*
 * An immutable generic pair of a value and an extra, built only through create.
 */
package jp.co.norvolin.dom.utils;

public class UiAction<Value, Extra> {
    public final Value value;
    public final Extra extra;

    private UiAction(Value value, Extra extra) {

        this.value = value;
        this.extra = extra;
    }

    public static <Value, Extra> UiAction<Value, Extra> create(Value value, Extra extra) {
        return new UiAction<>(value, extra);
    }
}
