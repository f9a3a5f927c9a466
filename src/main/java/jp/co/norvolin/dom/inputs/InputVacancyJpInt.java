/*
 * Holds a single selected tab identifier in a final Val field. The private constructor is reached
 * only through createForSave, which keeps the caller's Val, or through createForLoad, which
 * applies Val.of to a raw string.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpInt {

    public final Val<String> selectedTabIdentifier;

    private InputVacancyJpInt(final Val<String> selectedTabIdentifier) {
        this.selectedTabIdentifier = selectedTabIdentifier;
    }

    public static InputVacancyJpInt createForSave(final Val<String> selectedTabIdentifier) {
        return new InputVacancyJpInt(selectedTabIdentifier);
    }

    public static InputVacancyJpInt createForLoad(final String selectedTabIdentifier) {
        return new InputVacancyJpInt(Val.of(selectedTabIdentifier));
    }
}
