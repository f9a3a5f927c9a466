/*
 * Holds the selected tab identifier as a Val<String>. createForSave stores a caller's Val
 * unchanged, and createForLoad wraps a raw String with Val.of, both through the private
 * constructor.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputFlightStatusJpDom {

    public final Val<String> selectedTabIdentifier;

    private InputFlightStatusJpDom(Val<String> selectedTabIdentifier) {
        this.selectedTabIdentifier = selectedTabIdentifier;
    }

    public static InputFlightStatusJpDom createForSave(Val<String> selectedTabIdentifier) {
        return new InputFlightStatusJpDom(selectedTabIdentifier);
    }

    public static InputFlightStatusJpDom createForLoad(String selectedTabIdentifier) {
        return new InputFlightStatusJpDom(Val.of(selectedTabIdentifier));
    }
}
