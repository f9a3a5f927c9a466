/*
 * Shows the current flight's favorite movies in a RecyclerView and forwards row taps to a
 * caller-supplied Listener. The favorites live in favoriteList, loaded from the InFlight passed to
 * set and shrunk by delete taps. After every change, refreshViews bumps requestCode and hands a
 * snapshot request to DataSetCreator. DataSetCreator turns the list plus pairing and playback
 * state into either a single no-items row or one row per favorite. The completion listener applies
 * a result to the adapter only if it answers the latest request. Callers get an instance through
 * setup, which fully wires the RecyclerView, then push flight data with set.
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
import jp.co.norvolin.dom.adapters.InFlightContentsFavoriteMovieItemVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteMovieItemViewObject;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class RecyclerInFlightContentsFavoriteMovieViewController {
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
    private final RecyclerXAdapter adapter;
    /**
     * Rows mirror this list one-to-one and in the same order; a delete tap removes the entry
     * bound to its row.
     */
    private final ArrayList<MediaFavoriteVo> favoriteList = new ArrayList<>();

    private InFlight inFlight;
    /**
     * Incremented by every refreshViews call; a finished data-set build is applied only if it
     * carries the current value.
     */
    private int requestCode = 0;

    private RecyclerInFlightContentsFavoriteMovieViewController(final RecyclerView recyclerView, final Listener listener) {
        final Context context = recyclerView.getContext();

        adapter = new RecyclerXAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        final InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory = InFlightContentsFavoriteCommonNoItemsVhFactory.create();
        // Image, play and pause taps only forward the bound favorite to the caller; delete also
        // updates the local list first.
        final InFlightContentsFavoriteMovieItemVhFactory<MediaFavoriteVo> itemVhFactory = InFlightContentsFavoriteMovieItemVhFactory.create(new InFlightContentsFavoriteMovieItemVhFactory.Listener<MediaFavoriteVo>() {
            @Override
            public void onImageClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo movie) {
                listener.onImageClickListener(movie);
            }

            @Override
            public void onPlayButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo movie) {
                listener.onItemPlayButtonClickListener(movie);
            }

            @Override
            public void onPauseButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo movie) {
                listener.onItemPauseButtonClickListener(movie);
            }

            @Override
            public void onDeleteButtonClickListener(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull MediaFavoriteVo movie) {
                // Removes the favorite bound to the row. The list is rebuilt before the caller
                // hears about the deletion, so the row disappears regardless of what the caller
                // then does.
                favoriteList.remove(movie);
                refreshViews();
                listener.onItemDeleteButtonClickListener(movie);
            }
        });

        dataSetCreator = new DataSetCreator(noItemsVhFactory, itemVhFactory);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput workerArgument, DataSetCreatorResult workerResult) {
                // Drops stale results. For example, if refreshes 3 and 4 are both started and 3
                // finishes last, its requestCode of 3 no longer equals 4, so the adapter keeps 4's
                // data set.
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
            // The same drawable instance is shared by every row. It is re-bounded before each
            // draw, and its intrinsic height sets the gap that getItemOffsets reserves.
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
                    // Paints the border across the padded width, inside the gap above the child.
                    // It starts at the decorated top and spans the drawable's intrinsic height.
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
                // Reserves space only above rows that get a border. With an intrinsic height of
                // 2px, every row after the first is pushed down 2px, and the first row gets no
                // offset.
                if (!shouldDrawBorder(child, parent)) {
                    return;
                }
                outRect.set(
                        0,
                        borderDrawable.getIntrinsicHeight(), 0, 0
                );
            }

            private boolean shouldDrawBorder(final View child, final RecyclerView parent) {
                // A separator goes above every row except adapter position 0, so borders appear
                // only between rows, never above the first.
                return parent.getChildViewHolder(child).getAdapterPosition() != 0;
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // Lets the item factory release whatever its holder was bound to when the
                // RecyclerView recycles a row.
                InFlightContentsFavoriteMovieItemVhFactory.onViewRecycled(holder, recyclerView);
            }
        });

        // Runs once with an empty list and null flight, so the RecyclerView shows the no-items row
        // before set is ever called.
        refreshViews();
    }

    public void set(@Nullable final InFlight inFlight) {
        // Identity check only: passing the same InFlight instance again does not reload favorites,
        // even if its contents have changed.
        if (this.inFlight == inFlight) {
            return;
        }
        this.inFlight = inFlight;
        this.favoriteList.clear();
        if (this.inFlight != null) {
            // Replaces any favorites removed locally with the flight's full movie favorites; a
            // null flight leaves the list empty.
            this.favoriteList.addAll(Arrays.asList(this.inFlight.inputInfoVo.favoriteMovieInfos));
        }
        refreshViews();
    }

    @NonNull
    public static RecyclerInFlightContentsFavoriteMovieViewController setup(@NonNull final RecyclerView recyclerView, @NonNull final Listener listener) {
        return new RecyclerInFlightContentsFavoriteMovieViewController(recyclerView, listener);
    }

    private void refreshViews() {
        // Each call supersedes all earlier pending builds, since only the result tagged with the
        // newest code will be applied.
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
        private final InFlightContentsFavoriteMovieItemVhFactory<MediaFavoriteVo> itemVhFactory;

        private DataSetCreator(@NonNull final InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory,
                               @NonNull final InFlightContentsFavoriteMovieItemVhFactory<MediaFavoriteVo> itemVhFactory) {
            this.noItemsVhFactory = noItemsVhFactory;
            this.itemVhFactory = itemVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(@NonNull final DataSetCreatorInput workerArgument) {
            final InFlight inFlight = workerArgument.inFlight;
            final RecyclerXDataSet.Builder dataSetBuilder = new RecyclerXDataSet.Builder();

            // An empty list yields exactly one row keyed "noItems" instead of item rows; pairing
            // and playback state are never read in that case.
            if (workerArgument.favoriteList.isEmpty()) {
                dataSetBuilder.add(noItemsVhFactory, "noItems");
                return new DataSetCreatorResult(dataSetBuilder.build());
            }

            // Without a flight, every row is built as unpaired and not playing.
            final boolean isPaired = inFlight != null ? inFlight.pairingStatus.isPaired : false;
            final String serverPlayingMediaUri = inFlight != null ? inFlight.remoteControlInfo.mediaUri : null;
            final boolean serverPlaying = inFlight != null ? inFlight.remoteControlInfo.isPlaying() : false;

            for (final MediaFavoriteVo item : workerArgument.favoriteList) {
                // A row is playing only when the remote side reports playback and the URIs match
                // through Objects.equals. For example, with playback on and both URIs equal to the
                // same string, only that row is true. If both URIs are null they also count as
                // equal.
                final boolean isPlaying = serverPlaying && Objects.equals(item.mediaUri, serverPlayingMediaUri);
                final InFlightContentsFavoriteMovieItemViewObject itemViewObject = InFlightContentsFavoriteMovieItemViewObject.create(
                        item,
                        item.mediaUri,
                        item.imageUri,
                        item.title != null ? item.title : "",
                        isPaired,
                        isPlaying
                );
                // Each row is keyed by the view object's id and bound to the item factory, in
                // favoriteList order.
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
