/*
 * Shared base for favorites synced with the seat. getInstance builds one process-wide controller,
 * picking the local or remote subclass by whether the first configured seat display's ip is local.
 * It then starts a receiver thread and registers a broadcast receiver whose callbacks run on that
 * thread's handler. The singleton, context, thread, handler and receiver live in static fields
 * guarded by the class lock. onStop unregisters the receiver, quits the thread and clears the
 * instance, so the next getInstance builds a new one. JSON arrays become items here, while
 * storage, sync and listener handling belong to subclasses.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.SeatDisplayLru;
import aero.panasonic.inflight.services.user.utils.RemoteMessageReceivedListener;
import aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager.FavoritesSyncNotificationReceiver;
import aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager.FavoritesSyncReceiverHandlerThread;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

abstract class FavoritesSyncController extends FavoritesBaseController
    implements RemoteMessageReceivedListener {

  /**
   * Application context of the first getInstance caller; onStop unregisters the receiver through
   * it.
   */
  public static Context context = null;

  /**
   * Handler of the receiver thread, passed to registerReceiver so notification callbacks run on
   * that thread rather than the main one.
   */
  public static Handler handler = null;
  /**
   * The single shared controller; null before the first getInstance and again after onStop on it.
   */
  public static FavoritesSyncController instance = null;
  public static FavoritesSyncNotificationReceiver notificationReceiver;
  public static SeatDisplayLru seatDisplayLru;
  public static FavoritesSyncReceiverHandlerThread receiverHandlerThread = null;

  /**
   * Synchronized on the class, the same lock onStop takes, so setup and teardown never interleave.
   */
  public static synchronized FavoritesSyncController getInstance(Context userContext) {
    if (instance == null) {
      // The application context of the first caller is kept. It registers the receiver here and
      // unregisters it in onStop.
      context = userContext.getApplicationContext();
      IICoreConfigDataSource dataSource =
          IICoreConfigDataSource.getInstance(context.getApplicationContext());
      List<SeatDisplayLru> seatDisplayLruList = dataSource.getIICoreConfig();
      // The config list must hold at least one entry; an empty list makes get(0) throw.
      seatDisplayLru = seatDisplayLruList.get(0);

      // A local ip selects the local subclass; any other ip goes to the remote subclass along with
      // that ip.
      boolean isLocal = Utils.isLocal(seatDisplayLru.ip);
      if (isLocal) {
        Log.v("FavoritesSyncController", "Instantiating FRSC: ");
        instance = new LocalFavoritesSyncController(context.getApplicationContext());
      } else {
        Log.v("FavoritesSyncController", "Instantiating FRSRC: ");
        instance = new RemoteFavoritesSyncController(context.getApplicationContext(), seatDisplayLru.ip);
      }

      // Set up receiver handler thread and handler for result callbacks
      receiverHandlerThread =
          new FavoritesSyncReceiverHandlerThread("FavoritesReceiverHandlerThread");
      receiverHandlerThread.start();
      handler = receiverHandlerThread.getHandler();

      // Set up sync result receiver
      notificationReceiver = new FavoritesSyncNotificationReceiver();
      // Create and register receiver for notification callbacks
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From Android 13 the flag overload is used, and RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app; the null permission means no sender permission is required.
        context.registerReceiver(
            notificationReceiver,
            new IntentFilter("aero.panasonic.inflight.services.user.utils.FavoritesSyncNotificationReceiver"),
            null,
            handler,
            Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(
            notificationReceiver,
            new IntentFilter("aero.panasonic.inflight.services.user.utils.FavoritesSyncNotificationReceiver"),
            null,
            handler);
      }
    }
    // Later calls return the existing instance and ignore their context.
    return instance;
  }

  @Override
  public abstract int add(List<FavoriteItem> favoritesList);

  @Override
  public abstract boolean add(FavoriteItem item);

  @Override
  public abstract void clear();

  /** {@inheritDoc} */
  @Override
  public void finalize() throws Throwable {
    // onStop returns early unless this object is still the shared instance, so finalizing a
    // replaced controller leaves the current one running.
    onStop();
    super.finalize();
  }

  @Override
  public abstract List<FavoriteItem> getItems();

  @Override
  public abstract ArrayList<FavoriteItem> getItemsByContentType(String contentType);

  @Override
  public ArrayList<FavoriteItem> jsonToList(JSONArray jsonArray) {
    // Parsing stops at the first element that is not a JSON object and keeps the items before it;
    // [{"media_uri":"a"}, 5] yields one item.
    ArrayList<FavoriteItem> favoriteItemArrayList = new ArrayList<>();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        FavoriteItem favoriteItem = new FavoriteItem(jsonArray.getJSONObject(i));
        favoriteItemArrayList.add(favoriteItem);
      }
    } catch (JSONException e) {
      Log.e("FavoritesSyncController", e.getMessage());
    }
    return favoriteItemArrayList;
  }

  @Override
  public abstract void onRemoteMessageReceived(Bundle data);

  @Override
  @TargetApi(Build.VERSION_CODES.ECLAIR)
  public void onStop() {
    Log.v("FavoritesSyncController", "onStop()");
    synchronized (FavoritesSyncController.class) {
      // A second onStop, or one on a controller that is no longer the instance, does nothing, so
      // the receiver is never unregistered twice.
      if (instance != this) {
        return;
      }
      context.unregisterReceiver(notificationReceiver);
      notificationReceiver = null;
      if (receiverHandlerThread != null) {
        receiverHandlerThread.quit();
      }
      receiverHandlerThread = null;
      handler = null;
      instance = null;
    }
  }

  public abstract void populateFavorites(ArrayList<FavoriteItem> favoritesArrayList);

  @Override
  public abstract void remove(int index);

  @Override
  public abstract boolean remove(FavoriteItem item);

  @Override
  public abstract boolean remove(String uri);

  public abstract void restoreFromDisk(ArrayList<FavoriteItem> favoritesArrayList);

  @Override
  public abstract boolean restoreFromDisk();

  @Override
  public abstract void saveToDisk();

  @Override
  public abstract void setRemoteFavoritesListUpdateListener(
      FavoritesListV1.RemoteFavoritesListUpdateListener remoteFavoritesListUpdateListener);

  @Override
  public abstract void setSeatFavoritesListUpdateListener(
      FavoritesListV1.SeatFavoritesListUpdateListener seatFavoritesListUpdateListener);

  public abstract String toSerializedData(FavoriteItem item);

  public abstract String toSerializedData(List<FavoriteItem> items);

  @Override
  public abstract JSONArray toSerializedData();

  /** @return String representation of the favorites list. */
  @Override
  public abstract String toString();

  public FavoritesSyncController() {}
}
