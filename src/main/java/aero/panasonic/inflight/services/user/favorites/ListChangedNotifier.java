/*
 * Runnable that hands the static item list of RemoteFavoritesSyncController to the holder's remote
 * listener, and does nothing when no listener is set.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.Log;

public final class ListChangedNotifier implements Runnable {
    public RemoteFavoritesSyncController holder;
    @Override
    public final void run() {
        if(holder.remoteListener != null  ) {
            Log.v("i","Posting Remote FavoritesList Update event:..1 ");
            holder.remoteListener.onRemoteFavoritesListChanged(RemoteFavoritesSyncController.items);
        }
    }
}
