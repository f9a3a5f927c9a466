/*
 * Builds and binds the swipeable rows of a favourite-video list, and routes image, play/pause and
 * delete taps to a caller-supplied Listener along with the row's holder and value. The three click
 * listeners are created once per factory and shared by every row. Each one finds its row through
 * an ItemTag stored as the view tag, which bindViewHolder refreshes on every bind, so a tap always
 * reports the item bound last. onViewRecycled is a separate static hook that must be called from
 * the adapter's recycle callback to cancel pending image loads.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.LeftDraggableLayeredViewController;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteVideoItemViewObject;

public class InFlightContentsFavoriteVideoItemVhFactory<Value> implements RecyclerXVhFactory<InFlightContentsFavoriteVideoItemVhFactory.Vh, InFlightContentsFavoriteVideoItemViewObject<Value>>{

    /**
     * All rows share these listeners. Each one resolves its row from the clicked view's tag, so it
     * only works on views whose tag bindViewHolder has set to the row's ItemTag.
     */
    private final View.OnClickListener onImageClickListener;
    private final View.OnClickListener onPlayPauseButtonClickListener;
    private final View.OnClickListener onDeleteButtonClickListener;

    private InFlightContentsFavoriteVideoItemVhFactory(Listener<Value> listener) {
        this.onImageClickListener = view -> {
            ItemTag<Value> tag = getItemTag(view);
            listener.onImageClickListener(tag.viewHolder, tag.value);
        };
        // Pause or play is chosen from isPlaying as recorded at the last bind, not from the icon
        // currently on screen.
        this.onPlayPauseButtonClickListener = view -> {
            ItemTag<Value> tag = getItemTag(view);
            if (tag.viewObject.isPlaying) {
                listener.onPauseButtonClickListener(tag.viewHolder, tag.value);
            } else {
                listener.onPlayButtonClickListener(tag.viewHolder, tag.value);
            }
        };
        this.onDeleteButtonClickListener = view -> {
            ItemTag<Value> tag = getItemTag(view);
            listener.onDeleteButtonClickListener(tag.viewHolder, tag.value);
        };
    }
    public static <Value> InFlightContentsFavoriteVideoItemVhFactory<Value> create(Listener<Value> listener) {
        return new InFlightContentsFavoriteVideoItemVhFactory<>(listener);
    }

    @NonNull
    @Override
    public InFlightContentsFavoriteVideoItemVhFactory.Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_contents_favorite_video_item, parent, false); // inflateする
        // Click listeners are attached once, at creation, so a rebind only has to update the tags.
        return new InFlightContentsFavoriteVideoItemVhFactory.Vh(itemView, onImageClickListener, onPlayPauseButtonClickListener, onDeleteButtonClickListener); // Viewをマッピングするし、リスナーを登録する
    }

    @Override
    public void bindViewHolder(@NonNull InFlightContentsFavoriteVideoItemVhFactory.Vh vh, @Nullable InFlightContentsFavoriteVideoItemViewObject<Value> viewObject) {
        // A null view object leaves the row showing its previous contents and carrying its
        // previous tag.
        if (viewObject == null) {
            // 値がnullの場合バインドしない
            return;
        }

        vh.draggableLayeredViewController.onBindViewHolder(vh);

        // The holder keeps one ItemTag instance for its whole life and it is mutated in place, so
        // every tagged view of the row sees the new item at once.
        ItemTag<Value> tag = setupItemTag(vh, viewObject); // VHに必要な値を持たせる

        // The image frame and the whole-cell layout share the image click listener, so a tap
        // anywhere in the cell is reported as onImageClickListener.
        vh.imageVieLayout.setTag(tag);
        vh.allCellLayout.setTag(tag);
        vh.titleTextView.setText(viewObject.titleText);
        vh.subtitleTextView.setText(viewObject.subtitleText);

        vh.playPauseButtonView.setTag(tag);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // pairing changes.
        vh.playPauseButtonView.setVisibility(viewObject.isPaired ? View.VISIBLE : View.INVISIBLE);
        // Exactly one icon is shown: isPlaying true shows the pause icon and false shows the play
        // icon, matching what the click listener will report.
        vh.playPauseButtonPlayIconView.setVisibility(viewObject.isPlaying ? View.INVISIBLE : View.VISIBLE);
        vh.playPauseButtonPauseIconView.setVisibility(viewObject.isPlaying ? View.VISIBLE : View.INVISIBLE);

        vh.deleteButtonView.setTag(tag);
        // Glide ties the request to the ImageView, so starting a load here replaces any earlier
        // request for that view; the placeholder is shown while it loads.
        Glide.with(vh.itemView).load(viewObject.imageUrl).placeholder(R.drawable.noimage_320x180).into(vh.imageView);


    }

    /**
     * Looks up the ItemTag already on the root view and creates and attaches one only on the
     * holder's first bind, then fills it with the holder and the view object.
     */
    private static <Value> ItemTag<Value> setupItemTag(Vh vh, InFlightContentsFavoriteVideoItemViewObject<Value> viewObject) {
        View itemView = vh.itemView;

        ItemTag<Value> tag = getItemTag(itemView);
        if (tag == null) {
            tag = new ItemTag<>();
            itemView.setTag(tag);
        }
        tag.set(vh, viewObject);
        return tag;
    }

    /**
     * This is an unchecked cast. It returns null for an untagged view, which is how setupItemTag
     * detects the first bind.
     */
    private static <Value> ItemTag<Value> getItemTag(View view) {
        //noinspection unchecked
        return (ItemTag<Value>) view.getTag();
    }

    /**
     * Holders of other types are ignored, so this can be called for every recycled holder in a
     * mixed adapter. Clearing cancels the pending request, so an old image cannot land in a reused
     * view.
     */
    public static void onViewRecycled(RecyclerView.ViewHolder viewHolder, RecyclerView holderView) {
        if (!(viewHolder instanceof InFlightContentsFavoriteVideoItemVhFactory.Vh)) {
            return;
        }
        // vhの要素が再利用される前に画像の読み込みを解除する
        InFlightContentsFavoriteVideoItemVhFactory.Vh vh = (InFlightContentsFavoriteVideoItemVhFactory.Vh) viewHolder;
        RequestManager glide = Glide.with(holderView);
        glide.clear(vh.imageView);
    }


    public static class Vh extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final FrameLayout imageVieLayout;
        final LinearLayout allCellLayout;
        final TextView titleTextView;
        final TextView subtitleTextView;
        final View playPauseButtonView;
        final ImageView playPauseButtonPlayIconView;
        final ImageView playPauseButtonPauseIconView;
        final View deleteButtonView;
        final LeftDraggableLayeredViewController draggableLayeredViewController;

        public Vh(
                @NonNull View itemView,
                @NonNull View.OnClickListener onImageClickListener,
                @NonNull View.OnClickListener onPlayPauseButtonClickListener,
                @NonNull View.OnClickListener onDeleteButtonClickListener
        ) {
            super(itemView);

            this.imageVieLayout = itemView.findViewById(R.id.image_frame);
            this.imageVieLayout.setOnClickListener(onImageClickListener);
            this.allCellLayout = itemView.findViewById(R.id.allCell_liner);
            this.allCellLayout.setOnClickListener(onImageClickListener);
            this.imageView = itemView.findViewById(R.id.image);
            this.titleTextView = itemView.findViewById(R.id.text_title);
            this.subtitleTextView = itemView.findViewById(R.id.text_subtitle);
            this.playPauseButtonView = itemView.findViewById(R.id.button_play_pause);
            this.playPauseButtonView.setOnClickListener(onPlayPauseButtonClickListener);
            this.playPauseButtonPlayIconView = itemView.findViewById(R.id.icon_play);
            this.playPauseButtonPauseIconView = itemView.findViewById(R.id.icon_pause);
            this.deleteButtonView = itemView.findViewById(R.id.button_delete);
            this.deleteButtonView.setOnClickListener(onDeleteButtonClickListener);
            // Builds the drag controller over the layers container from its foreground and
            // background layer ids; bindViewHolder calls it first on every bind.
            this.draggableLayeredViewController = LeftDraggableLayeredViewController.setup(
                    itemView.findViewById(R.id.layers),
                    R.id.layer_foreground,
                    R.id.layer_background
            );

        }
    }

    /**
     * Each callback receives the holder and the non-null value taken from the bound view object.
     */
    public interface Listener<Value>{
        void onImageClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Value value);
        void onPlayButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Value value);
        void onPauseButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Value value);
        void onDeleteButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Value value);
    }

    private static class ItemTag<Value> {
        Value value;
        InFlightContentsFavoriteVideoItemViewObject<Value> viewObject;
        RecyclerView.ViewHolder viewHolder;

        void set(
                @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull InFlightContentsFavoriteVideoItemViewObject<Value> viewObject
        ) {
            this.viewHolder = viewHolder;
            this.viewObject = viewObject;
            // Throws NullPointerException during bind if the view object has no value, so the
            // listeners never receive a null value.
            this.value = Objects.requireNonNull(viewObject.value); // viewObjectのvalue→ItemTag→View→リスナーに伝わる
        }
    }

}
