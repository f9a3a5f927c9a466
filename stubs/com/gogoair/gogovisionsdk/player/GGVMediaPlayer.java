// Stand-in for Gogo Vision SDK's com.gogoair.gogovisionsdk.player.GGVMediaPlayer (proprietary, not served).
// The Gogo Vision streaming service is not reachable from this build: prepare() reports
// SERVICE_NOT_AVAILABLE to the error listener and the player holds no media.
package com.gogoair.gogovisionsdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.gogoair.gogovisionsdk.constants.GVErrorCode;
import com.gogoair.gogovisionsdk.player.audio.GGVAudioTrack;
import com.gogoair.gogovisionsdk.player.captions.GGVSubtitleOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GGVMediaPlayer {
    public interface OnPreparedListener { void onPrepared(GGVMediaPlayer mp); }
    public interface OnPlaybackEventListener { void onPlayStart(); }
    public interface OnCompletionListener { void onCompletion(GGVMediaPlayer mp); }
    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(GGVMediaPlayer mp, int width, int height); }
    public interface OnErrorListener { boolean onError(GGVMediaPlayer mp, GVErrorCode error, int extra); }
    public interface OnSeekCompleteListener { void onSeekComplete(GGVMediaPlayer mp); }
    public interface OnLicenseAvailableListener { void onLicenseAvailable(String logicalMediaId, Date startTime, Date endTime); }
    public interface OnBufferingUpdateListener {
        void onBufferPrepared(GGVMediaPlayer mp);
        void onBufferEmpty(GGVMediaPlayer mp);
        void onBufferingComplete(GGVMediaPlayer mp);
    }

    private final View view;
    private final String appData;
    private final List<GGVAudioTrack> audioTracks = new ArrayList<>();
    private final List<GGVSubtitleOption> subtitleOptions = new ArrayList<>();
    private OnPreparedListener onPreparedListener;
    private OnPlaybackEventListener onPlaybackEventListener;
    private OnCompletionListener onCompletionListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnLicenseAvailableListener onLicenseAvailableListener;
    private OnErrorListener onErrorListener;
    private boolean released;

    GGVMediaPlayer(Context context, String appData) {
        this.view = new View(context);
        this.appData = appData;
    }

    public void setOnPreparedListener(OnPreparedListener listener) { onPreparedListener = listener; }
    public void setOnPlaybackEventListener(OnPlaybackEventListener listener) { onPlaybackEventListener = listener; }
    public void setOnCompletionListener(OnCompletionListener listener) { onCompletionListener = listener; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { onVideoSizeChangedListener = listener; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { onBufferingUpdateListener = listener; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { onSeekCompleteListener = listener; }
    public void setOnLicenseAvailableListener(OnLicenseAvailableListener listener) { onLicenseAvailableListener = listener; }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepare() {
        // Reported later on the main thread, as a player reports the end of its preparation.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released && onErrorListener != null) {
                onErrorListener.onError(this, GVErrorCode.SERVICE_NOT_AVAILABLE, 0);
            }
        });
    }

    /**
     * start, pause, stop, seekTo and showSubtitles only refuse a released player and change
     * nothing else, so isPlaying stays false and position and duration stay 0 in this stub, unlike
     * the SDK's player, which plays and seeks the stream.
     */
    public void start() {
        if (released) throw new IllegalStateException("released");
    }

    public void pause() {
        if (released) throw new IllegalStateException("released");
    }

    public void stop() {
        if (released) throw new IllegalStateException("released");
    }

    public void release() {
        released = true;
        onErrorListener = null;
        onPreparedListener = null;
    }

    public void seekTo(int position) {
        if (released) throw new IllegalStateException("released");
    }

    public boolean isPlaying() { return false; }
    public int getCurrentPosition() { return 0; }
    public int getDuration() { return 0; }
    public View getView() { return view; }
    public List<GGVAudioTrack> getAudioTracks() { return audioTracks; }
    /**
     * Even for a listed option this stub only checks membership and selects nothing, where the
     * SDK's player switches to the chosen track or subtitle.
     */
    public void setAudioTrack(GGVAudioTrack track) {
        if (!audioTracks.contains(track)) throw new IllegalArgumentException("unknown audio track");
    }
    public List<GGVSubtitleOption> getSubtitleOptions() { return subtitleOptions; }
    public void setSubtitleOption(GGVSubtitleOption option) {
        if (!subtitleOptions.contains(option)) throw new IllegalArgumentException("unknown subtitle option");
    }
    public void showSubtitles(boolean show) {
        if (released) throw new IllegalStateException("released");
    }
}
