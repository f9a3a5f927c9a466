/*
 * Builds the "more" row that ends an in-flight contents category list, choosing its layout from
 * the item Type the caller passes. Binding stores the category in the row's tag, and the single
 * shared click listener reads it back and passes it to Listener.onMoreButtonClick.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

public class InFlightContentsCategoryMoreVhFactory<MediaInfo> implements RecyclerXVhFactory<InFlightContentsCategoryMoreVhFactory.Vh, RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo>> {

    /**
     * This enum is separate from the item factory's Type; it maps each content type to its own
     * "more" row layout.
     */
    public enum Type {
        MOVIE(R.layout.template_inflight_contents_more_movie_item),
        VIDEO(R.layout.template_inflight_contents_more_video_item),
        AUDIO(R.layout.template_inflight_contents_more_audio_item)
        ;
        public final int layout;
        Type(@LayoutRes int layout) {
            this.layout = layout;
        }
    }

    public interface Listener<MediaInfo> {
        void onMoreButtonClick(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category);
    }

    private final Type mType;
    private final View.OnClickListener mMoreButtonClickListener;
    private InFlightContentsCategoryMoreVhFactory(InFlightContentsCategoryItemVhFactory.Type type, Listener<MediaInfo> listener) {
        // The item Type is turned into this factory's own Type when the factory is built, so the
        // layout is fixed for its whole life.
        mType = getContentsType(type);
        // One listener is shared by every row; it trusts that bindViewHolder put a Category in the
        // clicked view's tag.
        mMoreButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                @SuppressWarnings("unchecked")
                final RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category =
                        (RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo>) v.getTag();
                listener.onMoreButtonClick(category);
            }
        };
    }

    public static <MediaInfo> InFlightContentsCategoryMoreVhFactory<MediaInfo> create(InFlightContentsCategoryItemVhFactory.Type type, Listener<MediaInfo> listener) {
        return new InFlightContentsCategoryMoreVhFactory<>(type, listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View convertView = inflater.inflate(mType.layout, parent, false);
        return new Vh(convertView, mMoreButtonClickListener);
    }

    /**
     * Maps each item Type to the "more" Type with the same name, so AUDIO gives the audio "more"
     * layout; any other value falls back to MOVIE.
     */
    public Type getContentsType(InFlightContentsCategoryItemVhFactory.Type type) {
        switch (type) {
            case MOVIE:
                return Type.MOVIE;
            case VIDEO:
                return Type.VIDEO;
            case AUDIO:
                return Type.AUDIO;
            default:
                return Type.MOVIE;
        }
    }

    @Override
    public void bindViewHolder(Vh vh, RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category) {
        // The category is stored without a null check, so a null category makes a later click
        // report null.
        vh.itemView.setTag(category);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView, View.OnClickListener moreButtonClickListener) {
            super(itemView);
            // The whole row acts as the "more" button.
            itemView.setOnClickListener(moreButtonClickListener);
        }
    }
}
