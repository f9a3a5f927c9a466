package aero.panasonic.inflight.services.favorite;

/**
 * Told by FavoriteAdapterManager when a favorites adapter is registered or unregistered.
 */
public interface IFavoriteAdapterRegisterListener {
    void onAdapterRegistered(IFavoriteAdapter adapter);

    void onAdapterUnregistered(IFavoriteAdapter adapter);
}
