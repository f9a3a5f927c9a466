/*
 * Builds and binds one thumbnail card of the pick-up list, using a layout chosen by the media
 * Type. The view object's MediaInfo is stored as the tag of both the card and its favourite icon.
 * The two click listeners are created once per factory and shared by all cards; they cast that tag
 * back and pass it to the caller's Listener. Tags are rewritten on every bind, so a recycled card
 * reports the item it currently shows.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.FavoriteViewController;
import jp.co.norvolin.dom.viewobjects.InFlightContentsThumbnailInfoViewObject;

/**
 * PICK UPの各要素のViewHolderFactory
 */
public class InFlightContentsPickupItemVhFactory<MediaInfo> implements RecyclerXVhFactory<InFlightContentsPickupItemVhFactory.Vh, InFlightContentsThumbnailInfoViewObject<MediaInfo>> {

    /**
     * Fixed at creation; every holder this factory makes inflates this type's layout.
     */
    private final InFlightContentsPickupItemVhFactory.Type mType;
    private final View.OnClickListener mMediaInfoClickListener;
    private final View.OnClickListener mFavoriteClickListener;

    private InFlightContentsPickupItemVhFactory(
            @NonNull InFlightContentsPickupItemVhFactory.Type type,
            @NonNull Listener<MediaInfo> listener) {
        mType = type;
        // The tag is read from the view that was clicked: the card root here, and the favourite
        // icon in the listener below. Both views therefore have to be tagged in bindViewHolder.
        mMediaInfoClickListener = view -> {
            //noinspection unchecked
            MediaInfo mediaInfo = (MediaInfo) view.getTag(); // itemViewのタグ
            listener.onMediaInfoClick(mediaInfo);
        };
        mFavoriteClickListener = view -> {
            //noinspection unchecked
            MediaInfo mediaInfo = (MediaInfo) view.getTag(); // お気に入りボタンのタグ
            listener.onFavoriteButtonClick(mediaInfo);
        };
    }

    public static <MediaInfo> InFlightContentsPickupItemVhFactory<MediaInfo> create(
            @NonNull InFlightContentsPickupItemVhFactory.Type type,
            @NonNull Listener<MediaInfo> listener) {
        return new InFlightContentsPickupItemVhFactory<>(type, listener);
    }

    @NonNull
    @Override
    public InFlightContentsPickupItemVhFactory.Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(mType.layout, parent, false); // inflateする
        return new InFlightContentsPickupItemVhFactory.Vh(itemView, mMediaInfoClickListener, mFavoriteClickListener); // Viewをマッピングするし、リスナーを登録する
    }

    @Override
    public void bindViewHolder(@NonNull InFlightContentsPickupItemVhFactory.Vh vh, @Nullable InFlightContentsThumbnailInfoViewObject<MediaInfo> viewObject) {
        // On null, the card keeps its previous contents and tags.
        if (viewObject == null) {
            // 値がnullの場合バインドしない
            return;
        }

        String imageUrl = viewObject.imageUrl;
        boolean isFavorite = viewObject.isFavorite;
        String title = viewObject.title;

        // The placeholder resource comes from the view object, so each item supplies its own
        // no-image picture.
        Glide.with(vh.imageView).load(imageUrl).placeholder(viewObject.noImageRes).into(vh.imageView); // サムネイルセット
        vh.favoriteViewController.setFavorite(isFavorite); // お気に入り
        vh.titleView.setText(title); // タイトルセット

        MediaInfo mediaInfo = viewObject.mediaInfo;

        // Both views get the same MediaInfo, and the click listeners read it back from these tags.
        vh.itemView.setTag(mediaInfo);
        vh.favoriteView.setTag(mediaInfo);
    }

    /**
     * ViewHolder
     */
    public static class Vh extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final View favoriteView;
        private final FavoriteViewController favoriteViewController;


        public Vh(
                @NonNull View itemView,
                @NonNull View.OnClickListener mediaInfoClickListener,
                @NonNull View.OnClickListener favoriteViewClickListener
        ) {
            super(itemView);
            imageView = itemView.findViewById(R.id.content_pickup_image);
            favoriteView = itemView.findViewById(R.id.icon_favorite_movie_pickup);
            favoriteViewController = FavoriteViewController.setup(favoriteView, favoriteViewClickListener);
            titleView = itemView.findViewById(R.id.pickup_contents_title);
            // The whole card reports onMediaInfoClick, while the favourite icon has its own
            // listener.
            itemView.setOnClickListener(mediaInfoClickListener);
            favoriteView.setOnClickListener(favoriteViewClickListener);
        }
    }

    /**
     * 各Contentsの適切なlayoutを割り当てる
     */
    public enum Type {
        /**
         * MOVIE and VIDEO share one layout; only AUDIO uses a different one.
         */
        MOVIE(R.layout.template_inflight_contents_pickup_movie_tv_item),
        VIDEO(R.layout.template_inflight_contents_pickup_movie_tv_item),
        AUDIO(R.layout.template_inflight_contents_pickup_audio_item)
        ;

        public final int layout;

        Type(int layout) {
            this.layout = layout;
        }
    }



    /**
     * リスナー
     */
    public interface Listener<MediaInfo> {

        void onMediaInfoClick(@NonNull MediaInfo mediaInfo);

        void onFavoriteButtonClick(@NonNull MediaInfo mediaInfo);
    }
}
