/*
 * Models one playlist entry identified by its media URI. An entry can be built empty, from a URI,
 * or from a JSON object, and it can be written back out in two JSON shapes. toJson uses long keys
 * such as media_uri and content_type, while toPaxProfileJson uses short keys (ct, mid, ts)
 * alongside several of the same long keys. Both builders write a text field only when it is
 * non-null and non-empty, and write rating and view count only when they differ from the
 * Integer.MIN_VALUE sentinel. Equality and hashing both depend on the media URI alone, with case
 * folded.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * A PlaylistItem is a class that represent an item that is contained into the Playlist
 * 
 */
public class PlaylistItem extends MediaItemBase {
	
	/**
	 * Instance field used as the tag for the verbose log line that toJson writes.
	 */
	public final String logTag = PlaylistItem.class.getSimpleName();
	
	/**
	 * Keys used to build and parse the JSON representation of a PlaylistItem object
	 */
	
	protected static final String MEDIA_URI = "media_uri";
	/**
	 * The JSON constructor reads these keys, and both JSON builders write them back under the same
	 * names.
	 */
	protected static final String PARENT_MEDIA_URI = "parent_media_uri";
	protected static final String AIRLINE_CONTENT_ID = "airline_content_id";
	protected static final String AIRLINE_CONTENT_ID_PARENT = "airline_content_id_parent";

	/**
	 * Title and synopsis URL have setters and are written only by toJson. The JSON constructor
	 * never reads them, and toPaxProfileJson leaves them out.
	 */
	protected String mTitle;
	protected String mSynopsisUrl;
	protected String mDuration;
	protected String mTag;

	protected String mAirlineContentId;

	protected String mAirlineContentIdParent;

	/**
	 * Sole input to equals and hashCode. It must be non-null before an item is compared or hashed,
	 * because both methods call methods on it.
	 */
	protected String mMediaUri;

	protected String mParentMediaUri;

	protected String mCid;

	/**
	 * Availability status of this Playlist Item
	 */
	protected AvailabilityStatus mAvailabilityStatus;
	protected String mContentType;
	
	/**
	 * Stored as a long but returned by getElapsedTime as a float. Values above 16,777,216 can
	 * therefore come back rounded.
	 */
	protected long mElapsedTime = 0;
	
	/** The unique identifier of the object, maybe null */
	protected String mQueueId;

	/**
	 * The URI and JSON constructors set this from Utils.getTimeStamp, while the no-arg constructor
	 * leaves it at 0. toPaxProfileJson writes it as a decimal string under "ts".
	 */
	public long timestamp;
	
	/**
	 * Integer.MIN_VALUE means "not set". While it holds this value, both JSON
	 * builders leave out "viewCount".
	 */
	protected int mViewCount = Integer.MIN_VALUE;
	
	/**
	 * The same sentinel is used for the rating, stored as a double. setRating widens its int
	 * argument, so passing Integer.MIN_VALUE makes the rating read as unset again.
	 */
	protected double mRating = Integer.MIN_VALUE;
	/**
	 * Availability Status of the item
	 * 
	 * */
	public enum AvailabilityStatus {
		UNKNOWN, AVAILABLE, TRAILER;
	}

	/**
	 * Leaves every string null, the timestamp at 0, and rating and view count at the sentinel. For
	 * such an item, toJson returns an empty object and toPaxProfileJson returns only {"ts":"0"}.
	 */
	public PlaylistItem() {
	}

	public PlaylistItem(String mediaUri) {
		this.mMediaUri = mediaUri;
		this.timestamp = aero.panasonic.inflight.services.user.v2.utils.Utils.getTimeStamp();
	}

	/**
	 * The timestamp is set first, so it survives a failure. If "media_uri" is missing, getString
	 * throws, and the catch leaves every later field null. Optional keys that are absent become
	 * "", which both builders then omit.
	 */
	public PlaylistItem(JSONObject item) {
		try {
			this.timestamp = aero.panasonic.inflight.services.user.v2.utils.Utils.getTimeStamp();
			mMediaUri = item.getString(MEDIA_URI);
			mParentMediaUri = item.optString(PARENT_MEDIA_URI, "");
			mContentType = item.optString("content_type", "");
			mCid = item.optString("cid", "");
			mAirlineContentId = item.optString(AIRLINE_CONTENT_ID, "");
			mAirlineContentIdParent = item.optString(AIRLINE_CONTENT_ID_PARENT, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * The int is widened to double. Passing Integer.MIN_VALUE makes both builders drop
	 * "userRating" again.
	 */
	public void setRating(int rating) {
		mRating = rating;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the mMediaUri
	 */
	@Override
	public String getMediaUri() {
		return mMediaUri;
	}

	/**
	 * @param mediaUri
	 *            the mMediaUri to set
	 */
	public void setMediaUri(String mediaUri) {
		this.mMediaUri = mediaUri;
	}

	/**
	 * @return the mParentMediaUri
	 */
	@Override
	public String getParentMediaUri() {
		return mParentMediaUri;
	}

	/**
	 * @param parentMediaUri
	 *            the mParentMediaUri to set
	 */
	public void setParentMediaUri(String parentMediaUri) {
		this.mParentMediaUri = parentMediaUri;
	}

	/**
	 * @return the mAirlineContentId
	 */
	public String getAirlineContentId() {
		return mAirlineContentId;
	}

	/**
	 * @param airlineContentId
	 *            the mAirlineContentId to set
	 */
	public void setAirlineContentId(String airlineContentId) {
		this.mAirlineContentId = airlineContentId;
	}

	/**
	 * @return the mAirlineContentIdParent
	 */
	public String getAirlineContentIdParent() {
		return mAirlineContentIdParent;
	}

	/**
	 * @param airlineContentIdParent
	 *            the mAirlineContentIdParent to set
	 */
	public void setAirlineContentIdParent(String airlineContentIdParent) {
		this.mAirlineContentIdParent = airlineContentIdParent;
	}

	/**
	 * @return the mCid
	 */
	public String getCid() {
		return mCid;
	}

	/**
	 * @param cid
	 *            the mCid to set
	 */
	public void setCid(String cid) {
		this.mCid = cid;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * @return the mContentType
	 */
	@Override
	public String getContentType() {
		return mContentType;
	}

	public void setSynopsisUrl(String url) {
		this.mSynopsisUrl = url;
	}

	/**
	 * @param contentType
	 *            the mContentType to set
	 */
	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	/**
	 * @return the mElapsedTime
	 */
	public float getElapsedTime() {
		return mElapsedTime;
	}

	/**
	 * @param elapsedTime
	 *            the mElapsedTime to set
	 */
	public void setElapsedTime(long elapsedTime) {
		this.mElapsedTime = elapsedTime;
	}

	/**
	 * @return the mQueueId
	 */
	public String getId() {
		return mQueueId;
	}

	/**
	 * Matches any PlaylistItem, subclasses included, whose URI is equal ignoring case, so
	 * "Movie:1" equals "MOVIE:1". Content type, ids and timestamp are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PlaylistItem) {
			PlaylistItem l = (PlaylistItem) o;
			return (l.mMediaUri.equalsIgnoreCase(mMediaUri));
		}
		return false;
	}

	/**
	 * A media URI that parses as an int hashes to that value, so "42" gives 42. Any other URI uses
	 * a 7/31 polynomial over its case-folded chars, so "ab" and "AB" give (7*31+97)*31+98 = 9832.
	 */
	@Override
	public int hashCode() {
		// URIs made only of digits (an optional sign allowed) take the parsed value. A value
		// outside int range throws NumberFormatException and falls through to the polynomial.
		try {
			return Integer.parseInt(mMediaUri);
		} catch (NumberFormatException e) {
			int hash = 7;
			for (int i = 0; i < mMediaUri.length(); i++) {
				// Upper- then lower-casing each char folds case per character, the same way
				// equalsIgnoreCase compares chars, so URIs equal under equals hash alike. The int
				// arithmetic wraps silently on long URIs.
				hash = hash * 31 + Character.toLowerCase(Character.toUpperCase(mMediaUri.charAt(i)));
			}
			return hash;
		}
	}

	@Override
	public String toString() {
		return "PlaylistItem: MediaUri: " + mMediaUri;
	}

	public JSONObject toJson() {
		Log.v(logTag, "toJson");
		JSONObject json = new JSONObject();
		
		// Each put has its own try, so a failure on one key does not stop the remaining keys from
		// being written.
		if (mMediaUri != null && !mMediaUri.isEmpty()) {
			try {
				json.put(MEDIA_URI, mMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The media URI goes out twice, under "media_uri" and "uri". The parent URI below is
		// likewise written under "parent_media_uri" and "uri_parent".
		if (mMediaUri != null && !mMediaUri.isEmpty()) {
			try {
				json.put("uri", mMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mParentMediaUri != null && !mParentMediaUri.isEmpty()) {
			try {
				json.put(PARENT_MEDIA_URI, mParentMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mParentMediaUri != null && !mParentMediaUri.isEmpty()) {
			try {
				json.put("uri_parent", mParentMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mContentType != null && !mContentType.isEmpty()) {
			try {
				json.put("content_type", mContentType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mSynopsisUrl != null && !mSynopsisUrl.isEmpty()) {
			try {
				json.put("synopsis_url", mSynopsisUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mTitle != null && !mTitle.isEmpty()) {
			try {
				json.put("title", mTitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mDuration != null && !mDuration.isEmpty()) {
			try {
				json.put("duration", mDuration);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mTag != null && !mTag.isEmpty()) {
			try {
				json.put("tag", mTag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mQueueId != null && !mQueueId.isEmpty()) {
			try {
				json.put("id", mQueueId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mAirlineContentId != null && !mAirlineContentId.isEmpty()) {
			try {
				json.put(AIRLINE_CONTENT_ID, mAirlineContentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mAirlineContentIdParent != null && !mAirlineContentIdParent.isEmpty()) {
			try {
				json.put(AIRLINE_CONTENT_ID_PARENT, mAirlineContentIdParent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mCid != null && !mCid.isEmpty()) {
			try {
				json.put("cid", mCid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Rating and view count share one try, so an exception from the rating put also skips
		// "viewCount". The rating goes out as a double, even though setRating takes an int.
		try {
			if (mRating != Integer.MIN_VALUE) {
				json.put("userRating", mRating);
			}
			
			if (mViewCount != Integer.MIN_VALUE) {
				json.put("viewCount", mViewCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Builds the compact form: content type as "ct", media URI as both "mid" and "uri", and the
	 * timestamp as "ts". It leaves out title, synopsis, duration and tag, and it writes no log
	 * line.
	 */
	public JSONObject toPaxProfileJson() {
		JSONObject json = new JSONObject();

		if (mContentType != null && !mContentType.isEmpty()) {
			try {
				json.put("ct", mContentType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (mQueueId != null && !mQueueId.isEmpty()) {
			try {
				json.put("id", mQueueId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mMediaUri != null && !mMediaUri.isEmpty()) {
			try {
				json.put("mid", mMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mMediaUri != null && !mMediaUri.isEmpty()) {
			try {
				json.put("uri", mMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Long.toString never returns null or an empty string, so "ts" is always written, even
		// when the timestamp is 0.
		String timeStampIAL = Long.toString(this.timestamp); 
		if (timeStampIAL != null && !timeStampIAL.isEmpty()) {
			try {
				json.put("ts", timeStampIAL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mParentMediaUri != null && !mParentMediaUri.isEmpty()) {
			try {
				json.put("uri_parent", mParentMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mParentMediaUri != null && !mParentMediaUri.isEmpty()) {
			try {
				json.put(PARENT_MEDIA_URI, mParentMediaUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mAirlineContentId != null && !mAirlineContentId.isEmpty()) {
			try {
				json.put(AIRLINE_CONTENT_ID, mAirlineContentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mAirlineContentIdParent != null && !mAirlineContentIdParent.isEmpty()) {
			try {
				json.put(AIRLINE_CONTENT_ID_PARENT, mAirlineContentIdParent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (mCid != null && !mCid.isEmpty()) {
			try {
				json.put("cid", mCid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			if (mRating != Integer.MIN_VALUE) {
				json.put("userRating", mRating);
			}

			if (mViewCount != Integer.MIN_VALUE) {
				json.put("viewCount", mViewCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

}
