/*
 * Holds the user's saved in-flight input: a year-month, favourite and history media lists, seat
 * bookmarks, sound-track and subtitle language settings, and a pending favourite change. canReuse
 * decides whether a newly built input matches an existing one closely enough that the old one can
 * be kept. It compares only selected fields: the year-month, favourite and history media URIs in
 * order, bookmark URIs and update times in order, the two language settings and the pending
 * favourite's timestamp. The nested MediaItem turns empty strings into null and supplies
 * comparators for sorting items and bookmarks.
 */
package jp.co.norvolin.dom.persistences;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.vos.InputInFlightSettings;
import jp.co.norvolin.dom.vos.MediaInfoVo;

import org.apache.commons.lang3.StringUtils;

public class PersistentInFlightInput {

	/** 年月 (Ex. 202107) */
	public final Integer yyyymm;
	/** お気に入りの配列表示用 */
	public final MediaItem[] favoriteItems;
	/** 履歴の配列表示用 */
	public final MediaItem[] historyItems;
	/** ブックマークデータ */
	public final SeatBookmarkV1.Bookmark[] bookmarks;
	/** 機内設定データ */
	public final InputInFlightSettings inputSettings;
	/** お気に入り一時保存用 */
	public final TempFavorite tempFavorite;

	public PersistentInFlightInput(
			final Integer yyyymm,
			final MediaItem[] favoriteItems,
			final MediaItem[] historyItems,
			final SeatBookmarkV1.Bookmark[] bookmarks,
			final InputInFlightSettings inputSettings,
			final TempFavorite tempFavorite) {
		this.yyyymm = yyyymm;
		this.favoriteItems = favoriteItems;
		this.historyItems = historyItems;
		this.bookmarks = bookmarks;
		this.inputSettings = inputSettings;
		this.tempFavorite = tempFavorite;
	}

	/**
	 * Checks run in order and stop at the first difference. Titles, images, durations and
	 * lastUpdated of MediaItem entries are never compared, so a change to those alone still
	 * returns true. For example, two inputs for 202107 with identical favourite URIs but a renamed
	 * history title are reusable.
	 */
	public boolean canReuse(final PersistentInFlightInput other) {
		if (this == other) {
			return true;
		}
		// Compares exact classes rather than using instanceof, so a subclass instance never
		// matches.
		if (!(other != null && this.getClass() == other.getClass())) {
			return false;
		}

		if (!Objects.equals(this.yyyymm, other.yyyymm)) {
			return false;
		}
		if (!canReuse(this.favoriteItems, other.favoriteItems)) {
			return false;
		}
		if (!canReuse(this.historyItems, other.historyItems)) {
			return false;
		}
		if (!canReuse(this.bookmarks, other.bookmarks)) {
			return false;
		}
		if (!canReuse(this.inputSettings, other.inputSettings)) {
			return false;
		}
		// Only the pending favourite's timestamp counts; its media URIs and isFavorite flag do not
		// take part in the match.
		if (this.tempFavorite == null || other.tempFavorite == null) {
			if (this.tempFavorite != other.tempFavorite) {
				return false;
			}
		} else if (this.tempFavorite.lastUpdateTimeMillis != other.tempFavorite.lastUpdateTimeMillis) {
			return false;
		}
		return true;
	}

	/**
	 * Matches when both arrays are null, or when they have equal length and each position has the
	 * same media URI and last-updated time. Order matters, so the same bookmarks in another order
	 * give false. Callers who want order ignored must sort both arrays the same way first.
	 */
	private static boolean canReuse(
			SeatBookmarkV1.Bookmark[] bookmarks,
			SeatBookmarkV1.Bookmark[] other) {
		// null は同一扱い
		if (bookmarks == null || other == null) {
			if (bookmarks == null && other == null) {
				return true;
			}
			return false;
		}

		// Checking length first lets the loop index other[i] without running past its end.
		if (bookmarks.length != other.length) {
			return false;
		}

		for (int i = 0, len = bookmarks.length; i < len; ++i) {
			if (!Objects.equals(bookmarks[i].getMediaUri(), other[i].getMediaUri())) {
				return false;
			}
			if (bookmarks[i].getLastUpdated() != other[i].getLastUpdated()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares only mediaUri at each position. For example, [a, b] against [a, b] with different
	 * titles returns true, while [a, b] against [b, a] returns false.
	 */
	private static boolean canReuse(
			MediaItem[] items,
			MediaItem[] other) {
		// null は同一扱い
		if (items == null || other == null) {
			if (items == null && other == null) {
				return true;
			}
			return false;
		}

		if (items.length != other.length) {
			return false;
		}

		for (int i = 0, len = items.length; i < len; ++i) {
			if (!Objects.equals(items[i].mediaUri, other[i].mediaUri)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only soundTrackLang and subtitleLang decide the match; any other settings fields are
	 * ignored.
	 */
	private static boolean canReuse(
			InputInFlightSettings settings,
			InputInFlightSettings other) {
		// null は同一扱い
		if (settings == null || other == null) {
			if (settings == null && other == null) {
				return true;
			}
			return false;
		}

		if (!Objects.equals(settings.soundTrackLang, other.soundTrackLang)) {
			return false;
		}
		if (!Objects.equals(settings.subtitleLang, other.subtitleLang)) {
			return false;
		}

		return true;
	}

	/** お気に入り・履歴の表示用メディア項目 */
	public static class MediaItem {

		/**
		 * Ascending by lastUpdated; Long.compare gives the sign directly, so no subtraction of two
		 * longs is needed.
		 */
		public static Comparator<MediaItem> LAST_UPDATED_COMPARATOR =
				new Comparator<MediaItem>() {
					@Override
					public int compare(MediaItem o1, MediaItem o2) {
						return Long.compare(o1.lastUpdated, o2.lastUpdated);
					}
				};
		/** 降順用比較器 */
		public static Comparator<MediaItem> LAST_UPDATED_DESC_COMPARATOR =
				Collections.reverseOrder(LAST_UPDATED_COMPARATOR);

		public final MediaInfoVo.MediaTypeEnum mediaType;
		public String contentType;
		public final String mediaUri;
		public final String parentMediaUri;
		public final Map<String, String> titleMap;
		public final Map<String, String> subtextMap;
		public final String groundImageUri;
		public final String inFlightImageUri;
		public final long duration;
		public final long lastUpdated;

		private MediaItem(
				MediaInfoVo.MediaTypeEnum mediaType,
				String contentType,
				String mediaUri,
				String parentMediaUri,
				Map<String, String> titleMap,
				Map<String, String> subtextMap,
				String groundImageUri,
				String inFlightImageUri,
				long duration,
				long lastUpdated) {
			this.mediaType = mediaType;
			// Empty strings become null here, so equals and hashCode treat "" and null alike.
			// mediaUri is not normalized and is stored as given.
			this.contentType = StringUtils.isEmpty(contentType) ? null : contentType;
			this.mediaUri = mediaUri;
			this.parentMediaUri = StringUtils.isEmpty(parentMediaUri) ? null : parentMediaUri;
			this.titleMap = titleMap;
			this.subtextMap = subtextMap;
			this.groundImageUri = StringUtils.isEmpty(groundImageUri) ? null : groundImageUri;
			this.inFlightImageUri = StringUtils.isEmpty(inFlightImageUri) ? null : inFlightImageUri;
			this.duration = duration;
			this.lastUpdated = lastUpdated;
		}

		public static MediaItem create(
				MediaInfoVo.MediaTypeEnum mediaType,
				String contentType,
				String mediaUri,
				String parentMediaUri,
				Map<String, String> titleMap,
				Map<String, String> subtextMap,
				String groundImageUri,
				String inFlightImageUri,
				long duration,
				long lastUpdated) {
			return new MediaItem(
					mediaType,
					contentType,
					mediaUri,
					parentMediaUri,
					titleMap,
					subtextMap,
					groundImageUri,
					inFlightImageUri,
					duration,
					lastUpdated);
		}

		/**
		 * Compares all ten fields, whereas canReuse looks only at mediaUri, so two items can be
		 * reusable yet unequal. mediaUri is compared with its own equals, so it has to be non-null
		 * on this instance.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof MediaItem)) {
				return false;
			}
			MediaItem mediaItem = (MediaItem) o;
			return duration == mediaItem.duration &&
					lastUpdated == mediaItem.lastUpdated &&
					mediaType == mediaItem.mediaType &&
					Objects.equals(contentType, mediaItem.contentType) &&
					mediaUri.equals(mediaItem.mediaUri) &&
					Objects.equals(parentMediaUri, mediaItem.parentMediaUri) &&
					Objects.equals(titleMap, mediaItem.titleMap) &&
					Objects.equals(subtextMap, mediaItem.subtextMap) &&
					Objects.equals(groundImageUri, mediaItem.groundImageUri) &&
					Objects.equals(inFlightImageUri, mediaItem.inFlightImageUri);
		}

		/**
		 * Hashes the same ten fields that equals compares, so equal items always have equal
		 * hashes.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(
					mediaType,
					contentType,
					mediaUri,
					parentMediaUri,
					titleMap,
					subtextMap,
					groundImageUri,
					inFlightImageUri,
					duration,
					lastUpdated);
		}

		/**
		 * Ascending by the bookmark's last-updated time.
		 */
		public static final Comparator<SeatBookmarkV1.Bookmark> BOOKMARK_LAST_UPDATED_COMPARATOR =
				new Comparator<SeatBookmarkV1.Bookmark>() {
					@Override
					public int compare(SeatBookmarkV1.Bookmark o1, SeatBookmarkV1.Bookmark o2) {
						return Long.compare(o1.getLastUpdated(), o2.getLastUpdated());
					}
				};
		/**
		 * Orders bookmarks by media URI in natural String order and puts null URIs last. For
		 * example, URIs b, null, a sort as a, b, null.
		 */
		public static final Comparator<SeatBookmarkV1.Bookmark> BOOKMARK_MEDIA_URI_COMPARATOR =
				new Comparator<SeatBookmarkV1.Bookmark>() {
					@Override
					public int compare(SeatBookmarkV1.Bookmark o1, SeatBookmarkV1.Bookmark o2) {
						if (o1.getMediaUri() == null && o2.getMediaUri() == null) {
							return 0;
						}
						if (o1.getMediaUri() == null) {
							return 1;
						}
						if (o2.getMediaUri() == null) {
							return -1;
						}
						return o1.getMediaUri().compareTo(o2.getMediaUri());
					}
				};
		/**
		 * Newest bookmark first, with ties broken by media URI. For example, (b, t=5), (a, t=5),
		 * (c, t=9) sort as c, a, b.
		 */
		public static final Comparator<SeatBookmarkV1.Bookmark> BOOKMARK_LAST_UPDATED_MEDIA_URI_COMPARATOR =
				new Comparator<SeatBookmarkV1.Bookmark>() {
					// Reversing the ascending comparator gives descending time without writing a
					// second comparison.
					private final Comparator<SeatBookmarkV1.Bookmark> lastModifiedComparator =
							Collections.reverseOrder(BOOKMARK_LAST_UPDATED_COMPARATOR);
					@Override
					public int compare(SeatBookmarkV1.Bookmark o1, SeatBookmarkV1.Bookmark o2) {
						int result = lastModifiedComparator.compare(o1, o2);
						if (result != 0) {
							return result;
						}
						return BOOKMARK_MEDIA_URI_COMPARATOR.compare(o1, o2);
					}
				};
	}

	/**
	 * お気に入り一時保存オブジェクト
	 * <p>
	 * 全てのフィールドをＦＩＮＡＬにした不変オブジェクト
	 * </p>
	 */
	public static class TempFavorite {
		/** 対象のメディアＵＲＩ配列 */
		public final String[] mediaUris;
		/** お気に入り状態 */
		public final boolean isFavorite;
		/** 最終更新日時 (ミリ秒) */
		public final long lastUpdateTimeMillis;

		/**
		 * The array is stored by reference, not copied, so its elements can still be changed
		 * through any other reference to it.
		 */
		public TempFavorite(String[] mediaUris, boolean isFavorite, long lastUpdateTimeMillis) {
			this.mediaUris = mediaUris;
			this.isFavorite = isFavorite;
			this.lastUpdateTimeMillis = lastUpdateTimeMillis;
		}
	}
}
