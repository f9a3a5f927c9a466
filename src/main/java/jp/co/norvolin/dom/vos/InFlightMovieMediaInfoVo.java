/*
 * Holds one movie item as final fields and derives two things while building it: a pickup image
 * that falls back to the poster, and sets of soundtrack and subtitle ISO 639-3 codes taken from
 * the language lists. Both create methods go through the private constructor, so every instance
 * gets those derivations. The history overload fills what a MediaHistoryVo provides and leaves the
 * rest empty.
 */
package jp.co.norvolin.dom.vos;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 機内エンターテイメントービスの動画メディア情報VOクラス.<br>
 *
 */
public class InFlightMovieMediaInfoVo {

    
	/** カテゴリID */
    public final String categoryId;
	/** コンテンツ分類 */
	public final String contentType;
	/** アーティスト */
	public final String artist;
	/** コンテンツ情報（CD_TEXT） */
	public final String copyRight;
	/** コンテンツ概要 */
	public final String description;
	/** 再生時間（単位: 秒） */
    public final long duration;
    /** ジャンル */
	public final String genre;
	/** ピックアップイメージ URL */
    public final String pickupImageUrl;
    /** ポスターイメージ URL */
	public final String posterImageUrl;
    /** メディア URI */
    public final String mediaUri;
    /** コンテンツ名(短い) */
    public final String shortTitle;
    /** サウンドトラック */
    public final List<InFlightSoundTrackSubTitleInfoVo> soundTrack;
    /** 字幕 */
	public final List<InFlightSoundTrackSubTitleInfoVo> subtitle;
	/** コンテンツ名 */
    public final String title;
    /** 監督 */
	public final String director;
	/** 出演 */
    public final String cast;
    /** NEWフラグ */
	public final boolean newFlag;
    /** ピックアップフラグ */
	public final boolean pickup;
    /** コンテンツ名多言語 */
    public final Map<String, String> titleMap;
    /** 短いコンテンツ名多言語 */
    public final Map<String, String> shortTitleMap;
    /** 最終更新日時 */
    public final long lastModified;
    /** サウンドトラック言語ISOセット */
    public final Set<String> soundTrackIsoSet;
    /** 字幕言語ISOセット */
    public final Set<String> subtitleIsoSet;


    /**
     * コンストラクタ.<br>
     * ピックアップイメージが無い場合はポスターイメージを使用する.<br>
     * 
     */
    private InFlightMovieMediaInfoVo(String categoryId, String contentType, String artist, String copyRight,
    		String description, long duration, String genre, String pickupImageUrl,
    		String posterImageUrl, String mediaUri, String shortTitle,
    		List<InFlightSoundTrackSubTitleInfoVo> soundTrack, List<InFlightSoundTrackSubTitleInfoVo> subtitle,
    		String title, String director, String cast, boolean newFlag, boolean pickup, Map<String, String> titleMap,
    		Map<String, String> shortTitleMap, long lastModified ) {
    	// Lists and maps are kept by reference; only pickupImageUrl and the two ISO sets differ
    	// from the arguments.
    	this.categoryId = categoryId;
        this.contentType = contentType;
        this.artist = artist;
        this.copyRight = copyRight;
        this.description = description;
        this.duration = duration;
        this.genre = genre;
        // Only null triggers the fallback, so an empty pickup URL is kept; with pickup null and
        // poster P, both pickupImageUrl and posterImageUrl become P.
        this.pickupImageUrl = (null!= pickupImageUrl)? pickupImageUrl:posterImageUrl;
        this.posterImageUrl = posterImageUrl;
        this.mediaUri = mediaUri;
        this.shortTitle = shortTitle;
        this.soundTrack = soundTrack;
        this.subtitle = subtitle;
        this.title = title;
        this.director = director;
        this.cast = cast;
        this.newFlag = newFlag;
        this.pickup = pickup;
        this.titleMap = titleMap;
        this.shortTitleMap = shortTitleMap;
        this.lastModified = lastModified;
        // The sets are built once from the lists here, so they do not reflect later changes to
        // soundTrack or subtitle. A null list gives a null set, entries without an ISO code are
        // skipped and duplicates collapse: eng, jpn, eng becomes {eng, jpn}.
        this.soundTrackIsoSet = InFlightSoundTrackSubTitleInfoVo.createLanguageIsoSet(soundTrack);
        this.subtitleIsoSet = InFlightSoundTrackSubTitleInfoVo.createLanguageIsoSet(subtitle);
    }
    
    
    /**
     * メディア情報VO生成(履歴項目から).<br>
     * 
     * @param record 履歴項目
     * @return メディア情報VO
     */
    public static InFlightMovieMediaInfoVo create(MediaHistoryVo record) {
    	// Takes the record's content type, image, media URI, subtext, title and both multilingual
    	// maps. The image goes in as the poster, so with no pickup image the constructor copies it
    	// into pickupImageUrl too. Subtext becomes the short title and subtextMap the short title
    	// map, the category ID is empty, and the null language lists leave both ISO sets null.
    	return create("",record.contentType, null, null, 
        		null, 0, null, null, 
        		record.imageUrl, record.mediaUri, record.subtext, null, 
        		null, record.title, null, null,
        		false, false, record.titleMap, record.subtextMap, 0);
	}

    
    /**
     * メディア情報VO生成.<br>
     * 
     * @param メディア情報アイテム
     * @return メディア情報VO
     */
    public static InFlightMovieMediaInfoVo create(
    		String categoryId, 
    		String contentType, 
    		String artist,
    		String copyRight,
    		String description,
    		long duration, 
    		String genre,
    		String pickupImageUrl,
    		String posterImageUrl,
    		String mediaUri, 
    		String shortTitle, 
    		List<InFlightSoundTrackSubTitleInfoVo> soundTrack, 
    		List<InFlightSoundTrackSubTitleInfoVo> subtitle,
    		String title,
    		String director,
    		String cast,
    		boolean newFlag,
    		boolean pickup,
    		Map<String, String> titleMap,
    		Map<String, String> shortTitleMap,
    		long lastModified) {
        //項目を生成して返す
        InFlightMovieMediaInfoVo vo = new InFlightMovieMediaInfoVo(
        		categoryId, 
        		contentType, 
        		artist,
        		copyRight, 
        		description,
        		duration, 
        		genre,
        		pickupImageUrl,
        		posterImageUrl,
        		mediaUri,
               	shortTitle, 
        		soundTrack, 
        		subtitle,
        		title,
        		director,
        		cast,
        		newFlag,
        		pickup,
        		titleMap,
        		shortTitleMap,
        		lastModified);

        // The full create adds no logic of its own; all derivation happens in the constructor.
        return vo;
    }

}
