/*
 * Holds the selected tab identifier as a Val<String>. createForSave stores a caller's Val
 * unchanged, and createForLoad wraps a raw String with Val.of, both through the private
 * constructor.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputFlightStatusJpInt {

    public final Val<String> selectedTabIdentifier;

    private InputFlightStatusJpInt(Val<String> selectedTabIdentifier) {
        this.selectedTabIdentifier = selectedTabIdentifier;
    }

    public static InputFlightStatusJpInt createForSave(Val<String> selectedTabIdentifier) {
        return new InputFlightStatusJpInt(selectedTabIdentifier);
    }

    public static InputFlightStatusJpInt createForLoad(String selectedTabIdentifier) {
        return new InputFlightStatusJpInt(Val.of(selectedTabIdentifier));
    }
}
