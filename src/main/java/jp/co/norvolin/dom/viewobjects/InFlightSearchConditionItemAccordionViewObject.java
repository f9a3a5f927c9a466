/*
 * Display data for an expandable item in the search conditions: a label, its own selected flag,
 * whether all or any subitems are selected, and its expanded state. create forwards all flags
 * unchanged and does not check that they agree. A caller could pass areAllSubitemsSelected true
 * with areAnySubitemsSelected false, so keeping them consistent is up to the caller.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchConditionItemAccordionViewObject<Value> extends ViewObject<Value> {

    public final CharSequence text;
    public final boolean isSelected;
    public final boolean areAllSubitemsSelected;
    public final boolean areAnySubitemsSelected;
    public final boolean isExpanded;

    private InFlightSearchConditionItemAccordionViewObject(Value value, CharSequence text, boolean isSelected, boolean areAllSubitemsSelected, boolean areAnySubitemsSelected, boolean isExpanded) {
        super(value);
        this.text = text;
        this.isSelected = isSelected;
        this.areAllSubitemsSelected = areAllSubitemsSelected;
        this.areAnySubitemsSelected = areAnySubitemsSelected;
        this.isExpanded = isExpanded;
    }

    public static <Value> InFlightSearchConditionItemAccordionViewObject<Value> create(Value value, CharSequence text, boolean isSelected, boolean areAllSubitemsSelected, boolean areAnySubitemsSelected, boolean isExpanded) {
        return new InFlightSearchConditionItemAccordionViewObject<>(value, text, isSelected, areAllSubitemsSelected, areAnySubitemsSelected, isExpanded);
    }
}
