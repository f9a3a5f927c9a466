/*
 * DomDpAirport is an airport master record built only through createOrNull, so code is always
 * non-null while every other field may be null.
 */
package jp.co.norvolin.dom.utils;

/**
 * 空港マスター
 */
public class DomDpAirport {

    public final String code;
    public final String name;
    public final String extraNum;
    /**
     * Boxed Integer, so it can be null and must be checked before unboxing.
     */
    public final Integer extraInteger;
    public final String regionCode;
    public final String kana;
    /**
     * Stored by reference; callers that change the passed array change this record's keywords too.
     */
    public final String[] keywords;
    public final String initial;

    private DomDpAirport(String code, String name, String extraNum, Integer extraInteger, String regionCode, String kana, String[] keywords, String initial) {
        this.code = code;
        this.name = name;
        this.extraNum = extraNum;
        this.extraInteger = extraInteger;
        this.regionCode = regionCode;
        this.kana = kana;
        this.keywords = keywords;
        this.initial = initial;
    }

    /**
     * code is the only required value; name, extraNum, extraInteger, regionCode, kana, keywords
     * and initial pass through unchecked.
     */
    public static DomDpAirport createOrNull(String code, String name, String extraNum, Integer extraInteger, String regionCode, String kana, String[] keywords, String initial) {
        if (code == null) {
            return null;
        } else {
            return new DomDpAirport(code, name, extraNum, extraInteger, regionCode, kana, keywords, initial);
        }
    }

}
