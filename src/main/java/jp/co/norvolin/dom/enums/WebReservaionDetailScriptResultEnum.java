/*
 * Maps a script result code to an outcome, with UNKNOWN as the catch-all.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum WebReservaionDetailScriptResultEnum {
    SUCCESS("0"),
    NOT_BOOKING_LIST("1"),
    TARGET_NOT_FOUND("2"),
    /**
     * スクリプト結果が取得できていない状態、または取得した値が想定外
     */
    UNKNOWN(null),
    ;

    private final String mEntityValue;

    WebReservaionDetailScriptResultEnum(String entityValue) {
        this.mEntityValue = entityValue;
    }

    /**
     * Never returns null: "0", "1" and "2" map to SUCCESS, NOT_BOOKING_LIST and TARGET_NOT_FOUND.
     * Null or any other value, such as "3", gives UNKNOWN, whose null entity value the loop skips.
     */
    public static @NonNull WebReservaionDetailScriptResultEnum findByEntityValue(@Nullable final String entityValue) {
        if (entityValue == null) {
            return UNKNOWN;
        }

        for (WebReservaionDetailScriptResultEnum value : values()) {
            if (value.mEntityValue != null && value.mEntityValue.equals(entityValue)) {
                return value;
            }
        }

        return UNKNOWN;
    }
}
