/*
 * Builds and binds the thumbnail rows for in-flight movie, video or audio items; the chosen Type
 * picks the layout that gets inflated. Three click listeners are made once per factory and shared
 * by every holder. Each one reads the MediaInfo that bindViewHolder stores in the clicked view's
 * tag and forwards it to the matching Listener method, so a row click, a play click and a favorite
 * click all report the item bound to that row.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.FavoriteViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PlayTimeViewController;
import jp.co.norvolin.dom.viewobjects.InFlightContentsThumbnailInfoViewObject;

import org.apache.commons.lang3.StringUtils;

public class InFlightContentsCategoryItemVhFactory<MediaInfo> implements RecyclerXVhFactory<InFlightContentsCategoryItemVhFactory.Vh, InFlightContentsThumbnailInfoViewObject<MediaInfo>> {

    /**
     * Each content type is tied to its own row layout, which createViewHolder inflates.
     */
    public enum Type {
        MOVIE(R.layout.template_inflight_contents_movie_category_item),
        VIDEO(R.layout.template_inflight_contents_video_category_item),
        AUDIO(R.layout.template_inflight_contents_audio_category_item)
        ;
        public final int layout;
        Type(@LayoutRes int layout) {
            this.layout = layout;
        }
    }

    public interface Listener<MediaInfo> {
        void onMediaInfoClick(MediaInfo value);
        void onPlayButtonClick(MediaInfo value);
        void onFavoriteButtonClick(MediaInfo value);
    }

    private final Type mType;
    private final View.OnClickListener mMediaInfoClickListener;
    private final View.OnClickListener mPlayButtonClickListener;
    private final View.OnClickListener mFavoriteClickListener;
    private InFlightContentsCategoryItemVhFactory(Type type, Listener<MediaInfo> listener) {
        mType = type;
        // The tag cast is unchecked and generic, so no check runs here; a tag of another type
        // would only fail later, in the caller's code.
        mMediaInfoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                @SuppressWarnings("unchecked")
                final MediaInfo tag = (MediaInfo) view.getTag();
                listener.onMediaInfoClick(tag);
            }
        };
        mPlayButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                @SuppressWarnings("unchecked")
                final MediaInfo tag = (MediaInfo) view.getTag();
                listener.onPlayButtonClick(tag);
            }
        };
        mFavoriteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                @SuppressWarnings("unchecked")
                final MediaInfo tag = (MediaInfo) view.getTag();
                listener.onFavoriteButtonClick(tag);
            }
        };
    }

    public static <MediaInfo> InFlightContentsCategoryItemVhFactory<MediaInfo> create(Type type, Listener<MediaInfo> listener) {
        return new InFlightContentsCategoryItemVhFactory<>(type, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The layout comes from the Type given to create, so one factory inflates one kind of row.
        final View convertView = inflater.inflate(mType.layout, parent, false);
        return new Vh(
                convertView,
                mMediaInfoClickListener,
                mPlayButtonClickListener,
                mFavoriteClickListener
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(Vh vh, InFlightContentsThumbnailInfoViewObject<MediaInfo> viewObject) {
        if (viewObject == null) return;

        final String imageUrl = viewObject.imageUrl;
        final boolean favorite = viewObject.isFavorite;
        final String title = viewObject.title;
        final String subtitle = viewObject.subtitle;
        // Glide loads the thumbnail into the image view and shows the view object's noImageRes
        // while it loads and when imageUrl is null.
        Glide.with(vh.imageView)
                .load(imageUrl)
                .placeholder(viewObject.noImageRes)
                .into(vh.imageView);
        vh.favoriteViewController.setFavorite(favorite);
        vh.playButton.setVisibility((viewObject.showPlay) ? View.VISIBLE : View.GONE);
        vh.titleView.setText(title);
        // Only a watch ratio of exactly 0.0f hides the progress bar; any other value, even a very
        // small one, shows it with that progress.
        if (viewObject.watchRatio == 0.0f) {
            vh.playTimeViewController.setVisibility(View.GONE);
        } else {
            vh.playTimeViewController.setVisibility(View.VISIBLE);
            vh.playTimeViewController.setProgress(viewObject.watchRatio);
        }
        // StringUtils.isEmpty is true for null and for "", so both hide the subtitle; a blank
        // string such as " " is still shown.
        if (StringUtils.isEmpty(subtitle)) {
            vh.subtitleView.setVisibility(View.GONE);
        } else {
            vh.subtitleView.setVisibility(View.VISIBLE);
            vh.subtitleView.setText(subtitle);
        }

        // The same MediaInfo goes to the row, the play button and the favorite icon, so all three
        // click listeners report the item bound last. These tags are set on every non-null bind,
        // which replaces the ones left on a recycled holder.
        final MediaInfo mediaInfo = viewObject.mediaInfo;
        vh.itemView.setTag(mediaInfo);
        vh.playButton.setTag(mediaInfo);
        vh.favoriteViewController.setTag(mediaInfo);
    }

    /**
     * Looks up the row's views and wraps the progress bar, play button and favorite icon in their
     * controllers once, when the holder is created.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final PlayTimeViewController playTimeViewController;
        private final ListButtonViewController playButton;
        private final FavoriteViewController favoriteViewController;
        private final TextView titleView;
        private final TextView subtitleView;

        public Vh(View itemView, View.OnClickListener mediaInfoClickListener, View.OnClickListener playButtonClickListener, View.OnClickListener favoriteClickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.content_image);
            playTimeViewController = PlayTimeViewController.setup(itemView.findViewById(R.id.playtime_graybar));
            // The play button is wired to the shared play listener; the two zero arguments are
            // passed to ListButtonViewController.setup unchanged.
            playButton = ListButtonViewController.setup(itemView.findViewById(R.id.play_button),
                    R.string.content_subtitle_voice_button_play,
                    0, 0,
                    playButtonClickListener);
            favoriteViewController = FavoriteViewController.setup(itemView.findViewById(R.id.icon_favorite), favoriteClickListener);
            titleView = itemView.findViewById(R.id.contents_title);
            subtitleView = itemView.findViewById(R.id.contents_subtitle);
            // A click on the whole row goes to the media-info listener, which reads the row's tag.
            itemView.setOnClickListener(mediaInfoClickListener);
        }
    }
}
