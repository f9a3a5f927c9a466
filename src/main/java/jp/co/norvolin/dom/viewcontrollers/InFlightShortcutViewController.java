/*
 * Drives a compact now-playing shortcut bar whose visibility fades in or out according to the
 * latest remote-control info. set fills the title, thumbnail, artist or subtitle and the
 * play/pause pair from that info, then refreshViews asks the fade animator to show or hide the
 * whole bar. A null info, or one that cannot show the remote control, hides the bar. Play and
 * pause taps flip the two buttons at once before telling the listener, and the next set call
 * overwrites them from the reported playing state.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.InFlightEntertainMediaEnum;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.inflight.InFlightPlayingMediaParam;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;

import org.apache.commons.lang3.StringUtils;

public class InFlightShortcutViewController {

	private final View view;
	private final TextView titleView;
	private final ImageView imageView;
	private final View playBackView;
	private final View pauseView;
	private final TextView artist;
	private final TextView subtitle;

	private final ViewHelper.FadeRunnableAnimator animator;

	/**
	 * Last info passed to set; null means nothing is playing and the bar stays hidden.
	 */
	InFlightRemoteControlInfoVo remoteControlInfo;

	InFlightShortcutViewController(View view, final Listener listener) {
		this.view = view;
		titleView = (TextView) view.findViewById(R.id.text_title);
		imageView = (ImageView) view.findViewById(R.id.image_thumbnail);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the bar body always reports NONE, whatever media is playing.
				listener.onShortCutClick(InFlightEntertainMediaEnum.NONE);
			}
		});
		playBackView = view.findViewById(R.id.play_button);
		playBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the buttons before the listener runs, so the bar reacts without waiting
				// for fresh info.
				playBackView.setVisibility(View.GONE);
				pauseView.setVisibility(View.VISIBLE);
				listener.onPlaybackButtonClick();
			}
		});
		pauseView = view.findViewById(R.id.pause_button);
		pauseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playBackView.setVisibility(View.VISIBLE);
				pauseView.setVisibility(View.GONE);
				listener.onPauseButtonClick();
			}
		});
		artist = (TextView) view.findViewById(R.id.text_artist);
		subtitle = (TextView) view.findViewById(R.id.text_subtitle);

		// アニメーションの設定
		animator = new ViewHelper.FadeRunnableAnimator(view,
				ViewHelper.FadeRunnableAnimator.FadeType.ALWAYS_GONE, 275L);

		// remoteControlInfo is still null here, so the animator starts in the hidden state.
		refreshViews();
	}

	public static InFlightShortcutViewController setup(View view, Listener listener) {
		if (view instanceof ViewStub) {
			ViewStub viewStub = (ViewStub) view;
			viewStub.setLayoutResource(R.layout.include_shortcut);
			viewStub.setInflatedId(viewStub.getId());
			view = viewStub.inflate();
		}
		return new InFlightShortcutViewController(view, listener);
	}

	public void set(InFlightRemoteControlInfoVo remoteControlInfo) {

		this.remoteControlInfo = remoteControlInfo;

		if (remoteControlInfo == null) {
			refreshViews();
			return;
		}

		// A public announcement replaces all media details; INVISIBLE keeps the thumbnail's space
		// in the layout while GONE removes the other parts.
		if (remoteControlInfo.isPa) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.content_shortcut_announcement);
			imageView.setVisibility(View.INVISIBLE);
			artist.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
			playBackView.setVisibility(View.GONE);
			pauseView.setVisibility(View.GONE);
			refreshViews();
			return;
		}

		InFlightPlayingMediaParam params = remoteControlInfo.playingMediaParams;

		if (params != null) {

			titleView.setVisibility(View.VISIBLE);
			titleView.setText(params.title);

			// Stays 0 when contentType is null or not one of the three handled values, and is then
			// passed to setIconImage as the fallback resource.
			int defaultImageResId = 0;
			if (params.contentType != null ) {
				switch (params.contentType) {
					case MOVIE:
						artist.setVisibility(View.GONE);
						subtitle.setVisibility(View.GONE);
						defaultImageResId = R.drawable.noimage_120x180;
						break;
					case VIDEO:
						artist.setVisibility(View.GONE);
						subtitle.setVisibility(View.VISIBLE);
						subtitle.setText(params.episodeSubTitle);
						defaultImageResId = R.drawable.noimage_320x180;
						break;
					case AUDIO:
						artist.setVisibility(View.VISIBLE);
						artist.setText(params.artist);
						subtitle.setVisibility(View.GONE);
						defaultImageResId = R.drawable.noimage_240x240;
						break;
					default:
						artist.setVisibility(View.GONE);
						subtitle.setVisibility(View.GONE);
						break;
				}
			} else {
				artist.setVisibility(View.GONE);
				subtitle.setVisibility(View.GONE);
			}

			setIconImage(imageView, params.imageUrl, defaultImageResId);
		} else {
			// Without media parameters the title is hidden but keeps its space, and the generic
			// 80x80 image is shown.
			titleView.setVisibility(View.INVISIBLE);
			artist.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);

			setIconImage(imageView, null, R.drawable.noimage_80x80);
		}

		// Button state comes from the reported playing flag, which replaces any change made
		// optimistically by a tap.
		if (remoteControlInfo.isPlaying()) {
			playBackView.setVisibility(View.GONE);
			pauseView.setVisibility(View.VISIBLE);
		} else {
			playBackView.setVisibility(View.VISIBLE);
			pauseView.setVisibility(View.GONE);
		}

		refreshViews();
	}

	/**
	 * Only the animator changes the bar's overall visibility; the bar is shown only when info is
	 * present and canShowRemoteControl returns true.
	 */
	private void refreshViews() {

		if (remoteControlInfo == null) {
			animator.start(false);
			return;
		}

		animator.start(remoteControlInfo.canShowRemoteControl());
	}

	/**
	 * A non-empty URL loads through Glide with the fallback as placeholder; a null or empty URL
	 * sets the fallback directly.
	 */
	private void setIconImage(ImageView imageView, String url, int defaultResId) {
		imageView.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmpty(url)) {
			Glide.with(view).load(url).placeholder(defaultResId).into(imageView);
		} else {
			imageView.setImageResource(defaultResId);
		}
	}

	public interface Listener {
		void onShortCutClick(InFlightEntertainMediaEnum mediaEnum);
		void onPlaybackButtonClick();
		void onPauseButtonClick();
	}

}
