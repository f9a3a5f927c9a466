package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Enum of Gate status.
 * 【共通】ゲートのステータスenum。<br>
 */
public enum FlightInfoGateStatusEnum {
    BI("BI"),

    BW("BW"),

    BP("BP"),

    BD("BD"),

    BO("BO"),

    BC("BC"),

    BH("BH"),

    BR("BR"),

    // Unknown status.
    UNKNOWN(null);

    // -------------------- internal values --------------------

    // API値。UNKNOWNはnull
    public final String apiValue;

    // -------------------- constructor --------------------

    /**
     * コンストラクタ
     *
     * @param value (API情報。API値)
     */
    private FlightInfoGateStatusEnum(final String value) {

        // The API value is null only for UNKNOWN, which the lookup skips.
        this.apiValue = value;
    }

    // -------------------- public static methods  --------------------

    /**
     * Find the FlightInfoGateStatusEnum corresponding to the value.
     * @param value 値。例："BI"
     * @return FlightInfoGateStatusEnum corresponding to value. None match → UNKNOWN. null → null.
     */
    public static FlightInfoGateStatusEnum findByApiValue(String value) {

        // A null input returns null rather than UNKNOWN.
        if (value == null) {
            return null;
        }

        // Process of search for enumerator which has same Api value.
        for (final FlightInfoGateStatusEnum x : values()) {

            // Matching is case-sensitive, so "bi" returns UNKNOWN.
            if (x.apiValue != null && x.apiValue.equals(value)) {
                return x;
            }
        }

        // Log
        Logger.d("unknown api value. apiValue=" + value);
        return UNKNOWN;
    }

    /**
     * Find the FlightInfoGateStatusEnum corresponding to the value.
     * @param value 値。例：ApiFidsGateStatusEnum.BI
     */
    public static FlightInfoGateStatusEnum getByApiValue(ApiFidsGateStatusEnum value) {

        // A null input returns null, the same as findByApiValue.
        if (value == null) {
            return null;
        }

        // Same-named constants map one-to-one. A gate status added to this enum must also be added
        // to this switch and to the overload below.
        switch (value) {
            case BI:
                return FlightInfoGateStatusEnum.BI;

            case BW:
                return FlightInfoGateStatusEnum.BW;

            case BP:
                return FlightInfoGateStatusEnum.BP;

            case BD:
                return FlightInfoGateStatusEnum.BD;

            case BO:
                return FlightInfoGateStatusEnum.BO;

            case BC:
                return FlightInfoGateStatusEnum.BC;

            case BH:
                return FlightInfoGateStatusEnum.BH;

            case BR:
                return FlightInfoGateStatusEnum.BR;

            // Any source value not listed, including its own unknown value, maps to UNKNOWN.
            default:
                return FlightInfoGateStatusEnum.UNKNOWN;
        }
    }

    /**
     * Find the FlightInfoGateStatusEnum corresponding to the value.
     * @param value 値。例：ApiFltGateStsEnum.BI
     */
    public static FlightInfoGateStatusEnum getByApiValue(ApiFltGateStsEnum value) {

        // A null input returns null rather than UNKNOWN.
        if (value == null) {
            return null;
        }

        // This mirrors the overload above. Both switches must list the same constants.
        switch (value) {
            case BI:
                return FlightInfoGateStatusEnum.BI;

            case BW:
                return FlightInfoGateStatusEnum.BW;

            case BP:
                return FlightInfoGateStatusEnum.BP;

            case BD:
                return FlightInfoGateStatusEnum.BD;

            case BO:
                return FlightInfoGateStatusEnum.BO;

            case BC:
                return FlightInfoGateStatusEnum.BC;

            case BH:
                return FlightInfoGateStatusEnum.BH;

            case BR:
                return FlightInfoGateStatusEnum.BR;

            default:
                return FlightInfoGateStatusEnum.UNKNOWN;
        }
    }
}
