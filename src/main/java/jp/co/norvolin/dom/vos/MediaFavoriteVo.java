/*
 * Builds a favorite entry from several media sources and round-trips it through an Android Bundle.
 * Each create overload picks which source fields fill the title, subtext, image and parent URI,
 * then all of them go through the private constructor, which also builds single-entry "eng" maps
 * for title and subtext. createFavoriteArgs writes the plain fields under the KEY_ constants and
 * from reads them back with the same keys; the maps are never written and are rebuilt from title
 * and subtext on read.
 */
package jp.co.norvolin.dom.vos;

import android.content.res.Resources;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;

/**
 * お気に入り用VO
 */
public class MediaFavoriteVo {

    public final MediaInfoVo.MediaTypeEnum mediaType;
    public final String contentType;
    public final String mediaUri;
    public final String parentMediaUri;
    public final String title;
    public final String subtext; // サブタイトル・アーティスト
    public final String imageUri;
    /**
     * Holds one entry keyed "eng" mapping to title, or is null when title is null; subtextMap
     * follows the same rule for subtext.
     */
    public final Map<String, String> titleMap;
    public final Map<String, String> subtextMap;
    public final long duration;

    /**
     * Bundle keys shared by createFavoriteArgs and from; renaming one stops from reading bundles
     * written with the old key.
     */
    private static final String KEY_MEDIA_TYPE = "KEY_MEDIA_TYPE";
    private static final String KEY_CONTENT_TYPE = "KEY_CONTENT_TYPE";
    private static final String KEY_MEDIA_URI = "KEY_MEDIA_URI";
    private static final String KEY_PARENT_MEDIA_URI = "KEY_PARENT_MEDIA_URI";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_SUBTEXT = "KEY_SUBTEXT"; // サブタイトル・アーティスト
    private static final String KEY_IMAGE_URI = "KEY_IMAGE_URI";
    private static final String KEY_DURATION = "KEY_DURATION";

    private MediaFavoriteVo(MediaInfoVo.MediaTypeEnum mediaType, String contentType, String mediaUri,
                            String parentMediaUri, String title, String subtext, String imageUri, long duration) {
        this.mediaType = mediaType;
        this.contentType = contentType;
        this.mediaUri = mediaUri;
        this.parentMediaUri = parentMediaUri;
        this.title = title;
        this.subtext = subtext;
        this.imageUri = imageUri;
        // The maps are built here rather than passed in, so every creation path, including from,
        // yields the same shape: e.g. title "Sky" gives {"eng"="Sky"}.
        if (title != null) {
            Map<String, String> map = new HashMap<>();
            map.put("eng", title);
            this.titleMap = map;
        } else {
            this.titleMap = null;
        }
        if (subtext != null) {
            Map<String, String> map = new HashMap<>();
            map.put("eng", subtext);
            this.subtextMap = map;
        } else {
            this.subtextMap = null;
        }
        this.duration = duration;
    }

    public static MediaFavoriteVo create(MediaInfoVo.MediaTypeEnum mediaType, String contentType, String mediaUri,
                                         String parentMediaUri, String title, String subtext, String imageUri,
                                         long duration) {
        return new MediaFavoriteVo(mediaType, contentType, mediaUri, parentMediaUri, title, subtext, imageUri, duration);
    }

    /**
     * FavoriteVO作成
     *
     * @param mediaInFlightMovieVo
     * @return
     */
    public static MediaFavoriteVo create(final InFlightMovieMediaInfoVo mediaInFlightMovieVo) {
        // Movie favorites use shortTitle as subtext and the poster as image; parentMediaUri is
        // null because a movie entry has no parent.
        return new MediaFavoriteVo(MediaInfoVo.MediaTypeEnum.MOVIE,
                mediaInFlightMovieVo.contentType, mediaInFlightMovieVo.mediaUri, null,
                mediaInFlightMovieVo.title, mediaInFlightMovieVo.shortTitle,
                mediaInFlightMovieVo.posterImageUrl, mediaInFlightMovieVo.duration);
    }

    /**
     * FavoriteVO作成
     *
     * @param mediaInFlightMovieVo
     * @return
     */
    public static MediaFavoriteVo create(final InFlightVideoMediaInfoVo mediaInFlightMovieVo) {
        // Video favorites carry no subtext, so subtextMap is null.
        return new MediaFavoriteVo(MediaInfoVo.MediaTypeEnum.VIDEO,
                mediaInFlightMovieVo.contentType, mediaInFlightMovieVo.mediaUri, null,
                mediaInFlightMovieVo.title, null,
                mediaInFlightMovieVo.posterImageUrl,
                mediaInFlightMovieVo.duration);
    }

    /**
     * FavoriteVO作成
     *
     * @param mediaInFlightAudioVo
     * @return
     */
    public static MediaFavoriteVo create(final InFlightAudioMediaInfoVo mediaInFlightAudioVo) {
        // Audio favorites use the artist as subtext and the jacket image as image.
        return new MediaFavoriteVo(MediaInfoVo.MediaTypeEnum.AUDIO,
                mediaInFlightAudioVo.contentType, mediaInFlightAudioVo.mediaUri, null,
                mediaInFlightAudioVo.title, mediaInFlightAudioVo.artist,
                mediaInFlightAudioVo.jacketImageUrl, mediaInFlightAudioVo.duration);
    }

    /**
     * FavoriteVO作成(シリーズもの)
     *
     * @param mediaInFlightVideoVo
     * @param mediaChildInFlightVo
     * @return
     */
    public static MediaFavoriteVo create(final Resources resources,
                                         final InFlightVideoMediaInfoVo mediaInFlightVideoVo, final InFlightChildMediaInfoVo mediaChildInFlightVo) {
        // For a series episode the content type, URI, parent URI, image and duration come from the
        // child, while the title is the parent's and the child's title becomes the subtext.
        return new MediaFavoriteVo(MediaInfoVo.MediaTypeEnum.VIDEO,
                mediaChildInFlightVo.contentType, mediaChildInFlightVo.mediaUri, mediaChildInFlightVo.parentMediaUri,
 mediaInFlightVideoVo.title, mediaChildInFlightVo.title,
                mediaChildInFlightVo.jacketImageUrl, mediaChildInFlightVo.duration);
    }

    /**
     * FavoriteVO作成(シリーズもの)
     *
     * @param mediaInFlightAudioVo
     * @param mediaChildInFlightVo
     * @return
     */
    public static MediaFavoriteVo create(final Resources resources,
                                         final InFlightAudioMediaInfoVo mediaInFlightAudioVo, final InFlightChildMediaInfoVo mediaChildInFlightVo) {
        // The audio series title joins the parent title and the child title with the
        // separator_space string resource, and the child's artist becomes the subtext.
        final String title = TextFormatter.joinIgnoreEmpty(resources, R.string.separator_space,
                mediaInFlightAudioVo.title, mediaChildInFlightVo.title);
        return new MediaFavoriteVo(MediaInfoVo.MediaTypeEnum.AUDIO,
                mediaChildInFlightVo.contentType, mediaChildInFlightVo.mediaUri, mediaChildInFlightVo.parentMediaUri,
                title, mediaChildInFlightVo.artist,
                mediaChildInFlightVo.jacketImageUrl, mediaChildInFlightVo.duration);
    }

    /**
     * FavoriteVO作成
     *
     * @param mediaHistoryVo
     * @return
     */
    public static MediaFavoriteVo create(final MediaHistoryVo mediaHistoryVo) {
        // Copies the plain fields of the history record. Its titleMap and subtextMap are not
        // copied but rebuilt by the constructor from title and subtext, and elapsedTime is
        // dropped.
        return new MediaFavoriteVo(mediaHistoryVo.mediaType, mediaHistoryVo.contentType,
                mediaHistoryVo.mediaUri, mediaHistoryVo.parentMediaUri,
                mediaHistoryVo.title, mediaHistoryVo.subtext,
                mediaHistoryVo.imageUrl, mediaHistoryVo.duration);
    }

    public static Bundle createFavoriteArgs(MediaFavoriteVo favoriteVo) {
        final Bundle b = new Bundle();
        // Writes the enum's name field, e.g. "movie" for MOVIE, which is what findByName in from
        // matches; mediaType must be non-null or this line throws a NullPointerException.
        b.putString(KEY_MEDIA_TYPE, favoriteVo.mediaType.name);
        b.putString(KEY_CONTENT_TYPE, favoriteVo.contentType);
        b.putString(KEY_MEDIA_URI, favoriteVo.mediaUri);
        b.putString(KEY_PARENT_MEDIA_URI, favoriteVo.parentMediaUri);
        b.putString(KEY_TITLE, favoriteVo.title);
        b.putString(KEY_SUBTEXT, favoriteVo.subtext);
        b.putString(KEY_IMAGE_URI, favoriteVo.imageUri);
        b.putLong(KEY_DURATION, favoriteVo.duration);
        return b;
    }

    /**
     * Returns null for a missing bundle, an unknown or absent media type, or a missing media URI,
     * so callers must check the result. Every other field may be absent and reads as null, with
     * duration defaulting to 0.
     */
    public static MediaFavoriteVo from(final Bundle b) {
        if (b == null) {
            return null;
        }
        final MediaInfoVo.MediaTypeEnum mediaType = MediaInfoVo.MediaTypeEnum.findByName(b.getString(KEY_MEDIA_TYPE));
        if (mediaType == null) {
            return null;
        }
        final String mediaUri = b.getString(KEY_MEDIA_URI);
        if (mediaUri == null) {
            return null;
        }

        final String contentType = b.getString(KEY_CONTENT_TYPE);
        final String parentMediaUri = b.getString(KEY_PARENT_MEDIA_URI);
        final String title = b.getString(KEY_TITLE);
        final String subtext = b.getString(KEY_SUBTEXT);
        final String imageUri = b.getString(KEY_IMAGE_URI);
        // The default of 0 covers bundles written without a duration.
        final long duration = b.getLong(KEY_DURATION, 0);

        return new MediaFavoriteVo(mediaType, contentType, mediaUri, parentMediaUri,
                title, subtext, imageUri, duration);
    }
}
