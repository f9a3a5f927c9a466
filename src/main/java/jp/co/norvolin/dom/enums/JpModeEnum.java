/*
 * Holds the domestic or international mode with its string identifier, plus lookups from that
 * identifier. findByIdentifier returns null when nothing matches. The deprecated getByIdentifier
 * wraps it and substitutes getDefault(), which is DOM.
 */
package jp.co.norvolin.dom.enums;

import java.util.Objects;

/**
 * 国内・国際モード.
 *
 */
public enum JpModeEnum {
    /** 国内 */
    DOM("dom"),
    /** 国際 */
    INT("int"),;

    /** 識別子 */
    public final String identifier;

    JpModeEnum(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * デフォルトのJapan mode
     * @return デフォルトのJapan mode
     */
    public static JpModeEnum getDefault() {
        return DOM;
    }

    /**
     * identifierからEnumを取得する.
     * @param identifier identifier
     * @return 見つかればEnum。見つからなければnull。
     */
    public static JpModeEnum findByIdentifier(
            final String identifier) {
        for (final JpModeEnum jpModeEnum : values()) {
            // Objects.equals makes a null identifier harmless: it matches no constant and the
            // method returns null. Matching is exact, so "DOM" does not find DOM.
            if (Objects.equals(identifier, jpModeEnum.identifier)) {
                return jpModeEnum;
            }
        }

        // 見つからなかった場合
        return null;
    }

    /**
     * identifierからEnumを取得する.<br>
     * 見つからなかった場合、デフォルトを返す.
     * @param identifier identifier
     * @return 見つかればEnum。見つからなければデフォルト。
     */
    @Deprecated
    public static JpModeEnum getByIdentifier(
            final String identifier) {
        final JpModeEnum jsm = findByIdentifier(identifier);
        if (jsm == null) {
            // 見つからなかった場合、デフォルトを返す
            return getDefault();
        }

        return jsm;
    }
}
