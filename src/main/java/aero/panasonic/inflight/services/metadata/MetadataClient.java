/*
 * Client-side entry point for metadata queries against a bound service. Each of the three
 * requestJson methods returns null when offline without a flight identifier, and otherwise waits
 * on readyLatch. It then wraps the worker thread's handler in a per-call sync object, posts a task
 * carrying the media URI or URIs and the seat class, and returns what the sync hands back.
 * createMediaSearchByText instead builds an unsent search request whose filter comes from the
 * given attributes plus client state. quit tears down the worker thread and then the service
 * connection, and finalize calls it as a last resort.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MetadataClient
{
  /**
   * Awaited by each requestJson method before workerThread.handler is read; those calls wait until
   * its count reaches zero.
   */
  public CountDownLatch readyLatch;
  public MetadataConnection serviceConnection;
  public MetadataThread workerThread;

  public SyncLooperPreparedListener dispatcher;
  
  public ArrayList requestList;
  /**
   * When true and flightIdentifier is null, all four request methods here return null without
   * building a task or contacting the service.
   */
  public boolean offline;
  public Vector queue;  

  /**
   * Copied into a text search filter only when it is non-null and non-empty.
   */
  public String frequentFlierTier;
  /**
   * Set on every text search filter returned here, even when it is null, and together with offline
   * it gates every request.
   */
  public FlightIdentifierAttrs flightIdentifier;
  
  public Context context;
  
  public static final int DEFAULT_VALUE = 0;  

  /**
   * Each part is guarded by a null check and nulls its field afterwards, so a repeat call, such as
   * the one from finalize after an explicit quit, does nothing more.
   */
  public final void quit()
  {
    // The worker goes first, and its queued send, cancel, response and error messages are removed
    // so they are dropped rather than handled after teardown.
    if (this.workerThread != null) {
      this.workerThread.quit();
      MetadataThread thread = this.workerThread;
      Handler handler = thread.handler;
      if (handler != null) {
        handler.removeMessages(MetadataMessageId.MsgNotifyMetadataResponse.ordinal());
        thread.handler.removeMessages(MetadataMessageId.MsgMetadataCancelRequest.ordinal());
        thread.handler.removeMessages(MetadataMessageId.MsgMetadataSendRequest.ordinal());
        thread.handler.removeMessages(MetadataMessageId.MsgNotifyMetadataError.ordinal());
        thread.handler = null;
      }
      this.workerThread = null;
    }

    MetadataConnection connection = this.serviceConnection;
    if (connection != null) {
      IMetadataCallback callback = connection.callback;
      Log.v("S", "unregister()");
      try {
        IMetadataService metadataService = connection.metadataService;
        if (metadataService != null) {
          // The callback is keyed by its hashCode, so that same key is passed to both service
          // interfaces; a null service reference is skipped.
          metadataService.unregisterMetadataCallback(callback.hashCode());
        }
        IDataApi dataApi = connection.dataApi;
        if (dataApi != null) {
          dataApi.unregisterMetadata(callback.hashCode());
        }
        AbstractMap requests = connection.pendingRequests;
        if (requests != null) {
          requests.clear();
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      // Unbinding runs even when unregistering threw a RemoteException, which only skips the
      // remaining unregister steps.
      this.context.unbindService(this.serviceConnection);
      this.serviceConnection = null;
    }
  }

  @Override
  public void finalize() throws Throwable {
	  super.finalize();
	  
	  Log.v("S", "finalize()");
	  this.quit();
	  
  }
  
  public final JSONArray requestJsonArray(String mediaUri, String seatClass) throws MetadataV1.MetadataException
  {
    // Example: offline true with a null flightIdentifier returns null at once, while offline false
    // proceeds even with a null identifier.
    if (offline && flightIdentifier == null)
      return null;

                try {
                        this.readyLatch.await();
                } catch (InterruptedException e) {
                        // interrupted: keep the interrupt flag and return without a result
                        Thread.currentThread().interrupt();
                        return null;
                }

    // Each call gets its own sync bound to the worker handler; the task posted through it carries
    // the URI and seat class, and takeResult yields the JSONArray for that task.
    MediaAggregateSync sync = new MediaAggregateSync(this, this.workerThread.handler);

    MediaAggregateTask task = new MediaAggregateTask();
    task.sync = sync;
    task.mediaUri = mediaUri;
    task.seatClass = seatClass;
    sync.post(task);
    JSONArray response = sync.takeResult();

    return response;
  }

  public final JSONObject requestJsonObject(String mediaUri, String seatClass) throws MetadataV1.MetadataException
  {
    if (offline && flightIdentifier == null)
      return null;

            try {
                    this.readyLatch.await();
            } catch (InterruptedException e) {
                    // interrupted: keep the interrupt flag and return without a result
                    Thread.currentThread().interrupt();
                    return null;
            }

    // Same flow as requestJsonArray, but for a single media URI, and it yields a JSONObject
    // through takeResponse.
    MediaMetadataSync sync = new MediaMetadataSync(this, this.workerThread.handler);

    MediaMetadataRequest task = new MediaMetadataRequest();
    task.sync = sync;
    task.mediaUri = mediaUri;
    task.seatClass = seatClass;

    sync.post(task);

    JSONObject response = sync.takeResponse();

    return response;
  }

  public final JSONObject requestJsonObjectList(List<String> mediaUris, String seatClass) throws MetadataV1.MetadataException
  {
    if (offline && flightIdentifier == null)
      return null;

            try {
                    this.readyLatch.await();
            } catch (InterruptedException e) {
                    // interrupted: keep the interrupt flag and return without a result
                    Thread.currentThread().interrupt();
                    return null;
            }

    // Same flow again, but the task carries the whole URI list and one JSONObject comes back for
    // all of them.
    MediaMetadataListSync sync = new MediaMetadataListSync(this, this.workerThread.handler);

    MediaMetadataListRequestTask task = new MediaMetadataListRequestTask();
    task.sync = sync;
    task.mediaUris = mediaUris;
    task.seatClass = seatClass;
    sync.post(task);

    JSONObject response = sync.takeResponse();

    return response;
  }  

  /**
   * Only builds the request; nothing here calls executeAsync on it.
   */
  public final RequestMediaSearchByText createMediaSearchByText(AdvancedTextSearchAttrs attrs, MetadataV1.MediaSearchResponseListener listener)
  {
  	  
      RequestMediaSearchByText task = new RequestMediaSearchByText(this, listener);

      // With null attrs none of these filter fields is set, and only the flight identifier below
      // is applied.
      if (attrs != null) {
          task.getFilter().setSearchText(attrs.getSearchText());
          task.getFilter().setMediaType(attrs.getMediaType());

          // Example: seatClass "" and lang null give a filter seat class of "all" and, further
          // down, a language of "eng".
          if ((attrs.getSeatClass() != null) && (!attrs.getSeatClass().isEmpty()))
              task.getFilter().setSeatClass(attrs.getSeatClass());
          else {
              task.getFilter().setSeatClass("all");
          }
          if ((frequentFlierTier != null) && (!frequentFlierTier.isEmpty())) {
              task.getFilter().setFrequentFlierTier(frequentFlierTier);
          }

          if (attrs.getMatch() != null) {
              task.getFilter().setMatchType(attrs.getMatch());
          }
          if (attrs.getPagingOption() != null) {
              task.getFilter().setPagingOption(attrs.getPagingOption());
          }
          if ((attrs.getSubtitleLanguage() != null) && (!attrs.getSubtitleLanguage().isEmpty())) {
              task.getFilter().setSubtilteLanguage(attrs.getSubtitleLanguage());
          }
          if ((attrs.getSoundtrackLanguage() != null) && (!attrs.getSoundtrackLanguage().isEmpty())) {
              task.getFilter().setSoundtrackLanguage(attrs.getSoundtrackLanguage());
          }
          if ((attrs.getLang() != null) && (!attrs.getLang().isEmpty()))
              task.getFilter().setLang(attrs.getLang());
          else {
              task.getFilter().setLang("eng");
          }
      }
      
      // Checked after the filter is filled, so in this case the built request is discarded and
      // null is returned.
      if ((offline) && (flightIdentifier == null)) {
          return null;
      }

      task.getFilter().setFlightIdentifierAttris(flightIdentifier);

      return task;
      
  }
}
