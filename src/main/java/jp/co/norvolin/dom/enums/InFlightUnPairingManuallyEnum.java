/*
 * Encodes three pairing states as small integers so they can be stored and restored. Lookup by
 * integer returns null for unknown values, while the OrDefault variant falls back to DEFAULT.
 */
package jp.co.norvolin.dom.enums;

import java.util.Objects;

/**
 * インスタンス起動直後のステータス判定用enum
 */
public enum InFlightUnPairingManuallyEnum {
    DEFAULT(0),
    PAIRED(1),
    UNPAIRED_MANUALLY(2);

    private InFlightUnPairingManuallyEnum(int identifier) {
        this.identifier = identifier;
    }

    public final int identifier;

    /**
     * defaultを返す
     */
    public static InFlightUnPairingManuallyEnum getDefault() {
        return DEFAULT;
    }

    /**
     * 値を検索して、ヒットすれば返す
     * @param identifier リクエスト値
     * @return 値　ない場合はnullを返す
     */
    public static InFlightUnPairingManuallyEnum findByIdentifier(int identifier) {
        for (InFlightUnPairingManuallyEnum enumValue : InFlightUnPairingManuallyEnum.values()) {
            // Objects.equals boxes both ints to Integer and compares their values, so this is the
            // same as a plain == test.
            if (Objects.equals(identifier, enumValue.identifier)) {
                return enumValue;
            }
        }
        return null;
    }

    /**
     * identifierから値を取得する。なければデフォルト値を返す
     * @param identifier リクエスト値
     * @return　なければデフォルト値を返す
     */
    public static InFlightUnPairingManuallyEnum findByIdentifierOrDefault(int identifier) {
        InFlightUnPairingManuallyEnum enumValue = findByIdentifier(identifier);
        // An unknown identifier such as 3 becomes DEFAULT, so this never returns null.
        return (enumValue == null) ? getDefault() : enumValue;
    }

}
