/*
 * Panel that lists audio tracks and subtitle options in two RecyclerViews, with an "Off" entry at
 * the head of the subtitle list. The lists are fields shared with their adapters, so the setters
 * change them in place and then notify. Row clicks go to OnMediaOptionSelectedListener, and
 * subtitle positions are shifted by one to skip the Off entry. Padding follows the system bar
 * sizes and is recomputed on configuration change. show() and hide() switch visibility and play
 * enter or exit animations.
 */
package jp.co.norvolin.dom.mediaplayer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gogoair.gogovisionsdk.player.GGVMediaOption;
import com.gogoair.gogovisionsdk.player.audio.GGVAudioTrack;
import com.gogoair.gogovisionsdk.player.captions.GGVSubtitleOption;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.mediaplayer.util.ViewUtil;

@SuppressLint("ClickableViewAccessibility")
public class MediaPlayerOptionScreen extends RelativeLayout {
    public interface OnMediaOptionSelectedListener {
        void onAudioTrackSelected(final int position);

        void onEmptySubtitleOptionSelected();

        void onSubtitleSelected(final int position);

        void onClose();
    }

    /**
     * Each adapter holds a reference to the same list object, so these lists must be changed in
     * place and never reassigned.
     */
    private List<GGVAudioTrack> mAudioTracks = new ArrayList<>();
    private List<GGVSubtitleOption> mSubtitles = new ArrayList<>();
    private RecyclerView mAudioRecyclerView;
    private RecyclerView mSubtitlesRecyclerView;
    private View mPaddingLayout;

    public MediaPlayerOptionScreen(final Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerOptionScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaPlayerOptionScreen(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        final View view = inflate(context, R.layout.mediaplayer_widget_media_player_option_screen, this);
        mPaddingLayout = view.findViewById(R.id.padding_layout);
        // 字幕オフ用の選択肢を先頭に置く
        mSubtitles.add(createEmptySubtitleOption(true));
        mAudioRecyclerView = view.findViewById(R.id.recycler_view_audio);
        mAudioRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The position is passed through unchanged, as an index into the list given to
        // setAudioTracks().
        mAudioRecyclerView.setAdapter(new MediaOptionsAdapter(mAudioTracks, new MediaOptionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                if (onMediaOptionSelectedListener != null) {
                    onMediaOptionSelectedListener.onAudioTrackSelected(position);
                }
                // Rebinds every row so the checkmarks show whatever isSelected() now returns. This
                // view never changes selection state itself.
                mAudioRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }));
        mSubtitlesRecyclerView = view.findViewById(R.id.recycler_view_subtitles);
        mSubtitlesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSubtitlesRecyclerView.setAdapter(new MediaOptionsAdapter(mSubtitles, new MediaOptionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                if (onMediaOptionSelectedListener != null) {
                    // Whenever the list has rows, row 0 is the Off entry.
                    if (position == 0) {
                        onMediaOptionSelectedListener.onEmptySubtitleOptionSelected();
                    } else {
                        // Converts the row to an index into the list given to setSubtitles(). For
                        // example, row 2 becomes index 1.
                        onMediaOptionSelectedListener.onSubtitleSelected(position - 1);
                    }
                }
                mSubtitlesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }));
        final Button closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onMediaOptionSelectedListener != null) {
                    onMediaOptionSelectedListener.onClose();
                }
            }
        });
        // Lets this view consume touches on its empty areas instead of passing them to views
        // behind it.
        setClickable(true);
        setupPadding();
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupPadding();
    }

    private void setupPadding() {
        final Resources res = getResources();
        // Top, right and bottom padding come from the status bar height and the navigation bar
        // width and height, as reported by ViewUtil for the current resources.
        mPaddingLayout.setPadding(0, ViewUtil.getStatusBarHeight(res), ViewUtil.getNavigationBarWidth(res), ViewUtil.getNavigationBarHeight(res));
    }

    /**
     * 音声オプション設定
     */
    public void setAudioTracks(final List<GGVAudioTrack> audioTracks) {
        // Elements are copied into the shared list, and null leaves it empty.
        mAudioTracks.clear();
        if (audioTracks != null) {
            mAudioTracks.addAll(audioTracks);
        }
        mAudioRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 字幕オプション設定
     */
    public void setSubtitles(final List<GGVSubtitleOption> subtitles) {
        // A null argument leaves the list empty, without even the Off entry.
        mSubtitles.clear();
        if (subtitles != null) {
            // The Off entry is checked only when none of the given options reports itself as
            // selected.
            boolean hasSelected = false;
            for (GGVSubtitleOption option : subtitles) {
                if (option.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
            // For example, [English (selected), Japanese] becomes [Off (unchecked), English,
            // Japanese], and a list with nothing selected gets Off checked.
            mSubtitles.add(createEmptySubtitleOption(!hasSelected));
            mSubtitles.addAll(subtitles);
        }
        mSubtitlesRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * メディア選択リスナー設定
     */
    public void setOnMediaOptionSelectedListener(final OnMediaOptionSelectedListener onMediaOptionSelectedListener) {
        this.onMediaOptionSelectedListener = onMediaOptionSelectedListener;
    }

    /**
     * Null until set, and the click handlers ignore clicks while it is null.
     */
    private OnMediaOptionSelectedListener onMediaOptionSelectedListener;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The selected flag is fixed when the option is created, so changing the Off checkmark takes
     * another setSubtitles() call.
     */
    private GGVSubtitleOption createEmptySubtitleOption(final boolean isSelected) {
        return new GGVSubtitleOption() {
            @Override
            public boolean isSelected() {
                return isSelected;
            }

            @Override
            public String getLanguage() {
                return null;
            }

            @Override
            public String getName() {
                return "Off";
            }

            @Override
            public String getOptionId() {
                return "EMPTY";
            }

            @Override
            public boolean isDefault() {
                return false;
            }
        };
    }

    public void show() {
        show(null);
    }

    public void show(final Animation.AnimationListener listener) {
        // Made visible before the enter animation starts so the animation is seen. A null listener
        // means no animation callbacks.
        this.setVisibility(VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mediaplayer_activity_open_enter);
        animation.setAnimationListener(listener);
        this.startAnimation(animation);
    }

    public void hide() {
        hide(null);
    }

    public void hide(final Animation.AnimationListener listener) {
        // The listener, if any, receives the exit animation's callbacks.
        this.setVisibility(GONE);
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mediaplayer_activity_close_exit);
        animation.setAnimationListener(listener);
        this.startAnimation(animation);
    }

    /**
     * Binds rows straight from the list it was given, so changes to that list appear after
     * notifyDataSetChanged().
     */
    private static class MediaOptionsAdapter extends RecyclerView.Adapter<MediaOptionsAdapter.ViewHolder> {
        public static class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private TextView titleTextView;
            private ImageView checkmarkImageView;
            private OnItemClickListener itemClickListener;

            public ViewHolder(final View itemView, final OnItemClickListener itemClickListener) {
                super(itemView);
                itemView.setOnClickListener(this);
                this.titleTextView = (TextView) itemView.findViewById(R.id.media_option_title);
                this.checkmarkImageView = (ImageView) itemView.findViewById(R.id.media_option_enabled_check);
                this.itemClickListener = itemClickListener;
            }

            @Override
            public void onClick(final View v) {
                if (itemClickListener != null) {
                    // Reports the holder's adapter position as read at click time, not a position
                    // stored at bind time.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }

        public interface OnItemClickListener {
            void onItemClick(final View view, final int position);
        }

        private final List<? extends GGVMediaOption> mediaOptions;
        private OnItemClickListener itemClickListener;

        public MediaOptionsAdapter(
                final List<? extends GGVMediaOption> mediaOptions, final OnItemClickListener itemClickListener) {
            this.mediaOptions = mediaOptions;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.mediaplayer_template_media_player_options_cell, parent, false);
            return new ViewHolder(itemView, this.itemClickListener);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final GGVMediaOption option = this.mediaOptions.get(position);
            // Null entries are skipped rather than bound.
            if (option == null) {
                return;
            }
            holder.titleTextView.setText(option.getName());
            // INVISIBLE keeps the checkmark's space, so titles stay aligned whether or not they
            // are checked.
            holder.checkmarkImageView.setVisibility(option.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            if (mediaOptions == null) {
                return 0;
            }
            return mediaOptions.size();
        }
    }
}
