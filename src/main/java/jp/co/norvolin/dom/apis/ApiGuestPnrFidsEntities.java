/*
 * Groups an ApiPnrBaseEntity with an ApiFidsBaseEntity, an optional ApiDomRmQrEntity and a map of
 * ApiWeatherEntity values keyed by airport code. Instances come only from createOrNull.
 */
package jp.co.norvolin.dom.apis;

import java.util.Map;

public class ApiGuestPnrFidsEntities {
    final public ApiPnrBaseEntity pnrEntity;
    final public ApiFidsBaseEntity fidsEntity;
    final public ApiDomRmQrEntity qrEntity; // nullable
    final public Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap;

    // ============================================
    // non-public
    // ============================================
    private ApiGuestPnrFidsEntities(
            final ApiPnrBaseEntity pnrEntity,
            final ApiFidsBaseEntity fidsEntity,
            final ApiDomRmQrEntity qrEntity,
            final Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap) {
        this.pnrEntity = pnrEntity;
        this.fidsEntity = fidsEntity;
        this.qrEntity = qrEntity;
        this.airportCodeWeatherEntityMap = airportCodeWeatherEntityMap;
    }

    static public ApiGuestPnrFidsEntities createOrNull(
            final ApiPnrBaseEntity pnrEntity,
            final ApiFidsBaseEntity fidsEntity,
            final ApiDomRmQrEntity qrEntity,
            final Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap) {
        // Only pnrEntity is required: without it no group is built and the caller gets null. A
        // null fidsEntity, qrEntity or map is stored as it is.
        if (pnrEntity == null) {
            return null;
        }
        return new ApiGuestPnrFidsEntities(
                pnrEntity,
                fidsEntity,
                qrEntity,
                airportCodeWeatherEntityMap
        );
    }
}
