/*
 * Receives favorites-transfer requests from the seat and reconciles them with the favorites stored
 * on the device. A fetch-all request sends every stored favorite to the seat through
 * InFlightManager. Add and remove requests turn each JSON entry into a FavoriteItem, skip entries
 * without a media URI, and update InFlightPersistence. Only when something changed do they trigger
 * a main-data update and a delayed favorites synchronization. The nested types hold service
 * instances with their completion flags, cached in-flight data, and callback shapes.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.recommendation.v1.Recommendation;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;
import aero.panasonic.inflight.services.user.favorites.FavoriteItem;
import aero.panasonic.inflight.services.user.favorites.FavoritesListV1;
import aero.panasonic.inflight.services.user.preferences.PreferencesV1;
import aero.panasonic.inflight.services.user.v2.playlist.PlaylistManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.persistences.PersistentInFlight;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.Logger;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {
  /**
   * One manager per repository instance; every push of favorites to the seat goes through it.
   */
  private InFlightManager mInFlightManager = new InFlightManager();

  @Override
  public void onFavoritesTransferRequestFetchAllReceived(JSONObject json) {
    Logger.d("[IFE] onFavoritesTransferRequestFetchAllReceived json=" + json);
    PersistentInFlightInput.MediaItem[] items = InFlightPersistence.getInstance().getFavorite();
    // Nothing stored yet still produces a reply, with an empty array, so the seat's fetch request
    // is always answered.
    if (items == null) {
      items = new PersistentInFlightInput.MediaItem[0];
    }
    // Both outcomes are only logged; a failed transfer is not retried here.
    mInFlightManager.putFavoriteItemsToSeat(items, new InFlightManager.ResultListener<Void, InFlightSeatFavoritesTransferResult>() {
      @Override
      public void onSuccess(Void value) {
        Logger.d("[IFE] 座席からのお気に入り要求成功");
      }

      @Override
      public void onFailure(InFlightSeatFavoritesTransferResult error) {
        Logger.d("[IFE] 座席からのお気に入り要求失敗. error=" + error);
      }
    });
  }

  @Override
  public void onFavoritesTransferRequestAddItemReceived(JSONArray json) {
    Logger.d("[IFE] onFavoritesTransferRequestAddItemReceived json=" + json);
    List<PersistentInFlightInput.MediaItem> addItems = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      // Entries are read by index, so the order of the seat's array is kept.
      FavoriteItem favoriteItem = new FavoriteItem(json.optJSONObject(i));
      Logger.d("[IFE] add=" + favoriteItem.getMediaUri());
      // StringUtils.isEmpty is true for both null and "", so entries with no usable URI are
      // dropped.
      if (!StringUtils.isEmpty(favoriteItem.getMediaUri())) {
        // The timestamp is taken per entry, so items in one batch can differ by a few
        // milliseconds; a null conversion result is skipped.
        PersistentInFlightInput.MediaItem mediaItem = convertFavoriteItemToMediaItem(favoriteItem, System.currentTimeMillis());
        if (mediaItem != null) {
          addItems.add(mediaItem);
        }
      }
    }
    // If every entry was rejected, for example two entries that both lack a mediaUri, nothing is
    // stored or scheduled.
    if (!addItems.isEmpty()) {
      PersistentInFlightInput.MediaItem[] mediaArray = addItems.toArray(new PersistentInFlightInput.MediaItem[0]);
      InFlightPersistence.getInstance().addFavorite(mediaArray);
      // The add path runs the main repository update at once, while the remove path below uses a
      // delayed refresh.
      MainRepository.getInstance().executeInFlightUpdateFavorites();
      synchronizeFavoriteDelay();
    }
  }

  @Override
  public void onFavoritesTransferRequestRemoveItemReceived(JSONArray json) {
    Logger.d("[IFE] onFavoritesTransferRequestRemoveItemReceived json=" + json);
    List<String> removeItems = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      FavoriteItem favoriteItem = new FavoriteItem(json.optJSONObject(i));
      Logger.d("[IFE] remove=" + favoriteItem.getMediaUri());
      if (!StringUtils.isEmpty(favoriteItem.getMediaUri())) {
        // The media URI serves as the key that removeFavorite matches against.
        removeItems.add(favoriteItem.getMediaUri());
      }
    }
    if (!removeItems.isEmpty()) {
      String[] ids = removeItems.toArray(new String[0]);
      InFlightPersistence.getInstance().removeFavorite(ids);
      refreshMainDataDelay();
      synchronizeFavoriteDelay();
    }
  }

  /**
   * Each complete flag pairs with the service field of the same kind.
   */
  private static class ServiceContainer {
    boolean completeMetadata;
    boolean completeGroundMetadata;
    boolean completeServiceDiscovery;
    boolean completeFavoritesList;
    boolean completeIxreZo;
    boolean completeRecommendation;
    boolean completePreferencesV1;
    boolean completePlaylistManager;
    Metadata metadata;
    GroundMetadata groundMetadata;
    ServiceDiscoveryV1 serviceDiscovery;
    FavoritesListV1 favoritesList;
    IxreZoV1 ixreZo;
    Recommendation recommendation;
    PreferencesV1 preferencesV1;
    PlaylistManager playlistManager;
  }

  /**
   * All fields are final, so an instance is a fixed snapshot of source data, locale and persisted
   * state.
   */
  private static class CacheInFlight {
    private final jp.co.norvolin.dom.sources.InFlight inFlight;
    private final Locale appLocale;
    private final PersistentInFlight persistentInFlight;

    private CacheInFlight(jp.co.norvolin.dom.sources.InFlight inFlight, Locale appLocale, PersistentInFlight persistentInFlight) {
      this.inFlight = inFlight;
      this.appLocale = appLocale;
      this.persistentInFlight = persistentInFlight;
    }
  }

  private boolean getFrag(List<String> supportVerList, String frg) {
    // A null list counts as supporting nothing, so callers get false instead of a
    // NullPointerException.
    return supportVerList != null ? supportVerList.contains(frg) : false;
  }

  // yearMonth is given as yyyyMM
  private boolean isNowMonth(int yearMonth) {
    Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero-based, hence the +1. For example, year Y with MONTH 2 gives Y*100+3,
    // which matches yyyyMM for the third month.
    int month = calendar.get(Calendar.YEAR) * 100 + (calendar.get(Calendar.MONTH) + 1);
    return month == yearMonth;
  }

  /**
   * A single-result callback that has no separate failure path.
   */
  public interface ResultCallback<T> {
    void onResult(T value);
  }

  /**
   * Wraps one remote-control action and lets the caller supply the listener that receives its
   * queue result.
   */
  private interface RemoteControlRunnable {
    void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener);
  }
}
