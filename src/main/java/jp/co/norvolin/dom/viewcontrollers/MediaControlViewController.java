/*
 * Drives a seat-remote media control panel from InFlightRemoteControlInfoVo snapshots. set()
 * stores each snapshot in param and picks one of four outcomes: hidden, announcement,
 * movie/video/advert, or audio. It then fills in the title, artwork, elapsed and remaining time,
 * play state and volume. Button taps update the local toggle state at once and then notify the
 * Listener, while seek bars map their progress onto media milliseconds and volume. The
 * playTimeSeeking and volumeSeeking flags stop set() and refreshUiQuietly from moving a bar while
 * the user is dragging it. refreshUiQuietly recomputes only the time display from the last
 * snapshot.
 */
package jp.co.norvolin.dom.viewcontrollers;

import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;

import org.apache.commons.lang3.StringUtils;

public class MediaControlViewController {


    /**
     * Resolution of the time bar, where progress p stands for duration * p / 1000 ms; for example,
     * 250 on a 120000 ms item is 30000 ms.
     */
    public static final int PLAYTIME_SEEKBAR_MAX = 1000;
    /**
     * Volume bar range; set() scales param.getVolume() by VOLUME_SEEKBAR_MAX / 100 and clamps the
     * result into 0..100.
     */
    public static final int VOLUME_SEEKBAR_MAX = 100;

    private final View view;

    private final TextView titleView;
    private final ImageView imageView;
    private final View mediaControlView;
    private final View playPauseButton;
    private final View playBackView;
    private final View pauseView;
    private final TextView artist;
    private final TextView subtitle;
    private final View favoriteButton;
    private final View favoriteAddView;
    private final View favoriteRemoveView;
    private final View soundSubtitleButton;
    private final View subSettingButton;
    private final View shuffleButton;
    private final View shuffleUnableButton;
    private final View repeatButton;
    private final View repeatAllButton;
    private final View repeatOneButton;
    private final SeekBar playTimeSeekBar;
    private final TextView playbackStartTime;
    private final TextView playbackEndTime;
    private final View prevSecondButton;
    private final View nextSecondButton;
    private final SeekBar volumeSeekBar;
    private final ImageView volumeSeekImage;

    private final View prevButton;
    private final View nextButton;
    private final View prevSecondMovieButton;
    private final View nextSecondMovieButton;

    private final TextView favoriteText;
    private final TextView subSettingText;
    private final String advertText;

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch of the time bar; while it is set,
     * elapsed-time updates from set() and refreshUiQuietly are skipped so the thumb stays under
     * the finger.
     */
    private boolean playTimeSeeking = false;
    /**
     * Same guard for the volume bar: while the user is dragging, set() leaves the bar's progress
     * alone.
     */
    private boolean volumeSeeking = false;

    /**
     * Local copies of favorite and playing state that decide which callback a toggle tap sends;
     * setFavorite and setPlaying keep them in step with what is displayed.
     */
    private boolean isFavorite = false;
    private boolean isPlaying = false;

    /**
     * Glide target from the first image load into imageView; later loads reuse it, and it is
     * cleared before each new request so a late result cannot replace newer artwork.
     */
    private Target<Drawable> target;
    public interface Listener {
        void onCloseButtonClick();
        void onPlaybackButtonClick();
        void onPauseButtonClick();
        void onFavoriteButtonClick();
        void onFavoriteRemoveButtonClick();
        void onSubSettingButtonClick();
        void onShuffleButtonClick();
        void onShuffleUnableButtonClick();
        void onRepeatButtonClick();
        void onRepeatAllButtonClick();
        void onRepeatOneButtonClick();
        void onBeforeSecondsButtonClick();
        void onNextSecondsButtonClick();
        void onVolumeChanged(int progress);
        void onMediaSeekBarChanged(long millis);
        void onStopTrackingTouchMediaSeekBar(long millis);
        void onStopTrackingTouchVolumeBar(int progress);
        void onNextButtonClick();
        void onPrevButtonClick();
    }

    /**
     * Only looks up views and attaches listeners; nothing is shown from media data until set() is
     * called.
     */
    private MediaControlViewController(final View view, final Listener listener) {
        this.view = view;

        //スクリーンタイトル
        this.titleView = view.findViewById(R.id.title);
        //コンテンツイメージ
        this.imageView = view.findViewById(R.id.mediaView);
        this.target = null;

        //閉じるボタン
        SubIconButtonViewController.setup(view.findViewById(R.id.close), R.drawable.common_24px_btn_close, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseButtonClick();
            }
        }).setImageTintColor(R.color.white_trans80, 0);

        /*
        メディアコントロールパーツ
         */

        //コントロールパーツグループ
        this.mediaControlView = view.findViewById(R.id.media_control);
        //再生、一時停止ボタン
        this.playPauseButton = view.findViewById(R.id.play_pause_button);
        this.playBackView = view.findViewById(R.id.playButton);
        this.pauseView = view.findViewById(R.id.pause);
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips before the listener is told, and the next set() replaces it with
                // param.isPlaying().
                if (isPlaying == true) {
                    setPlaying(false);
                    listener.onPauseButtonClick();
                } else {
                    setPlaying(true);
                    listener.onPlaybackButtonClick();
                }
            }
        });
        //アーティスト
        this.artist = view.findViewById(R.id.artist);
        //サブタイトル
        this.subtitle = view.findViewById(R.id.subtitle);

        //お気に入りの追加・解除ボタン
        this.favoriteButton = view.findViewById(R.id.favorite_button);
        this.favoriteAddView = view.findViewById(R.id.add_favorite);
        this.favoriteRemoveView = view.findViewById(R.id.removeFavorite);
        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for favorites: the icon and label change immediately, and set()
                // restores param.isFavorite in movie and video layouts.
                if (isFavorite == true) {
                    setFavorite(false);
                    listener.onFavoriteRemoveButtonClick();
                } else {
                    setFavorite(true);
                    listener.onFavoriteButtonClick();
                }
            }
        });

        //サブ・吹き替え表示ボタン
        this.soundSubtitleButton = view.findViewById(R.id.sound_subtitle_button);
        this.subSettingButton = view.findViewById(R.id.sound_subtitle);
        this.soundSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubSettingButtonClick();
            }
        });

        //シャッフルボタン
        shuffleButton = view.findViewById(R.id.shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In setAudioLayout, shuffleMode true shows this button, so tapping it switches to
                // the view that layout uses for shuffleMode false.
                shuffleButton.setVisibility(View.GONE);
                shuffleUnableButton.setVisibility(View.VISIBLE);

                listener.onShuffleButtonClick();
            }
        });

        //シャッフル解除ボタン
        shuffleUnableButton = view.findViewById(R.id.shuffle_unable);
        shuffleUnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleButton.setVisibility(View.VISIBLE);
                shuffleUnableButton.setVisibility(View.GONE);

                listener.onShuffleUnableButtonClick();
            }
        });

        //リピートボタン(リピート無効)
        repeatButton = view.findViewById(R.id.repeat);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat buttons cycle NONE → ALL → ONE → NONE: each tap shows the button for the
                // next mode and then reports the tap.
                setRepeatButton(SeatRemoteMediaQueueV1.RepeatModeType.ALL);

                listener.onRepeatButtonClick();
            }
        });

        //リピート(全曲)ボタン
        repeatAllButton = view.findViewById(R.id.repeat_all);
        repeatAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRepeatButton(SeatRemoteMediaQueueV1.RepeatModeType.ONE);

                listener.onRepeatAllButtonClick();
            }
        });

        //リピート（一曲）ボタン
        repeatOneButton = view.findViewById(R.id.repeat_one);
        repeatOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRepeatButton(SeatRemoteMediaQueueV1.RepeatModeType.NONE);

                listener.onRepeatOneButtonClick();
            }
        });

        //再生時間シークバー
        playTimeSeekBar = view.findViewById(R.id.mediaTime);
        playTimeSeekBar.setProgress(0);
        playTimeSeekBar.setMax(PLAYTIME_SEEKBAR_MAX);
        playTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled here; the setProgress calls in set() and
                // refreshUiQuietly pass fromUser false, so they don't send seek events back to the
                // listener.
                if (fromUser == true) {
                    if (param != null && param.playingMediaParams != null && param.playingMediaParams.duration > 0) {
                        // Progress to milliseconds; for example, progress 500 on a 5400000 ms
                        // movie gives 2700000 ms.
                        final long millis = (param.playingMediaParams.duration * progress) / PLAYTIME_SEEKBAR_MAX;

                        // Updates the time labels live during the drag, because set() skips them
                        // while playTimeSeeking is true.
                        setPlayTimeProgress(millis, param.playingMediaParams.duration);

                        listener.onMediaSeekBarChanged(millis);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playTimeSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared first so that the next set() or refresh resumes driving the
                // bar.
                playTimeSeeking = false;

                if (param != null && param.playingMediaParams != null && param.playingMediaParams.duration > 0) {
                    // Reads the bar's final position rather than relying on the last
                    // onProgressChanged value, and applies the same 0..1000 mapping.
                    final int seekProgress = seekBar.getProgress();
                    final long millis = (param.playingMediaParams.duration * seekProgress) / PLAYTIME_SEEKBAR_MAX;

                    listener.onStopTrackingTouchMediaSeekBar(millis);
                }

            }
        });

        //再生経過時間
        playbackStartTime = view.findViewById(R.id.playback_start);
        //再生残り時間
        playbackEndTime = view.findViewById(R.id.playback_end);

        //<< 15秒戻るボタン（音楽）
        this.prevSecondButton = view.findViewById(R.id.audioBack15);

        //>> 15秒進むボタン（音楽）
        this.nextSecondButton = view.findViewById(R.id.audioForward15);
        this.prevSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBeforeSecondsButtonClick();
            }
        });
        this.nextSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextSecondsButtonClick();
            }
        });

        //ボリューム調整シークバー
        volumeSeekBar = view.findViewById(R.id.setVolume);
        volumeSeekImage = view.findViewById(R.id.volume);
        volumeSeekBar.setProgress(0);
        volumeSeekBar.setMax(VOLUME_SEEKBAR_MAX);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser == true) {
                    // Every user step of the drag is forwarded; the value at release is also sent
                    // separately from onStopTrackingTouch.
                    listener.onVolumeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeSeeking = false;

                final int seekProgress = seekBar.getProgress();

                listener.onStopTrackingTouchVolumeBar(seekProgress);
            }
        });

        //<< 前の曲へボタン
        this.prevButton = view.findViewById(R.id.backMedia);
        //>> 次の曲へボタン
        this.nextButton = view.findViewById(R.id.nextMedia);
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevButtonClick();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextButtonClick();
            }
        });

        //<< 15秒戻るボタン（映像）
        prevSecondMovieButton = view.findViewById(R.id.movieBack15);
        //>> 15秒進むボタン（映像）
        nextSecondMovieButton = view.findViewById(R.id.movieForward15);
        prevSecondMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBeforeSecondsButtonClick();
            }
        });
        nextSecondMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextSecondsButtonClick();
            }
        });

        favoriteText = view.findViewById(R.id.add_favorite_text);
        subSettingText = view.findViewById(R.id.sound_subtitle_text);
        advertText = view.getResources().getString(R.string.content_operation_advert);
    }

    public static MediaControlViewController setup(final View view, final Listener listener) {
        return new MediaControlViewController(view, listener);
    }

    /**
     * Last snapshot passed to set(); the seek-bar listeners and refreshUiQuietly read it, and it
     * is null before the first set().
     */
    InFlightRemoteControlInfoVo param;


    public void set(final InFlightRemoteControlInfoVo param) {
        this.param = param;

        // The checks run in order: a null snapshot hides the panel, and an announcement is shown
        // even without playingMediaParams. With no media, the panel is hidden; otherwise the full
        // layout is built.
        if (this.param == null) {
            // nullは表示しない
            this.mediaControlView.setVisibility(View.GONE);
        } else if (this.param != null && this.param.isPa == true) {
            // PA(アナウンスメント) の場合
            this.mediaControlView.setVisibility(View.VISIBLE);
            setPaLayout();

        }else if(this.param.playingMediaParams == null){
            //メディアが再生されていない場合
            this.mediaControlView.setVisibility(View.GONE);

        }else {
            // 上記以外は表示する
            this.mediaControlView.setVisibility(View.VISIBLE);
            // PAレイアウトで非表示にした部品も表示する
            this.imageView.setVisibility(View.VISIBLE);
            this.playTimeSeekBar.setVisibility(View.VISIBLE);
            this.playbackStartTime.setVisibility(View.VISIBLE);
            this.playbackEndTime.setVisibility(View.VISIBLE);
            this.volumeSeekBar.setVisibility(View.VISIBLE);
            this.volumeSeekImage.setVisibility(View.VISIBLE);
            this.playPauseButton.setVisibility(View.VISIBLE);

            this.titleView.setText(this.param.playingMediaParams.title);


            // Zero means no placeholder. ADVERT and a null contentType keep it, so setIconImage
            // uses a 300dp height. A null contentType also skips the switch, which leaves the last
            // layout's button visibility in place.
            int defaultId = 0;
            if (this.param.playingMediaParams.contentType != null) {
                switch (this.param.playingMediaParams.contentType) {
                    case MOVIE:
                        // 映像用レイアウト
                        setMovieVideoLayout(param);
                        subtitle.setVisibility(View.GONE);
                        defaultId = R.drawable.noimage_120x180;
                        break;
                    case VIDEO:
                        // 映像用レイアウト
                        setMovieVideoLayout(param);
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(this.param.playingMediaParams.episodeSubTitle);
                        defaultId = R.drawable.noimage_320x180;
                        break;
                    case AUDIO:
                        // 音楽用レイアウト
                        setAudioLayout(param);
                        subtitle.setVisibility(View.GONE);

                        final String artistText = this.param.playingMediaParams.artist;
                        artist.setText(artistText);
                        // Narrows the prev and next buttons that setAudioLayout just made visible;
                        // INVISIBLE keeps their space, so the other controls don't shift.
                        prevButton.setVisibility(this.param.hasPrev ? View.VISIBLE : View.INVISIBLE);
                        nextButton.setVisibility(this.param.hasNext ? View.VISIBLE : View.INVISIBLE);

                        defaultId = R.drawable.noimage_240x240;
                        break;
                    case ADVERT:
                        // 広告用レイアウト
                        setMovieVideoLayout(param);
                        // Replaces the title set above with the fixed advert string.
                        titleView.setText(advertText);
                        subtitle.setVisibility(View.GONE);
                        favoriteButton.setVisibility(View.GONE);
                        favoriteText.setVisibility(View.GONE);

                        subSettingButton.setVisibility(View.GONE);
                        subSettingText.setVisibility(View.GONE);
                        break;
                    default:
                        // A contentType value not listed above throws instead of leaving the panel
                        // in a mixed layout.
                        throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + this.param.playingMediaParams.contentType);
                }
            }

            setIconImage(imageView, this.param.playingMediaParams.imageUrl, defaultId);

            // With no positive duration, elapsed time can't be mapped to the bar, so the labels
            // show the not-found text and the bar keeps its last position.
            if (this.param.playingMediaParams.duration > 0) {
                if (playTimeSeeking != true) {
                    final long estimatedElapsedTime = (long) param.getEstimatedElapsedTime(System.currentTimeMillis());
                    setPlayTimeProgress(estimatedElapsedTime, param.playingMediaParams.duration);
                    // Same mapping in reverse; for example, 30000 ms elapsed of 120000 gives 30000
                    // * 1000 / 120000 = 250.
                    int seekProgress = (int) ((estimatedElapsedTime * PLAYTIME_SEEKBAR_MAX) / param.playingMediaParams.duration);
                    playTimeSeekBar.setProgress(seekProgress);
                }
            } else {
                playbackStartTime.setText(R.string.localtime_format_time_hmmss_notfound);
                playbackEndTime.setText(R.string.localtime_format_time_hmmss_notfound);
            }

            // Replaces whatever the play/pause toggle showed with the state reported in the
            // snapshot.
            setPlaying(param.isPlaying());

            // ボリューム設定操作値が変更されていない場合...
            if (volumeSeeking != true) {
                // ボリューム設定値変更
                final float temp = param.getVolume();
                // Scales the volume to the bar and truncates toward zero, so 42.7 becomes 42. The
                // clamp pins out-of-range values: 130 becomes 100 and -5 becomes 0.
                int progress = (int) ((temp / 100f) * VOLUME_SEEKBAR_MAX);
                int p = Math.min(VOLUME_SEEKBAR_MAX, Math.max(0, progress));
                Logger.d("volume=" + temp + ", volume-progress=" + p);
                volumeSeekBar.setProgress(p);
            }

        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, and records the state the
     * toggle reads on its next tap.
     */
    private void setPlaying(final boolean isPlaying) {
        this.isPlaying = isPlaying;

        if (this.isPlaying == true) {
            // 再生中• ->一時停止
            playBackView.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
        } else {
            // 停止中->▶︎
            playBackView.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the image height from the placeholder drawable, or to 300dp if there is none. It then
     * cancels any earlier Glide request and loads imageUrl with the placeholder. With no URL, it
     * shows the placeholder directly or clears the image.
     */
    private void setIconImage(ImageView imageView, String imageUrl, int defaultId) {

        Drawable targetDrawable = null;

        if (defaultId != 0) {
            targetDrawable = ResourcesCompat.getDrawable(imageView.getResources(), defaultId, null);
        }

        if (targetDrawable != null) {
            ViewHelper.setViewPixelHeight(imageView, targetDrawable.getMinimumHeight());
        } else {
            ViewHelper.setViewDpHeight(imageView, 300);
        }

        // Cancels the previous request on the shared target before a new one starts.
        Glide.with(view).clear(target);

        if (StringUtils.isNotEmpty(imageUrl)) {
            if (target != null) {
                Glide.with(view)
                        .load(imageUrl)             // ダウンロード
                        .placeholder(defaultId)     // ロード中のイメージ
                        .into(target);
            } else {
                // The first load keeps the target Glide returns for imageView, so later calls load
                // into that same target.
                target = Glide.with(view)
                        .load(imageUrl)             // ダウンロード
                        .placeholder(defaultId)     // ロード中のイメージ
                        .into(imageView);
            }
        } else {
            if (defaultId != 0) {
                imageView.setImageResource(defaultId);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows the 15-second movie skip buttons, the favorite control and the subtitle control, and
     * hides every audio-only control.
     */
    private void setMovieVideoLayout(InFlightRemoteControlInfoVo param) {
        nextSecondMovieButton.setVisibility(View.VISIBLE);
        prevSecondMovieButton.setVisibility(View.VISIBLE);
        artist.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        shuffleButton.setVisibility(View.GONE);
        shuffleUnableButton.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);
        repeatAllButton.setVisibility(View.GONE);
        repeatOneButton.setVisibility(View.GONE);
        nextSecondButton.setVisibility(View.GONE);
        prevSecondButton.setVisibility(View.GONE);

        // お気に入り状態
        favoriteButton.setVisibility(View.VISIBLE);
        // Also resets isFavorite, so the next favorite tap toggles from the state the snapshot
        // reports.
        setFavorite(param.isFavorite);
        favoriteText.setVisibility(View.VISIBLE);

        soundSubtitleButton.setVisibility(View.VISIBLE);
        subSettingButton.setVisibility(View.VISIBLE);
        subSettingText.setVisibility(View.VISIBLE);

    }

    /**
     * Mirror of the movie layout: shows audio skip, prev/next, shuffle and repeat controls, and
     * hides the favorite and subtitle controls.
     */
    private void setAudioLayout(InFlightRemoteControlInfoVo param) {
        nextSecondMovieButton.setVisibility(View.GONE);
        prevSecondMovieButton.setVisibility(View.GONE);
        artist.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        // Shuffle on shows shuffleButton and shuffle off shows shuffleUnableButton; only one of
        // them is visible at a time.
        if (param.shuffleMode) {
            shuffleButton.setVisibility(View.VISIBLE);
            shuffleUnableButton.setVisibility(View.GONE);
        } else {
            shuffleButton.setVisibility(View.GONE);
            shuffleUnableButton.setVisibility(View.VISIBLE);
        }

        setRepeatButton(param.repeatMode);

        nextSecondButton.setVisibility(View.VISIBLE);
        prevSecondButton.setVisibility(View.VISIBLE);

        favoriteButton.setVisibility(View.GONE);
        favoriteAddView.setVisibility(View.GONE);
        favoriteRemoveView.setVisibility(View.GONE);
        favoriteText.setVisibility(View.GONE);

        soundSubtitleButton.setVisibility(View.GONE);
        subSettingButton.setVisibility(View.GONE);
        subSettingText.setVisibility(View.GONE);
    }

    /**
     * Hides playback, volume, skip and favorite controls, and shows the announcement title.
     */
    private void setPaLayout() {
        // PA（アナウンスメント表示）
        titleView.setText(R.string.content_operation_announcement);
        titleView.setVisibility(View.VISIBLE);

        subtitle.setVisibility(View.GONE);

        // Passing a null URL and 0 sets the height to 300dp and clears the drawable; INVISIBLE
        // then keeps that space in the layout.
        setIconImage(imageView, null, 0);
        imageView.setVisibility(View.INVISIBLE);

        nextSecondMovieButton.setVisibility(View.GONE);
        prevSecondMovieButton.setVisibility(View.GONE);
        artist.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        shuffleButton.setVisibility(View.GONE);
        shuffleUnableButton.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);
        repeatAllButton.setVisibility(View.GONE);
        repeatOneButton.setVisibility(View.GONE);
        playTimeSeekBar.setVisibility(View.GONE);
        playbackStartTime.setVisibility(View.GONE);
        playbackEndTime.setVisibility(View.GONE);
        volumeSeekBar.setVisibility(View.GONE);
        volumeSeekImage.setVisibility(View.GONE);
        nextSecondButton.setVisibility(View.GONE);
        prevSecondButton.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        soundSubtitleButton.setVisibility(View.GONE);
    }

    /**
     * Left label shows elapsed time and right label shows time remaining; for example, 30000 of
     * 120000 ms shows 30000 and 90000 ms in h:mm:ss form.
     */
    private void setPlayTimeProgress(long estimatedElapsedTime, long duration) {
        playbackStartTime.setText(TextFormatter.format_Time_hmmss(view.getResources(), estimatedElapsedTime));
        playbackEndTime.setText(TextFormatter.format_Time_hmmss(view.getResources(), duration - estimatedElapsedTime));
    }

    /**
     * Swaps the add and remove icons and the button label, and stores the state that the favorite
     * tap reads.
     */
    private void setFavorite(final boolean isFavorite) {
        this.isFavorite = isFavorite;

        if (this.isFavorite == true) {
            favoriteAddView.setVisibility(View.GONE);
            favoriteRemoveView.setVisibility(View.VISIBLE);
            favoriteText.setText(R.string.content_operation_button_del_favorite);
        } else {
            favoriteAddView.setVisibility(View.VISIBLE);
            favoriteRemoveView.setVisibility(View.GONE);
            favoriteText.setText(R.string.content_operation_button_add_favorite);
        }
    }

    /**
     * Keeps exactly one of the three repeat buttons visible; UNKNOWN is shown the same way as
     * NONE.
     */
    private void setRepeatButton(final SeatRemoteMediaQueueV1.RepeatModeType mode) {
        switch (mode) {
            case NONE:
            case UNKNOWN:
                repeatAllButton.setVisibility(View.GONE);
                repeatOneButton.setVisibility(View.GONE);
                repeatButton.setVisibility(View.VISIBLE);
                break;
            case ONE:
                repeatAllButton.setVisibility(View.GONE);
                repeatOneButton.setVisibility(View.VISIBLE);
                repeatButton.setVisibility(View.GONE);
                break;
            case ALL:
                repeatAllButton.setVisibility(View.VISIBLE);
                repeatOneButton.setVisibility(View.GONE);
                repeatButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Updates only the elapsed and remaining labels and the time bar from the stored snapshot
     * against the current clock. It does nothing when there is no snapshot, no media, no positive
     * duration, or while the user is dragging.
     */
    public void refreshUiQuietly() {
        if (param != null) {
            if (param.playingMediaParams != null && param.playingMediaParams.duration > 0) {
                if (playTimeSeeking != true) {
                    final long estimatedElapsedTime = (long) param.getEstimatedElapsedTime(System.currentTimeMillis());
                    setPlayTimeProgress(estimatedElapsedTime, param.playingMediaParams.duration);
                    int seekProgress = (int) ((estimatedElapsedTime * PLAYTIME_SEEKBAR_MAX) / param.playingMediaParams.duration);
                    playTimeSeekBar.setProgress(seekProgress);
                }
            }
        }
    }


}
