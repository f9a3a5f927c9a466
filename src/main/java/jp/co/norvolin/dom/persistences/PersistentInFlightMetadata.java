/*
 * Records generated ids and last-modified times for category, movie, video and audio content, plus
 * a map of child entries. This lets a later load tell whether cached data is still current.
 * createOrNull returns null instead of an object when every argument is absent, and the static
 * canReuse accepts such nulls. The instance canReuse compares only last-modified times, never the
 * generated ids, and matches child entries by key.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public class PersistentInFlightMetadata {

	public final String generatedCategoryId;
	public final Long categoryLastModified;
	public final String generatedMovieId;
	public final Long movieLastModified;
	public final String generatedVideoId;
	public final Long videoLastModified;
	public final String generatedAudioId;
	public final Long audioLastModified;
	public final Map<String, Child> childMap;

	private PersistentInFlightMetadata(
			String generatedCategoryId,
			Long categoryLastModified,
			String generatedMovieId,
			Long movieLastModified,
			String generatedVideoId,
			Long videoLastModified,
			String generatedAudioId,
			Long audioLastModified,
			Map<String, Child> childMap) {
		this.generatedCategoryId = generatedCategoryId;
		this.categoryLastModified = categoryLastModified;
		this.generatedMovieId = generatedMovieId;
		this.movieLastModified = movieLastModified;
		this.generatedVideoId = generatedVideoId;
		this.videoLastModified = videoLastModified;
		this.generatedAudioId = generatedAudioId;
		this.audioLastModified = audioLastModified;
		this.childMap = childMap;
	}

	public static PersistentInFlightMetadata createOrNull(
			String generatedCategoryId,
			Long categoryLastModified,
			String generatedMovieId,
			Long movieLastModified,
			String generatedVideoId,
			Long videoLastModified,
			String generatedAudioId,
			Long audioLastModified,
			Map<String, Child> childMap) {
		// When all nine values are absent, the caller gets null rather than an empty object and
		// must handle it.
		if (Util.isAllNull(
				generatedCategoryId,
				categoryLastModified,
				generatedMovieId,
				movieLastModified,
				generatedVideoId,
				videoLastModified,
				generatedAudioId,
				audioLastModified,
				childMap)) {
			return null;
		}

		return new PersistentInFlightMetadata(
				generatedCategoryId,
				categoryLastModified,
				generatedMovieId,
				movieLastModified,
				generatedVideoId,
				videoLastModified,
				generatedAudioId,
				audioLastModified,
				childMap);
	}

	/**
	 * Null-tolerant form: two nulls match, a single null does not, and two non-null values go to
	 * the instance check.
	 */
	public static boolean canReuse(
			PersistentInFlightMetadata lhs,
			PersistentInFlightMetadata rhs) {
		if (lhs != null && rhs != null) {
			return lhs.canReuse(rhs);
		}
		return lhs == null && rhs == null;
	}

	/**
	 * The four top-level last-modified values must match exactly, and Objects.equals counts null
	 * against null as a match. Generated ids may differ and the metadata still counts as reusable.
	 */
	public boolean canReuse(PersistentInFlightMetadata other) {
		if (this == other) {
			return true;
		}
		if (!(other != null && this.getClass() == other.getClass())) {
			return false;
		}
		if (!Objects.equals(this.categoryLastModified, other.categoryLastModified)) {
			return false;
		}
		if (!Objects.equals(this.movieLastModified, other.movieLastModified)) {
			return false;
		}
		if (!Objects.equals(this.videoLastModified, other.videoLastModified)) {
			return false;
		}
		if (!Objects.equals(this.audioLastModified, other.audioLastModified)) {
			return false;
		}

		// 片方のみ null は一致しないとみなす、双方 null は一致とみなす
		if (this.childMap == null || other.childMap == null) {
			return this.childMap == null && other.childMap == null;
		}

		// Equal size plus every key of this map being found in the other means the key sets are
		// equal, so the loop only needs to run over one side. For example, {A, B} against {A, C}
		// fails when B is looked up.
		if (this.childMap.size() != other.childMap.size()) {
			return false;
		}

		for (Map.Entry<String, Child> e : this.childMap.entrySet()) {
			Child otherEntry = other.childMap.get(e.getKey());
			// A key that maps to null in the other map is treated the same as a missing key.
			if (otherEntry == null) {
				return false;
			}
			// Only the child's lastModified is compared; parentMediaUri, media type and generated
			// id are ignored.
			if (!Objects.equals(e.getValue().lastModified, otherEntry.lastModified)) {
				return false;
			}
		}

		return true;
	}

	public static class Child {
		public final String parentMediaUri;
		public final MediaInfoVo.MediaTypeEnum mediaTypeEnum;
		public final String generatedId;
		public final Long lastModified;

		private Child(
				String parentMediaUri,
				MediaInfoVo.MediaTypeEnum mediaTypeEnum,
				String generatedId,
				Long lastModified) {
			this.parentMediaUri = parentMediaUri;
			this.mediaTypeEnum = mediaTypeEnum;
			this.generatedId = generatedId;
			this.lastModified = lastModified;
		}

		/**
		 * Returns null when the parent media URI or media type is absent, while generatedId and
		 * lastModified may be null. create skips this check entirely.
		 */
		public static Child createOrNull(
				String parentMediaUri,
				MediaInfoVo.MediaTypeEnum mediaTypeEnum,
				String generatedId,
				Long lastModified) {
			if (Util.isAnyNull(parentMediaUri, mediaTypeEnum)) {
				return null;
			}

			return new Child(
					parentMediaUri,
					mediaTypeEnum,
					generatedId,
					lastModified);
		}

		public static Child create(
				String parentMediaUri,
				MediaInfoVo.MediaTypeEnum mediaTypeEnum,
				String generatedId,
				Long lastModified) {
			return new Child(
					parentMediaUri,
					mediaTypeEnum,
					generatedId,
					lastModified);
		}
	}
}
