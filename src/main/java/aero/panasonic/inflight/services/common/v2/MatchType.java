package aero.panasonic.inflight.services.common.v2;

/**
 * How a search text is matched. Sent to the service as its ordinal.
 */
public enum MatchType {
    EXACT_MATCH
}
