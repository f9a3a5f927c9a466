/*
 * Media list tabs, each identified by a lower-case string with the "entertainment_" prefix; an
 * unknown identifier falls back to the favorite tab.
 */
package jp.co.norvolin.dom.enums;

import java.util.Objects;

/**
 * 機内メディアリストタブ識別子
 */
public enum InFlightMediaTabEnum {
    ENTERTAINMENT_FAVORITE("entertainment_favorite"),
    ENTERTAINMENT_MOVIE("entertainment_movie"),
    ENTERTAINMENT_AUDIO("entertainment_audio"),
    ENTERTAINMENT_TV("entertainment_tv"),
    ;
    public final String identifier;
    InFlightMediaTabEnum(String identifier){
        this.identifier = identifier;
    }
    public static InFlightMediaTabEnum getDefault(){
        return ENTERTAINMENT_FAVORITE;
    }

    /**
     * Webの識別子からEnumを取得します。
     * 取得できない場合はデフォルトを返します
     * @param identifier WebのIdentifier
     * @return nullが入ることはありません。
     */
    public static InFlightMediaTabEnum getByIdentifierOrDefault(String identifier){
        InFlightMediaTabEnum tabEnum = findByIdentifier(identifier);
        // Null or an unmatched identifier such as "entertainment_video" yields
        // ENTERTAINMENT_FAVORITE.
        if(tabEnum == null){
            return getDefault();
        }
        return tabEnum;

    }
    /**
     * Linear scan in declaration order using Objects.equals, which accepts null. It returns null
     * on no match, and getByIdentifierOrDefault turns that into the default.
     */
    public static InFlightMediaTabEnum findByIdentifier(String identifier){
        for(InFlightMediaTabEnum tab : InFlightMediaTabEnum.values()){
            if(Objects.equals(identifier, tab.identifier)){
                return tab;
            }
        }
        return null;
    }
}
