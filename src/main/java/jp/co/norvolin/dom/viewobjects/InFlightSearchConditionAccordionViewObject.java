/*
 * Display data for an accordion heading in the search condition list: a label text and whether it
 * is expanded, with the Value handed to ViewObject. create forwards its arguments unchanged.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchConditionAccordionViewObject<Value> extends ViewObject<Value> {

    public final CharSequence text;
    public final boolean isExpanded;

    private InFlightSearchConditionAccordionViewObject(Value value, CharSequence text, boolean isExpanded) {
        super(value);
        this.text = text;
        this.isExpanded = isExpanded;
    }

    public static <Value> InFlightSearchConditionAccordionViewObject<Value> create(Value value, CharSequence text, boolean isExpanded) {
        return new InFlightSearchConditionAccordionViewObject<>(value, text, isExpanded);
    }
}
