package aero.panasonic.inflight.services.favorite;

/**
 * A favorites adapter the app registers with FavoriteAdapterManager.
 */
public interface IFavoriteAdapter {
}
