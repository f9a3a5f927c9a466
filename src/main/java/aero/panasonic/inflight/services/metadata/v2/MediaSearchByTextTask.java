/*
 * Runs a text search through the client with the given scope, media type, sort order, fuzzy flag
 * and attribute filter. It then marks the sync connected and queues it on the client before the
 * request executes, so a disconnect can release the blocked caller.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class MediaSearchByTextTask
  implements Runnable
{
  public String searchText;
  public String searchScope;
  public MediaType mediaType;
  public String sortOrder;
  public boolean fuzzy;
  public Set<String> filterAttributes;
  public MediaListSync sync;
  
  @Override
  public final void run()
  {
    Log.d("O", "searchMediaByText");
    MediaListSync listSync = this.sync;
    MetadataClient client = listSync.controllerRef.get();
    if (client == null) {
      return;
    }
    RequestMediaSearchByText request = client.searchMediaByText(this.searchText, this.searchScope, this.mediaType, this.sortOrder, this.fuzzy, this.filterAttributes, listSync.listener);
    listSync.connected = true;
    client.queuedMessages.add(listSync);
    request.executeAsync();
  }
}
