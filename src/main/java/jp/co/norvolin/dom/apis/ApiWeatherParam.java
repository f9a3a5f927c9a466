/*
 * Describes the weather lookup for one airport and is built only through two factories, each
 * returning null when required codes are missing. Domestic values carry up to three weather codes,
 * international ones only weatherApCode, and isJpAirport records which factory made the value.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.utils.Util;

public class ApiWeatherParam {
    public final String airportCode;
    public final String weatherLoc;
    public final String weatherAreaCode;
    public final String weatherApCode;
    public final boolean isJpAirport;

    private ApiWeatherParam(String airportCode, String weatherLoc, String weatherAreaCode, String weatherApCode, boolean isJpAirport) {
        this.airportCode = airportCode;
        this.weatherLoc = weatherLoc;
        this.weatherAreaCode = weatherAreaCode;
        this.weatherApCode = weatherApCode;
        this.isJpAirport = isJpAirport;
    }


    /**
     * 国内空港用。airportCode が null, または天候コードがすべて null なら null を返す。
     */
    public static ApiWeatherParam createDomOrNull(String airportCode, String weatherLoc, String weatherAreaCode, String weatherApCode) {
        if (airportCode == null) return null;
        // At least one of the three codes must be present, e.g. with only weatherAreaCode set, an
        // instance is still built with the other two null.
        if (Util.isAllNull(weatherLoc, weatherAreaCode, weatherApCode)) return null;

        return new ApiWeatherParam(
                airportCode,
                weatherLoc,
                weatherAreaCode,
                weatherApCode,
                true
        );
    }

    /**
     * 国際空港用。いずれかの引数が null なら null を返す。
     */
    public static ApiWeatherParam createIntOrNull(String airportCode, String weatherApCode) {
        if (airportCode == null || weatherApCode == null) return null;

        // weatherLoc and weatherAreaCode are always null here, so readers should check isJpAirport
        // before using them.
        return new ApiWeatherParam(
                airportCode,
                null,
                null,
                weatherApCode,
                false
        );
    }

}
