/*
 * Builds view objects for in-flight seat pairing: a remote-control snapshot taken from the paired
 * seat's media queue and player, and history and favorite entries made from persisted media items
 * and enriched with server metadata. The remote-control path reads the queue's shuffle, repeat and
 * next/prev state, finds the controller by the stored id, and then looks up metadata maps by the
 * player's media URI and parent URI. Both conversion methods start from the persisted item's
 * fields and replace them when a matching metadata entry exists. The shared state is
 * mInFlightManager and currentRemoteControllerId, which is read under the instance lock.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import java.util.HashMap;
import java.util.Locale;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPairingStatus;
import jp.co.norvolin.dom.inflight.InFlightPlayingMediaParam;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import org.apache.commons.lang3.StringUtils;

public class MainInFlightRepository implements
	FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

	/**
	 * pairingStatus must be non-null because isPaired is always read, and inputInfo must be
	 * non-null whenever a player is found. A null mediaMetadataInfo only leaves playingMedia null.
	 */
	private InFlightRemoteControlInfoVo createRemoteControlInfo(InFlightPairingStatus pairingStatus, InFlightMediaMetadataInfoVo mediaMetadataInfo, InFlightInputInfoVo inputInfo) {
		boolean enabledPrevButton = false;
		boolean hasNext = false;
		String mediaUri = null;
		// These defaults are returned when there is no pairing, queue or player: stopped state,
		// null URI and no playing media.
		SeatMediaRemoteController.MediaPlaybackState playbackState = SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED;
		IxreZoV1 ixreZo = mInFlightManager.ixreZo;
		final boolean isPlayAll = mInFlightManager.isPAInProgress();
		SeatMediaRemoteController.SeatMediaPlayerInfo playerInfo = null;

		SeatRemoteMediaQueueV1 seatRemoteMediaQueue = null;
		if (ixreZo != null) {
			seatRemoteMediaQueue = ixreZo.getSeatRemoteMediaQueue();
		}

		boolean currentShuffleMode = false;
		SeatRemoteMediaQueueV1.RepeatModeType currentRepeatMode = SeatRemoteMediaQueueV1.RepeatModeType.UNKNOWN;
		if (seatRemoteMediaQueue != null) {
			currentShuffleMode = seatRemoteMediaQueue.getShuffleMode();
			// A null repeat mode is mapped to UNKNOWN so the switch below never receives null,
			// since switching on a null enum throws NullPointerException.
			currentRepeatMode = seatRemoteMediaQueue.getRepeatMode() == null ? SeatRemoteMediaQueueV1.RepeatModeType.UNKNOWN : seatRemoteMediaQueue.getRepeatMode();
			hasNext = seatRemoteMediaQueue.hasNext();
			enabledPrevButton = seatRemoteMediaQueue.hasPrev();
		}

		Logger.d("shuffleMode " + currentShuffleMode + " / repeatMode " + currentRepeatMode);
		// Button rules: ONE disables both buttons. ALL enables both, whatever hasPrev says. NONE
		// or UNKNOWN with shuffle disables prev and keeps next enabled. Otherwise both follow the
		// queue. For example, NONE without shuffle, with hasNext false and hasPrev true, gives
		// next disabled and prev enabled.
		boolean enabledNextButton = true;
		switch (currentRepeatMode) {
			case ONE:
				enabledNextButton = false;
				// falls through
			case ALL:
				enabledPrevButton = enabledNextButton;
				break;

			case NONE:
			case UNKNOWN:
				if (currentShuffleMode) {
					enabledPrevButton = false;
					break;
				}
				// falls through
			default:
				enabledNextButton = hasNext;
				break;
		}

		String controllerId;
		// Only the id read is locked; the controller lookup runs outside the lock.
		synchronized (this) {
			controllerId = currentRemoteControllerId;
		}
		SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(controllerId);
		if (controller != null) {
			playerInfo = controller.getSeatPlayerInfo();
		}

		InFlightPlayingMediaParam playingMedia = null;
		boolean isRemoteControlFavorite = false;
		if (playerInfo != null) {
			playbackState = playerInfo.getMediaPlaybackState();
			mediaUri = playerInfo.getMediaUri();
			String parentMediaUri = playerInfo.getParentMediaUri();
			// The favorite flag needs an exact match of the playing media URI in the input's
			// favorite set.
			isRemoteControlFavorite = inputInfo.favoriteMediaUriSet.contains(mediaUri);

			Logger.d("playerInfo=" + playerInfo.getMediaUri() +
				", " + playerInfo.getParentMediaUri() +
				", MediaPlaybackState=" + playerInfo.getMediaPlaybackState().name() +
				", ContentType=" + playerInfo.getContentType() +
				", MediaElapsedTime=" + playerInfo.getMediaElapsedTime() +
				", TimeLastUpdated=" + playerInfo.getTimeLastUpdated() +
				", Duration=" + playerInfo.getDuration() +
				", " + playerInfo.getMediatype());

			if (mediaMetadataInfo != null) {
				InFlightMovieMediaInfoVo movie = null;
				InFlightVideoMediaInfoVo video = null;
				InFlightChildMediaInfoVo series = null;
				InFlightAudioMediaInfoVo audio = null;
				InFlightChildMediaInfoVo track = null;

				// Movie, series and track entries are keyed by the media URI. Video and audio
				// entries are keyed by the parent URI and are skipped when that is null.
				if (mediaMetadataInfo.movieInfoMap != null) {
					movie = mediaMetadataInfo.movieInfoMap.get(mediaUri);
				}
				if (mediaMetadataInfo.videoInfoMap != null) {
					if (parentMediaUri != null) {
						video = mediaMetadataInfo.videoInfoMap.get(parentMediaUri);
					}
				}
				if (mediaMetadataInfo.videoSeriesInfoMap != null) {
					series = mediaMetadataInfo.videoSeriesInfoMap.get(mediaUri);
				}
				if (mediaMetadataInfo.audioInfoMap != null) {
					if (parentMediaUri != null) {
						audio = mediaMetadataInfo.audioInfoMap.get(parentMediaUri);
					}
				}
				if (mediaMetadataInfo.audioTrackInfoMap != null) {
					track = mediaMetadataInfo.audioTrackInfoMap.get(mediaUri);
				}

				// Lookups that found nothing are passed as null, so the player info is combined
				// with whichever metadata entries exist.
				playingMedia = InFlightPlayingMediaParam.createOrNull(
					playerInfo,
					movie,
					video,
					series,
					audio,
					track
				);
			}
		}

		return new InFlightRemoteControlInfoVo(
			mediaUri,
			pairingStatus.isPaired,
			playbackState,
			currentShuffleMode,
			currentRepeatMode,
			enabledNextButton,
			enabledPrevButton,
			playerInfo,
			isRemoteControlFavorite,
			isPlayAll,
			playingMedia
		);
	}

	/**
	 * Supplies the seat pairing, the play-all status and the controller lookup used above.
	 */
	private InFlightManager mInFlightManager = new InFlightManager();

	/**
	 * Id of the controller whose player info the snapshot shows; it is read under
	 * synchronized(this).
	 */
	private String currentRemoteControllerId;

	/**
	 * bookmarkMap and serverAvailability must be non-null. Values start from the persisted item,
	 * and the switch overrides them only for MOVIE and VIDEO; other media types keep the persisted
	 * values.
	 */
	private MediaHistoryVo convertToMediaHistoryVo(
		PersistentInFlightInput.MediaItem mediaItem,
		HashMap<String, SeatBookmarkV1.Bookmark> bookmarkMap,
		Locale locale,
		boolean isDefaultLanguage,
		InFlightServerAvailability serverAvailability,
		InFlightMediaMetadataInfoVo mediaMetadataInfo) {
		SeatBookmarkV1.Bookmark bookmark = bookmarkMap.get(mediaItem.mediaUri);

		String title = findValue(mediaItem.titleMap, isDefaultLanguage);
		String subtext = findValue(mediaItem.subtextMap, isDefaultLanguage);
		// The in-flight image is used while the server is available, otherwise the ground image.
		String imageUri = serverAvailability.isAvailable ? mediaItem.inFlightImageUri : mediaItem.groundImageUri;
		String contentType = mediaItem.contentType;
		long duration = mediaItem.duration;

		if (mediaMetadataInfo != null) {
			InFlightMovieMediaInfoVo movie = null;
			InFlightVideoMediaInfoVo video = null;
			InFlightChildMediaInfoVo series = null;

			// A MOVIE entry is applied first, then the VIDEO lookups also run. A found video
			// replaces the movie title, but its poster is used only if the image is still empty. A
			// found series overrides subtext, image, content type and duration.
			switch (mediaItem.mediaType) {
				case MOVIE:
					if (mediaMetadataInfo.movieInfoMap != null) {
						movie = mediaMetadataInfo.movieInfoMap.get(mediaItem.mediaUri);
					}
					if (movie != null) {
						title = movie.title;
						subtext = movie.shortTitle;
						imageUri = movie.posterImageUrl;
						contentType = movie.contentType;
						duration = movie.duration;
					}
					// falls through: the video lookups are applied to movies as well

				case VIDEO:
					if (mediaMetadataInfo.videoInfoMap != null) {
						video = mediaMetadataInfo.videoInfoMap.get(mediaItem.parentMediaUri);
					}
					if (mediaMetadataInfo.videoSeriesInfoMap != null) {
						series = mediaMetadataInfo.videoSeriesInfoMap.get(mediaItem.mediaUri);
					}
					if (video != null) {
						title = video.title;
						if (StringUtils.isEmpty(imageUri)) {
							imageUri = video.posterImageUrl;
						}
					}
					if (series != null) {
						subtext = series.title;
						imageUri = series.jacketImageUrl;
						contentType = series.contentType;
						duration = series.duration;
					}
					break;
			}
		}

		// The resume position comes from the bookmark with the same media URI, or 0 when there is
		// none.
		long elapsedTime = bookmark != null ? bookmark.getElapsedTime() : 0L;
		return MediaHistoryVo.create(mediaItem.mediaType, contentType, mediaItem.mediaUri, mediaItem.parentMediaUri, title, subtext, imageUri, duration, elapsedTime);
	}

	/**
	 * Returns a metadata-based favorite as soon as both the parent and child entries are found, or
	 * when a movie entry is found. Otherwise it builds one from the persisted fields, partly
	 * filled in from metadata.
	 */
	private MediaFavoriteVo convertToMediaFavoriteVo(
		PersistentInFlightInput.MediaItem mediaItem,
		Locale locale,
		boolean isDefaultLanguage,
		InFlightServerAvailability serverAvailability,
		InFlightMediaMetadataInfoVo mediaMetadataInfo) {
		String title = findValue(mediaItem.titleMap, isDefaultLanguage);
		String subtext = findValue(mediaItem.subtextMap, isDefaultLanguage);
		String imageUri = serverAvailability.isAvailable ? mediaItem.inFlightImageUri : mediaItem.groundImageUri;
		long duration = mediaItem.duration;

		if (mediaMetadataInfo != null) {
			switch (mediaItem.mediaType) {
				case AUDIO:
					InFlightChildMediaInfoVo track = null;
					if (mediaMetadataInfo.audioTrackInfoMap != null) {
						track = mediaMetadataInfo.audioTrackInfoMap.get(mediaItem.mediaUri);
					}
					InFlightAudioMediaInfoVo audio = null;
					if (mediaMetadataInfo.audioInfoMap != null) {
						audio = mediaMetadataInfo.audioInfoMap.get(mediaItem.parentMediaUri);
					}
					// With only the album found, title and image are filled in just when empty, so
					// persisted values win. Video handling below instead always replaces the
					// title.
					if (audio != null && track != null) {
						return MediaFavoriteVo.create(App.getLocalizedResources(locale), audio, track);
					} else if (audio != null) {
						if (StringUtils.isEmpty(title)) {
							title = audio.title;
						}
						if (StringUtils.isEmpty(imageUri)) {
							imageUri = audio.jacketImageUrl;
						}
					}
					break;

				case MOVIE:
					InFlightMovieMediaInfoVo movie = null;
					if (mediaMetadataInfo.movieInfoMap != null) {
						movie = mediaMetadataInfo.movieInfoMap.get(mediaItem.mediaUri);
					}
					// A movie missing from movieInfoMap falls through and is tried as a video
					// series or video.
					if (movie != null) {
						return MediaFavoriteVo.create(movie);
					}
					// falls through: an unknown movie is looked up as a video

				case VIDEO:
					InFlightChildMediaInfoVo series = null;
					if (mediaMetadataInfo.videoSeriesInfoMap != null) {
						series = mediaMetadataInfo.videoSeriesInfoMap.get(mediaItem.mediaUri);
					}
					InFlightVideoMediaInfoVo video = null;
					if (mediaMetadataInfo.videoInfoMap != null) {
						video = mediaMetadataInfo.videoInfoMap.get(mediaItem.parentMediaUri);
					}
					// With only the video found, its title always replaces the persisted one, and
					// its poster fills the image only when empty. Subtext, content type and
					// duration stay persisted.
					if (video != null && series != null) {
						return MediaFavoriteVo.create(App.getLocalizedResources(locale), video, series);
					} else if (video != null) {
						title = video.title;
						if (StringUtils.isEmpty(imageUri)) {
							imageUri = video.posterImageUrl;
						}
					}
					break;
			}
		}

		// In this fallback, content type and duration always come from the persisted item, even
		// when metadata filled the title or image.
		return MediaFavoriteVo.create(
			mediaItem.mediaType,
			mediaItem.contentType,
			mediaItem.mediaUri,
			mediaItem.parentMediaUri,
			title,
			subtext,
			imageUri,
			duration);
	}
}
