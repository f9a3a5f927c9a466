/*
 * Builds and binds search result cards, each showing an image loaded with Glide, a title and a
 * favorite toggle. Two shared listeners forward clicks on the image area and the favorite button
 * to the Listener, along with the holder and the item's value. The bind step stores an ItemTag on
 * the row and copies it to both clickable views, which is how the listeners find the value. The
 * adapter must call the static onViewRecycled so Glide loads are cleared when holders are
 * recycled.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultItemViewObject;

public class InFlightSearchResultItemVhFactory<Value>
        implements RecyclerXVhFactory<InFlightSearchResultItemVhFactory.Vh, InFlightSearchResultItemViewObject<Value>> {
    private final View.OnClickListener onItemClickListener;
    private final View.OnClickListener onFavoriteButtonClickListener;

    private InFlightSearchResultItemVhFactory(final Listener<Value> listener) {
        // Uses the tag on the image layout view and passes the bound holder along with the value,
        // so the caller can locate the row.
        onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTag<Value> itemTag = getItemTag(v);
                listener.onItemClickListener(itemTag.viewHolder, itemTag.value);
            }
        };
        // Reports the click with the current holder and value only; favorite state is changed by
        // the caller, and the icon updates when the row is rebound.
        onFavoriteButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTag<Value> itemTag = getItemTag(v);
                listener.onFavoriteButtonClickListener(itemTag.viewHolder, itemTag.value);
            }
        };
    }

    public static <Value> InFlightSearchResultItemVhFactory<Value> create(final Listener<Value> listener) {
        return new InFlightSearchResultItemVhFactory<Value>(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_result_item, parent, false);
        return new Vh(itemView, onItemClickListener, onFavoriteButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchResultItemViewObject<Value> viewObject) {
        // A null view object skips everything, including the image load, so the previous image
        // stays.
        if (viewObject == null) {
            return;
        }
        ItemTag<Value> itemTag = setupItemTag(vh, viewObject);
        // The two clickable views carry the same tag object the row holds, since their listeners
        // receive the child view.
        vh.imageLayoutView.setTag(itemTag);
        vh.favoriteLayoutView.setTag(itemTag);

        int iconRes = viewObject.isFavorite ? R.drawable.icon_favorite_on_24px : R.drawable.icon_favorite_off_24px;
        vh.favoriteIconView.setImageResource(iconRes);
        vh.titleTextView.setText(viewObject.title);
        InFlightSearchResultItemViewObject.ImageInfo imageInfo = viewObject.imageInfo;
        // Changes the existing layout params in place so the image's constraint ratio follows this
        // item's ImageInfo.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vh.imageView.getLayoutParams();
        layoutParams.dimensionRatio = imageInfo.dimensionRatio;
        // Glide shows the item's placeholder until the URL loads. Loading into the same ImageView
        // replaces any request still pending from an earlier bind.
        Glide
                .with(vh.itemView)
                .load(viewObject.imageUrl)
                .placeholder(imageInfo.noImageResId)
                .into(vh.imageView);
    }

    private static <Value> ItemTag<Value> setupItemTag(Vh vh, InFlightSearchResultItemViewObject<Value> viewObject) {
        View itemView = vh.itemView;
        ItemTag<Value> itemTag = getItemTag(itemView);
        if (itemTag == null) {
            itemTag = new ItemTag<>();
            itemView.setTag(itemTag);
        }
        itemTag.set(vh, viewObject);
        return itemTag;
    }

    private static <Value> ItemTag<Value> getItemTag(View view) {
        //noinspection unchecked
        return (ItemTag<Value>) view.getTag();
    }

    /**
     * Static hook for the adapter. It ignores holders of other types and cancels or releases the
     * Glide request for this card's image.
     */
    public static void onViewRecycled(RecyclerView.ViewHolder holder, RecyclerView recyclerView) {
        if (!(holder instanceof Vh)) {
            return;
        }
        Vh vh = (Vh) holder;
        Glide.with(recyclerView).clear(vh.imageView);
    }

    /**
     * Both callbacks receive the holder that was bound when the click happened, plus the non-null
     * value.
     */
    public interface Listener<Value> {
        void onItemClickListener(RecyclerView.ViewHolder viewHolder, Value value);

        void onFavoriteButtonClickListener(RecyclerView.ViewHolder viewHolder, Value value);
    }

    private static class ItemTag<Value> {
        RecyclerView.ViewHolder viewHolder;
        InFlightSearchResultItemViewObject<Value> viewObject;
        Value value;

        /**
         * Throws NullPointerException when the view object's value is null, so result items must
         * carry a value.
         */
        void set(RecyclerView.ViewHolder viewHolder, InFlightSearchResultItemViewObject<Value> viewObject) {
            this.viewHolder = viewHolder;
            this.viewObject = viewObject;
            //noinspection ConstantConditions
            this.value = Objects.requireNonNull(viewObject.value);
        }
    }

    /**
     * Only the image area and the favorite button get click listeners; the rest of the card does
     * not react to taps.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final View imageLayoutView;
        final ImageView imageView;
        final View favoriteLayoutView;
        final ImageView favoriteIconView;
        final TextView titleTextView;

        public Vh(View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
            super(itemView);
            imageLayoutView = itemView.findViewById(R.id.layout_image);
            imageLayoutView.setOnClickListener(listener);
            imageView = itemView.findViewById(R.id.image);
            favoriteLayoutView = itemView.findViewById(R.id.button_favorite);
            favoriteLayoutView.setOnClickListener(listener1);
            favoriteIconView = itemView.findViewById(R.id.icon_favorite);
            titleTextView = itemView.findViewById(R.id.title);
        }
    }
}
