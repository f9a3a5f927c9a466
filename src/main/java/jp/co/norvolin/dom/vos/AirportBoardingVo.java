/*
 * Holds one airport's name, code, time and day-offset text for a boarding display. Both factories
 * use the code as the name when no name is given.
 */
package jp.co.norvolin.dom.vos;

public class AirportBoardingVo {

    /** 空港名 */
    public final String airportName;
    /** 空港コード */
    public final String airportCode;
    /** 空港時刻 */
    public final CharSequence airportTime;
    /** 日跨ぎ情報 */
    public final String airportTimeDiffDay;

    private AirportBoardingVo(String airportName, String airportCode, CharSequence airportTime,
                              String airportTimeDiffDay) {
        this.airportName = airportName;
        this.airportCode = airportCode;
        this.airportTime = airportTime;
        this.airportTimeDiffDay = airportTimeDiffDay;
    }

    /**
     * Leaves the day-offset field null. The name is null only when both the name and the code are
     * null.
     */
    public static AirportBoardingVo create(String airportName, String airportCode,
                                           CharSequence airportTime) {
        final String name = airportName != null
                ? airportName
                : airportCode;

        return new AirportBoardingVo(name, airportCode, airportTime, null);
    }

    /**
     * Uses the same fallback as the shorter form. Example: a null name with code given stores that
     * code in airportName, and the day offset is kept as passed.
     */
    public static AirportBoardingVo create(String airportName, String airportCode,
                                           CharSequence airportTime,
                                           String airportTimeDiffDay) {
        final String name = airportName != null
                ? airportName
                : airportCode;

        return new AirportBoardingVo(name, airportCode, airportTime, airportTimeDiffDay);
    }
}
