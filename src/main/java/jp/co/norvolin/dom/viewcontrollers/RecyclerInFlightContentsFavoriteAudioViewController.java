/*
 * Shows an in-flight list of favorite audio tracks in a RecyclerView: a header row, then one row
 * per favorite, or a single placeholder row when there are none. The controller keeps its own list
 * of favorites and a sort-mode flag. Every change (a new InFlight, a drag move, a delete, a sort
 * toggle) calls refreshViews, which passes the current state to DataSetCreator. A built data set
 * reaches the adapter only if its request code is still the latest. Drags reorder the local list
 * row by row and report one from/to move to the Listener when the drag ends, while button clicks
 * are forwarded to the Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightContentsFavoriteAudioHeaderVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsFavoriteAudioItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsFavoriteCommonNoItemsVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteAudioHeaderViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteAudioItemViewObject;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class RecyclerInFlightContentsFavoriteAudioViewController {
	/**
	 * Has no fields; the one instance goes into the header view object and comes back in the
	 * header play-all and pause callbacks.
	 */
	public static class HeaderData {
	}


	public interface Listener {
		void onHeaderPlayAllButtonClickListener(HeaderData data);
		void onHeaderPauseButtonClickListener(HeaderData data);
		void onItemPlayButtonClickListener(MediaFavoriteVo item);
		void onItemPauseButtonClickListener(MediaFavoriteVo item);
		void onItemDeleteButtonClickListener(MediaFavoriteVo item);
		void onItemMoveListener(MediaFavoriteVo fromItem, MediaFavoriteVo toItem);
		void onImageClickListener(MediaFavoriteVo input);
	}


//region field

	private final Context context;
	private final RecyclerXAdapter adapter;
	/**
	 * May be null, in which case the rows are built as unpaired and not playing.
	 */
	private InFlight inFlight;
	/**
	 * Switched only by the header's sort and done buttons, and passed to both the header and the
	 * item view objects.
	 */
	private boolean isSortMode = false;

	private final HeaderData headerData = new HeaderData();
	/**
	 * Local, reorderable copy of the favorites. Drag and delete change it before the Listener
	 * hears of the change. The row at adapter position p (p ≥ 1) shows index p - 1, because the
	 * header sits at position 0.
	 */
	private final ArrayList<MediaFavoriteVo> favoriteList = new ArrayList<>();

	private final DataSetCreator dataSetCreator;

	/**
	 * Raised on each refresh, and only the result carrying the current value is applied, so an
	 * older build that finishes late cannot overwrite a newer one.
	 */
	private int requestCode = 0;
	private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
//endregion


//region public

	public void set(InFlight inFlight) {
		// Compares by identity, so passing the same instance again does not reload its favorites
		// even if they have changed.
		if (this.inFlight == inFlight) {
			return;
		}
		this.inFlight = inFlight;
		this.favoriteList.clear();
		if (inFlight != null) {
			// addAll copies the array's elements, so later local reordering leaves the array's
			// order untouched.
			this.favoriteList.addAll(Arrays.asList(inFlight.inputInfoVo.favoriteAudioTrackInfos));
		}
		refreshViews();
	}
//endregion


//region static

	public static RecyclerInFlightContentsFavoriteAudioViewController setup(
		RecyclerView recyclerView,
		Listener listener
	) {
		return new RecyclerInFlightContentsFavoriteAudioViewController(recyclerView, listener);
	}
//endregion


//region private

	private RecyclerInFlightContentsFavoriteAudioViewController(RecyclerView recyclerView, Listener listener) {
		context = recyclerView.getContext();
		adapter = new RecyclerXAdapter();

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

		// Allows up and down drags and no swipe directions.
		ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.SimpleCallback(
			ItemTouchHelper.UP | ItemTouchHelper.DOWN,
			0
		) {
			@Override
			public boolean isLongPressDragEnabled() {
				// Long-press dragging is off; a drag starts only when an item row calls
				// onStartDragListener.
				return false;
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				return false;
			}

			// Hold the pair from the latest onMove during one drag. After passing several rows,
			// only the dragged item and the final target are reported.
			private MediaFavoriteVo fromMediaItem = null;
			private MediaFavoriteVo toMediaItem = null;

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				Logger.d("Drag onMove : viewHolder=" + viewHolder.toString() + " target=" + target.toString());
				// A target that is not an item row, such as the header, refuses the move, so an
				// item cannot be dragged above the header.
				if (target instanceof InFlightContentsFavoriteAudioItemVhFactory.Vh == false) {
					return false;
				}
				MediaFavoriteVo fromItem = InFlightContentsFavoriteAudioItemVhFactory.getValue(viewHolder, MediaFavoriteVo.class);
				MediaFavoriteVo toItem = InFlightContentsFavoriteAudioItemVhFactory.getValue(target, MediaFavoriteVo.class);

				this.fromMediaItem = fromItem;
				this.toMediaItem = toItem;

				// Positions are found by mediaUri in the local list rather than taken from the
				// adapter.
				int fromIndex = findItemIndexByItemId(fromItem);
				int toIndex = findItemIndexByItemId(toItem);
				Logger.d("Drag onMove : fromIndex=" + fromIndex + " toIndex=" + toIndex);
				if (fromIndex < 0 || toIndex < 0) {
					return false;
				}

				// Remove-then-insert moves the item. For example, dragging A onto C in [A, B, C]
				// gives [B, C] and then [B, C, A].
				MediaFavoriteVo item = favoriteList.remove(fromIndex);
				favoriteList.add(toIndex, item);
				refreshViews();
				return true;
			}

			// Linear search that returns the first favorite with an equal mediaUri (a null equals
			// a null), or -1 if there is none.
			private int findItemIndexByItemId(MediaFavoriteVo item) {
				int size = favoriteList.size();
				for (int i = 0; i < size; i++) {
					if (Objects.equals(favoriteList.get(i).mediaUri, item.mediaUri)) {
						return i;
					}
				}
				return -1;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				// Idle state with a null holder marks the end of a drag. The pair is cleared
				// before the call, so one drag reports exactly one move, and a drag with no
				// accepted onMove reports nothing.
				if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && viewHolder == null) {
					if (fromMediaItem != null && toMediaItem != null) {
						MediaFavoriteVo fromItem = fromMediaItem;
						MediaFavoriteVo toItem = toMediaItem;
						fromMediaItem = null;
						toMediaItem = null;
						listener.onItemMoveListener(fromItem, toItem);
					}
				}
			}
		};
		ItemTouchHelper itemDragTouchHelper = new ItemTouchHelper(dragCallback);
		itemDragTouchHelper.attachToRecyclerView(recyclerView);

		InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory = InFlightContentsFavoriteCommonNoItemsVhFactory.create();
		InFlightContentsFavoriteAudioHeaderVhFactory<HeaderData> headerVhFactory = InFlightContentsFavoriteAudioHeaderVhFactory.create(new InFlightContentsFavoriteAudioHeaderVhFactory.Listener<HeaderData>() {
			@Override
			public void onSortModeButtonClickListener(RecyclerView.ViewHolder viewHolder, HeaderData item) {
				// Only the flag changes; the rebuilt rows pick it up through the view objects.
				isSortMode = true;
				refreshViews();
			}

			@Override
			public void onSortModeDoneButtonClickListener(RecyclerView.ViewHolder viewHolder, HeaderData item) {
				isSortMode = false;
				refreshViews();
			}

			@Override
			public void onPlayAllButtonClickListener(RecyclerView.ViewHolder viewHolder, HeaderData item) {
				listener.onHeaderPlayAllButtonClickListener(item);
			}

			@Override
			public void onPauseButtonClickListener(RecyclerView.ViewHolder viewHolder, HeaderData item) {
				listener.onHeaderPauseButtonClickListener(item);
			}
		});
		InFlightContentsFavoriteAudioItemVhFactory<MediaFavoriteVo> itemVhFactory = InFlightContentsFavoriteAudioItemVhFactory.create(new InFlightContentsFavoriteAudioItemVhFactory.Listener<MediaFavoriteVo>() {
			@Override
			public void onPlayButtonClickListener(RecyclerView.ViewHolder viewHolder, MediaFavoriteVo item) {
				listener.onItemPlayButtonClickListener(item);
			}

			@Override
			public void onPauseButtonClickListener(RecyclerView.ViewHolder viewHolder, MediaFavoriteVo item) {
				listener.onItemPauseButtonClickListener(item);
			}

			@Override
			public void onDeleteButtonClickListener(RecyclerView.ViewHolder viewHolder, MediaFavoriteVo item) {
				// Removes the favorite bound to the row. The list is updated and refreshed before
				// the Listener is told.
				favoriteList.remove(item);
				refreshViews();
				listener.onItemDeleteButtonClickListener(item);
			}

			@Override
			public void onStartDragListener(RecyclerView.ViewHolder viewHolder) {
				itemDragTouchHelper.startDrag(viewHolder);
			}

			@Override
			public void onImageClickListener(RecyclerView.ViewHolder viewHolder, MediaFavoriteVo item) {
				listener.onImageClickListener(item);
			}
		});

		dataSetCreator = new DataSetCreator(
			noItemsVhFactory,
			headerVhFactory,
			itemVhFactory
		);
		dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
			@Override
			public void onWorkComplete(DataSetCreatorInput dataSetCreatorInput, DataSetCreatorResult dataSetCreatorResult) {
				// Results from superseded requests are ignored.
				if (requestCode != dataSetCreatorInput.requestCode) {
					return;
				}

				Logger.d("dataSetCreatorResult : " + dataSetCreatorResult);
				adapter.set(dataSetCreatorResult.dataSet);
			}
		};

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(itemAnimator);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			// Loaded once and reused for every row the decoration draws.
			final Drawable borderDrawable = context.getDrawable(R.drawable.border_horizontal_margin_m);

			@Override
			public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
				Logger.d("onDraw");
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager == null) {
					return;
				}
				int childCount = recyclerView.getChildCount();
				if (childCount == 0) {
					return;
				}
				// The save/restore pair keeps any canvas state changes inside this pass.
				c.save();
				for (int i = 0; i < childCount; i++) {
					View child = recyclerView.getChildAt(i);
					if (shouldDrawBorder(child, recyclerView)) {
						// Spans the RecyclerView width inside its horizontal padding, across the
						// top strip of the child's decorated area. That strip is the drawable's
						// intrinsic height, which getItemOffsets reserves.
						borderDrawable.setBounds(
							recyclerView.getPaddingLeft(),
							layoutManager.getDecoratedTop(child),
							recyclerView.getWidth() - recyclerView.getPaddingRight(),
							layoutManager.getDecoratedTop(child) + borderDrawable.getIntrinsicHeight()
						);
						borderDrawable.draw(c);
					}
				}
				c.restore();
			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				if (shouldDrawBorder(view, parent) == false) {
					return;
				}
				// Reserves space above the row for the border and leaves the other sides
				// unchanged.
				outRect.set(0, borderDrawable.getIntrinsicHeight(), 0, 0);
			}

			private boolean shouldDrawBorder(View view, RecyclerView parent) {
				// True from the second item row on (header 0, first item 1), so borders separate
				// consecutive items. A holder without an adapter position (-1) gets none.
				return parent.getChildViewHolder(view).getAdapterPosition() > 1;
			}
		});
		recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override
			public void onViewRecycled(RecyclerView.ViewHolder holder) {
				// Every recycled holder is handed to the item factory's static hook, whatever the
				// row type.
				InFlightContentsFavoriteAudioItemVhFactory.onViewRecycled(holder, recyclerView);
			}
		});

		// First build; the list is still empty at this point, so it yields the placeholder row.
		refreshViews();
	}

	private void refreshViews() {
		// Raised before the input is built, so the input carries the newest code that
		// onWorkComplete checks against.
		this.requestCode++;
		dataSetCreator.work(new DataSetCreatorInput(this.requestCode, this.context, this.headerData, this.inFlight, favoriteList, this.isSortMode), dataSetCreatorListener);
	}

	/**
	 * Turns a DataSetCreatorInput into the adapter's rows using the three factories.
	 */
	private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
		private final InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory;
		private final InFlightContentsFavoriteAudioHeaderVhFactory<HeaderData> headerVhFactory;
		private final InFlightContentsFavoriteAudioItemVhFactory<MediaFavoriteVo> itemVhFactory;

		private DataSetCreator(
			InFlightContentsFavoriteCommonNoItemsVhFactory noItemsVhFactory,
			InFlightContentsFavoriteAudioHeaderVhFactory<HeaderData> headerVhFactory,
			InFlightContentsFavoriteAudioItemVhFactory<MediaFavoriteVo> itemVhFactory
		) {
			this.noItemsVhFactory = noItemsVhFactory;
			this.headerVhFactory = headerVhFactory;
			this.itemVhFactory = itemVhFactory;
		}

		@Override
		protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
			Context context = input.context;
			HeaderData headerData = input.headerData;
			InFlight inFlight = input.inFlight;
			RecyclerXDataSet.Builder dataSetBuilder = new RecyclerXDataSet.Builder();
			// An empty list gives only the placeholder row, with no header.
			if (input.favoriteList.isEmpty()) {
				dataSetBuilder.add(noItemsVhFactory, "noItems");
				return new DataSetCreatorResult(dataSetBuilder.build());
			}

			boolean isSortMode = input.isSortMode;
			// A null InFlight counts as not paired, with no playing media and no playback.
			boolean isPaired = inFlight != null ? inFlight.pairingStatus.isPaired : false;
			int size = input.favoriteList.size();
			String playingMediaId = inFlight != null ? inFlight.remoteControlInfo.mediaUri : null;
			boolean isPlaying = (inFlight != null) ? inFlight.remoteControlInfo.isPlaying() : false;
			boolean hasPlayingItems = false;
			int sumDurationSeconds = 0;
			// Adds up every duration and marks hasPlayingItems when playback is active and some
			// favorite's mediaUri equals the remote control's mediaUri.
			for (MediaFavoriteVo favorite : input.favoriteList) {
				sumDurationSeconds += favorite.duration;
				if (isPlaying && Objects.equals(favorite.mediaUri, playingMediaId)) {
					hasPlayingItems = true;
				}
			}
			// Integer division truncates, so a total of 350 gives 5.
			int sumDurationMinutes = sumDurationSeconds / 60;
			dataSetBuilder.add(
				headerVhFactory,
				"header",
				InFlightContentsFavoriteAudioHeaderViewObject.create(context, headerData, size, sumDurationMinutes, isPaired, hasPlayingItems, isSortMode)
			);

			for (MediaFavoriteVo favorite : input.favoriteList) {
				boolean isPlayingItem = isPlaying && Objects.equals(favorite.mediaUri, playingMediaId);
				String mediaUri = favorite.mediaUri;
				String imageUri = favorite.imageUri;
				String title = favorite.title != null ? favorite.title : "";
				String copyright = favorite.subtext != null ? favorite.subtext : "";
				InFlightContentsFavoriteAudioItemViewObject itemData = InFlightContentsFavoriteAudioItemViewObject.create(
					favorite,
					mediaUri,
					imageUri,
					title,
					copyright,
					isPaired,
					isPlayingItem,
					isSortMode
				);
				// Each row is keyed by the view object's id.
				dataSetBuilder.add(
					itemVhFactory,
					itemData.id,
					itemData
				);
			}
			return new DataSetCreatorResult(dataSetBuilder.build());
		}
	}

	/**
	 * Holds one refresh request. favoriteList is the controller's own list, not a copy.
	 */
	private static class DataSetCreatorInput {
		final int requestCode;
		final Context context;
		final HeaderData headerData;
		final InFlight inFlight;
		final ArrayList<MediaFavoriteVo> favoriteList;
		final boolean isSortMode;

		private DataSetCreatorInput(
			int requestCode,
			Context context,
			HeaderData headerData,
			InFlight inFlight,
			ArrayList<MediaFavoriteVo> favoriteList, boolean isSortMode) {
			this.requestCode = requestCode;
			this.context = context;
			this.inFlight = inFlight;
			this.headerData = headerData;
			this.favoriteList = favoriteList;
			this.isSortMode = isSortMode;
		}
	}

	/**
	 * Wraps the built data set that onWorkComplete installs in the adapter.
	 */
	private static class DataSetCreatorResult {
		final RecyclerXDataSet dataSet;

		private DataSetCreatorResult(RecyclerXDataSet dataSet) {
			this.dataSet = dataSet;
		}
	}

//endregion

}
