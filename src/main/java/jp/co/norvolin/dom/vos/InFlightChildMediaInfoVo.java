/*
 * Holds one child entry, such as an episode, that refers to its parent through parentMediaUri. The
 * constructor only assigns, so nulls pass through and the lists and maps are shared with the
 * caller. Unlike the movie item it builds no language ISO sets; readers needing them can call
 * InFlightSoundTrackSubTitleInfoVo.createLanguageIsoSet on soundTrack or subtitle.
 */
package jp.co.norvolin.dom.vos;

import java.util.List;
import java.util.Map;

/**
 * 機内エンターテイメントービスの子メディア情報VOクラス.<br>
 *
 */
public class InFlightChildMediaInfoVo {

	/** アーティスト(シーズン) */
	public final String artist;
	/** コンテンツ分類 */
	public final String contentType;
	/** コンテンツ概要 */
	public final String description;
	/** 再生時間（単位: 秒） */
    public final long duration;
	/** ジャケットイメージ URL */
	public final String jacketImageUrl;
	/** メディア URI */
    public final String mediaUri;
    /** 親メディア URI */
	public final String parentMediaUri;
	/** コンテンツ名(エピソード) */
    public final String title;
    /** サウンドトラック */
    public final List<InFlightSoundTrackSubTitleInfoVo> soundTrack;
    /** 字幕 */
    public final List<InFlightSoundTrackSubTitleInfoVo> subtitle;
    /** コンテンツ名（エピソード）多言語 */
    public final Map<String, String> titleMap;
    /** アーティスト（シーズン）多言語 */
    public final Map<String, String> artistMap;

    
    /**
     * コンストラクタ.<br>
     * 
     */
    public InFlightChildMediaInfoVo(String artist, String contentType, 
    		String description, long duration, 
        	String jacketImageUrl, String mediaUri, String parentMediaUri, String title, 
            List<InFlightSoundTrackSubTitleInfoVo> soundTrack,
            List<InFlightSoundTrackSubTitleInfoVo> subtitle,
            Map<String, String> titleMap,
            Map<String, String> artistMap) {
    	this.artist = artist;
    	this.contentType = contentType;
    	this.description = description;
        this.duration = duration;
        this.jacketImageUrl = jacketImageUrl;
        this.mediaUri = mediaUri;
        // parentMediaUri is the only link to the owning item, and nothing here checks that it
        // names an existing parent.
        this.parentMediaUri = parentMediaUri;
        this.title = title;
        this.soundTrack = soundTrack;
        this.subtitle = subtitle;
        this.titleMap = titleMap;
        this.artistMap = artistMap;
    }

}
