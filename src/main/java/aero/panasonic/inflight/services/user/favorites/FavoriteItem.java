/*
 * A favorites entry identified by its media uri. It is built either from a bare uri or from a JSON
 * object, and toJson writes it back out. Equality, hashing and comparison all go by the media uri
 * with letter case ignored, so items that differ only in other fields count as the same.
 * Integer.MIN_VALUE in rating and viewCount means unset and keeps those keys out of toJson. The
 * JSON constructor defaults both to 0 instead, so parsed items always write them.
 */
package aero.panasonic.inflight.services.user.favorites;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Comparator: compare reads only its two arguments, never the receiver, so any
 * instance can be passed where a Comparator is needed.
 */
public class FavoriteItem implements Comparator<FavoriteItem> {

  public enum AvailabilityStatus {
    UNKNOWN,
    AVAILABLE,
    TRAILER
  }

  public String contentType;
  public String globalUri;
  public String mediaUri;
  public String parentMediaUri;
  public String tag;
  public String title;
  public double rating;
  public long elapsedTime = 0;
  public int viewCount;
  public String synopsisUrl;
  public String duration;

  public FavoriteItem(String mediaUri) {
    // Integer.MIN_VALUE is the unset marker that toJson checks; rating is a double, but the
    // widened value still equals the int constant in that check.
    viewCount = Integer.MIN_VALUE;
    rating = Integer.MIN_VALUE;
    this.mediaUri = mediaUri;
  }

  /** Items with the same media uri (ignoring case) compare as 0, all others by case-insensitive uri order. */
  @Override
  public int compare(FavoriteItem item, FavoriteItem otherItem) {
    // Both arguments need a non-null media uri; for example "ABC" and "abc" give 0, and "a"
    // against "B" gives a negative number.
    if (item.getMediaUri().equalsIgnoreCase(otherItem.getMediaUri())) {
      return 0;
    }
    return item.getMediaUri().compareToIgnoreCase(otherItem.getMediaUri());
  }

  public FavoriteItem(JSONObject jsonObject) {
    viewCount = Integer.MIN_VALUE;
    rating = Integer.MIN_VALUE;
    try {
      // getString throws when media_uri is absent, and since it runs first, the catch leaves every
      // field at its starting value: null strings, elapsedTime 0 and the MIN_VALUE markers.
      this.mediaUri = jsonObject.getString("media_uri");
      this.globalUri = jsonObject.optString("global_uri", "");
      this.parentMediaUri =
          jsonObject.optString("parent_media_uri", "");
      this.title = jsonObject.optString("title", "");
      this.contentType = jsonObject.optString("content_type", "");
      this.synopsisUrl = jsonObject.optString("synopsis_url", "");
      this.duration = jsonObject.optString("duration", "");
      this.tag = jsonObject.optString("tag", "");
      // Missing optional values become empty strings or 0 rather than null or the unset marker.
      this.rating = jsonObject.optDouble("userRating", 0);
      this.elapsedTime = jsonObject.optLong("elapsed_time", 0);
      // Reads view_count first and falls back to viewCount, the key toJson writes; {"viewCount":3}
      // gives 3, and neither key gives 0.
      this.viewCount = jsonObject.optInt("view_count", jsonObject.optInt("viewCount", 0));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof FavoriteItem) {
      // The other item's uri must be non-null; a null uri on this item makes the result false.
      return ((FavoriteItem) obj).getMediaUri().equalsIgnoreCase(mediaUri);
    }
    return false;
  }

  public AvailabilityStatus getAvailabilityStatus() {
    // Not implemented; always null.
    return null;
  }

  public String getContentType() {
    return contentType;
  }

  public String getDuration() {
    return duration;
  }

  public float getElapsedTime() {
    return elapsedTime;
  }

  public String getGlobalUri() {
    return globalUri;
  }

  public String getMediaUri() {
    return mediaUri;
  }

  public String getParentMediaUri() {
    return parentMediaUri;
  }

  public double getRating() {
    return rating;
  }

  public String getSynopsisUrl() {
    return synopsisUrl;
  }

  public String getTag() {
    return "";
  }

  public String getTitle() {
    return title;
  }

  public int getViewCount() {
    return viewCount;
  }

  /**
   * Returns the same field as getMediaUri.
   */
  public String getmMediaUri() {
    return mediaUri;
  }

  /**
   * Uses the numeric value of the media uri when it is a number, otherwise a hash of its
   * characters.
   *
   * @return the hash code
   */
  @Override
  public int hashCode() {
    int hash = 7;
    try {
      // A numeric uri is its own hash, so "123" hashes to 123. Otherwise each case-folded char c
      // folds in as hash*31+c from the seed 7, so "ab" gives (7*31+97)*31+98 = 9832.
      hash = Integer.parseInt(this.mediaUri);
    } catch (NumberFormatException e) {
      // Folding case here keeps uris that equals treats as the same, such as "Ab" and "aB", on the
      // same hash.
      for (int i = 0; i < this.mediaUri.length(); i++) {
        hash = hash * 31 + Character.toLowerCase(Character.toUpperCase(this.mediaUri.charAt(i)));
      }
    }
    return hash;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  public void setGlobalUri(String globalUri) {
    this.globalUri = globalUri;
  }

  public void setMediaUri(String mediaUri) {
    this.mediaUri = mediaUri;
  }

  public void setParentMediaUri(String parentMediaUri) {
    this.parentMediaUri = parentMediaUri;
  }

  /**
   * The int is stored in the double rating field.
   */
  public void setRating(int rating) {
    this.rating = rating;
  }

  public void setSynopsisUrl(String synopsisUrl) {
    this.synopsisUrl = synopsisUrl;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    // Each string field is written only when non-null and non-empty, so an item built from a uri
    // alone yields just media_uri plus elapsed_time.
    if (mediaUri != null && !mediaUri.isEmpty()) {
      try {
        json.put("media_uri", mediaUri);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (parentMediaUri != null && !parentMediaUri.isEmpty()) {
      try {
        json.put("parent_media_uri", parentMediaUri);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (globalUri != null && !globalUri.isEmpty()) {
      try {
        json.put("global_uri", globalUri);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (contentType != null && !contentType.isEmpty()) {
      try {
        json.put("content_type", contentType);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (synopsisUrl != null && !synopsisUrl.isEmpty()) {
      try {
        json.put("synopsis_url", synopsisUrl);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (title != null && !title.isEmpty()) {
      try {
        json.put("title", title);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (duration != null && !duration.isEmpty()) {
      try {
        json.put("duration", duration);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (tag != null && !tag.isEmpty()) {
      try {
        json.put("tag", tag);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    try {
      // Fields still at the MIN_VALUE marker are left out; rating goes out as userRating and the
      // count as viewCount, the keys the JSON constructor reads.
      if (rating != Integer.MIN_VALUE) {
        json.put("userRating", rating);
      }
      if (viewCount != Integer.MIN_VALUE) {
        json.put("viewCount", viewCount);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      // elapsed_time is always written, even when 0.
      json.put("elapsed_time", elapsedTime);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return json;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "FavoritesItem: MediaUri: " + mediaUri;
  }
}
