/*
 * Snapshots the seat remote player for display: playback state, repeat and shuffle modes, next and
 * previous flags, and position, volume and selected tracks copied from SeatMediaPlayerInfo, plus
 * favorite and airport-park flags and the playing media's parameters. Null inputs are replaced by
 * defaults so the predicates can compare directly. canShowRemoteControl decides visibility, and
 * getEstimatedElapsedTime extrapolates the position from the snapshot time.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;

import java.util.Date;

import jp.co.norvolin.dom.inflight.InFlightPlayingMediaParam;

/**
 * 機内エンターテイメントービスのリモートコントロール情報VOクラス.<br>
 *
 */
public class InFlightRemoteControlInfoVo {

	
	/** エラー時間最大値(秒) */
	private static final float ERROR_MAX = 60.0f;
	/** メディア URI */
    public final String mediaUri;
    /** クライアントのリモコンペアリング結果（true:成功、false:失敗） */
	public final boolean isPaired;
	/** リモコンの再生状態 */
    private final SeatMediaRemoteController.MediaPlaybackState playbackState;
	/** リモコンのシャッフルモード */
	public final boolean shuffleMode;
    /** リモコンのリピートモード */
    public final SeatRemoteMediaQueueV1.RepeatModeType repeatMode;
	/** 次へ行けるか判定 */
    public final boolean hasNext;
	/** 前へ行けるか判定 */
	public final boolean hasPrev;
	/** 受信時刻 */
    public final Date timeLastUpdated;
    /** 再生中の経過時間 */
	public final float elapsedTime;
	/** 音量 */
	public final float volume; 
	/** 選択しているサウンドトラック情報 */
    public final String soundTrack;
	/** 選択している字幕情報 */
	public final String subTitle;
	/** お気に入り登録済みか判定 */
	public final boolean isFavorite;
	/** 空港パーク用コンテンツのか判定情報(false:該当なし true:空港パークコンテンツ) */
	public final boolean isPa;
	/** 再生メディア情報 */
	public final InFlightPlayingMediaParam playingMediaParams;

    
    /**
     * コンストラクタ.<br>
     * 
     */
	public InFlightRemoteControlInfoVo(String mediaUri, 
			boolean isPaired, SeatMediaRemoteController.MediaPlaybackState playbackState, 
			boolean shuffleMode, SeatRemoteMediaQueueV1.RepeatModeType repeatMode,boolean hasNext, boolean hasPrev, 
			SeatMediaRemoteController.SeatMediaPlayerInfo info, boolean isFavorite, boolean isPa,
			InFlightPlayingMediaParam playingMediaParams) {
		
		this.mediaUri = mediaUri;
		this.isPaired = isPaired;
		// A missing state counts as stopped, which makes isPlaying false and hides the remote
		// unless isPa is set.
		this.playbackState = (playbackState==null)? SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED : playbackState;
		this.shuffleMode = shuffleMode;
        this.repeatMode = (repeatMode==null)?SeatRemoteMediaQueueV1.RepeatModeType.UNKNOWN : repeatMode;
		this.hasNext = hasNext;
		this.hasPrev = hasPrev;
        // Without player info there is no timestamp, elapsed time and volume are zero, and no
        // tracks are selected; the null timestamp makes getEstimatedElapsedTime return the raw
        // elapsed time.
        this.timeLastUpdated = (info != null)? info.getTimeLastUpdated() : null; 
		this.elapsedTime = (info != null)? info.getMediaElapsedTime() : 0; 
        this.volume = (info != null)? info.getVolume() : 0; 
        this.soundTrack = (info != null)? info.getSoundTrack() : null; 
        this.subTitle = (info != null)? info.getSubtitle() : null; 
        this.isFavorite = isFavorite;
        this.isPa = isPa;
	    this.playingMediaParams = playingMediaParams;
	}

	
	/**
	 * 経過時間を返す.<br>
	 * 
	 * @return 経過時間
	 */
	public float getElapsedTime() {
		
		return elapsedTime;
	}
	
	
	/**
	 * 音量を返す.<br>
	 * 
	 * @return 音量
	 */
	public float getVolume() {
		
		return volume;
	}
	
	
	/**
	 * 選択言語情報を返す.<br>
	 * 
	 * @return 選択言語情報
	 */
	public String getSoundTrack() {
		
		return soundTrack;
	}

	
	/**
	 * 字幕情報を返す.<br>
	 * 
	 * @return 字幕情報
	 */
	public String getSubTitle(){
		
		return subTitle;
	}


	/**
	 * リモートコントロール表示可否確認.<br>
	 * 
	 * @return true リモートコントロール表示可 false:リモートコントロール表示不可 
	 */
	public boolean canShowRemoteControl() {
		
		// Airport-park content shows the remote regardless of pairing or playback state.
		if(isPa){
			return true;
		}
		
		// Otherwise the seat must be paired and the media playing or paused; any other state hides
		// the remote, and an advert being played hides it even while paired.
		if(isPaired&& (playbackState == SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING|| playbackState == SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED)){
			if(playingMediaParams != null && playingMediaParams.contentType == MediaInfoVo.MediaTypeEnum.ADVERT){
				return false;
			}
			return true;
		}
		
		return false;
	}

	
    /**
     * 再生中かどうかを判定する.<br>
     * 
     * @return 再生中:true 再生中以外:false
     */
    public boolean isPlaying() {
    	
        return playbackState == SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING;
    }
    

    /**
     * 現在位置を秒で取得.<br>
     * 
     * @param now 現在時刻(ミリ秒)
     * @return 現在位置(秒)
     */
    public float getEstimatedElapsedTime(long now){
    	
        if(null == timeLastUpdated) return elapsedTime;

        // Date.getTime is in milliseconds, so the difference is divided by 1000: 2500 ms since the
        // snapshot gives 2.5 s.
        float diff = (float)((now-timeLastUpdated.getTime())/1000.0);
        // There is no extrapolation when not playing, when the snapshot appears to lie in the
        // future, or when it is 60 s or older; the stored time is returned, capped at the media
        // duration when known.
        if(!isPlaying() ||  diff < 0.0f || diff >= ERROR_MAX) {
        	if(playingMediaParams != null) return Math.min(elapsedTime, playingMediaParams.duration);
        	return elapsedTime;
        }
        
        // Example: elapsed 30 s, diff 2.5 s and duration 31 give min(32.5, 31) = 31, so the
        // estimate never passes the end.
        if(playingMediaParams != null) return Math.min(elapsedTime + diff, playingMediaParams.duration);
        return elapsedTime + diff;
    }
	
}
