package jp.co.norvolin.dom.enums;

import java.util.Objects;

/**
 * Enum of DOM or INT.
 * DOM/INTのenum。識別値を保持する。<br>
 */
public enum FlightInfoEnum {

    /**
     * Lookup compares these identifiers exactly, so they must stay lowercase.
     */
    DOM("dom"),
    INT("int");

    // -------------------- internal values --------------------

    // 識別値。例:"dom"
    public final String identifier;

    // -------------------- constructor --------------------

    /**
     * @param identifier 識別値
     */
    private FlightInfoEnum(final String identifier) {
        this.identifier = identifier;
    }

    // -------------------- public static methods  --------------------

    /**
     * identifierから列挙項目を探す
     *
     * @param identifier 値。例:"dom"
     * @return 該当item。見つからなかったらnull
     */
    public static FlightInfoEnum findByIdentifier(final String identifier) {

        // identifierが一致する項目を返す
        for (final FlightInfoEnum item : values()) {
            // Objects.equals makes a null identifier compare without throwing. A null identifier
            // matches nothing here.
            if (Objects.equals(identifier, item.identifier)) {
                return item;
            }
        }

        // Unlike the API enums there is no UNKNOWN constant. Unmatched input, including null or
        // "DOM", returns null.
        return null;
    }

}
