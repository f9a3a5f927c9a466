package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The FavoritesListV1 holds a list of {@link FavoriteItem} objects and provides methods for
 * commonly used list operations.
 */
public class FavoritesListV1 {

  public interface RemoteFavoritesListUpdateListener {
    void onRemoteFavoritesListChanged(List<FavoriteItem> items);
  }

  public interface SeatFavoritesListUpdateListener {
    void onFavoriteItemsAdded(List<FavoriteItem> items);

    void onFavoriteItemsRemoved(List<FavoriteItem> items);
  }

  /**
   * Instantiates and initializes the FavoritesListV1 service if the compatibility check passes.
   *
   * @param initService the context
   * @param inFlightCallback callback notified when initialization completes
   * @param iFC the InFlight instance used for the compatibility check; a new one is used if null
   */
  public static void initService(
      Context initService,
      IInFlightCallback inFlightCallback,
      InFlight iFC) {

    String serviceName = InFlightServices.FAVORITES_LIST_V1_SERVICE.getServiceName();

    // A null iFC gets a fresh InFlight just for this check.
    if (iFC == null) {
      iFC = new InFlight();
    }

    // The service is built and the callback fired only when checkCompatibility returns true;
    // otherwise this method reports nothing.
    if (iFC.checkCompatibility(
        initService, serviceName, "04.37.00.0", inFlightCallback)) {

      FavoritesListV1 favoritesService = new FavoritesListV1(initService.getApplicationContext());
      if (inFlightCallback != null) {
        inFlightCallback.onInitServiceComplete(favoritesService, serviceName);
      }
    }
  }

  protected static final String STORED_FILE_NAME = "PACFavortiesList.json";

  public FavoritesBaseController controller;
  /**
   * Backing list used when there is no controller. getItems returns this same list, not a copy, so
   * callers can change it.
   */
  public final ArrayList items = new ArrayList<>();

  /**
   * Leaves controller null, so every method logs a warning and returns its empty default (0,
   * false, an empty list or "").
   */
  public FavoritesListV1() {}

  /**
   * Instantiates a new Favorites List object, backed by the local controller or, on the seatback,
   * by the sync controller, and restores the stored favorites.
   *
   * @param context the context
   */
  public FavoritesListV1(Context context) {
    // Off the seatback each list gets its own local controller. On the seatback all lists share
    // the FavoritesSyncController singleton.
    if (!ServiceUtil.isOnSeatback()) {
      Log.v("FavoritesListV1", "Instantiating FC");
      LocalFavoritesController localController = new LocalFavoritesController();
      localController.context = context.getApplicationContext();
      localController.items = new ArrayList<>();
      controller = localController;
    } else {
      Log.v("FavoritesListV1", "Instantiating FSC");
      controller = FavoritesSyncController.getInstance(context.getApplicationContext());
    }

    //  Now that controller is set and instantiated properly, call restoreFromDisk().
    restoreFromDisk(context);
  }

  /**
   * Builds a detached list with a null controller. Only getItems reflects the parsed items, and
   * the other methods return their empty defaults.
   */
  public FavoritesListV1(JSONArray jsonArray) {
    ArrayList<FavoriteItem> favoriteItemArrayList = new ArrayList<>();
    try {
      // getJSONObject throws on a non-object entry. The loop then stops, and only the items parsed
      // before it are kept.
      for (int i = 0; i < jsonArray.length(); i++) {
        FavoriteItem favoriteItem = new FavoriteItem(jsonArray.getJSONObject(i));
        favoriteItemArrayList.add(favoriteItem);
      }
    } catch (JSONException e) {
      Log.e("FavoritesListV1", e.getMessage());
    }
    items.addAll(favoriteItemArrayList);
  }

  /**
   * Adds the specified elements to the current favorites list.
   *
   * @param favoritesList the favoritesList
   * @return Number of added items, or 0 if the service is not initialized
   */
  public int add(List<FavoriteItem> favoritesList) {
    if (controller != null) {
      return controller.add(favoritesList);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return 0;
  }

  /**
   * Adds the specified item to the current favorites list.
   *
   * @param item the item
   * @return true, if the given item was added.
   */
  public boolean add(FavoriteItem item) {
    if (controller != null) {
      return controller.add(item);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return false;
  }

  /** Removes all current items from the favorites list. */
  public void clear() {
    if (controller != null) {
      controller.clear();
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
  }

  /**
   * Populates the favorites list from the supplied json data.
   *
   * @param jsonArray the json data
   */
  public void fromSerializedData(JSONArray jsonArray) {
    if (controller != null) {
      controller.populateFavoritesFromJson(jsonArray);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
  }

  /** @return the favorites list */
  public List<FavoriteItem> getItems() {
    if (controller != null) {
      return controller.getItems();
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return items;
  }

  public ArrayList<FavoriteItem> getItemsByContentType(String contentType) {
    if (controller != null) {
      return controller.getItemsByContentType(contentType);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    // A new empty list is returned on each call.
    return new ArrayList<>();
  }

  /**
   * Restores the favorites list from the stored copy.
   *
   * @return Whether the favorites were restored successfully.
   */
  public boolean restoreFromDisk(Context context) {
    // The context argument is not passed on to the controller.
    if (controller != null) {
      return controller.restoreFromDisk();
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
      return false;
    }
  }

  /**
   * Removes the item with the specified media uri from the favorites list.
   *
   * @param uri the uri of the item
   * @return true, if a favorites item was removed.
   */
  public boolean remove(String uri) {
    if (controller != null) {
      return controller.remove(uri);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return false;
  }

  /**
   * Removes an item from the favorites list at the specified position.
   *
   * @param index the index that will be removed from the list
   */
  public void remove(int index) {
    if (controller != null) {
      controller.remove(index);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
  }

  /**
   * Removes the specified item from the favorites list.
   *
   * @param item the Favorite Item
   * @return true, if an item was removed
   */
  public boolean remove(FavoriteItem item) {
    if (controller != null) {
      return controller.remove(item);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return false;
  }

  /** Stores the favorites list. */
  public void saveToDisk(Context context) {
    // As in restoreFromDisk, the context argument is not passed on.
    if (controller != null) {
      controller.saveToDisk();
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
  }

  /*
   * Set remote favorites list update listener
   *
   * @param   remoteFavoritesListUpdateListener  List update callback
   */
  public void setRemoteFavoritesListUpdateListener(
      RemoteFavoritesListUpdateListener remoteFavoritesListUpdateListener) {
    if (controller != null) {
      controller.setRemoteFavoritesListUpdateListener(remoteFavoritesListUpdateListener);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
  }

  /*
   * Set seat favorites list update listener
   *
   * @param   seatFavoritesListUpdateListener  List update callback
   */
  public void setSeatFavoritesListUpdateListener(
      SeatFavoritesListUpdateListener seatFavoritesListUpdateListener) {
    if (controller != null) {
      controller.setSeatFavoritesListUpdateListener(seatFavoritesListUpdateListener);
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
  }

  /**
   * Returns the favorites list in serialized form.
   *
   * @return the serialized favorites list, or an empty array if the service is not initialized
   */
  public JSONArray toSerializedData() {
    if (controller != null) {
      return controller.toSerializedData();
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return new JSONArray();
  }

  /** @return String representation of the favorites list. */
  @Override
  public String toString() {
    if (controller != null) {
      return controller.toString();
    } else {
      Log.w("FavoritesListV1", "Please use initService to initialize the FavoritesListV1.");
    }
    return "";
  }
}
