/*
 * Bundles the user-side inputs: the browsing month as an int in yyyyMM form, watch history and
 * favorites split by media kind, a flat set of favorite media URIs, seat bookmarks keyed by
 * string, and the preferred soundtrack and subtitle ISO 639-1 codes. The only behaviour is
 * isFavorite, a membership test against the flat set.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import java.util.Map;
import java.util.Set;

/**
 * 機内エンターテイメントービスの入力情報VOクラス.<br>
 *
 */
public class InFlightInputInfoVo {

	/** 対象年月(yyyyMM)(yyyy:年、MM:1-12の整数) */
	public final int targetBrowsingYyyymm;
	/** 保持履歴情報（ムービーメディア分） */
    public final MediaHistoryVo[] historyMovieInfos;
	/** 保持履歴情報（動画メディア分） */
    public final MediaHistoryVo[] historyVideoInfos;
	/** お気に入り情報（ムービーメディア分） */
    public final MediaFavoriteVo[] favoriteMovieInfos;
	/** お気に入り情報（動画連続再生分） */
    public final MediaFavoriteVo[] favoriteVideoSeriesInfos;
	/** お気に入り情報（音声メディア分） */
    public final MediaFavoriteVo[] favoriteAudioTrackInfos;
	/** お気に入りの URI セット */
	public final Set<String> favoriteMediaUriSet; 
	/** 座席ブックマーク情報 */
	public final Map<String, SeatBookmarkV1.Bookmark> bookmarkMap;
	/** サウンドトラック言語ISO639-1 */
    public final String soundTrackLang;
    /** 字幕言語ISO639-1 */
	public final String subtitleLang;

	/**
	 * コンストラクタ
	 */
	public InFlightInputInfoVo(
			int targetBrowsingYyyymm,
			MediaHistoryVo[] historyMovieInfos,
			MediaHistoryVo[] historyVideoInfos,
			MediaFavoriteVo[] favoriteMovieInfos,
			MediaFavoriteVo[] favoriteVideoSeriesInfos,
			MediaFavoriteVo[] favoriteAudioTrackInfos,
			Set<String> favoriteMediaUriSet,
			Map<String, SeatBookmarkV1.Bookmark> bookmarkMap,
			String soundTrackLang,
			String subtitleLang) {
		super();
		// The month is packed as year times one hundred plus month, so the last two digits run
		// from 1 to 12 and ordering by the int also orders by month.
		this.targetBrowsingYyyymm = targetBrowsingYyyymm;
		this.historyMovieInfos = historyMovieInfos;
		this.historyVideoInfos = historyVideoInfos;
		this.favoriteMovieInfos = favoriteMovieInfos;
		this.favoriteVideoSeriesInfos = favoriteVideoSeriesInfos;
		this.favoriteAudioTrackInfos = favoriteAudioTrackInfos;
		this.favoriteMediaUriSet = favoriteMediaUriSet;
		this.bookmarkMap = bookmarkMap;
		this.soundTrackLang = soundTrackLang;
		this.subtitleLang = subtitleLang;
	}
	
    /**
     * 登録状態(同値が存在するかしないか)を確認結果を返す.<br>
     * 
     * @param mediaUri メディア URI
     * @return true:登録済み false:未登録
     */
    public boolean isFavorite(String mediaUri){
    	
     // Exact string match against favoriteMediaUriSet, which must be non-null or this throws
     // NullPointerException; the per-kind favorite arrays are not consulted.
     return favoriteMediaUriSet.contains(mediaUri);
    }
    		
}
