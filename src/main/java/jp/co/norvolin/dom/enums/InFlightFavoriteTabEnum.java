/*
 * Favorite list tabs, each identified by an upper-case string; a lookup falls back to MOVIE when
 * nothing matches.
 */
package jp.co.norvolin.dom.enums;

import java.util.Objects;

/**
 * 機内 お気に入りリストタブの識別子
 */
public enum InFlightFavoriteTabEnum {
    MOVIE("MOVIE"),
    VIDEO("VIDEO"),
    AUDIO("AUDIO");

    public final String identifier;

    InFlightFavoriteTabEnum(final String identifier){
        this.identifier = identifier;
    }
    public static InFlightFavoriteTabEnum getDefault(){
        return MOVIE;
    }
    /**
     * Uses Objects.equals, so a null identifier returns null instead of throwing. Matching is
     * case-sensitive, so "movie" finds nothing.
     */
    public static InFlightFavoriteTabEnum findByIdentifier(String identifier){
        for(InFlightFavoriteTabEnum tab : InFlightFavoriteTabEnum.values()){
            if(Objects.equals(identifier, tab.identifier)){
                return tab;
            }
        }
        return null;
    }
    /**
     * Webの識別子からEnumを取得します。
     * 取得できない場合はデフォルトを返します
     * @param identifier WebのIdentifier
     * @return nullが入ることはありません。
     */
    public static InFlightFavoriteTabEnum getByIdentifierOrDefault(String identifier){
        InFlightFavoriteTabEnum tabEnum = findByIdentifier(identifier);
        // A null or unknown identifier such as "TV" ends here and yields MOVIE.
        if(tabEnum == null){
            return getDefault();
        }
        return tabEnum;

    }
}
