/*
 * A section heading in the search conditions that holds only a label; create fixes Value to Void
 * and always passes null as the value.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchConditionSectionViewObject<Value> extends ViewObject<Value> {

    public final CharSequence text;

    private InFlightSearchConditionSectionViewObject(Value value, CharSequence text) {
        super(value);
        this.text = text;
    }

    public static InFlightSearchConditionSectionViewObject<Void> create(CharSequence text) {
        return new InFlightSearchConditionSectionViewObject<>(null, text);
    }
}
