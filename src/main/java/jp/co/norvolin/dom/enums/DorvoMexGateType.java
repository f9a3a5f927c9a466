/*
 * Resolves a raw string to a gate type, falling back to OTHER for anything unrecognised.
 */
package jp.co.norvolin.dom.enums;

/**
 * //ゲート種別取得
 */
public enum DorvoMexGateType {
    DEPATURE("1"),
    DOMDEPATURE("2"),
    INTERDEPATURE("3"),
    OTHER("0");

    private DorvoMexGateType(String rawValue) {
        this.rawValue = rawValue;
    }
    public String rawValue;

    /**
     * enum検索
     * @param key 検索する値
     * @return 一致した種別。ない場合はOTHERを返す
     */
    public static DorvoMexGateType find(String key) {
        for (DorvoMexGateType value: DorvoMexGateType.values()) {
            // The comparison is exact and case-sensitive, and a null key never matches, so
            // find(null) and find("9") both return OTHER.
            if(value.rawValue.equals(key))
                return value;
        }
        return OTHER;
    }
}
