/*
 * Turns a departure status string from the flight API into a constant by substring match.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltPaxDepStsEnum {
    NORMAL("normal", null),
    DEP_DELAYED("delayed", "出発遅延"),
    DELAYED("delay", "遅延"),
    CANCELED("canceled", "欠航"),
    UNKNOWN("unknown", null);

    public final String identifier;
    public final String apiValue;

    ApiFltPaxDepStsEnum(String identifier, String apiValue) {
        this.identifier = identifier;
        this.apiValue = apiValue;
    }

    public static ApiFltPaxDepStsEnum findByApiValue(String apiValue) {
        if (apiValue == null) return null;
        for (ApiFltPaxDepStsEnum value : values()) {
            if (value.apiValue == null) continue;
            // NORMAL is skipped for its null value, so this check first runs on DEP_DELAYED and
            // returns NORMAL for an empty input.
            if (apiValue.isEmpty()) {
                return NORMAL;
            }
            // Declaration order matters here: DEP_DELAYED's value contains DELAYED's, so
            // DEP_DELAYED must stay first to be matched.
            if (apiValue.contains(value.apiValue)) {
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
