/*
 * Shows one category of in-flight media as a horizontal RecyclerView list. The constructor wires
 * the adapter, the layout manager and two view-holder factories, one for media thumbnails and one
 * for a trailing "more" item, and forwards their clicks to the caller's Listener. Each call to set
 * stores the category, scrolls back to the start and calls refreshViews. refreshViews bumps
 * requestCode and hands a DataSetCreatorInput to the DataSetCreator worker. A finished result
 * reaches the adapter only if its request code still matches the latest one, so an older build
 * that completes late cannot overwrite newer data.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.adapters.InFlightContentsCategoryItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsCategoryMoreVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightContentsThumbnailInfoViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

/**
 * カテゴリ単位のデータを横並びのリストで表示するコントローラ
 * <p>
 * カテゴリの種別毎に固有のViewItemを生成し、Adapterのリスナを設定します。
 * メディアの項目の後に、必要に応じて「さらに見る」項目を追加します。
 */
public class RecyclerInFlightContentsCategoryViewController<MediaInfo> {

    //*************************************************************
    // field

    private int requestCode = 0;

    private final RecyclerView recyclerView;
    private final RecyclerXAdapter adapter;
    private final DataSetCreator<MediaInfo> dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult> dataSetCreatorListener;
    /**
     * The current category; it stays null until set is called, and a null category builds an empty
     * data set.
     */
    private RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObjectList;


    //*************************************************************
    // setup

    private RecyclerInFlightContentsCategoryViewController(RecyclerView recyclerView,
                                                           InFlightContentsCategoryItemVhFactory.Type type,
                                                           final Listener<MediaInfo> listener) {
        this.recyclerView = recyclerView;

        Context context = recyclerView.getContext();

        this.adapter = new RecyclerXAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation turns the category into a single sideways-scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // The Type picks the factory's item layout. The bridge renames callbacks on the way
        // through, so onPlayButtonClick reaches the caller as onMediaPlayButtonClick.
        InFlightContentsCategoryItemVhFactory<MediaInfo> categoryItemVhFactory = InFlightContentsCategoryItemVhFactory.create(type, new InFlightContentsCategoryItemVhFactory.Listener<MediaInfo>() {
            @Override
            public void onMediaInfoClick(MediaInfo item) {
                listener.onMediaInfoClick(item);
            }

            @Override
            public void onPlayButtonClick(MediaInfo item) {
                listener.onMediaPlayButtonClick(item);
            }

            @Override
            public void onFavoriteButtonClick(MediaInfo item) {
                listener.onFavoriteClick(item);
            }
        });
        // The "more" item's click hands the caller the whole category, not a single media entry.
        InFlightContentsCategoryMoreVhFactory<MediaInfo> categoryMoreVhFactory = InFlightContentsCategoryMoreVhFactory.create(type, new InFlightContentsCategoryMoreVhFactory.Listener<MediaInfo>() {
            @Override
            public void onMoreButtonClick(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> item) {
                listener.onCategoryMoreClick(item);
            }
        });
        // setup dataSetCreator and listener
        this.dataSetCreator = new DataSetCreator<>(categoryItemVhFactory, categoryMoreVhFactory);
        // One listener instance serves every request, so results are told apart only by the
        // request code carried in the input.
        this.dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput<MediaInfo> input, DataSetCreatorResult result) {
                // a newer request has been made.
                if (requestCode != input.requestCode) {
                    return;
                }
                Logger.d("dataSetCreatorResult : " + result);
                // Replaces the adapter's whole data set with the newly built one.
                adapter.set(result.dataSet);
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        // The first refresh runs with a null category, so the list starts empty under request code
        // 1.
        refreshViews();
    }

    public static <MediaInfo> RecyclerInFlightContentsCategoryViewController<MediaInfo> setup(RecyclerView view, InFlightContentsCategoryItemVhFactory.Type type, final Listener<MediaInfo> listener) {
        return new RecyclerInFlightContentsCategoryViewController<>(view, type, listener);
    }

    public interface Listener<MediaInfo> {

        void onCategoryMoreClick(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> result);

        void onMediaInfoClick(MediaInfo mediaInfo);

        void onMediaPlayButtonClick(MediaInfo mediaInfo);

        void onFavoriteClick(MediaInfo mediaInfo);
    }


    //*************************************************************
    // action

    public void set(RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category) {
        this.viewObjectList = category;

        // Jumping to the first position makes a new category start from its first item instead of
        // keeping the previous scroll offset.
        recyclerView.scrollToPosition(0);
        refreshViews();
    }

    private void refreshViews() {
        // Incrementing before the work is queued marks this request as the newest, which makes any
        // result still pending stale.
        requestCode++;

        dataSetCreator.work(new DataSetCreatorInput<>(requestCode, viewObjectList), dataSetCreatorListener);
    }


    //*************************************************************
    // sub class

    private static class DataSetCreatorInput<MediaInfo> {
        private final int requestCode;
        final RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObjectList;

        private DataSetCreatorInput(int requestCode, RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObjectList) {
            this.requestCode = requestCode;
            this.viewObjectList = viewObjectList;
        }
    }

    /**
     * Carries the built data set back to the completion callback.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    /**
     * Turns a category into adapter rows in performWorking. It holds only the two factories, so
     * building rows needs none of the controller's mutable state.
     */
    private static class DataSetCreator<MediaInfo> extends UiWorker<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult> {

        private final InFlightContentsCategoryItemVhFactory<MediaInfo> categoryItemVhFactory;
        private final InFlightContentsCategoryMoreVhFactory<MediaInfo> categoryMoreVhFactory;

        private DataSetCreator(InFlightContentsCategoryItemVhFactory<MediaInfo> categoryItemVhFactory,
                               InFlightContentsCategoryMoreVhFactory<MediaInfo> categoryMoreVhFactory) {
            this.categoryItemVhFactory = categoryItemVhFactory;
            this.categoryMoreVhFactory = categoryMoreVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput<MediaInfo> input) {
            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObjectList = input.viewObjectList;

            // A missing category yields an empty data set, which clears the list rather than
            // leaving old rows.
            if (viewObjectList == null) {
                return new DataSetCreatorResult(builder.build());
            }

            // One row per media entry, in list order, each added under its presentation's
            // identifier.
            for (InFlightContentsThumbnailInfoViewObject<MediaInfo> presentation : viewObjectList.mediaList) {
                builder.add(categoryItemVhFactory, presentation.identifier, presentation);
            }
            // The "more" row is appended last, only when visibleMore is set, and carries the whole
            // category. With the fixed "a" key there is at most one such row per data set.
            if (viewObjectList.visibleMore) {
                builder.add(categoryMoreVhFactory, "a", viewObjectList);
            }

            return new DataSetCreatorResult(builder.build());
        }
    }
}
