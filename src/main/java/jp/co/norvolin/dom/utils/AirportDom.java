/*
 * Holds one airport record in twenty final fields: codes, names, kana and initial, two flags, a
 * venue id, weather identifiers, search keywords and several URLs. Outside code can only build one
 * through createOrNull, which returns null when code is null, so every instance has a non-null
 * code. Every other reference field, including keywords and extraInteger, may be null.
 */
package jp.co.norvolin.dom.utils;

public class AirportDom {
    public final String code;
    public final String name;
    public final String extraNum;
    public final Integer extraInteger;
    public final String kana;
    public final String initial;
    public final boolean isMulti;
    public final boolean isAwardTickets;
    public final String dorvoMexVenueId;
    public final String weatherLoc;
    public final String weatherAreaCode;
    public final String weatherApCode;
    /**
     * Stores the caller's array reference as passed, so later writes to that array show through
     * this field.
     */
    public final String[] keywords;
    public final String officialName;
    public final String floorMapUrl;
    public final String loungeUrl;
    public final String transportationToUrl;
    public final String transportationFromUrl;
    public final String tourismUrl;
    public final String waitingTimeUrl;

    /**
     * Twenty positional parameters, mostly Strings. A swapped pair still compiles, so callers must
     * keep this exact order, which createOrNull repeats.
     */
    private AirportDom(String code, String name, String extraNum, Integer extraInt, String kana, String initial, boolean isMulti, boolean isAwardTickets, String dorvoMexVenueId,
                       String weatherLoc, String weatherAreaCode, String weatherApCode, String[] keywords, String officialName, String floorMapUrl,
                       String loungeUrl, String transportationToUrl, String transportationFromUrl, String tourismUrl, String waitingTimeUrl
    ) {
        this.code = code;
        this.name = name;
        this.extraNum = extraNum;
        // The parameter extraInt is stored under the name extraInteger.
        this.extraInteger = extraInt;
        this.kana = kana;
        this.initial = initial;
        this.isMulti = isMulti;
        this.isAwardTickets = isAwardTickets;
        this.dorvoMexVenueId = dorvoMexVenueId;
        this.weatherLoc = weatherLoc;
        this.weatherAreaCode = weatherAreaCode;
        this.weatherApCode = weatherApCode;
        this.keywords = keywords;
        this.officialName = officialName;
        this.floorMapUrl = floorMapUrl;
        this.loungeUrl = loungeUrl;
        this.transportationToUrl = transportationToUrl;
        this.transportationFromUrl = transportationFromUrl;
        this.tourismUrl = tourismUrl;
        this.waitingTimeUrl = waitingTimeUrl;
    }

    public static AirportDom createOrNull(String code, String name, String extraNum, Integer extraInt, String kana, String initial, boolean isMulti, boolean isAwardTickets, String dorvoMexVenueId,
                                          String weatherLoc, String weatherAreaCode, String weatherApCode, String[] keywords, String officialName, String floorMapUrl,
                                          String loungeUrl, String transportationToUrl, String transportationFromUrl, String tourismUrl, String waitingTimeUrl
    ) {
        // Only code is checked. A null name or URL still produces an instance.
        if (code == null) {
            return null;
        }
        return new AirportDom(code, name, extraNum, extraInt, kana, initial, isMulti, isAwardTickets, dorvoMexVenueId, weatherLoc, weatherAreaCode, weatherApCode, keywords, officialName, floorMapUrl,
                loungeUrl, transportationToUrl, transportationFromUrl, tourismUrl, waitingTimeUrl);
    }

}
