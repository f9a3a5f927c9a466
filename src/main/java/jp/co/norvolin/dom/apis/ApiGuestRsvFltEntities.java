/*
 * Groups an ApiRsvEntity with an ApiFltEntity, an optional ApiIntAztecEntity and a map of
 * ApiWeatherEntity values keyed by airport code. Instances come only from createOrNull.
 */
package jp.co.norvolin.dom.apis;

import java.util.Map;

public class ApiGuestRsvFltEntities {
    final public ApiRsvEntity rsvEntity;
    final public ApiFltEntity fltEntity;
    final public ApiIntAztecEntity intAztecEntity; // nullable
    final public Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap;

    // ============================================
    // non-public
    // ============================================
    private ApiGuestRsvFltEntities(
            final ApiRsvEntity rsvEntity,
            final ApiFltEntity fltEntity,
            final ApiIntAztecEntity intAztecEntity,
            final Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap) {
        this.rsvEntity = rsvEntity;
        this.fltEntity = fltEntity;
        this.intAztecEntity = intAztecEntity;
        this.airportCodeWeatherEntityMap = airportCodeWeatherEntityMap;
    }

    static public ApiGuestRsvFltEntities createOrNull(
            final ApiRsvEntity rsvEntity,
            final ApiFltEntity fltEntity,
            final ApiIntAztecEntity intAztecEntity,
            final Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap) {
        // Only rsvEntity is required. A null fltEntity, intAztecEntity or map is kept as it is, so
        // fltEntity may be null even in a non-null result.
        if (rsvEntity == null) {
            return null;
        }
        return new ApiGuestRsvFltEntities(
                rsvEntity,
                fltEntity,
                intAztecEntity,
                airportCodeWeatherEntityMap
        );
    }

}
