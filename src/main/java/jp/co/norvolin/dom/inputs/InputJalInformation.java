/*
 * Holds a String array of read identifiers in a Val, built from a caller's Val by createForSave or
 * from a raw array by createForLoad. Without an equals override, two instances are equal only when
 * they are the same object.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputJalInformation {

    public final Val<String[]> readIdentifiers;

    private InputJalInformation(Val<String[]> readIdentifiers) {
        this.readIdentifiers = readIdentifiers;
    }

    public static InputJalInformation createForSave(Val<String[]> readIdentifiers) {
        return new InputJalInformation(readIdentifiers);
    }

    public static InputJalInformation createForLoad(String[] readIdentifiers) {
        return new InputJalInformation(Val.of(readIdentifiers));
    }
}
