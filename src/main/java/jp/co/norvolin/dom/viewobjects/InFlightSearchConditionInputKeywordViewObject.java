/*
 * Data for the keyword input of the search conditions. create fixes Value to Void and always
 * passes null, so only defaultValue carries data.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchConditionInputKeywordViewObject<Value> extends ViewObject<Value> {

    public final String defaultValue;

    private InFlightSearchConditionInputKeywordViewObject(Value value, String defaultValue) {
        super(value);
        this.defaultValue = defaultValue;
    }

    public static InFlightSearchConditionInputKeywordViewObject<Void> create(String defaultValue) {
        return new InFlightSearchConditionInputKeywordViewObject<>(null, defaultValue);
    }
}
