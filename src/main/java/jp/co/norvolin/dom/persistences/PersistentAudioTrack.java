package jp.co.norvolin.dom.persistences;

import java.util.Map;

import jp.co.norvolin.dom.vos.Images;

public class PersistentAudioTrack {

	public String artist;
	public String contentType;
	public Map<String, String> copyRight;
	public Map<String, String> genre;
	public Images images;
	public String mediaUri;
	/**
	 * Refers to another item only by its media URI; no lookup happens here, so the value is kept
	 * as given, even if null.
	 */
	public String parentMediaUri;
	public Map<String, String> shortTitle;
	public Map<String, String> title;
	public boolean newFlag;
	public boolean pickup;
	/**
	 * The period start and end stay raw strings, with no parsing or check that start precedes end.
	 */
	public String periodBrowsingStart;
	public String periodBrowsingEnd;

	private PersistentAudioTrack(
			String artist,
			String contentType,
			Map<String, String> copyRight,
			Map<String, String> genre,
			Images images,
			String mediaUri,
			String parentMediaUri,
			Map<String, String> shortTitle,
			Map<String, String> title,
			boolean newFlag,
			boolean pickup,
			String periodBrowsingStart,
			String periodBrowsingEnd) {
		this.artist = artist;
		this.contentType = contentType;
		this.copyRight = copyRight;
		this.genre = genre;
		this.images = images;
		this.mediaUri = mediaUri;
		this.parentMediaUri = parentMediaUri;
		this.shortTitle = shortTitle;
		this.title = title;
		this.newFlag = newFlag;
		this.pickup = pickup;
		this.periodBrowsingStart = periodBrowsingStart;
		this.periodBrowsingEnd = periodBrowsingEnd;
	}

	public static PersistentAudioTrack create(
			String artist,
			String contentType,
			Map<String, String> copyRight,
			Map<String, String> genre,
			Images images,
			String mediaUri,
			String parentMediaUri,
			Map<String, String> shortTitle,
			Map<String, String> title,
			boolean newFlag,
			boolean pickup,
			String periodBrowsingStart,
			String periodBrowsingEnd) {
		return new PersistentAudioTrack(
				artist,
				contentType,
				copyRight,
				genre,
				images,
				mediaUri,
				parentMediaUri,
				shortTitle,
				title,
				newFlag,
				pickup,
				periodBrowsingStart,
				periodBrowsingEnd);
	}
}
