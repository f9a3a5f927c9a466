/*
 * Sub-section header for search conditions that holds only display text. create always passes a
 * null value to ViewObject, so the type is fixed to Void.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchConditionSubSectionViewObject<Value> extends ViewObject<Value> {

    public final CharSequence text;

    private InFlightSearchConditionSubSectionViewObject(Value value, CharSequence text) {
        super(value);
        this.text = text;
    }

    public static InFlightSearchConditionSubSectionViewObject<Void> create(final CharSequence text) {
        return new InFlightSearchConditionSubSectionViewObject<>(null, text);
    }

}
