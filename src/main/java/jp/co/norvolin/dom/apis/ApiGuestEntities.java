/*
 * Bundles two maps of per-guest results: one of ApiGuestPnrFidsEntities and one of
 * ApiGuestRsvFltEntities, each keyed by an identifier string.
 */
package jp.co.norvolin.dom.apis;

import java.util.Map;

public class ApiGuestEntities {
    final public Map<String, ApiGuestPnrFidsEntities> identifierOfGuestFlightInfoPnrFidsEntityMap;
    final public Map<String, ApiGuestRsvFltEntities> identifierOfGuestSeglegDataRsvFltEntityMap;

    // ============================================
    // non-public
    // ============================================
    private ApiGuestEntities(
            final Map<String, ApiGuestPnrFidsEntities> identifierOfGuestFlightInfoPnrFidsEntityMap,
            final Map<String, ApiGuestRsvFltEntities> identifierOfGuestSeglegDataRsvFltEntityMap) {
        this.identifierOfGuestFlightInfoPnrFidsEntityMap = identifierOfGuestFlightInfoPnrFidsEntityMap;
        this.identifierOfGuestSeglegDataRsvFltEntityMap = identifierOfGuestSeglegDataRsvFltEntityMap;
    }

    /**
     * Stores both map references as given, without copying or null checks, so later changes to a
     * passed map show through these fields.
     */
    static public ApiGuestEntities create(
            final Map<String, ApiGuestPnrFidsEntities> identifierOfGuestFlightInfoPnrFidsEntityMap,
            final Map<String, ApiGuestRsvFltEntities> identifierOfGuestSeglegDataRsvFltEntityMap) {
        return new ApiGuestEntities(
                identifierOfGuestFlightInfoPnrFidsEntityMap,
                identifierOfGuestSeglegDataRsvFltEntityMap
        );
    }
}
