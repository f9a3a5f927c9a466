/*
 * Builds the fixed lists behind the NEW menu: new movies, movies and videos that were partly
 * played, or recommended movies, audio and videos. Each static factory sets exactly one of the
 * three list modes and leaves the media-kind flags to the caller. filter reads the current
 * in-flight metadata and user input, builds one list per enabled kind and mode, then keeps only
 * the lists that belong to the chosen mode. The condition cannot be edited, and it is written to
 * and read from a Parcel as six ints.
 */
package jp.co.norvolin.dom.inflight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultItemViewObject;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

/**
 * NEWメニューの検索条件
 */
public class InFlightSearchConditionByMovieNewContents implements InFlightSearchCondition {

    /**
     * Media-kind switches; each enables the lists for that kind inside filter, but a list is only
     * kept if the mode flags below also select it.
     */
    public final boolean isMovie;
    public final boolean isAudio;
    public final boolean isVideo;
    /**
     * Mode flags; the factories always set exactly one of these three to true, and filter checks
     * them in the order NEW, middle-playing, recommend.
     */
    public final boolean isNEW;
    public final boolean isMiddlePlaying;
    public final boolean isRecommend;

    /**
     * Private so the only way to build an instance is a factory, which guarantees a single mode;
     * the Parcel constructor restores whatever was written.
     */
    private InFlightSearchConditionByMovieNewContents(
            final boolean isMovie,  final boolean isAudio, final boolean isVideo,
            final boolean isNEW, final boolean isMiddlePlaying, final boolean isRecommend
    ) {
        this.isMovie = isMovie;
        this.isAudio = isAudio;
        this.isVideo = isVideo;
        this.isNEW = isNEW;
        this.isMiddlePlaying = isMiddlePlaying;
        this.isRecommend = isRecommend;
    }

    /**
     * Lists new movies; isAudio and isVideo are stored but nothing in filter builds audio or video
     * lists for the NEW mode.
     */
    public static InFlightSearchConditionByMovieNewContents createForNew(final boolean isMovie, final boolean isAudio, final boolean isVideo) {
        return new InFlightSearchConditionByMovieNewContents(isMovie, isAudio, isVideo, true, false, false);
    }

    /**
     * Lists partly played movies and videos taken from the user's history; audio has no
     * middle-played list.
     */
    public static InFlightSearchConditionByMovieNewContents createForMiddlePlaying(final boolean isMovie, final boolean isAudio, final boolean isVideo) {
        return new InFlightSearchConditionByMovieNewContents(isMovie, isAudio, isVideo, false, true, false);
    }

    /**
     * Lists recommended movies, audio and videos; this is the only mode in which audio items
     * survive filter.
     */
    public static InFlightSearchConditionByMovieNewContents createForRecommend(final boolean isMovie, final boolean isAudio, final boolean isVideo) {
        return new InFlightSearchConditionByMovieNewContents(isMovie, isAudio, isVideo, false, false, true);
    }

    /**
     * Returns null in every case, so this condition never asks for any media type to be refreshed.
     */
    @Override
    public MediaInfoVo.MediaTypeEnum[] needRefreshMediaTypes(InFlight inFlight) {
        return null;
    }

    /**
     * Turns the in-flight state into a result of at most three lists. A null metadata object only
     * empties the metadata-based lists, but inputInfoVo is read without a null check and must be
     * present. A null source array leaves its list null, while an empty array gives an empty list;
     * InFlightSearchResult.areNoResults treats both as empty.
     */
    @Override
    public InFlightSearchResult filter(InFlight inFlight) {

        final InFlightMediaMetadataInfoVo mediaInfoVo = inFlight.mediaInfoVo;
        final InFlightInputInfoVo inputInfoVo = inFlight.inputInfoVo;

        // ===============================

        final InFlightMovieMediaInfoVo[] newMovieInfos = (mediaInfoVo == null) ? null : mediaInfoVo.newMovieInfos;
        // History arrays come from user input rather than from metadata, so middle-played items
        // can appear even when metadata is missing.
        final MediaHistoryVo[] historyMovieInfos = inputInfoVo.historyMovieInfos;
        final MediaHistoryVo[] historyVideoInfos = inputInfoVo.historyVideoInfos;
        final InFlightMovieMediaInfoVo[] recommendMovieInfos = (mediaInfoVo == null) ? null : mediaInfoVo.recommendMovieInfos;
        final InFlightAudioMediaInfoVo[] recommendAudioInfos = (mediaInfoVo == null) ? null : mediaInfoVo.recommendAudioInfos;
        final InFlightVideoMediaInfoVo[] recommendVideoInfos = (mediaInfoVo == null) ? null : mediaInfoVo.recommendVideoInfos;

        // ===============================

        List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> newMovieItems = null;
        List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> middlePlayingMovieItems = null;
        List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> recommendMovieItems = null;
        List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> audioItems = null;
        List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> middlePlayingVideoItems = null;
        List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> recommendVideoItems = null;

        if( this.isMovie ) {
            // One counter serves every movie list, so the IDs run movie_item1, movie_item2 and so
            // on. Because only one mode flag is ever set, in practice each list starts again at 1:
            // three new movies give movie_item1 to movie_item3.
            int counter = 0;

            if ( this.isNEW ) {
                if (newMovieInfos != null) {
                    newMovieItems = new ArrayList<>();
                    for (InFlightMovieMediaInfoVo info : newMovieInfos) {
                        counter++;
                        // The favourite state is stored twice: once in the item info and once in
                        // the view object.
                        final boolean isFav = inputInfoVo.isFavorite(info.mediaUri);
                        newMovieItems.add(
                                InFlightSearchResultItemViewObject.create(
                                        InFlightSearchResultItemInfo.create(info, null, null, null, null, null, isFav),
                                        "movie_item" + counter,
                                        info.posterImageUrl,
                                        InFlightSearchResultItemViewObject.ImageInfo.MOVIE,
                                        info.title,
                                        isFav
                                )
                        );
                    }
                }
            }

            // Each history entry becomes an item even when its full metadata cannot be found,
            // because the title and image come from the history entry itself.
            if( this.isMiddlePlaying ) {
                // listup movies were middle played.
                if( historyMovieInfos != null ) {
                    middlePlayingMovieItems = new ArrayList<>();
                    for( MediaHistoryVo historyMovieInfo : historyMovieInfos ) {
                        counter++;

                        // need full-metadata
                        final InFlightMovieMediaInfoVo metadata =
                                ( mediaInfoVo == null || mediaInfoVo.movieInfoMap == null )
                                        ? null
                                        : mediaInfoVo.movieInfoMap.get(historyMovieInfo.mediaUri)
                        ;
                        // Favourite state is looked up by the history entry's own URI, not through
                        // the metadata, so it still works when the metadata lookup gives null.
                        final boolean isFav = inputInfoVo.isFavorite(historyMovieInfo.mediaUri);
                        // The history entry goes in the sixth argument so that later users can
                        // read playback details from it; metadata can be null here.
                        middlePlayingMovieItems.add(
                                InFlightSearchResultItemViewObject.create(
                                        // Note: pass history info.
                                        InFlightSearchResultItemInfo.create(metadata, null, null, null, null, historyMovieInfo, isFav),
                                        "movie_item" + counter,
                                        historyMovieInfo.imageUrl,
                                        InFlightSearchResultItemViewObject.ImageInfo.MOVIE,
                                        historyMovieInfo.title,
                                        isFav
                                )
                        );

                        // Note; we used only movie-info. ignore series info.
                    }
                }
            }

            // Recommended movies are turned into items one for one, with the same fields as the
            // NEW list.
            if( this.isRecommend ) {
                // simply copy.
                if( recommendMovieInfos != null ) {
                    recommendMovieItems = new ArrayList<>();
                    for (InFlightMovieMediaInfoVo info : recommendMovieInfos) {
                        counter++;
                        final boolean isFav = inputInfoVo.isFavorite(info.mediaUri);
                        recommendMovieItems.add(
                                InFlightSearchResultItemViewObject.create(
                                        InFlightSearchResultItemInfo.create(info, null, null, null, null, null, isFav),
                                        "movie_item" + counter,
                                        info.posterImageUrl,
                                        InFlightSearchResultItemViewObject.ImageInfo.MOVIE,
                                        info.title,
                                        isFav
                                )
                        );
                    }
                }
            }

        }

        // Audio items get their own counter and the audio_item prefix, and the jacket image stands
        // in for a poster.
        if( this.isAudio ) {
            int counter = 0;

            // Only recommended audio exists; under any other mode audioItems stays null or is
            // cleared at the end.
            if ( this.isRecommend ) {
                // simply copy.
                if( recommendAudioInfos != null ) {
                    audioItems = new ArrayList<>();
                    for (InFlightAudioMediaInfoVo info : recommendAudioInfos) {
                        counter++;
                        final boolean isFav = inputInfoVo.isFavorite(info.mediaUri);
                        audioItems.add(
                                InFlightSearchResultItemViewObject.create(
                                        InFlightSearchResultItemInfo.create(null, info, null, null, null, null, isFav),
                                        "audio_item" + counter,
                                        info.jacketImageUrl,
                                        InFlightSearchResultItemViewObject.ImageInfo.AUDIO,
                                        info.title,
                                        isFav
                                )
                        );
                    }
                }
            }
        }

        // Video IDs use their own counter and the video_item prefix, so they never clash with
        // movie IDs.
        if( this.isVideo ) {
            int counter = 0;

            // For each history entry the parent series metadata is looked up by parentMediaUri and
            // the episode metadata by the entry's own mediaUri. Either lookup can give null, and
            // the item is built anyway.
            if( this.isMiddlePlaying ) {
                // listup videos were middle played.
                if( historyVideoInfos != null ) {
                    middlePlayingVideoItems = new ArrayList<>();
                    for( MediaHistoryVo historyVideoInfo : historyVideoInfos ) {
                        counter++;

                        // need full seriesMetadata
                        final InFlightVideoMediaInfoVo metadata =
                                ( mediaInfoVo == null ||
                                        mediaInfoVo.videoInfoMap == null ||
                                        historyVideoInfo.parentMediaUri == null )
                                        ? null
                                        : mediaInfoVo.videoInfoMap.get(historyVideoInfo.parentMediaUri)
                        ;
                        // Episode-level metadata is looked up in the series map under the history
                        // entry's own URI, not the parent's.
                        final InFlightChildMediaInfoVo seriesMetadata =
                                ( mediaInfoVo == null ||
                                        mediaInfoVo.videoSeriesInfoMap == null )
                                        ? null
                                        : mediaInfoVo.videoSeriesInfoMap.get(historyVideoInfo.mediaUri)
                        ;

                        // As with movies, the favourite check uses the history entry's URI, which
                        // is the episode rather than the series.
                        final boolean isFav = inputInfoVo.isFavorite(historyVideoInfo.mediaUri);
                        middlePlayingVideoItems.add(
                                InFlightSearchResultItemViewObject.create(
                                        // Note: pass history info.,also pass series info.
                                        InFlightSearchResultItemInfo.create(null, null, null, metadata, seriesMetadata, historyVideoInfo, isFav),
                                        "video_item" + counter,
                                        historyVideoInfo.imageUrl,
                                        InFlightSearchResultItemViewObject.ImageInfo.VIDEO,
                                        historyVideoInfo.title,
                                        isFav
                                )
                        );
                    }
                }
            }

            // Recommended videos are stored only in the video-info argument; they carry no series
            // or history data.
            if( this.isRecommend ) {
                //copy
                if( recommendVideoInfos != null ) {
                    recommendVideoItems = new ArrayList<>();
                    for( InFlightVideoMediaInfoVo info : recommendVideoInfos ) {
                        counter++;
                        final boolean isFav = inputInfoVo.isFavorite(info.mediaUri);
                        recommendVideoItems.add(
                                InFlightSearchResultItemViewObject.create(
                                        InFlightSearchResultItemInfo.create(null, null, null, info, null, null, isFav),
                                        "video_item" + counter,
                                        info.posterImageUrl,
                                        InFlightSearchResultItemViewObject.ImageInfo.VIDEO,
                                        info.title,
                                        isFav
                                )
                        );
                    }
                }
            }
        }

        // Picks the lists for the one active mode; lists built for other modes are dropped. The
        // audio list is cleared for NEW and middle-playing and kept only for recommend.
        final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> movieItems;
        final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> videoItems;

        // NEW yields movies only, even when isVideo or isAudio was set.
        if( this.isNEW ) {
            movieItems = newMovieItems;
            videoItems = null;
            audioItems = null;
        }
        else
        if( this.isMiddlePlaying ) {
            // Middle-playing yields both movie and video history lists, each of which may be null
            // if its history array was null.
            movieItems = middlePlayingMovieItems;
            videoItems = middlePlayingVideoItems;
            audioItems = null;
        }
        else
        if( this.isRecommend ) {
            // audioItems is not reassigned here, so the recommended audio list built above is
            // passed through.
            movieItems = recommendMovieItems;
            videoItems = recommendVideoItems;
        }
        else {
            // Reached only by an instance with no mode flag set, which the factories never create;
            // the result is then fully empty.
            movieItems = null;
            videoItems = null;
            audioItems = null;
        }

        // The constructor takes its arguments in the order movie, video, audio.
        return new InFlightSearchResult(movieItems, videoItems, audioItems);
    }

    /**
     * Always false: this condition is fixed, and there is nothing for the user to adjust.
     */
    @Override
    public boolean canChangeCondition() {
        return false;
    }

    /**
     * Always throws ImplementationException, which matches canChangeCondition returning false.
     */
    @Override
    public InFlightSearchConditionEditor createSearchConditionEditor() {
        throw new ImplementationException();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each flag is written as 0 or 1, in an order that the Parcel constructor must read back
     * exactly the same.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isMovie ? 1 : 0);
        dest.writeInt(this.isAudio ? 1 : 0);
        dest.writeInt(this.isVideo ? 1 : 0);
        dest.writeInt(this.isNEW ? 1 : 0);
        dest.writeInt(this.isMiddlePlaying ? 1 : 0);
        dest.writeInt(this.isRecommend ? 1 : 0);
    }

    /**
     * Any non-zero int reads as true; the read order mirrors writeToParcel.
     */
    protected InFlightSearchConditionByMovieNewContents(Parcel in) {
        this.isMovie = in.readInt() != 0;
        this.isAudio = in.readInt() != 0;
        this.isVideo = in.readInt() != 0;
        this.isNEW = in.readInt() != 0;
        this.isMiddlePlaying = in.readInt() != 0;
        this.isRecommend = in.readInt() != 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<InFlightSearchConditionByMovieNewContents> CREATOR = new Parcelable.Creator<InFlightSearchConditionByMovieNewContents>() {
        @Override
        public InFlightSearchConditionByMovieNewContents createFromParcel(Parcel source) {
            return new InFlightSearchConditionByMovieNewContents(source);
        }

        @Override
        public InFlightSearchConditionByMovieNewContents[] newArray(int size) {
            return new InFlightSearchConditionByMovieNewContents[size];
        }
    };
}
