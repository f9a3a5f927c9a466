/*
 * Builds and binds one category section of the in-flight contents list: a title with an arrow
 * above a nested list of that category's items. Each holder sets up a
 * RecyclerInFlightContentsCategoryViewController for the nested list, using the factory's item
 * Type. Clicks from the nested list pass through mMediaListener to the caller's Listener. Title
 * clicks read the Category that binding stored in the title view's tag.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsCategoryViewController;
import jp.co.norvolin.dom.viewcontrollers.TextArrowViewController;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

public class InFlightContentsCategoryRecyclerVhFactory<MediaInfo> implements RecyclerXVhFactory<InFlightContentsCategoryRecyclerVhFactory.Vh<MediaInfo>, RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo>> {

    public interface Listener<MediaInfo> {
        void onCategoryTitleClick(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category);
        void onCategoryMoreClick(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category);
        void onMediaInfoClick(MediaInfo value);
        void onMediaPlayButtonClick(MediaInfo value);
        void onFavoriteClick(MediaInfo value);
    }

    /**
     * The item Type is handed to every nested category controller, so all sections from one
     * factory show the same kind of item row.
     */
    private final InFlightContentsCategoryItemVhFactory.Type mType;
    private final View.OnClickListener mCategoryTitleListener;
    private final RecyclerInFlightContentsCategoryViewController.Listener<MediaInfo> mMediaListener;
    private InFlightContentsCategoryRecyclerVhFactory(InFlightContentsCategoryItemVhFactory.Type type, RecyclerInFlightContentsMediaListViewObject.CategoryType categoryType, Listener<MediaInfo> listener) {
        mType = type;
        // The listener reads the Category that bindViewHolder stores in the title view's tag.
        mCategoryTitleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                @SuppressWarnings("unchecked")
                final RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category =
                        (RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo>) view.getTag();
                listener.onCategoryTitleClick(category);
            }
        };
        // Forwards each event from the nested list to the Listener method with the same name,
        // changing nothing.
        mMediaListener = new RecyclerInFlightContentsCategoryViewController.Listener<MediaInfo>() {
            @Override
            public void onCategoryMoreClick(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category) {
                listener.onCategoryMoreClick(category);
            }

            @Override
            public void onMediaPlayButtonClick(MediaInfo value) {
                listener.onMediaPlayButtonClick(value);
            }

            @Override
            public void onMediaInfoClick(MediaInfo value) {
                listener.onMediaInfoClick(value);
            }

            @Override
            public void onFavoriteClick(MediaInfo value) {
                listener.onFavoriteClick(value);
            }
        };
    }

    public static <MediaInfo> InFlightContentsCategoryRecyclerVhFactory<MediaInfo> create(InFlightContentsCategoryItemVhFactory.Type type, RecyclerInFlightContentsMediaListViewObject.CategoryType categoryType, Listener<MediaInfo> listener) {
        return new InFlightContentsCategoryRecyclerVhFactory<>(type, categoryType, listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Vh<MediaInfo> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View convertView = inflater.inflate(R.layout.template_inflight_contents_category, parent, false);
        // Every holder gets the same title listener and media listener, both made once in the
        // constructor.
        return new Vh<>(convertView, mType, mCategoryTitleListener, mMediaListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(Vh<MediaInfo> vh, RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category) {
        // A null category returns early, so a recycled holder keeps its previous items, tag and
        // title.
        if (category == null) return;

        // The category goes to the nested list controller first, then into the title tag that the
        // title click listener reads.
        vh.categoryViewController.set(category);
        vh.categoryTitleViewController.getView().setTag(category);

        // HISTORY and RECOMMEND use fixed string resources. CATEGORIES uses the category's own
        // title, and when categoryInfo or its title is null the text is left as it was, so a
        // recycled holder can keep an earlier section's title.
        switch (category.type) {
            case HISTORY:
                vh.categoryTitleViewController.setText(R.string.content_list_category_title_history);
                break;
            case RECOMMEND:
                vh.categoryTitleViewController.setText(R.string.content_list_category_title_recommend);
                break;
            case CATEGORIES:
                final String categoryTitle = (category.categoryInfo != null) ? category.categoryInfo.title : null;
                if (categoryTitle != null) {
                    vh.categoryTitleViewController.setText(categoryTitle);
                }
                break;
        }
    }

    /**
     * Holds the nested list controller and the title controller for one section, both set up once
     * when the holder is created.
     */
    public static class Vh<MediaInfo> extends RecyclerView.ViewHolder {
        private final RecyclerInFlightContentsCategoryViewController<MediaInfo> categoryViewController;
        private final TextArrowViewController categoryTitleViewController;
        public Vh(View itemView, InFlightContentsCategoryItemVhFactory.Type type, View.OnClickListener categoryTitleClickListener, RecyclerInFlightContentsCategoryViewController.Listener<MediaInfo> categoryViewControllerListener) {
            super(itemView);
            categoryViewController = RecyclerInFlightContentsCategoryViewController.setup(
                    itemView.findViewById(R.id.recyclerView),
                    type,
                    categoryViewControllerListener
            );
            // The title controller is wired to the shared title click listener; the two zero
            // arguments are passed to TextArrowViewController.setup unchanged.
            categoryTitleViewController = TextArrowViewController.setup(
                    itemView.findViewById(R.id.category_title),
                    0, 0,
                    categoryTitleClickListener
            );
        }
    }
}
