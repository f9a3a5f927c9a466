/*
 * Shows the current flight's favorite video series in a RecyclerView and reports row taps to a
 * caller-supplied Listener. The entries come from the InFlight given to set and are kept in
 * favoriteList, which delete taps also shrink. Each change calls refreshViews, which numbers the
 * request and asks DataSetCreator to build rows from the list and the flight's pairing and
 * playback state. A finished build reaches the adapter only if its number is still the latest. An
 * instance is obtained from setup, which configures adapter, layout, animation, separators and
 * recycling before any data arrives.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightContentsFavoriteCommonNoItemsVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsFavoriteVideoItemVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteVideoItemViewObject;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class RecyclerInFlightContentsFavoriteVideoViewController {

    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
    private final RecyclerXAdapter adapter;
    /**
     * Holds one entry per displayed row, in row order; set refills it, delete taps remove from it,
     * and every refresh reads it.
     */
    private final ArrayList<MediaFavoriteVo> favoriteList = new ArrayList<>();

    private InFlight inFlight;
    /**
     * Tags each build request; completions carrying an older value are ignored.
     */
    private int requestCode = 0;

    private RecyclerInFlightContentsFavoriteVideoViewController(final RecyclerView recyclerView, final Listener listener) {
        final Context context = recyclerView.getContext();

        adapter = new RecyclerXAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        final InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory = InFlightContentsFavoriteCommonNoItemsVhFactory.create();
        // Image, play and pause taps pass the bound favorite straight to the caller; delete
        // changes local state first.
        final InFlightContentsFavoriteVideoItemVhFactory<MediaFavoriteVo> itemVhFactory = InFlightContentsFavoriteVideoItemVhFactory.create(new InFlightContentsFavoriteVideoItemVhFactory.Listener<MediaFavoriteVo>() {
            @Override
            public void onImageClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo favoriteVo) {
                listener.onImageClickListener(favoriteVo);
            }

            @Override
            public void onPlayButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo favoriteVo) {
                listener.onItemPlayButtonClickListener(favoriteVo);
            }

            @Override
            public void onPauseButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo favoriteVo) {
                listener.onItemPauseButtonClickListener(favoriteVo);
            }

            @Override
            public void onDeleteButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo favoriteVo) {
                // Removes the favorite bound to the row. The view is rebuilt before the caller is
                // told about the deletion.
                favoriteList.remove(favoriteVo);
                refreshViews();
                listener.onItemDeleteButtonClickListener(favoriteVo);
            }
        });

        dataSetCreator = new DataSetCreator(noItemsVhFactory, itemVhFactory);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput workerArgument, DataSetCreatorResult workerResult) {
                // Discards results overtaken by a newer refresh. For example, after refreshes 5
                // and 6, a late result for 5 fails this check and the adapter keeps showing 6.
                if (requestCode != workerArgument.requestCode) {
                    return;
                }
                Logger.d("dataSetCreatorResult : " + workerResult);
                adapter.set(workerResult.dataSet);
            }
        };

        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // One drawable is reused for every separator. Its intrinsic height is both the drawn
            // thickness and the reserved gap.
            final Drawable borderDrawable = context.getDrawable(R.drawable.border_horizontal_margin_m);

            @Override
            public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
                Logger.d("onDraw");
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                final int childCount = parent.getChildCount();
                if (childCount == 0) {
                    return;
                }

                c.save();
                for (int index = 0; index < childCount; index++) {
                    final View child = parent.getChildAt(index);
                    // Draws the separator from the left padding to the right padding edge,
                    // starting at the child's decorated top, which is the top of the gap reserved
                    // in getItemOffsets.
                    if (shouldDrawBorder(child, parent)) {
                        borderDrawable.setBounds(
                                parent.getPaddingLeft(),
                                layoutManager.getDecoratedTop(child),
                                parent.getWidth() - parent.getPaddingRight(),
                                layoutManager.getDecoratedTop(child) + borderDrawable.getIntrinsicHeight()
                        );
                        borderDrawable.draw(c);
                    }
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                // Only rows after the first get top space. With a 1px drawable, positions 1, 2 and
                // so on each gain 1px above them, while position 0 gets none.
                if (!shouldDrawBorder(child, parent)) {
                    return;
                }
                outRect.set(
                        0,
                        borderDrawable.getIntrinsicHeight(), 0, 0
                );
            }

            private boolean shouldDrawBorder(final View child, final RecyclerView parent) {
                // Position 0 never gets a separator, so lines appear only between consecutive
                // rows.
                return parent.getChildViewHolder(child).getAdapterPosition() != 0;
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // Passes recycled holders, together with the RecyclerView, to the video item
                // factory's cleanup.
                InFlightContentsFavoriteVideoItemVhFactory.onViewRecycled(holder, recyclerView);
            }
        });

        // Triggers the first build while favoriteList is empty, so the no-items row appears
        // immediately.
        refreshViews();
    }

    public void set(@Nullable final InFlight inFlight) {
        // Compares by reference, so handing in the same InFlight object again is a no-op, even if
        // its fields changed.
        if (this.inFlight == inFlight) {
            return;
        }
        this.inFlight = inFlight;
        this.favoriteList.clear();
        if (this.inFlight != null) {
            // Reloads from the flight's video-series favorites, discarding earlier local
            // deletions; a null flight leaves the list empty.
            this.favoriteList.addAll(Arrays.asList(this.inFlight.inputInfoVo.favoriteVideoSeriesInfos));
        }
        refreshViews();
    }

    @NonNull
    public static RecyclerInFlightContentsFavoriteVideoViewController setup(@NonNull final RecyclerView recyclerView, @NonNull final Listener listener) {
        return new RecyclerInFlightContentsFavoriteVideoViewController(recyclerView, listener);
    }

    private void refreshViews() {
        // Any build already in flight becomes stale here, because its requestCode no longer
        // matches.
        requestCode++;
        dataSetCreator.work(
                new DataSetCreatorInput(requestCode, inFlight, favoriteList),
                dataSetCreatorListener
        );
    }

    private static class DataSetCreatorResult {
        @NonNull
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(@NonNull final RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    private static class DataSetCreatorInput {
        final int requestCode;
        @Nullable
        final InFlight inFlight;
        @NonNull
        final ArrayList<MediaFavoriteVo> favoriteList;

        private DataSetCreatorInput(final int requestCode, final InFlight inFlight, final ArrayList<MediaFavoriteVo> favoriteList) {
            this.requestCode = requestCode;
            this.inFlight = inFlight;
            this.favoriteList = favoriteList;
        }
    }

    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
        @NonNull
        private final InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory;
        @NonNull
        private final InFlightContentsFavoriteVideoItemVhFactory<MediaFavoriteVo> itemVhFactory;

        private DataSetCreator(@NonNull final InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory,
                               @NonNull final InFlightContentsFavoriteVideoItemVhFactory<MediaFavoriteVo> itemVhFactory) {
            this.noItemsVhFactory = noItemsVhFactory;
            this.itemVhFactory = itemVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(@NonNull final DataSetCreatorInput workerArgument) {
            final InFlight inFlight = workerArgument.inFlight;
            final RecyclerXDataSet.Builder dataSetBuilder = new RecyclerXDataSet.Builder();

            // With no favorites, the data set is a single row keyed "noItems", and flight state is
            // not consulted.
            if (workerArgument.favoriteList.isEmpty()) {
                dataSetBuilder.add(noItemsVhFactory, "noItems");
                return new DataSetCreatorResult(dataSetBuilder.build());
            }

            // A missing flight makes every row unpaired and not playing.
            final boolean isPaired = inFlight != null ? inFlight.pairingStatus.isPaired : false;
            final String serverPlayingMediaUri = inFlight != null ? inFlight.remoteControlInfo.mediaUri : null;
            final boolean serverPlaying = inFlight != null ? inFlight.remoteControlInfo.isPlaying() : false;

            for (final MediaFavoriteVo item : workerArgument.favoriteList) {
                // Marks a row as playing only if the remote side is playing and the media URIs are
                // equal under Objects.equals. For example, if playback is on and one favorite's
                // URI equals the remote one, only that row is true; two null URIs also count as
                // equal.
                final boolean isPlaying = serverPlaying && Objects.equals(item.mediaUri, serverPlayingMediaUri);
                // Null title and subtext become empty strings, so the view object always receives
                // non-null text.
                final InFlightContentsFavoriteVideoItemViewObject itemViewObject = InFlightContentsFavoriteVideoItemViewObject.create(
                        item,
                        item.mediaUri,
                        item.imageUri,
                        item.title != null ? item.title : "",
                        item.subtext != null ? item.subtext : "",
                        isPaired,
                        isPlaying
                );
                // Rows are added in list order and keyed by the view object's id.
                dataSetBuilder.add(itemVhFactory, itemViewObject.id, itemViewObject);
            }
            return new DataSetCreatorResult(dataSetBuilder.build());
        }
    }

    public interface Listener {
        void onImageClickListener(@NonNull MediaFavoriteVo favoriteVo);

        void onItemPlayButtonClickListener(@NonNull MediaFavoriteVo favoriteVo);

        void onItemPauseButtonClickListener(@NonNull MediaFavoriteVo favoriteVo);

        void onItemDeleteButtonClickListener(@NonNull MediaFavoriteVo favoriteVo);
    }
}
