/*
 * Names the categories of the information display and maps their string identifiers back to
 * constants. findInformationEnum scans values() with a case-sensitive equals. An unknown or null
 * identifier yields NOTIFICATION rather than null, so for example "Notice" gives NOTIFICATION.
 */
package jp.co.norvolin.dom.enums;

/**
 * 「お知らせ」表示で扱う、区分の種類.
 *
 */
public enum InformationEnum {
    /** 通知 */
    NOTICE("notice"),
    /** 連絡 */
    NOTIFICATION("notification"),
    /** プロモーション */
    PROMOTION("promotion");

    /** 識別子 */
    public final String identifier;

    InformationEnum(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * 識別子からInformationEnumを取得.<br>
     * @param identifier 識別子
     * @return 該当するInformationEnum。該当なしの場合はNOTIFICATION
     */
    public static InformationEnum findInformationEnum(final String identifier) {
        for (InformationEnum ie : InformationEnum.values()) {
            if (ie.identifier.equals(identifier)) {
                return ie;
            }
        }

        // 該当なしの場合
        return NOTIFICATION;
    }
}
