/*
 * Holds one selected tab identifier in a final Val field. createForSave stores a Val it is given,
 * and createForLoad wraps a raw string with Val.of; both go through the private constructor.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpDom {
    
    public final Val<String> selectedTabIdentifier;

    private InputVacancyJpDom(final Val<String> selectedTabIdentifier) {
        this.selectedTabIdentifier = selectedTabIdentifier;
    }
    public static InputVacancyJpDom createForSave(final Val<String> selectedTabIdentifier) {
        return new InputVacancyJpDom(selectedTabIdentifier);
    }    
    public static InputVacancyJpDom createForLoad(final String selectedTabIdentifier) {
        return new InputVacancyJpDom(Val.of(selectedTabIdentifier));
    }    
}
