/*
 * Identifies which tab the airport selection screen shows, stored as an identifier equal to each
 * constant's name, with BY_REGION as the fallback.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public enum SelectionAirportTabEnum {
    BY_NAME("BY_NAME"),
    BY_REGION("BY_REGION"),
    ;

    public final String identifier;

    SelectionAirportTabEnum(final String identifier) {
        this.identifier = identifier;
    }

    public static SelectionAirportTabEnum getDefault() {
        return BY_REGION;
    }

    @Nullable
    public static SelectionAirportTabEnum findByIdentifier(final String identifier) {
        for (final SelectionAirportTabEnum value : values()) {
            if (Objects.equals(identifier, value.identifier)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Never null: "BY_NAME" returns BY_NAME, while null, an unknown string or "by_name" gives
     * getDefault(), which is BY_REGION.
     */
    @NonNull
    public static SelectionAirportTabEnum getByIdentifierOrDefault(final String identifier) {
        final SelectionAirportTabEnum value = findByIdentifier(identifier);
        return value != null ? value : getDefault();
    }
}
