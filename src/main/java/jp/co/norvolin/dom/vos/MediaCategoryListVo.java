/*
 * Groups media lists per kind (movie, audio, video and media track) into one object made through
 * create. The fields are public and not final, so callers may replace any list after creation;
 * create stores each list as given and checks nothing.
 */
package jp.co.norvolin.dom.vos;

import java.util.List;

/**
 * メディアカテゴリ
 */
public class MediaCategoryListVo {

    public List<CategoryInfo> categoryInfoList;
    public List<MediaInfoVo> movieCategoryVo;
    public List<MediaInfoVo> audioCategoryVo;
    public List<MediaInfoVo> videoCategoryVo;
    public List<MediaInfoVo> mediaTrackCategoryVo;

    private MediaCategoryListVo(final List<MediaInfoVo> movieCategoryVo, final List<MediaInfoVo> audioCategoryVo,
                                final List<MediaInfoVo> videoCategoryVo, final List<MediaInfoVo> mediaTrackCategoryVo)
    {
        this.movieCategoryVo = movieCategoryVo;
        this.audioCategoryVo = audioCategoryVo;
        this.videoCategoryVo = videoCategoryVo;
        this.mediaTrackCategoryVo = mediaTrackCategoryVo;
    }

    /**
     * Argument order matches the constructor: movie, audio, video, then media track.
     */
    public static MediaCategoryListVo create(final List<MediaInfoVo> movieCategoryVo, final List<MediaInfoVo> audioCategoryVo,
                                             final List<MediaInfoVo> videoCategoryVo, final List<MediaInfoVo> mediaTrackCategoryVo) {
        return new MediaCategoryListVo(
                movieCategoryVo, audioCategoryVo,
                videoCategoryVo, mediaTrackCategoryVo);
    }
}
