package aero.panasonic.inflight.services.metadata;

/**
 * Media type a search is limited to; sent to the service as "movie", "tv" or "album".
 */
public enum MediaType {
    MOVIE, TV_EPISODE, ALBUM
}
