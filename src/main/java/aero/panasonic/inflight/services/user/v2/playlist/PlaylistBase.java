/*
 * Declares an empty abstract base type with no fields or methods.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

public abstract class PlaylistBase {
}
