/*
 * Immutable request value for in-flight recommendations, pairing a media type and seat number with
 * the content-type string the request sends.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.exceptions.ImplementationException;

public class ApiInFlightRecommendationParam {
    @NonNull public final MediaInfoVo.MediaTypeEnum mediaType;
    @NonNull public final String seatNumber;
    @NonNull public final String contentType;
    public ApiInFlightRecommendationParam(@NonNull MediaInfoVo.MediaTypeEnum mediaType, @NonNull String seatNumber) {
        this.mediaType = mediaType;
        this.seatNumber = seatNumber;
        // Movie, video and audio each map to one content-type string; any other enum value throws
        // ImplementationException, so a new media type must get a case here.
        switch(mediaType) {
            case MOVIE: contentType = "movie"; break;
            case VIDEO: contentType = "tvseries"; break;
            case AUDIO: contentType = "album"; break;
            default:
                throw new ImplementationException("不明なMediaTypeを指定した");
        }
    }
}
