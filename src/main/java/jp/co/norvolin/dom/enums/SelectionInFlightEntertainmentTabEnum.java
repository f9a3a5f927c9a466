/*
 * Maps stored integer identifiers back to tabs; each identifier equals its constant's position,
 * from 0 to 6. The default is MOVIE rather than the first constant.
 */
package jp.co.norvolin.dom.enums;

/**
 * インスタンス起動直後のタブ判定用enum
 */
public enum SelectionInFlightEntertainmentTabEnum {
    FAVORITE(0),
    MOVIE(1),
    TV(2),
    AUDIO(3),
    FAVORITE_MOVIE(4),
    FAVORITE_TV(5),
    FAVORITE_AUDIO(6),
    ;

    private SelectionInFlightEntertainmentTabEnum(int identifier) {
        this.identifier = identifier;
    }

    public final int identifier;

    /**
     * defaultを返す
     */
    public static SelectionInFlightEntertainmentTabEnum getDefault() {
        return MOVIE;
    }

    /**
     * 値を検索して、ヒットすれば返す
     * @param identifier リクエスト値
     * @return 値　ない場合はnullを返す
     */
    public static SelectionInFlightEntertainmentTabEnum findByIdentifier(int identifier) {
        for (SelectionInFlightEntertainmentTabEnum enumValue: SelectionInFlightEntertainmentTabEnum.values()) {
            // Out-of-range values such as -1 or 7 match nothing and yield null here.
            if (identifier == enumValue.identifier) {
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
    public static SelectionInFlightEntertainmentTabEnum getByIdentifierOrDefault(int identifier) {
        SelectionInFlightEntertainmentTabEnum enumValue = findByIdentifier(identifier);
        // Falls back to MOVIE, whose identifier is 1, so getByIdentifierOrDefault(7) returns MOVIE
        // and this method never returns null.
        return (enumValue == null) ? getDefault() : enumValue;
    }

}
