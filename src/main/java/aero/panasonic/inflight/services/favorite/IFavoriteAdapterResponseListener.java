package aero.panasonic.inflight.services.favorite;

/**
 * Receives the favorites adapter's responses; FavoriteAdapterManager holds the one the app sets.
 */
public interface IFavoriteAdapterResponseListener {
}
