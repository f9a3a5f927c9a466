/*
 * Holds the parsed ground media response as six nullable arrays of category, movie, video,
 * video-series, audio and audio-track entries, keyed by the JSON names in the SerializedName
 * annotations. trimOrException rebuilds the entity with every element trimmed through that
 * element's own trimOrException, and the first exception stops the whole rebuild. isMediaContains
 * looks up a media URI in the category list.
 */
package jp.co.norvolin.dom.apis;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.CategoryInfo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.VideoInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 統合地上波メディア取得
 */
public class ApiMediaGroundEntity extends JsonEntity<ApiMediaGroundEntity> {
    /** カテゴリ情報 */
    @Nullable @SerializedName("categoryInfo") public final CategoryInfo[] categoryInfo;
    /** 映画情報 */
    @Nullable @SerializedName("movieInfo") public final MovieInfo[] movieInfo;
    /** ビデオ情報 */
    @Nullable @SerializedName("videoInfo") public final VideoInfo[] videoInfo;
    /** ビデオシリーズ情報 */
    @Nullable @SerializedName("videoSeriesInfo") public final MediaTrackInfoVo.VideoSeriesInfo[] videoSeriesInfo;
    /** オーディオ情報 */
    @Nullable @SerializedName("audioInfo") public final AudioInfo[] audioInfo;
    /** オーディオトラック情報 */
    @Nullable @SerializedName("audioTrackInfo") public final MediaTrackInfoVo.AudioTrackInfo[] audioTrackInfo;

    public ApiMediaGroundEntity(@Nullable CategoryInfo[] categoryInfo, @Nullable MovieInfo[] movieInfo, @Nullable VideoInfo[] videoInfo, @Nullable MediaTrackInfoVo.VideoSeriesInfo[] videoSeriesInfo, @Nullable AudioInfo[] audioInfo, @Nullable MediaTrackInfoVo.AudioTrackInfo[] audioTrackInfo) {
        this.categoryInfo = categoryInfo;
        this.movieInfo = movieInfo;
        this.videoInfo = videoInfo;
        this.videoSeriesInfo = videoSeriesInfo;
        this.audioInfo = audioInfo;
        this.audioTrackInfo = audioTrackInfo;
    }

    // ########################################################################################
    // ### JsonEntity
    // ########################################################################################

    @NotNull
    @Override
    public ApiMediaGroundEntity trimOrException() throws Exception {
        // Builds a new instance rather than changing this one, so the fields stay final.
        return new ApiMediaGroundEntity(
                trimOrExceptionArray(categoryInfo),
                trimOrExceptionArray(movieInfo),
                trimOrExceptionArray(videoInfo),
                trimOrExceptionArray(videoSeriesInfo),
                trimOrExceptionArray(audioInfo),
                trimOrExceptionArray(audioTrackInfo));
    }

    @Nullable
    private static <V extends JsonEntity<V>> V[] trimOrExceptionArray(@Nullable V[] entitys) throws Exception {
        if (entitys == null) {
            return null;
        }
        final V[] trimmedEntitys = Arrays.copyOf(entitys, entitys.length);
        for (int i = 0; i < entitys.length; ++i) {
            trimmedEntitys[i] = entitys[i].trimOrException();
        }
        return trimmedEntitys;
    }

    // ########################################################################################

    public boolean isMediaContains(String movieMediaUri) {
        if (categoryInfo != null) {
            for (CategoryInfo category : categoryInfo) {
                if (category.mediaUris != null && Arrays.asList(category.mediaUris).contains(movieMediaUri)) {
                    return true;
                }
            }
        }
        return false;
    }
}
