/*
 * Abstract base that stores one value, fixed at construction, in a public final field for
 * subclasses to expose.
 */
package jp.co.norvolin.dom.viewobjects;

public abstract class ViewObject<Value> {
    public final Value value;

    protected ViewObject(final Value value) {
        this.value = value;
    }
}
