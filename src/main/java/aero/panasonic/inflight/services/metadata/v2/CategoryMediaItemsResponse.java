/*
 * Holds a list of media items assigned through the public field. getMediaItems returns that list
 * itself, and it is null until assigned.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;
import java.util.List;

public class CategoryMediaItemsResponse
{
  public ArrayList<MediaItem> mediaItems;
  
  public String getCategoryId()
  {
    return null;
  }
  
  public List<MediaItem> getMediaItems()
  {
    return this.mediaItems;
  }
  
  public int getTotalItemCount()
  {
    return 0;
  }
  
  @Override
  public String toString()
  {
    return "MediaItems: " + this.mediaItems + ", Category id: " + null + ", total items: " + 0;
  }
}
