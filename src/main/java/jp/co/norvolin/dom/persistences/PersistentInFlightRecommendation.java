/*
 * Holds the recommended media URIs for movies, videos and audio, each with its own last-modified
 * time. getMediaUris and getLastModified pick the matching field for a MediaTypeEnum. canReuse
 * decides whether a stored recommendation still matches by comparing only the three timestamps.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Objects;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public class PersistentInFlightRecommendation {

	public final String[] movieMediaUris;
	public final Long movieLastModified;
	public final String[] videoMediaUris;
	public final Long videoLastModified;
	public final String[] audioMediaUris;
	public final Long audioLastModified;

	public PersistentInFlightRecommendation(
			String[] movieMediaUris,
			Long movieLastModified,
			String[] videoMediaUris,
			Long videoLastModified,
			String[] audioMediaUris,
			Long audioLastModified) {
		this.movieMediaUris = movieMediaUris;
		this.movieLastModified = movieLastModified;
		this.videoMediaUris = videoMediaUris;
		this.videoLastModified = videoLastModified;
		this.audioMediaUris = audioMediaUris;
		this.audioLastModified = audioLastModified;
	}

	public String[] getMediaUris(MediaInfoVo.MediaTypeEnum type) {
		// Any enum value other than MOVIE, VIDEO or AUDIO throws ImplementationException. A null
		// type fails at the switch itself with a NullPointerException.
		switch (type) {
			case MOVIE:
				return this.movieMediaUris;
			case VIDEO:
				return this.videoMediaUris;
			case AUDIO:
				return this.audioMediaUris;
			default:
				throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + type);
		}
	}

	public Long getLastModified(MediaInfoVo.MediaTypeEnum type) {
		switch (type) {
			case MOVIE:
				return this.movieLastModified;
			case VIDEO:
				return this.videoLastModified;
			case AUDIO:
				return this.audioLastModified;
			default:
				throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + type);
		}
	}

	/**
	 * Two nulls match and a single null does not; two non-null values go to the instance check.
	 */
	public static boolean canReuse(
			PersistentInFlightRecommendation lhs,
			PersistentInFlightRecommendation rhs) {
		if (lhs != null && rhs != null) {
			return lhs.canReuse(rhs);
		}
		return lhs == null && rhs == null;
	}

	/**
	 * URI arrays are never compared, so equal timestamps with different lists still count as
	 * reusable. Objects.equals treats two null timestamps as a match.
	 */
	public boolean canReuse(PersistentInFlightRecommendation other) {
		if (this == other) {
			return true;
		}
		if (!(other != null && this.getClass() == other.getClass())) {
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
		return true;
	}
}
