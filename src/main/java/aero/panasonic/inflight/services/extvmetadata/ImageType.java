/*
 * Kinds of station image that can be requested and cached per station.
 */
package aero.panasonic.inflight.services.extvmetadata;

public enum ImageType {
    POSTER_IMAGE,
    SYNOPSIS_IMAGE;
}
