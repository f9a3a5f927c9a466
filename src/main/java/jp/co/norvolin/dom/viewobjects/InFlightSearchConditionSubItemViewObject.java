/*
 * Holds a selectable sub-item of an in-flight search condition: the value passed to ViewObject,
 * its display text and whether it is selected. Instances come only from create, because the
 * constructor is private.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchConditionSubItemViewObject<Value> extends ViewObject<Value> {

    public final boolean isSelected;
    public final CharSequence text;

    private InFlightSearchConditionSubItemViewObject(Value value, CharSequence text, boolean isSelected) {
        super(value);
        this.text = text;
        this.isSelected = isSelected;
    }

    public static <Value> InFlightSearchConditionSubItemViewObject<Value> create(Value value, CharSequence text,
                                                                                boolean isSelected) {
        return new InFlightSearchConditionSubItemViewObject<>(value, text, isSelected);
    }

}
