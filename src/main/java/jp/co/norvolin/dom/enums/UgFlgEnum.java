/*
 * Maps a flag string to a constant, with OTHERS as the catch-all.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.Nullable;

public enum UgFlgEnum {
    VALUE_1("1"),
    OTHERS(null),
    ;

    private final String mEntityValue;

    UgFlgEnum(String entityValue) {
        this.mEntityValue = entityValue;
    }

    /**
     * Null returns null and "1" returns VALUE_1; any other string returns OTHERS, whose null value
     * the loop skips.
     */
    public static @Nullable UgFlgEnum findByEntityValue(@Nullable final String entityValue) {
        if (entityValue == null) {
            return null;
        }

        for (UgFlgEnum value : values()) {
            if (value.mEntityValue != null && value.mEntityValue.equals(entityValue)) {
                return value;
            }
        }

        return OTHERS;
    }
}
