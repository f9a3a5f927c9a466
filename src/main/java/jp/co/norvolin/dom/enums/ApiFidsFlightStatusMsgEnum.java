/*
 * Classifies free-form flight status text by substring search against Japanese and English labels.
 * An empty message means NORMAL, and text that matches no label means UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import org.apache.commons.lang3.StringUtils;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFidsFlightStatusMsgEnum {
    NORMAL("normal", "", ""),
    DEP_DELAYED("delayed", "出発遅延", "Delayed"),
    DELAYED("delay", "遅延", "Delayed"),
    CANCELED("canceled", "欠航", "Canceled"),
    UNKNOWN("unknown", null, null);

    public final String identifier;
    public final String apiValue;
    public final String enApiValue;

    ApiFidsFlightStatusMsgEnum(String identifier, String apiValue, String enApiValue) {
        this.identifier = identifier;
        this.apiValue = apiValue;
        this.enApiValue = enApiValue;
    }

    /**
     * A null message returns null, which is different from UNKNOWN for non-empty text that matches
     * nothing.
     */
    public static ApiFidsFlightStatusMsgEnum findByApiValue(String apiValue) {
        if (null == apiValue) {
            return null;
        }

        for (ApiFidsFlightStatusMsgEnum value : values()) {
            // UNKNOWN has both labels null and is skipped; NORMAL enters the block, so the
            // empty-string check below fires on the first iteration.
            if (value.apiValue != null || value.enApiValue != null) {
                if (apiValue.isEmpty()) {
                    return ApiFidsFlightStatusMsgEnum.NORMAL;
                }
                // NORMAL's empty label fails isEmpty and never matches by substring. Constants are
                // tried in declaration order, so text containing "出発遅延" matches DEP_DELAYED before
                // DELAYED, and English text containing "Delayed" always resolves to DEP_DELAYED.
                if (!StringUtils.isEmpty(value.apiValue) &&
                        (apiValue.contains(value.apiValue) || apiValue.contains(value.enApiValue))) {
                    return value;
                }
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
