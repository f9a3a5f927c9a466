/*
 * Placeholder row for a search with no results, carrying only whether to show a change-condition
 * button. create passes a null value to ViewObject, so instances are typed Void.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchResultNoResultsViewObject<Value> extends ViewObject<Value> {

    public final boolean shouldShowChangeConditionButton;

    private InFlightSearchResultNoResultsViewObject(Value value, boolean shouldShowChangeConditionButton) {
        super(value);
        this.shouldShowChangeConditionButton = shouldShowChangeConditionButton;
    }

    public static InFlightSearchResultNoResultsViewObject<Void> create(boolean shouldShowChangeConditionButton) {
        return new InFlightSearchResultNoResultsViewObject<>(null, shouldShowChangeConditionButton);
    }

}
