/*
 * Chooses between a Japan mode and a worldwide mode. A matching stored identifier decides first;
 * otherwise a country code decides, and only Japan's code selects JP.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

public enum WorldwideModeEnum {
    /** 日本でのグローバル対応モード */
    JP("jp"),
    /** 海外でのグローバル対応モード */
    WORLD("world"),
    ;

    public final String identifier;

    WorldwideModeEnum(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * The cast selects the String overload, and a null country gives WORLD. That makes getDefault,
     * and so the fallback of getByIdentifier, always WORLD.
     */
    public static WorldwideModeEnum getDefault() {
        return getDefaultByCountry((String) null);
    }

    public static WorldwideModeEnum getDefaultByCountry(@Nullable final Locale locale) {
        return getDefaultByCountry(
                locale == null
                ? null
                : locale.getCountry()
        );
    }

    public static WorldwideModeEnum getDefaultByCountry(@Nullable final String rawCountry) {
        // Matches case-sensitively against Locale.JAPAN's country code "JP", so "jp" or a null
        // locale yield WORLD.
        if (rawCountry != null && Objects.equals(rawCountry, Locale.JAPAN.getCountry())) {
            return JP;
        }

       return WORLD;
    }

    @Nullable
    public static WorldwideModeEnum findByIdentifier(final String rawIdentifier) {
        for (final WorldwideModeEnum value : values()) {
            if (Objects.equals(rawIdentifier, value.identifier)) {
                return value;
            }
        }

        return null;
    }

    @NonNull
    public static WorldwideModeEnum getByIdentifier(final String rawIdentifier) {
        final WorldwideModeEnum value = findByIdentifier(rawIdentifier);
        return value != null ? value : getDefault();
    }

    /**
     * A matching identifier wins: ("world", "JP") gives WORLD, while ("x", "JP") falls through to
     * the country check and gives JP.
     */
    @NonNull
    public static WorldwideModeEnum getByIdentifierOrCountry(final String rawIdentifier, @Nullable final String rawCountry) {
        for (final WorldwideModeEnum value : values()) {
            if (Objects.equals(rawIdentifier, value.identifier)) {
                return value;
            }
        }

        return getDefaultByCountry(rawCountry);
    }
}
