/*
 * Section header row for search results that holds display text only. create passes a null value
 * to ViewObject, which fixes the type to Void.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightSearchResultSectionViewObject<Value> extends ViewObject<Value> {

    public final CharSequence text;

    private InFlightSearchResultSectionViewObject(Value value, CharSequence text) {
        super(value);
        this.text = text;
    }

    public static InFlightSearchResultSectionViewObject<Void> create(final CharSequence text) {
        return new InFlightSearchResultSectionViewObject<>(null, text);
    }

}
