/*
 * Carries the whole entertainment catalog in one object, split into movie, video and audio groups.
 * Each group has pickup and recommend arrays, category arrays and a map of items, and movies also
 * keep a new array. Shared maps tie the groups together: categoryInfoMap and
 * categoryInfoByMediaUriMap for categories, mediaTypeByParentMediaUriMap for media types, and
 * child entries held singly or as arrays for video series and audio tracks. The constructor only
 * assigns, storing every array and map by reference.
 */
package jp.co.norvolin.dom.vos;

import java.util.Map;

/**
 * 機内エンターテイメントービスのメタデータVO.<br>
 *
 */
public class InFlightMediaMetadataInfoVo {

	/** 動画ピックアップ */
    public final InFlightMovieMediaInfoVo[] pickupMovieInfos;
	/** 動画新着 */
    public final InFlightMovieMediaInfoVo[] newMovieInfos;
	/** 動画おすすめ */
    public final InFlightMovieMediaInfoVo[] recommendMovieInfos;
    /** カテゴリ情報 */
	public final InFlightCategoryInfoVo[] movieCategoryInfos;
	/** 動画情報マップ */
    public final Map<String, InFlightMovieMediaInfoVo> movieInfoMap;
	/** 動画ピックアップ */
    public final InFlightVideoMediaInfoVo[] pickupVideoInfos;
	/** 動画おすすめ */
    public final InFlightVideoMediaInfoVo[] recommendVideoInfos;
	/** カテゴリ情報 */
	public final InFlightCategoryInfoVo[] videoCategoryInfos;
	/** 動画情報マップ */
    public final Map<String, InFlightVideoMediaInfoVo> videoInfoMap;
	/** 動画連続再生情報マップ */
	public final Map<String, InFlightChildMediaInfoVo> videoSeriesInfoMap;
	/** オーディオピックアップ */
    public final InFlightAudioMediaInfoVo[] pickupAudioInfos;
	/** オーディオおすすめ */
    public final InFlightAudioMediaInfoVo[] recommendAudioInfos;
    /** カテゴリ情報 */
	public final InFlightCategoryInfoVo[] audioCategoryInfos;
	/** オーディオ情報マップ */
    public final Map<String, InFlightAudioMediaInfoVo> audioInfoMap;
	/** 音声メディア情報マップ */
    public final Map<String, InFlightChildMediaInfoVo> audioTrackInfoMap;
	/** カテゴリマップ */
	public final Map<String, InFlightCategoryInfoVo> categoryInfoMap;
	/** メディア URI 別カテゴリマップ */
	public final Map<String, InFlightCategoryInfoVo> categoryInfoByMediaUriMap;
	/** 親メディア URI 別メディアタイプマップ */
	public final Map<String, MediaInfoVo.MediaTypeEnum> mediaTypeByParentMediaUriMap;
	/** 子項目リストマップ */
	public final Map<String, InFlightChildMediaInfoVo[]> childInfoListMap;


    /**
     * コンストラクタ.<br>
     * 
     */
    public InFlightMediaMetadataInfoVo(
    		InFlightMovieMediaInfoVo[] pickupMovieInfos,
    		InFlightMovieMediaInfoVo[] newMovieInfos, 
    		InFlightMovieMediaInfoVo[] recommendMovieInfos, 
    		InFlightCategoryInfoVo[] movieCategoryInfos,
    		Map<String, InFlightMovieMediaInfoVo> movieInfoMap, 
    		InFlightVideoMediaInfoVo[] pickupVideoInfos,
    		InFlightVideoMediaInfoVo[] newVideoInfos, 
    		InFlightVideoMediaInfoVo[] recommendVideoInfos,
    		InFlightCategoryInfoVo[] videoCategoryInfos,
    		Map<String, InFlightVideoMediaInfoVo> videoInfoMap,
    		Map<String, InFlightChildMediaInfoVo> videoSeriesInfoMap,
    		InFlightAudioMediaInfoVo[] pickupAudioInfos,
    		InFlightAudioMediaInfoVo[] newAudioInfos,
    		InFlightAudioMediaInfoVo[] recommendAudioInfos,
    		InFlightCategoryInfoVo[] audioCategoryInfos,
    		Map<String, InFlightAudioMediaInfoVo> audioInfoMap,
    		Map<String, InFlightChildMediaInfoVo> audioTrackInfoMap,
    		Map<String, InFlightCategoryInfoVo> categoryInfoMap,
    		Map<String, InFlightCategoryInfoVo> categoryInfoByMediaUriMap,
    		Map<String, MediaInfoVo.MediaTypeEnum> mediaTypeByParentMediaUriMap,
    		Map<String, InFlightChildMediaInfoVo[]> childInfoListMap
    		) {
    	// There is no copying and no null check here: any argument may be null, and the builder's
    	// arrays and maps become this object's state directly.
    	this.pickupMovieInfos = pickupMovieInfos;
    	this.newMovieInfos= newMovieInfos;
        this.recommendMovieInfos = recommendMovieInfos;
    	this.movieCategoryInfos = movieCategoryInfos;
    	this.movieInfoMap = movieInfoMap;
    	this.pickupVideoInfos = pickupVideoInfos;
    	this.recommendVideoInfos = recommendVideoInfos;
    	this.videoCategoryInfos = videoCategoryInfos;
    	this.videoInfoMap = videoInfoMap;
    	// Video series and audio tracks share the InFlightChildMediaInfoVo type, so both maps are
    	// read the same way; childInfoListMap holds arrays of that same type.
    	this.videoSeriesInfoMap = videoSeriesInfoMap;
    	this.pickupAudioInfos = pickupAudioInfos;
        this.recommendAudioInfos = recommendAudioInfos;
    	this.audioCategoryInfos = audioCategoryInfos;
    	this.audioInfoMap = audioInfoMap;
    	this.audioTrackInfoMap = audioTrackInfoMap;
    	this.categoryInfoMap = categoryInfoMap;
    	// These two maps go from a media URI string to a category or a media type without walking
    	// the category arrays.
    	this.categoryInfoByMediaUriMap = categoryInfoByMediaUriMap;
    	this.mediaTypeByParentMediaUriMap = mediaTypeByParentMediaUriMap;
    	// Values are arrays, so one lookup returns every child stored under a key; a key with no
    	// mapping gives null from get rather than an empty array.
    	this.childInfoListMap = childInfoListMap;
    }
}
