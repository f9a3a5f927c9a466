/*
 * Requests the media of one category through the client, then marks the sync connected and queues
 * it before executeAsync. connected must be true first, since onServiceDisconnected wakes the
 * waiting caller only while it is set.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class CategoryMediaTask
  implements Runnable
{
  public String categoryId;
  public String languageCode;
  public Set<String> attributes;
  public MediaListSync sync;
  
  @Override
  public final void run()
  {
    Log.d("O", "Forming RequestCategory for getCategoryMediaByCategoryId().");
    MediaListSync listSync = this.sync;
    MetadataClient client = listSync.controllerRef.get();
    if (client == null) {
      return;
    }
    RequestCategoryMedia request = client.requestCategoryMedia(this.categoryId, this.languageCode, this.attributes, null, listSync.listener);
    listSync.connected = true;
    client.queuedMessages.add(listSync);
    request.executeAsync();
  }
}
