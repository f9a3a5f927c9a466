/*
 * Builds the in-flight media list screen as a vertical RecyclerView of rows: a year-month button,
 * an optional pickup carousel, history, new and recommend rows, one row per category, and an
 * optional audio annotation. Callers pass a view object through set(). Every set() and the
 * constructor call refreshViews(), which tags the input with a fresh requestCode and hands it to
 * DataSetCreator. The listener then applies only the result whose code still matches. A
 * LifecycleTimer bound to the lifecycle owner advances the pickup carousel every few seconds. It
 * runs only while the pickup list holds at least two items, and any page change resets it. All
 * click events from the row factories are forwarded unchanged to the caller's Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import jp.co.norvolin.dom.adapters.InFlightContentsAudioAnnotationVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsCategoryItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsCategoryRecyclerVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsPickupItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsPickupRecyclerVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsYearMonthButtonVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.utils.LifecycleTimer;
import jp.co.norvolin.dom.utils.LifecycleTimerIntervalCreator;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

public class RecyclerInFlightContentsMediaListViewController<MediaInfo> {

    /**
     * MEMO: ピックアップとしては1種類のみであり、識別子のみ定義している.
     */
    private static final String ITEM_TAG_PICKUP = "b-inflight";

    /**
     * Incremented by every refreshViews() call. The completion listener uses it to tell the newest
     * request from older ones still pending.
     */
    private int requestCode = 0;
    /**
     * Null until the first set() call. The constructor's refreshViews() therefore builds an empty
     * data set.
     */
    private RecyclerInFlightContentsMediaListViewObject<MediaInfo> viewObject;
    private final RecyclerXAdapter adapter;
    private final DataSetCreator<MediaInfo> dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult> dataSetCreatorListener;

    public static <MediaInfo> RecyclerInFlightContentsMediaListViewController<MediaInfo> setup(
            @NonNull RecyclerView recyclerView, @NonNull InFlightContentsCategoryItemVhFactory.Type categoryItemType,
            @NonNull InFlightContentsPickupItemVhFactory.Type pickupItemType,
            @NonNull LifecycleOwner lifecycleOwner, @NonNull Listener<MediaInfo> listener
    ) {
        return new RecyclerInFlightContentsMediaListViewController<>(recyclerView, categoryItemType, pickupItemType, lifecycleOwner, listener);
    }

    /**
     * Time in milliseconds between automatic advances of the pickup carousel.
     */
    private static final long PICKUP_AUTOSCROLL_INTERVAL_MILLIS = 3000;
    private RecyclerInFlightContentsMediaListViewController(
            @NonNull final RecyclerView recyclerView, @NonNull InFlightContentsCategoryItemVhFactory.Type categoryItemType,
            @NonNull InFlightContentsPickupItemVhFactory.Type pickupItemType,
            @NonNull LifecycleOwner lifecycleOwner, @NonNull final Listener<MediaInfo> listener
    ) {
        final Context context = recyclerView.getContext();
        adapter = new RecyclerXAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        LifecycleTimerIntervalCreator lifecycleTimerIntervalCreator = new LifecycleTimerIntervalCreator(
                recyclerView, PICKUP_AUTOSCROLL_INTERVAL_MILLIS, new Runnable() {
            @Override
            public void run() {
                Logger.d("onPickupTimer");
                // Looks up the pickup row's holder through its tag's item id. Null means the row
                // is not currently laid out, and then the tick does nothing.
                ViewHolder holder = recyclerView.findViewHolderForItemId(adapter.getItemIdFromItemTag(ITEM_TAG_PICKUP));
                if (holder instanceof InFlightContentsPickupRecyclerVhFactory.Vh) {
                    ((InFlightContentsPickupRecyclerVhFactory.Vh) holder).scrollToNextPage();

                } else if (holder != null) {
                    Logger.w("ViewHolderの型が違う. holder=" + holder.getClass());
                }
            }
        });
        final LifecycleTimer lifecycleTimer = new LifecycleTimer(lifecycleTimerIntervalCreator);
        // Registering the timer as a lifecycle observer lets the owner's lifecycle drive it. This
        // controller only switches it on or off and resets it.
        lifecycleOwner.getLifecycle().addObserver(lifecycleTimer);

        InFlightContentsYearMonthButtonVhFactory<MediaInfo> yearMonthButtonVhFactory = InFlightContentsYearMonthButtonVhFactory.create(
                new InFlightContentsYearMonthButtonVhFactory.Listener() {
                    @Override
                    public void onButtonClick() {
                        listener.onYearMonthButtonClick();
                    }
                });
        InFlightContentsPickupRecyclerVhFactory<MediaInfo> inFlightPickupRecyclerVhFactory = InFlightContentsPickupRecyclerVhFactory.create(pickupItemType,
                new InFlightContentsPickupRecyclerVhFactory.Listener<MediaInfo>() {
                    @Override
                    public void onMediaInfoClick(MediaInfo viewObject) {
                        listener.onMediaInFlightInfoClick(viewObject);
                    }

                    @Override
                    public void onFavoriteButtonClick(MediaInfo viewObject) {
                        listener.onFavoriteInFlightClick(viewObject);
                    }

                    @Override
                    public void onPageChanged(int currentPage) {
                        ViewHolder holder = recyclerView.findViewHolderForItemId(adapter.getItemIdFromItemTag(ITEM_TAG_PICKUP));
                        if (holder instanceof InFlightContentsPickupRecyclerVhFactory.Vh) {
                            ((InFlightContentsPickupRecyclerVhFactory.Vh) holder).selectBullet(currentPage);

                        } else if (holder != null) {
                            Logger.w("ViewHolderの型が違う. holder=" + holder.getClass());
                        }
                        // Resetting here covers both timer-driven and user-driven page changes, so
                        // a manual swipe restarts the full interval before the next auto-advance.
                        lifecycleTimer.resetTimer();
                    }
                });
        InFlightContentsCategoryRecyclerVhFactory<MediaInfo> inFlightContentsCategoryRecyclerVhFactory = InFlightContentsCategoryRecyclerVhFactory.create(categoryItemType,
                RecyclerInFlightContentsMediaListViewObject.CategoryType.CATEGORIES,
                new InFlightContentsCategoryRecyclerVhFactory.Listener<MediaInfo>() {
                    @Override
                    public void onCategoryTitleClick(@NonNull RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category) {
                        listener.onCategoryTitleClick(category);
                    }

                    @Override
                    public void onCategoryMoreClick(@NonNull RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> category) {
                        listener.onCategoryMoreClick(category);
                    }

                    @Override
                    public void onMediaPlayButtonClick(MediaInfo viewObject) {
                        listener.onMediaInFlightPlayButtonClick(viewObject);
                    }

                    @Override
                    public void onMediaInfoClick(MediaInfo viewObject) {
                        listener.onMediaInFlightInfoClick(viewObject);
                    }

                    @Override
                    public void onFavoriteClick(MediaInfo viewObject) {
                        listener.onFavoriteInFlightClick(viewObject);
                    }
                });
        InFlightContentsAudioAnnotationVhFactory audioAnnotationVhFactory = InFlightContentsAudioAnnotationVhFactory.create();

        // Holds the four row factories, so the view holders it creates send their clicks to the
        // anonymous listeners above.
        dataSetCreator = new DataSetCreator<>(
                yearMonthButtonVhFactory, inFlightPickupRecyclerVhFactory,
                inFlightContentsCategoryRecyclerVhFactory, audioAnnotationVhFactory
        );
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(@NonNull DataSetCreatorInput<MediaInfo> workerInput, @NonNull DataSetCreatorResult workerResult) {

                // - [正常ケース] Inputの生成タイミングと結果受け取りタイミングが同じ → Resultを設定する
                // - [異常ケース] 結果受け取りタイミングの時点では離脱済み                → 前画面のViewControllerに伝播させない（NG）
                if (!(requestCode == workerInput.requestCode)) {
                    return;
                }

                Logger.d("dataSetCreatorResult : " + workerResult);

                {
                    int size = 0;
                    // Any null link in the chain leaves size at 0, which disables the timer.
                    if (workerInput.viewObject != null &&
                            workerInput.viewObject.inFlightMediaContents != null &&
                            workerInput.viewObject.inFlightMediaContents.pickupList != null) {
                        size = workerInput.viewObject.inFlightMediaContents.pickupList.mediaList.size();
                    }

                    // A single pickup item gives size 1, so the timer is disabled and there is
                    // nothing to page to. Three items give size 3, so it is enabled.
                    boolean isTimerEnabled = 2 <= size;
                    lifecycleTimer.setEnabled(isTimerEnabled);
                }

                // The timer is switched before the new rows are installed. The whole data set is
                // replaced, not patched.
                adapter.set(workerResult.dataSet);
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        // Must come last, after dataSetCreator and dataSetCreatorListener are assigned, because
        // refreshViews() uses both.
        refreshViews();
    }

    /**
     * Replaces the whole view object. Every call rebuilds all rows from scratch.
     */
    public void set(@NonNull RecyclerInFlightContentsMediaListViewObject<MediaInfo> viewObject) {
        this.viewObject = viewObject;

        refreshViews();
    }

    private void refreshViews() {
        // Incremented before the input is created, so each request carries a unique, increasing
        // code.
        requestCode++;
        DataSetCreatorInput<MediaInfo> input = new DataSetCreatorInput<>(requestCode, viewObject);
        dataSetCreator.work(input, dataSetCreatorListener);
    }


    public interface Listener<T> {

        void onYearMonthButtonClick();
        void onMediaInFlightInfoClick(T inFlightInfo);
        void onMediaInFlightPlayButtonClick(T item);
        void onCategoryTitleClick(@NonNull RecyclerInFlightContentsMediaListViewObject.Category<T> inFlightCategory);
        void onCategoryMoreClick(@NonNull RecyclerInFlightContentsMediaListViewObject.Category<T> inFlightCategory);
        void onFavoriteInFlightClick(T viewObject);
    }

    /**
     * Pairs the view object with the requestCode current when the request was made, so the
     * listener can check that the result is still wanted.
     */
    private static class DataSetCreatorInput<T> {
        private final int requestCode;
        final RecyclerInFlightContentsMediaListViewObject<T> viewObject;

        private DataSetCreatorInput(
                int requestCode, @Nullable RecyclerInFlightContentsMediaListViewObject<T> viewObject
        ) {
            this.requestCode = requestCode;
            this.viewObject = viewObject;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(@NonNull RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    /**
     * Turns a view object into an ordered RecyclerXDataSet. Each row is added with a factory, a
     * tag and the object that the row binds.
     */
    private static class DataSetCreator<T> extends UiWorker<DataSetCreatorInput<T>, DataSetCreatorResult> {
        private final InFlightContentsYearMonthButtonVhFactory<T> yearMonthButtonVhFactory;
        private final InFlightContentsPickupRecyclerVhFactory<T> inFlightPickupRecyclerVhFactory;
        private final InFlightContentsCategoryRecyclerVhFactory<T> inFlightContentsCategoryRecyclerVhFactory;
        private final InFlightContentsAudioAnnotationVhFactory audioAnnotationVhFactory;

        private DataSetCreator(
                InFlightContentsYearMonthButtonVhFactory<T> yearMonthButtonVhFactory,
                InFlightContentsPickupRecyclerVhFactory<T> inFlightPickupRecyclerVhFactory,
                InFlightContentsCategoryRecyclerVhFactory<T> inFlightContentsCategoryRecyclerVhFactory,
                InFlightContentsAudioAnnotationVhFactory audioAnnotationVhFactory
        ) {
            this.yearMonthButtonVhFactory = yearMonthButtonVhFactory;
            this.inFlightPickupRecyclerVhFactory = inFlightPickupRecyclerVhFactory;
            this.inFlightContentsCategoryRecyclerVhFactory = inFlightContentsCategoryRecyclerVhFactory;
            this.audioAnnotationVhFactory = audioAnnotationVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(@NonNull DataSetCreatorInput<T> workerInput) {
            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            RecyclerInFlightContentsMediaListViewObject<T> viewObject = workerInput.viewObject;

            // With no view object the result is an empty data set, so the list shows nothing.
            if (viewObject == null) {
                return new DataSetCreatorResult(builder.build());
            }

            if (viewObject.inFlightMediaContents != null) {
                RecyclerInFlightContentsMediaListViewObject.Contents<T> listContents = viewObject.inFlightMediaContents;

                // (第1セクション)年月表示エリア(Year-MonthButton)
                {
                    // Whenever contents exist, the year-month row is always added first and
                    // receives the whole view object.
                    builder.add(yearMonthButtonVhFactory, "a", viewObject);
                }

                // (第2セクション)ピックアップエリア（InFlight）
                if (listContents.pickupList != null) {
                    // Without a pickup list there is no row with this tag, so the timer and page
                    // lookups find no holder.
                    builder.add(inFlightPickupRecyclerVhFactory, ITEM_TAG_PICKUP, listContents.pickupList);
                }

                // (第3セクション)視聴履歴エリア（InFlight）
                if (listContents.historyList != null) {
                    builder.add(inFlightContentsCategoryRecyclerVhFactory, "c-inflight", listContents.historyList);
                }

                // (第4セクション)新着エリア（InFlight）
                if (listContents.newList != null) {
                    builder.add(inFlightContentsCategoryRecyclerVhFactory, "d-inflight", listContents.newList);
                }

                // (第5セクション)おすすめエリア（InFlight）
                if (listContents.recommendList != null) {
                    builder.add(inFlightContentsCategoryRecyclerVhFactory, "e-inflight", listContents.recommendList);
                }

                // (第6セクション)カテゴリエリア（InFlight）
                if (listContents.categoryList != null) {
                    // Each category becomes its own row. The tag is built from the category
                    // identifier, so distinct identifiers yield distinct tags.
                    for (RecyclerInFlightContentsMediaListViewObject.Category<T> listCategory : listContents.categoryList) {
                        builder.add(inFlightContentsCategoryRecyclerVhFactory, "f-inflight-" + listCategory.identifier, listCategory);
                    }
                }

            }

            // (第7セクション)オーディオの注釈
            if (viewObject.isVisibleAnnotation) {
                builder.add(audioAnnotationVhFactory, "g-inflight", null);
            }

            return new DataSetCreatorResult(builder.build());
        }
    }
}
