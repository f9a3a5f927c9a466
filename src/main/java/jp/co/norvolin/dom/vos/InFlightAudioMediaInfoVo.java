package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;

import java.util.List;
import java.util.Map;

/**
 * 機内エンターテイメントービスの音声メディア情報VOクラス.<br>
 *
 */
public class InFlightAudioMediaInfoVo {

	
	/** カテゴリID */
    public final String categoryId;
    /** カテゴリ名 */
	public final String categoryName;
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
    /** ジャケットイメージ URL */
	public final String jacketImageUrl;
	/** メディア URI */
    public final String mediaUri;
    /** サウンドトラック */
    public final List<Soundtrack> soundTrack;
    /** 字幕 */
	public final List<Subtitle> subtitle;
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
    /** 最終更新日時 */
    public final long lastModified;
    /** タイトル多言語 */
    public final Map<String, String> titleMap;
    /** サブテキスト多言語 */
    public final Map<String, String> subtextMap;
    
	/** カテゴリ情報 */
    public final InFlightCategoryInfoVo categoryInfo;
    /** カテゴリタイプ */
    public final InFlightCategoryInfoVo.CategoryType categoryType; 
    

    /**
     * コンストラクタ.<br>
     * 
     */
    private InFlightAudioMediaInfoVo(String categoryId,String categoryName, String contentType, String artist, String copyRight,
            String description, long duration, String genre, String pickupImageUrl,
            String jacketImageUrl, String mediaUri, List<Soundtrack> soundTrack, 
            List<Subtitle> subtitle, String title,
            String director, String cast,
            boolean newFlag, boolean pickup, long lastModified,
            Map<String, String> titleMap, Map<String,String >subtextMap,
            InFlightCategoryInfoVo categoryInfo,InFlightCategoryInfoVo.CategoryType categoryType) {
    	// Plain assignment with no checks: nulls are accepted, and the lists and maps are kept as
    	// the same references the caller passed, so later changes to them show through this
    	// object.
    	this.categoryId = categoryId;
	    this.categoryName = categoryName;
        this.contentType = contentType;
        this.artist = artist;
        this.copyRight = copyRight;
        this.description = description;
        this.duration = duration;
        this.genre = genre;
        this.pickupImageUrl = pickupImageUrl;
        this.jacketImageUrl = jacketImageUrl;
        this.mediaUri = mediaUri;
        this.soundTrack = soundTrack;
        this.subtitle = subtitle;
        this.title = title;
        this.director = director;
        this.cast = cast;
        this.newFlag = newFlag;
        this.pickup = pickup;
        this.lastModified = lastModified;
        this.titleMap = titleMap;
        this.subtextMap = subtextMap;
        this.categoryInfo = categoryInfo;
        // categoryType is stored next to categoryInfo so readers need not resolve the code again;
        // it is never null because find falls back to OTHER.
        this.categoryType = categoryType;
    }


    /**
     * メディア情報VO生成(履歴項目から).<br>
     * 
     * @param record 履歴項目
     * @return メディア情報VO
     */
    public static InFlightAudioMediaInfoVo create(MediaHistoryVo record) {
    	return create("",null, null, null, null, null, 0, null, null, record.imageUrl, 
    			record.mediaUri, null, null, record.mediaUri, null, null, null,
    			false, false, 0, null, null, null, null, null);
	}
	
    /**
     * メディア情報VO生成.<br>
     * 
     * @param メディア情報アイテム
     * @return メディア情報VO
     */
    public static InFlightAudioMediaInfoVo create(
    		String categoryId,
    		String categoryName,
    		String contentType,
    		String artist,
            String copyRight,
            String description,
    		long duration, 
            String genre,
            String pickupImageUrl,
            String jacketImageUrl,
            String mediaUri, 
            List<Soundtrack> soundTrack,
            List<Subtitle> subtitle,
            String title,
            String titleArtist,
            String director,
            String cast,
    		boolean newFlag,
    		boolean pickup,
    		long lastModified, 
    		Map<String, String> titleMapDefault,
    		Map<String, String> titleMapCategory,
    		Map<String, String>subtextMap,
    		String audioBookCopyRight,
        	InFlightCategoryInfoVo categoryInfo) {  
        // 音声種類別の情報を設定
    	InFlightCategoryInfoVo.CategoryType categoryType = InFlightCategoryInfoVo.CategoryType.find(
    			(null!=categoryInfo)?categoryInfo.categoryType:null);
    	// Every switch branch assigns all five of these locals, so none reaches the constructor
    	// still holding its initial null unless a branch sets it so.
    	String tempCopyRight = null;
    	String tempTitle = null;
    	String tempArtist = null;
    	Map<String,String> tempTitleMap=null;
    	Map<String,String> tempSubtextMap=null;
        // The switch cannot throw on a null type, because find returns OTHER for a missing or
        // unknown code.
        switch(categoryType){
        case ALBUMS:
        	tempTitle = titleArtist;
        	tempArtist = artist;
        	tempCopyRight = copyRight;
        	tempTitleMap = titleMapCategory;
        	tempSubtextMap = subtextMap;
        	break;
        	
        case AUDIOBOOKS:
        	tempTitle = titleArtist;
        	tempCopyRight = audioBookCopyRight;
        	tempTitleMap = titleMapCategory;
        	tempSubtextMap = subtextMap;
        	tempArtist = artist;
        	break;
        	
        case JAL_ORIGINALS:
        default:
        	tempTitle = title;
        	tempArtist = titleArtist;
        	tempCopyRight = null;
        	tempTitleMap = titleMapDefault;
        	tempSubtextMap = titleMapCategory;
        	break;
        }
        
        //項目を生成して返す
        InFlightAudioMediaInfoVo vo = new InFlightAudioMediaInfoVo(
        		categoryId,
        		categoryName,
        		contentType,
        		tempArtist,
        		tempCopyRight,
				description,
				duration, 
				genre,
				pickupImageUrl, 
				jacketImageUrl,
				mediaUri, 
				soundTrack,
				subtitle,
				tempTitle, 
				director,
				cast,
				newFlag, 
				pickup,
				lastModified,
				tempTitleMap,
				tempSubtextMap,
				categoryInfo,
				categoryType
				);
        
        return vo;
    }
}
