/*
 * Bundles the entities gathered for one member view into a single object: an auth entity, a
 * profile, a PNR entity, a reservation entity, string-keyed maps of FIDS, QR, weather, flight and
 * Aztec entities, and a map of barcode strings. Instances come only from the static create
 * factory, which passes its arguments straight to the private constructor. Every field is public
 * and final, so callers read the parts directly. The maps are stored exactly as passed, with no
 * copying, so later changes to a caller's map show through here.
 */
package jp.co.norvolin.dom.apis;

import java.util.Map;

/**
 * Carries no behaviour of its own and only groups references; any of them may be null, since
 * neither create nor the constructor checks its arguments.
 */
public class ApiMemberEntities {

    public final ApiJmbAuthEntity jmbAuthEntity;
    public final ApiProfileEntity profileEntity;
    public final ApiPnrBaseEntity pnrEntity;
    /**
     * Final fixes which map object is held, not its contents; entries can still be added or
     * removed through this reference or through the caller's own reference to the same map.
     */
    public final Map<String, ApiFidsBaseEntity> pnrFlightInfoIdentifierFidsEntityMap;
    public final Map<String, ApiDomRmQrEntity> pnrQrIdentifierQrEntityMap;
    public final Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap;
    public final ApiRsvEntity rsvEntity;
    public final Map<String, ApiFltEntity> rsvInterRsvInfoIdentifierFltEntityMap;
    public final Map<String, ApiIntAztecEntity> rsvInfoAztecIdentifierIntAztecEntityMap;
    public final Map<String, String> intBarcodeDataMap;

    /**
     * Private so that create is the only way to build an instance from outside the class.
     */
    private ApiMemberEntities(
            ApiJmbAuthEntity jmbAuthEntity,
            ApiProfileEntity profileEntity,
            ApiPnrBaseEntity pnrEntity,
            Map<String, ApiFidsBaseEntity> pnrFlightInfoIdentifierFidsEntityMap,
            Map<String, ApiDomRmQrEntity> pnrQrIdentifierQrEntityMap,
            Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap,
            ApiRsvEntity rsvEntity,
            Map<String, ApiFltEntity> rsvInterRsvInfoIdentifierFltEntityMap,
            Map<String, ApiIntAztecEntity> rsvInfoAztecIdentifierIntAztecEntityMap,
            Map<String, String> intBarcodeDataMap
    ) {
        this.jmbAuthEntity = jmbAuthEntity;
        this.profileEntity = profileEntity;
        this.pnrEntity = pnrEntity;
        this.pnrFlightInfoIdentifierFidsEntityMap = pnrFlightInfoIdentifierFidsEntityMap;
        this.pnrQrIdentifierQrEntityMap = pnrQrIdentifierQrEntityMap;
        this.airportCodeWeatherEntityMap = airportCodeWeatherEntityMap;
        this.rsvEntity = rsvEntity;
        this.rsvInterRsvInfoIdentifierFltEntityMap = rsvInterRsvInfoIdentifierFltEntityMap;
        this.rsvInfoAztecIdentifierIntAztecEntityMap = rsvInfoAztecIdentifierIntAztecEntityMap;
        this.intBarcodeDataMap = intBarcodeDataMap;
    }

    /**
     * Forwards its ten arguments unchanged and in the same order, adding no validation or
     * defaults, so a null argument simply becomes a null field.
     */
    public static ApiMemberEntities create(
            ApiJmbAuthEntity jmbAuthEntity,
            ApiProfileEntity profileEntity,
            ApiPnrBaseEntity pnrEntity,
            Map<String, ApiFidsBaseEntity> pnrFlightInfoIdentifierFidsEntityMap,
            Map<String, ApiDomRmQrEntity> pnrQrIdentifierQrEntityMap,
            Map<String, ApiWeatherEntity> airportCodeWeatherEntityMap,
            ApiRsvEntity rsvEntity,
            Map<String, ApiFltEntity> rsvInterRsvInfoIdentifierFltEntityMap,
            Map<String, ApiIntAztecEntity> rsvInfoAztecIdentifierIntAztecEntityMap,
            Map<String, String> intBarcodeDataMap) {
        return new ApiMemberEntities(
                jmbAuthEntity,
                profileEntity,
                pnrEntity,
                pnrFlightInfoIdentifierFidsEntityMap,
                pnrQrIdentifierQrEntityMap,
                airportCodeWeatherEntityMap,
                rsvEntity,
                rsvInterRsvInfoIdentifierFltEntityMap,
                rsvInfoAztecIdentifierIntAztecEntityMap,
                intBarcodeDataMap);
    }
}
