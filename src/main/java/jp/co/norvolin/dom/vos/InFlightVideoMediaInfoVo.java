/*
 * Holds one in-flight video title as an immutable value, created only through the static create
 * methods since the constructor is private. The full create takes every field directly, while
 * create(MediaHistoryVo) rebuilds a partial entry from a playback-history record. The constructor
 * also derives a pickup image that falls back to the poster, and two language ISO sets computed
 * once from the sound-track and subtitle lists.
 */
package jp.co.norvolin.dom.vos;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class InFlightVideoMediaInfoVo {

    public final String categoryId;
    public final String contentType;
    public final String copyRight;
    public final String description;
    public final long duration;
    public final String genre;
    public final String pickupImageUrl;
    public final String posterImageUrl;
    public final String mediaUri;
    public final String childMediaUri;
    public final List<InFlightSoundTrackSubTitleInfoVo> soundTrack;
    public final List<InFlightSoundTrackSubTitleInfoVo> subtitle;
    public final String title;
    public final String shortTitle;
    public final String director;
    public final String cast;
    public final boolean newFlag;
    public final boolean pickup;
    public final Map<String, String> titleMap;
    public final long lastModified;

    /**
     * Derived, not passed in: built from soundTrack by
     * InFlightSoundTrackSubTitleInfoVo.createLanguageIsoSet at construction, and subtitleIsoSet
     * comes from subtitle the same way.
     */
    public final Set<String> soundTrackIsoSet;
    public final Set<String> subtitleIsoSet;

    private InFlightVideoMediaInfoVo(String categoryId, String contentType, String copyRight,
                                     String description, long duration, String genre,
                                     String pickupImageUrl, String posterImageUrl, String mediaUri, String childMediaUri,
                                     List<InFlightSoundTrackSubTitleInfoVo> soundTrack, List<InFlightSoundTrackSubTitleInfoVo> subtitle,
                                     String title, String shortTitle, String director, String cast,
                                     boolean newFlag, boolean pickup,
                                     final Map<String, String> titleMap,
                                     final long lastModified) {
        this.categoryId = categoryId;
        this.contentType = contentType;
        this.copyRight = copyRight;
        this.description = description;
        this.duration = duration;
        this.genre = genre;
        // Falls back to the poster, e.g. pickupImageUrl null with posterImageUrl "p.jpg" gives
        // "p.jpg"; a non-null pickup image is kept even when a poster exists, and the field is
        // null only if both are null.
        this.pickupImageUrl = pickupImageUrl != null ? pickupImageUrl : posterImageUrl;
        this.posterImageUrl = posterImageUrl;
        this.mediaUri = mediaUri;
        this.childMediaUri = childMediaUri;
        this.soundTrack = soundTrack;
        this.subtitle = subtitle;
        this.title = title;
        this.shortTitle = shortTitle;
        this.director = director;
        this.cast = cast;
        this.newFlag = newFlag;
        this.pickup = pickup;
        this.titleMap = titleMap;
        this.lastModified = lastModified;
        this.soundTrackIsoSet = InFlightSoundTrackSubTitleInfoVo.createLanguageIsoSet(soundTrack);
        this.subtitleIsoSet = InFlightSoundTrackSubTitleInfoVo.createLanguageIsoSet(subtitle);
    }

    /**
     * 履歴から変換
     *
     * @param historyVo
     * @return
     */
    public static InFlightVideoMediaInfoVo create(final MediaHistoryVo historyVo) {
        // Fields the history record lacks become null, 0 or false, and duration and lastModified
        // are 0 here. mediaUri takes the parent URI when the record has one and childMediaUri
        // takes the record's own URI, so a series episode maps to its parent title; for a
        // standalone item both equal historyVo.mediaUri. The history imageUrl becomes the poster
        // and, through the constructor fallback, the pickup image too, while subtext becomes
        // shortTitle.
        return create(
                null, historyVo.contentType,
                null, null, 0, null,
                null, historyVo.imageUrl, historyVo.parentMediaUri != null ? historyVo.parentMediaUri : historyVo.mediaUri, historyVo.mediaUri,
                null, null, historyVo.title, historyVo.subtext,
                null, null, false, false,
                historyVo.titleMap, 0L);
    }

    /**
     * Passes every argument to the private constructor in the same order and adds no checks, so
     * null lists and strings are accepted as given.
     */
    public static InFlightVideoMediaInfoVo create(String categoryId, String contentType,
                                                  String copyRight, String description, long duration, String genre,
                                                  String pickupImageUrl, String posterImageUrl, String mediaUri, String childMediaUri,
                                                  final List<InFlightSoundTrackSubTitleInfoVo> soundTrack, final List<InFlightSoundTrackSubTitleInfoVo> subtitle,
                                                  String title, String shortTitle, String director, String cast,
                                                  boolean newFlag, boolean pickup, Map<String, String> titleMap, long lastModified) {
        return new InFlightVideoMediaInfoVo(
                categoryId, contentType,
                copyRight, description, duration, genre,
                pickupImageUrl, posterImageUrl, mediaUri, childMediaUri,
                soundTrack, subtitle, title, shortTitle,
                director, cast, newFlag, pickup, titleMap, lastModified);
    }
}
