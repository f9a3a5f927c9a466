/*
 * Turns seat-pairing catalogue data (categories, movies, videos, audio, tracks and episodes) into
 * view objects for the in-flight screens, and refreshes the stored favorites and viewing history
 * against the latest media metadata. The private builders convert arrays into maps keyed by
 * category ID or media URI, choosing a Japanese or English string for each localized field through
 * findValue. The update methods read items from the InFlightPersistence singleton, rebuild each
 * one, and write back only the items whose rebuilt form differs. History also merges in seat
 * bookmarks, which supply timestamps and can add entries that have no history item yet.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.CategoryInfo;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightSoundTrackSubTitleInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.SoundTrackSubTitles;
import jp.co.norvolin.dom.vos.VideoInfo;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Besides building view objects, the class is registered as a seat-side favorites-transfer
 * listener through the interface it implements.
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /**
     * Returns null only when categoryId is null. An unknown category, or a category with no URIs,
     * gives an empty, modifiable list.
     */
    private List<String> getNewOrPickupList(HashMap<String, InFlightCategoryInfoVo> map, String categoryId) {
        if (categoryId == null) {
            return null;
        }
        String[] mediaUris = null;
        InFlightCategoryInfoVo categoryVo = map.get(categoryId);
        if (categoryVo != null) {
            mediaUris = categoryVo.mediaUris;
        }
        // Arrays.asList is a fixed-size view backed by the category's own array, so callers must
        // not add to the result, and writes through set() would change the VO.
        return mediaUris == null ? new ArrayList<>() : Arrays.asList(mediaUris);
    }

    /**
     * Keys are category IDs. With duplicate IDs, the later array element replaces the earlier one.
     */
    private HashMap<String, CategoryInfo> createApiCategoryInfoMap(CategoryInfo[] categoryInfos) {
        HashMap<String, CategoryInfo> infoMap = new HashMap<>();
        for (CategoryInfo info : categoryInfos) {
            infoMap.put(info.categoryId, info);
        }
        return infoMap;
    }

    /**
     * Each CategoryInfo becomes one VO. Its display title is resolved for the current language,
     * while the full title map is kept alongside it for later relocalization.
     */
    private List<InFlightCategoryInfoVo> convertCategoryInfoVoList(CategoryInfo[] infos, boolean selectedLangJp) {
        ArrayList<InFlightCategoryInfoVo> categoryInfoVos = new ArrayList<>();
        for (CategoryInfo info : infos) {
            // The category type comes from both the ID and the parent ID, so the same ID can
            // classify differently under a different parent.
            InFlightCategoryInfoVo.CategoryType categoryType = CategoryIdConstants.getCategoryType(info.categoryId, info.parentId);

            InFlightCategoryInfoVo vo = new InFlightCategoryInfoVo(info.categoryId, info.mediaUris, info.parentId, info.subcategoryIds,
                    findValue(info.title, selectedLangJp), info.title, categoryType.code);
            categoryInfoVos.add(vo);
        }
        return categoryInfoVos;
    }

    /**
     * Indexes the converted categories by ID, with the last duplicate winning, for lookups such as
     * getNewOrPickupList.
     */
    private HashMap<String, InFlightCategoryInfoVo> createCategoryInfoVoMap(List<InFlightCategoryInfoVo> categoryInfoVos) {
        HashMap<String, InFlightCategoryInfoVo> vos = new HashMap<>();
        for (InFlightCategoryInfoVo vo : categoryInfoVos) {
            vos.put(vo.categoryId, vo);
        }
        return vos;
    }

    /**
     * Reverse index from media URI to the category that lists it. If a URI appears in several
     * categories, the one latest in list order wins. For example, if "m1" appears in A and then in
     * B, it maps to B.
     */
    private HashMap<String, InFlightCategoryInfoVo> createCategoryInfoByMediaUriMap(List<InFlightCategoryInfoVo> categoryInfoVoList) {
        HashMap<String, InFlightCategoryInfoVo> vos = new HashMap<>();
        for (InFlightCategoryInfoVo vo : categoryInfoVoList) {
            // Categories without a media list contribute nothing. Skipping them avoids iterating a
            // null array.
            if (vo.mediaUris == null) {
                continue;
            }
            for (String mediaUri : vo.mediaUris) {
                vos.put(mediaUri, vo);
            }
        }
        return vos;
    }

    /**
     * Builds the movie map keyed by media URI, marking each entry as favorite or history from the
     * two URI lists. A repeated URI keeps only the last converted movie.
     */
    private HashMap<String, InFlightMovieMediaInfoVo> createMovieInfoMap(MovieInfo apiMovieInfos[], InFlightServerAvailability serverAvailability,
                                                                         Integer servicedTrackRatingLevel, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {
        HashMap<String, InFlightMovieMediaInfoVo> infoMap = new HashMap<>();
        for (MovieInfo movieInfo : apiMovieInfos) {
            InFlightMovieMediaInfoVo mediaInfoVo = convertApiMovieInfoToMedia(movieInfo, selectedLangJp, favoriteMediaUris, historyMediaUris);
            infoMap.put(mediaInfoVo.mediaUri, mediaInfoVo);
        }
        return infoMap;
    }

    /**
     * Same keying and flag handling as the movie map, applied to video content.
     */
    private HashMap<String, InFlightVideoMediaInfoVo> createVideoInfoMap(VideoInfo[] videoInfos, InFlightServerAvailability serverAvailability,
                                                                         Integer servicedTrackRatingLevel, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {
        HashMap<String, InFlightVideoMediaInfoVo> infoMap = new HashMap<>();
        for (VideoInfo videoInfo : videoInfos) {
            InFlightVideoMediaInfoVo infoVo = convertApiVideoInfoToMedia(videoInfo, selectedLangJp, favoriteMediaUris, historyMediaUris);
            infoMap.put(infoVo.mediaUri, infoVo);
        }
        return infoMap;
    }

    /**
     * Audio items also carry the category that lists them, taken from the supplied URI-to-category
     * map.
     */
    private HashMap<String, InFlightAudioMediaInfoVo> createAudioInfoMap(AudioInfo[] audioInfos, HashMap<String, InFlightCategoryInfoVo> newReleaseMediaUriMap,
                                                                         InFlightServerAvailability serverAvailability, Integer servicedTrackRatingLevel, boolean selectedLangJp,
                                                                         List<String> favoriteMediaUris, List<String> historyMediaUris) {
        HashMap<String, InFlightAudioMediaInfoVo> infoMap = new HashMap<>();
        for (AudioInfo audioInfo : audioInfos) {
            // A miss gives null here. convertApiAudioInfoToMedia then stores an empty category ID
            // and a null category title.
            InFlightCategoryInfoVo mainInFlightCategoryInfoVo = newReleaseMediaUriMap.get(audioInfo.mediaUri);
            InFlightAudioMediaInfoVo mediaInfoVo = convertApiAudioInfoToMedia(audioInfo, mainInFlightCategoryInfoVo, selectedLangJp,
                    favoriteMediaUris, historyMediaUris);
            infoMap.put(mediaInfoVo.mediaUri, mediaInfoVo);
        }
        return infoMap;
    }

    /**
     * Sound tracks and subtitles are each converted to language entries with a localized language
     * name. A null array yields an empty list rather than null.
     */
    private InFlightMovieMediaInfoVo convertApiMovieInfoToMedia(MovieInfo movieInfo, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {

        ArrayList<InFlightSoundTrackSubTitleInfoVo> soundTrackInfoVos = new ArrayList<>();
        // The favorite and history flags are taken from getFrag with the supplied URI lists and
        // this movie's URI.
        boolean favorite = getFrag(favoriteMediaUris, movieInfo.mediaUri);
        boolean history = getFrag(historyMediaUris, movieInfo.mediaUri);
        if (movieInfo.soundTracks != null) {
            for (SoundTrackSubTitles track : movieInfo.soundTracks) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        track.languageCode, track.languageIso, findValue(track.languageName, selectedLangJp));
                soundTrackInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }
        ArrayList<InFlightSoundTrackSubTitleInfoVo> subTitleInfoVos = new ArrayList<>();
        if (movieInfo.subTitles != null) {
            for (SoundTrackSubTitles subTitle : movieInfo.subTitles) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        subTitle.languageCode, subTitle.languageIso, findValue(subTitle.languageName, selectedLangJp));
                subTitleInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }
        // Localized strings go into the display fields, and the raw title map is passed as well so
        // the title can be reselected later. The trailing 0L and the nulls are fixed defaults for
        // fields this converter does not fill.
        InFlightMovieMediaInfoVo mediaInfoVo = InFlightMovieMediaInfoVo.create(null, movieInfo.contentType, null,
                findValue(movieInfo.copyRight, selectedLangJp), findValue(movieInfo.description, selectedLangJp),
                movieInfo.getDuration(), findValue(movieInfo.genre, selectedLangJp), movieInfo.getPickupImageUrl(),
                movieInfo.getPosterImageUrl(), movieInfo.mediaUri, null, soundTrackInfoVos, subTitleInfoVos,
                findValue(movieInfo.title, selectedLangJp), findValue(movieInfo.director, selectedLangJp),
                findValue(movieInfo.cast, selectedLangJp), BooleanUtils.isTrue(favorite), BooleanUtils.isTrue(history), movieInfo.title, null, 0L);

        return mediaInfoVo;
    }

    /**
     * Mirrors the movie conversion, adding a localized short title. Track and subtitle lists are
     * empty, never null, when the source arrays are null.
     */
    private InFlightVideoMediaInfoVo convertApiVideoInfoToMedia(VideoInfo videoInfo, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {

        ArrayList<InFlightSoundTrackSubTitleInfoVo> soundTrackInfoVos = new ArrayList<>();
        boolean favorite = getFrag(favoriteMediaUris, videoInfo.mediaUri);
        boolean history = getFrag(historyMediaUris, videoInfo.mediaUri);
        if (videoInfo.soundTracks != null) {
            for (SoundTrackSubTitles track : videoInfo.soundTracks) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        track.languageCode, track.languageIso, findValue(track.languageName, selectedLangJp));
                soundTrackInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }
        ArrayList<InFlightSoundTrackSubTitleInfoVo> subTitleInfoVos = new ArrayList<>();
        if (videoInfo.subTitles != null) {
            for (SoundTrackSubTitles subTitle : videoInfo.subTitles) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        subTitle.languageCode, subTitle.languageIso, findValue(subTitle.languageName, selectedLangJp));
                subTitleInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }

        // The raw title map is passed after the favorite and history flags so the VO keeps every
        // language version of the title.
        InFlightVideoMediaInfoVo videoMediaInfoVo = InFlightVideoMediaInfoVo.create(null, videoInfo.contentType,
                findValue(videoInfo.copyRight, selectedLangJp), findValue(videoInfo.description, selectedLangJp),
                videoInfo.getDuration(), findValue(videoInfo.genre, selectedLangJp), videoInfo.getPickupImageUrl(),
                videoInfo.getPosterImageUrl(), videoInfo.mediaUri, null, soundTrackInfoVos, subTitleInfoVos,
                findValue(videoInfo.title, selectedLangJp), findValue(videoInfo.shortTitle, selectedLangJp),
                findValue(videoInfo.director, selectedLangJp), findValue(videoInfo.cast, selectedLangJp),
                BooleanUtils.isTrue(favorite), BooleanUtils.isTrue(history), videoInfo.title, 0L);
        return videoMediaInfoVo;
    }

    /**
     * infoVo may be null when the audio item is not listed by any category in the lookup map.
     */
    private InFlightAudioMediaInfoVo convertApiAudioInfoToMedia(AudioInfo audioInfo, InFlightCategoryInfoVo infoVo,
                                                                boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {

        boolean isFav = getFrag(favoriteMediaUris, audioInfo.mediaUri);
        boolean isHis = getFrag(historyMediaUris, audioInfo.mediaUri);
        InFlightAudioMediaInfoVo audioMediaInfoVo = InFlightAudioMediaInfoVo.create(infoVo != null ? infoVo.categoryId : "",
                infoVo != null ? infoVo.title : null, audioInfo.contentType, findValue(audioInfo.artist, selectedLangJp), audioInfo.copyright,
                null, audioInfo.getDuration(), findValue(audioInfo.genre, selectedLangJp),
                audioInfo.getPickupImageUrl(), audioInfo.getJacketImageUrl(), audioInfo.mediaUri, null,
                null, findValue(audioInfo.title, selectedLangJp), findValue(audioInfo.shortTitle, selectedLangJp),
                null, null, BooleanUtils.isTrue(isFav), BooleanUtils.isTrue(isHis), 0L, audioInfo.title, audioInfo.shortTitle,
                audioInfo.artist, audioInfo.shortDescription, infoVo);
        return audioMediaInfoVo;
    }

    /**
     * A null input gives null, and an empty array also gives null rather than an empty array, so
     * callers must test for null only.
     */
    private InFlightChildMediaInfoVo[] convertApiAudioTrackInfoToMedia(MediaTrackInfoVo.AudioTrackInfo[] discTracks, boolean selectedLangJp) {
        if (discTracks == null) {
            return null;
        }

        ArrayList<InFlightChildMediaInfoVo> childMediaInfoVos = new ArrayList<>();
        for (MediaTrackInfoVo.AudioTrackInfo trackInfo : discTracks) {

            InFlightChildMediaInfoVo trackMediaInfoVo = new InFlightChildMediaInfoVo(findValue(trackInfo.artist, selectedLangJp),
                    trackInfo.contentType, null, trackInfo.getDuration(),
                    trackInfo.getJacketImageUrl(), trackInfo.mediaUri, trackInfo.parentMediaUri,
                    findValue(trackInfo.title, selectedLangJp), null,
                    null, trackInfo.title, trackInfo.artist);
            childMediaInfoVos.add(trackMediaInfoVo);
        }
        // An empty result list collapses to null, matching the null-input case.
        return childMediaInfoVos.isEmpty() ? null : childMediaInfoVos.toArray(new InFlightChildMediaInfoVo[0]);
    }

    /**
     * The map links each episode to its parent video by parent media URI. It is consulted only to
     * decide whether an image is attached.
     */
    private InFlightChildMediaInfoVo[] convertApiVideoEpisodeInfoToMedia(MediaTrackInfoVo.VideoSeriesInfo[] seasonEpisodes, boolean selectedLangJp,
                                                                         Map<String, InFlightVideoMediaInfoVo> map) {
        if (seasonEpisodes == null) {
            return null;
        }

        ArrayList<InFlightChildMediaInfoVo> childMediaInfoVos = new ArrayList<>();
        for (MediaTrackInfoVo.VideoSeriesInfo info : seasonEpisodes) {

            ArrayList<InFlightSoundTrackSubTitleInfoVo> soundTrackInfoVos = new ArrayList<>();
            if (info.soundTracks != null) {
                for (SoundTrackSubTitles track : info.soundTracks) {
                    InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                            track.languageCode, track.languageIso, findValue(track.languageName, selectedLangJp));
                    soundTrackInfoVos.add(soundTrackSubTitleInfoVo);
                }
            }
            ArrayList<InFlightSoundTrackSubTitleInfoVo> subTitleInfoVos = new ArrayList<>();
            if (info.subTitles != null) {
                for (SoundTrackSubTitles subTitle : info.subTitles) {
                    InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                            subTitle.languageCode, subTitle.languageIso, findValue(subTitle.languageName, selectedLangJp));
                    subTitleInfoVos.add(soundTrackSubTitleInfoVo);
                }
            }
            // A lookup miss means the parent series is not in the supplied video map.
            InFlightVideoMediaInfoVo videoMediaInfoVo = map.get(info.parentMediaUri);
            // The episode's own poster URL is used only when its parent is present. Otherwise the
            // child VO gets a null image.
            String parentImageUrl = videoMediaInfoVo != null ? info.getPosterImageUrl() : null;
            InFlightChildMediaInfoVo trackMediaInfoVo = new InFlightChildMediaInfoVo(null, info.contentType,
                    findValue(info.description, selectedLangJp), info.getDuration(), parentImageUrl,
                    info.mediaUri, info.parentMediaUri, findValue(info.title, selectedLangJp), soundTrackInfoVos,
                    subTitleInfoVos, info.title, null);
            childMediaInfoVos.add(trackMediaInfoVo);
        }
        // As with audio tracks, an empty or null input yields null.
        return childMediaInfoVos.isEmpty() ? null : childMediaInfoVos.toArray(new InFlightChildMediaInfoVo[0]);
    }

    /**
     * Both updates are called first and combined afterwards, so history is refreshed even when
     * favorites changed. Using || on the calls directly would skip updateHistory whenever
     * updateFavorite returned true.
     */
    boolean updateFavoriteAndHistory(Locale locale, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaMetadataInfo) {
        boolean f = updateFavorite(locale, serverAvailability, mediaMetadataInfo);
        boolean h = updateHistory(locale, serverAvailability, mediaMetadataInfo);
        return f || h;
    }

    /**
     * Returns true only when at least one stored favorite changed and was written back. A null
     * metadata argument leaves storage untouched.
     */
    boolean updateFavorite(Locale locale, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaMetadataInfo) {
        if (mediaMetadataInfo == null) {
            Logger.d("[IFE] お気に入り更新 メディア情報なしのため何もしない");
            return false;
        }
        Logger.d("[IFE] お気に入り更新 開始");
        boolean selectedLangJp = AppLocales.isSelectedLangJp(locale);
        InFlightPersistence persistence = InFlightPersistence.getInstance();
        // The stored array may be null, which is treated the same as having no favorites.
        PersistentInFlightInput.MediaItem oldFavorites[] = persistence.getFavorite();
        App.getLocalizedResources(locale);
        // Collects only the changed items, keyed by media URI, so persistence receives a partial
        // update rather than the whole list.
        Map<String, PersistentInFlightInput.MediaItem> updateFavoriteMap = new HashMap<>();
        if (oldFavorites != null) {
            for (int i = 0; i < oldFavorites.length; i++) {
                PersistentInFlightInput.MediaItem oldFavoriteItem = oldFavorites[i];
                // Rebuilds the favorite from the current metadata in the requested locale.
                MediaFavoriteVo newFavoriteVo = convertToMediaFavoriteVo(oldFavoriteItem, locale, selectedLangJp, serverAvailability, mediaMetadataInfo);
                // Only one image slot takes the freshly resolved image. When the server is
                // available, the ground image is kept and the in-flight image is replaced. When it
                // is not, the in-flight image is kept and the ground image is replaced.
                // lastUpdated is copied from the old item so that timestamps alone never count as
                // a change.
                PersistentInFlightInput.MediaItem newFavoriteItem = PersistentInFlightInput.MediaItem.create(
                        newFavoriteVo.mediaType, newFavoriteVo.contentType, newFavoriteVo.mediaUri, newFavoriteVo.parentMediaUri,
                        newFavoriteVo.titleMap, newFavoriteVo.subtextMap,
                        serverAvailability.isAvailable ? oldFavoriteItem.groundImageUri : newFavoriteVo.imageUri,
                        !serverAvailability.isAvailable ? oldFavoriteItem.inFlightImageUri : newFavoriteVo.imageUri,
                        newFavoriteVo.duration, oldFavoriteItem.lastUpdated);
                // The equality test relies on MediaItem.equals comparing content. Unchanged items
                // are neither rewritten nor counted as updates.
                if (oldFavoriteItem.equals(newFavoriteItem)) {
                    Logger.d("[IFE] お気に入り更新 差分がないため更新しない. mediaUri=" + oldFavoriteItem.mediaUri + ", parentMediaUri=" + oldFavoriteItem.parentMediaUri);
                    continue;
                }
                Logger.d("[IFE] お気に入り更新. mediaUri=" + newFavoriteItem.mediaUri);
                // The changed item also replaces its entry in the local array.
                oldFavorites[i] = newFavoriteItem;
                updateFavoriteMap.put(newFavoriteVo.mediaUri, newFavoriteItem);
            }
        }
        boolean updated = false;
        // Persistence is called only when something changed. An empty map means nothing is
        // written.
        if (!updateFavoriteMap.isEmpty()) {
            persistence.updateFavorite(updateFavoriteMap);
            updated = true;
        } else {
            Logger.d("[IFE] お気に入りのメディア情報更新なし");
        }
        return updated;
    }

    /**
     * Refreshes stored history items and adds bookmarks that have no history item yet. Returns
     * true only when a write to persistence happens.
     */
    boolean updateHistory(Locale locale, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaMetadataInfo) {
        if (mediaMetadataInfo == null) {
            Logger.d("[IFE] 閲覧履歴更新 メディア情報なしのため何もしない");
            return false;
        }
        Logger.d("[IFE] 閲覧履歴更新 開始");
        boolean selectedLangJp = AppLocales.isSelectedLangJp(locale);
        InFlightPersistence persistence = InFlightPersistence.getInstance();
        // Both arrays may be null and are handled separately, so history can be updated without
        // bookmarks and the reverse.
        PersistentInFlightInput.MediaItem oldHistoryItems[] = persistence.getMediaHistoryItems();
        SeatBookmarkV1.Bookmark bookmarks[] = persistence.getBookmark();
        // Bookmarks indexed by media URI. A later bookmark with the same URI replaces an earlier
        // one.
        HashMap<String, SeatBookmarkV1.Bookmark> bookmarkHashMap = new HashMap<>();
        if (bookmarks != null) {
            for (SeatBookmarkV1.Bookmark bookmark : bookmarks) {
                // Bookmarks with a null or empty URI are left out of the lookup map, so they never
                // supply a timestamp to an existing history item.
                if (StringUtils.isEmpty(bookmark.getMediaUri())) {
                    continue;
                }
                bookmarkHashMap.put(bookmark.getMediaUri(), bookmark);
            }
        }
        // Records every stored history URI, changed or not, so the bookmark pass below adds only
        // URIs that have no history item at all.
        Set<String> existHistoryMediaUriSet = new HashSet<>();
        Map<String, PersistentInFlightInput.MediaItem> updateHistoryMap = new HashMap<>();
        if (oldHistoryItems != null) {
            for (int i = 0; i < oldHistoryItems.length; i++) {
                PersistentInFlightInput.MediaItem oldHistoryItem = oldHistoryItems[i];
                // A matching bookmark, if any, provides the newer lastUpdated value for this
                // history item.
                SeatBookmarkV1.Bookmark bookmark = bookmarkHashMap.get(oldHistoryItem.mediaUri);
                existHistoryMediaUriSet.add(oldHistoryItem.mediaUri);
                MediaHistoryVo newHistoryVo = convertToMediaHistoryVo(oldHistoryItem, bookmarkHashMap, locale, selectedLangJp, serverAvailability, mediaMetadataInfo);
                // The image slots follow the same split as for favorites. The timestamp comes from
                // the bookmark when present, so a newer bookmark time alone is enough to make the
                // item count as changed.
                PersistentInFlightInput.MediaItem newHistoryItem = PersistentInFlightInput.MediaItem.create(
                        newHistoryVo.mediaType, newHistoryVo.contentType, newHistoryVo.mediaUri, newHistoryVo.parentMediaUri,
                        newHistoryVo.titleMap, newHistoryVo.subtextMap,
                        serverAvailability.isAvailable ? oldHistoryItem.groundImageUri : newHistoryVo.imageUrl,
                        !serverAvailability.isAvailable ? oldHistoryItem.inFlightImageUri : newHistoryVo.imageUrl,
                        newHistoryVo.duration, bookmark != null ? bookmark.getLastUpdated() : oldHistoryItem.lastUpdated);

                // Unchanged items are skipped and kept out of the update map.
                if (oldHistoryItem.equals(newHistoryItem)) {
                    Logger.d("[IFE] 閲覧履歴更新 差分がないため更新しない. mediaUri=" + oldHistoryItem.mediaUri + ", parentMediaUri=" + oldHistoryItem.parentMediaUri);
                    continue;
                }
                Logger.d("[IFE] 閲覧履歴更新. mediaUri=" + newHistoryItem.mediaUri);
                oldHistoryItems[i] = newHistoryItem;
                // The key is the stored item's URI, which identifies the entry in persistence that
                // the rebuilt item replaces.
                updateHistoryMap.put(oldHistoryItem.mediaUri, newHistoryItem);
            }
        }
        // Bookmarks without a history entry are added as new history items
        if (bookmarks != null) {
            for (SeatBookmarkV1.Bookmark bookmark : bookmarks) {
                // A bookmark whose URI is already in history was handled in the loop above and is
                // not added again.
                if (existHistoryMediaUriSet.contains(bookmark.getMediaUri())) {
                    continue;
                }

                // Builds a history item from the bookmark's URIs, the metadata and the bookmark
                // time.
                PersistentInFlightInput.MediaItem newHistoryItem = createHistoryMediaItem(
                        bookmark.getMediaUri(), bookmark.getParentMediaUri(), mediaMetadataInfo, bookmark.getLastUpdated());
                // A null result means the metadata cannot describe this bookmark, so no entry is
                // added and the remaining bookmarks still proceed.
                if (newHistoryItem == null) {
                    Logger.d("[IFE] 閲覧履歴追加 メディア情報取得できないため更新しない. mediaUri=" + bookmark.getMediaUri() + ", parentMediaUri=" + bookmark.getParentMediaUri());
                    continue;
                }
                Logger.d("[IFE] 閲覧履歴追加. mediaUri=" + newHistoryItem.mediaUri);
                updateHistoryMap.put(bookmark.getMediaUri(), newHistoryItem);
            }
        }
        boolean updated = false;
        // Updated and newly added items go to persistence in one call, keyed by media URI. Nothing
        // is written when the map is empty.
        if (!updateHistoryMap.isEmpty()) {
            persistence.addAndUpdateMediaHistoryItems(updateHistoryMap);
            updated = true;
        } else {
            Logger.d("[IFE] 閲覧履歴のメディア情報更新なし");
        }
        return updated;
    }

    // Prefers the selected language, then the other of Japanese/English, then the first entry found.
    public static String findValue(Map<String, String> map, boolean selectedLangJp) {
        // A null map returns null. For example, with selectedLangJp false and the map {"jpn":"A"},
        // the missing "eng" entry is followed by "jpn", which returns "A". With {"fra":"B"},
        // neither language key matches, so the loop below logs and returns "B".
        if (map == null) {
            return null;
        } else if (selectedLangJp) {
            String value = map.get("jpn");
            if (value != null) {
                return value;
            }
            value = map.get("eng");
            if (value != null) {
                return value;
            }
        } else {
            String value = map.get("eng");
            if (value != null) {
                return value;
            }
            value = map.get("jpn");
            if (value != null) {
                return value;
            }
        }
        // The loop returns on its first pass, so the value comes from whichever entry the map's
        // iterator yields first. An empty map falls through to null.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Logger.d("[IFE] 日本語・英語も見つからない. lang=" + entry.getKey() + ", value=" + entry.getValue());
            return entry.getValue();
        }
        return null;
    }
}
