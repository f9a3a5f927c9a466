/*
 * Declares the operations a favorites back end supplies: adding and removing items, listing and
 * filtering them, JSON conversion, saving and restoring, listener registration and shutdown
 * through onStop. It keeps no state of its own. FavoritesListV1 holds one of these and forwards
 * each call to it.
 */
package aero.panasonic.inflight.services.user.favorites;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Abstract class for the Favorites Controller */
abstract class FavoritesBaseController {

  /**
   * The context argument is not stored; subclasses keep whatever they need.
   */
  public FavoritesBaseController(Context context) {}

  public abstract int add(List<FavoriteItem> favoritesList);

  public abstract boolean add(FavoriteItem item);

  public abstract void clear();

  /**
   * Only defers to Object.finalize; FavoritesSyncController overrides it to call onStop first.
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }

  public abstract List<FavoriteItem> getItems();

  public abstract ArrayList<FavoriteItem> getItemsByContentType(String contentType);

  public abstract ArrayList<FavoriteItem> jsonToList(JSONArray jsonArray);

  @TargetApi(Build.VERSION_CODES.ECLAIR)
  public abstract void onStop();

  public abstract void populateFavoritesFromJson(JSONArray jsonArray);

  public abstract void remove(int index);

  public abstract boolean remove(FavoriteItem item);

  public abstract boolean remove(String mediaUri);

  public abstract boolean restoreFromDisk();

  public abstract void saveToDisk();

  public abstract void setRemoteFavoritesListUpdateListener(
      FavoritesListV1.RemoteFavoritesListUpdateListener remoteFavoritesListUpdateListener);

  public abstract void setSeatFavoritesListUpdateListener(
      FavoritesListV1.SeatFavoritesListUpdateListener seatFavoritesListUpdateListener);

  public abstract JSONArray toSerializedData();

  @Override
  public abstract String toString();

  public FavoritesBaseController() {}
}
