/*
 * Mutable record of one audio item: its content type, duration as a string, images, media URI and
 * a string-keyed title map. It is built only through create, which passes every argument unchanged
 * to the private constructor. The fields are public and non-final, so callers can reassign them
 * after creation.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Map;

import jp.co.norvolin.dom.vos.Images;

public class PersistentAudioGround {

	public String contentType;
	public String duration;
	public Images images;
	public String mediaUri;
	public Map<String, String> title;

	private PersistentAudioGround(
			String contentType,
			String duration,
			Images images,
			String mediaUri,
			Map<String, String> title) {
		this.contentType = contentType;
		this.duration = duration;
		this.images = images;
		this.mediaUri = mediaUri;
		this.title = title;
	}

	public static PersistentAudioGround create(
			String contentType,
			String duration,
			Images images,
			String mediaUri,
			Map<String, String> title) {
		return new PersistentAudioGround(
				contentType,
				duration,
				images,
				mediaUri,
				title);
	}
}
