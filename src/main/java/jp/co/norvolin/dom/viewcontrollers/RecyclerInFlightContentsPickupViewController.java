/*
 * Drives a horizontal, snapping RecyclerView with one card per pickup media item. It tracks which
 * card is current and can step to the next card, wrapping back to the first after the last. As in
 * the list controller, set() and the constructor call refreshViews(), and a requestCode check
 * keeps only the newest data set. That completion also records the last valid index for paging.
 * Scroll events update the current position and report it to the Listener. An item decoration pads
 * the first and last cards so they can snap to the center.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.adapters.InFlightContentsPickupItemVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightContentsThumbnailInfoViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

public class RecyclerInFlightContentsPickupViewController<MediaInfo> {

    private int requestCode = 0;
    /**
     * Index of the card treated as current. The scroll listener and scrollToNextPage() both update
     * it.
     */
    private int position;
    /**
     * Index of the last card, set when each data set is applied. It is -1 when the data set is
     * empty.
     */
    private int maxPosition;
    private final RecyclerView recyclerView;
    private final RecyclerXAdapter adapter;
    private RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObjectList;
    private final DataSetCreator<MediaInfo> dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult> dataSetCreatorListener;

    public static <MediaInfo> RecyclerInFlightContentsPickupViewController<MediaInfo> setup(
            @NonNull RecyclerView recyclerView, @NonNull InFlightContentsPickupItemVhFactory.Type type,
            @NonNull final Listener<MediaInfo> listener
    ) {
        return new RecyclerInFlightContentsPickupViewController<>(recyclerView, type, listener);
    }

    private RecyclerInFlightContentsPickupViewController(
            @NonNull RecyclerView recyclerView, @NonNull InFlightContentsPickupItemVhFactory.Type type,
            @NonNull final Listener<MediaInfo> listener
    ) {
        this.recyclerView = recyclerView;
        Context context = recyclerView.getContext();
        adapter = new RecyclerXAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //水平スクロール有効
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        InFlightContentsPickupItemVhFactory<MediaInfo> pickupItemVhFactory = InFlightContentsPickupItemVhFactory.create(
                type, new InFlightContentsPickupItemVhFactory.Listener<MediaInfo>() {
                    @Override
                    public void onMediaInfoClick(MediaInfo viewObject) {
                        listener.onMediaInfoClick(viewObject);
                    }

                    @Override
                    public void onFavoriteButtonClick(MediaInfo viewObject) {
                        listener.onFavoriteClick(viewObject);
                    }
                }
        );

        dataSetCreator = new DataSetCreator<>(pickupItemVhFactory);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput<MediaInfo>, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(@NonNull DataSetCreatorInput<MediaInfo> workerInput, @NonNull DataSetCreatorResult workerResult) {

                // - [正常ケース] Inputの生成タイミングと結果受け取りタイミングが同じ → Resultを設定する
                // - [異常ケース] 結果受け取りタイミングの時点では離脱済み                → 前画面のViewControllerに伝播させない（NG）
                if (!(requestCode == workerInput.requestCode)) {
                    return;
                }

                // For example, 3 cards give a maxPosition of 2, and an empty list gives -1.
                maxPosition = workerResult.dataSet.getItemCount() - 1; //位置ゼロオリジン

                Logger.d("dataSetCreatorResult : " + workerResult);
                adapter.set(workerResult.dataSet);
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager); // 自動スクロールの対象メソッドにはこれが必須
        recyclerView.setItemAnimator(itemAnimator);

        // スクロールを一定位置で止める
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // 両端の余白サイズ設定用

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                //(検出)メインコンテキスト上のカードのサイズ
                final int viewWidth = parent.getWidth();
                // An UNSPECIFIED spec with size 0 lets the card measure at its natural width,
                // independent of the parent.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //引数：サイズ, モード
                view.measure(widthSpec, widthSpec); //引数：(仮想的な)Viewの幅, (仮想的な)Viewの高さ
                final int childWidth = view.getMeasuredWidth();

                //(設定)左右の余白サイズ
                int offset = (viewWidth - childWidth) / 2;

                int pos = parent.getChildAdapterPosition(view); //位置ゼロオリジン
                if(0 == pos) {
                    outRect.left = offset;
                }
                // Uses the state's item count, so the right padding goes only to the card at the
                // last adapter position.
                if(state.getItemCount()-1 == pos) {
                    outRect.right = offset;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a card that is fully visible counts as the current page. While no card is
                // fully visible, position stays unchanged and no page change is reported.
                final int posFirst = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (RecyclerView.NO_POSITION == posFirst) {
                    return;
                }

                // Keeping position in step with the scroll means a manual swipe also moves the
                // starting point of the next scrollToNextPage() call.
                position = posFirst;
                listener.onPageChanged(posFirst);
            }
        });

        refreshViews();
    }

    public void set(@NonNull RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObjectList) {
        this.viewObjectList = viewObjectList;

        refreshViews();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Advances one card and wraps after the last. With maxPosition 2, position goes 0, 1, 2, 0.
     * With an empty list (maxPosition -1), position becomes 0.
     */
    public void scrollToNextPage() {
        if (position<maxPosition) {position++;}
        else {position=0;}

        Logger.d("next position=" + position);
        recyclerView.smoothScrollToPosition(position);
    }

    private void refreshViews() {
        // Incremented before the input is created, so a result from an earlier call is ignored by
        // the listener.
        requestCode++;
        DataSetCreatorInput<MediaInfo> input = new DataSetCreatorInput<>(requestCode, viewObjectList);
        dataSetCreator.work(input, dataSetCreatorListener);
    }


    public interface Listener<T> {
        void onPageChanged(int currentPage);
        void onMediaInfoClick(T inFlightInfo);
        void onFavoriteClick(T viewObject);
    }

    private static class DataSetCreatorInput<T> {
        private final int requestCode;
        final RecyclerInFlightContentsMediaListViewObject.Category<T> viewObjectList;

        private DataSetCreatorInput(
                int requestCode, @Nullable RecyclerInFlightContentsMediaListViewObject.Category<T> viewObjectList
        ) {
            this.requestCode = requestCode;
            this.viewObjectList = viewObjectList;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(@NonNull RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    private static class DataSetCreator<T> extends UiWorker<DataSetCreatorInput<T>, DataSetCreatorResult> {
        private final InFlightContentsPickupItemVhFactory<T> pickupItemVhFactory;

        private DataSetCreator(
                InFlightContentsPickupItemVhFactory<T> pickupItemVhFactory
        ) {
            this.pickupItemVhFactory = pickupItemVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(@NonNull DataSetCreatorInput<T> workerInput) {
            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            RecyclerInFlightContentsMediaListViewObject.Category<T> viewObjectList = workerInput.viewObjectList;

            if (viewObjectList == null) {
                return new DataSetCreatorResult(builder.build());
            }

            // Each media item becomes one card, and its identifier is used as the row tag.
            for (InFlightContentsThumbnailInfoViewObject<T> listItem : viewObjectList.mediaList) {
                builder.add(pickupItemVhFactory, listItem.identifier, listItem);
            }

            return new DataSetCreatorResult(builder.build());
        }
    }
}
