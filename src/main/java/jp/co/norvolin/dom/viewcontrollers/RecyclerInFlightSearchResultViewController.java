/*
 * Shows in-flight search results in a three-column grid. Setting a search condition and media info
 * starts a DataSetCreator run. That run filters the media with the condition and builds rows for
 * movie, video and audio, or a single no-results row. Each run carries a request number, and only
 * the newest run's result is applied to the adapter and reported through Listener.onResultChange.
 * Click callbacks from the row factories are forwarded to the Listener, but only once a search
 * condition has been set.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightSearchResultItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchResultNoItemsVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchResultNoResultsVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchResultSectionVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.RecyclerXVhFactory;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchResult;
import jp.co.norvolin.dom.inflight.InFlightSearchResultItemInfo;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultItemViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultNoResultsViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultSectionViewObject;

public class RecyclerInFlightSearchResultViewController {

	private final RecyclerXAdapter adapter;
	private final DataSetCreator dataSetCreator;

	/**
	 * Raised by one on every refreshViews call and copied into that run's input, so a completed
	 * run whose number no longer matches is known to be out of date.
	 */
	private int requestCode;
	/**
	 * Stays null until setSearchCondition is called with a value; while it is null no data set is
	 * built and all row clicks are ignored.
	 */
	private InFlightSearchCondition searchCondition;
	private InFlight searchMediaInfo;

	private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

	private RecyclerInFlightSearchResultViewController(final RecyclerView recyclerView, final Listener listener) {
		final Context context = recyclerView.getContext();
		this.adapter = new RecyclerXAdapter();
		// The grid has three spans per row, and the lookup below decides how many spans each row
		// type occupies.
		final GridLayoutManager manager = new GridLayoutManager(context, 3);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Row type is worked out from the factory that produced the row. No-results,
				// no-items and section rows take all 3 spans and so fill a whole line, while item
				// rows take 1, giving three items per line. Any other factory throws
				// ImplementationException, so a row type added in DataSetCreator must also be
				// handled here.
				RecyclerXVhFactory<?, ?> vhFactory = adapter.getVhFactory(position);
				if (isNoResults(vhFactory)) {
					return 3;
				}
				if (isNoItems(vhFactory)) {
					return 3;
				}
				if (isSection(vhFactory)) {
					return 3;
				}
				if (isItem(vhFactory)) {
					return 1;
				}
				throw new ImplementationException();
			}

			private boolean isSection(RecyclerXVhFactory<?, ?> vhFactory) {
				return vhFactory instanceof InFlightSearchResultSectionVhFactory;
			}

			private boolean isItem(RecyclerXVhFactory<?, ?> vhFactory) {
				return vhFactory instanceof InFlightSearchResultItemVhFactory;
			}

			private boolean isNoItems(RecyclerXVhFactory<?, ?> vhFactory) {
				return vhFactory instanceof InFlightSearchResultNoItemsVhFactory;
			}

			private boolean isNoResults(RecyclerXVhFactory<?, ?> vhFactory) {
				return vhFactory instanceof InFlightSearchResultNoResultsVhFactory;
			}
		});
		RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
		InFlightSearchResultNoResultsVhFactory noResultsVhFactory = InFlightSearchResultNoResultsVhFactory.create(new InFlightSearchResultNoResultsVhFactory.Listener() {
			@Override
			public void onSearchConditionButtonClick() {
				// Clicks are dropped until a search condition exists, which matches the period
				// before any rows can have been built.
				if (searchCondition == null) {
					return;
				}
				listener.onSearchConditionButtonClick();
			}
		});
		InFlightSearchResultNoItemsVhFactory noItemsVhFactory = InFlightSearchResultNoItemsVhFactory.create();
		InFlightSearchResultSectionVhFactory sectionVhFactory = InFlightSearchResultSectionVhFactory.create();
		InFlightSearchResultItemVhFactory<InFlightSearchResultItemInfo> itemVhFactory = InFlightSearchResultItemVhFactory.create(new InFlightSearchResultItemVhFactory.Listener<InFlightSearchResultItemInfo>() {
			@Override
			public void onItemClickListener(RecyclerView.ViewHolder holder, InFlightSearchResultItemInfo item) {
				if (searchCondition == null) {
					return;
				}
				listener.onItemClick(item);
			}

			@Override
			public void onFavoriteButtonClickListener(RecyclerView.ViewHolder holder, InFlightSearchResultItemInfo item) {
				if (searchCondition == null) {
					return;
				}
				listener.onFavoriteButtonClick(item);
			}
		});

		this.dataSetCreator = new DataSetCreator(context, noResultsVhFactory, noItemsVhFactory, sectionVhFactory, itemVhFactory);
		this.dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
			@Override
			public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result) {
				// Discards a result that has been overtaken. For example, condition A runs as
				// request 1 and condition B then starts request 2; if request 1 finishes later, 2
				// != 1 and its data set is never shown.
				if (requestCode != input.requestCode) {
					return;
				}
				// The listener hears whether anything matched before the adapter receives the new
				// rows.
				listener.onResultChange(result.hasResults);
				adapter.set(result.dataSet);
			}
		};

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(animator);
		recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
			@Override
			public void onViewRecycled(RecyclerView.ViewHolder holder) {
				// Every recycled holder is passed to the item factory's static hook, whatever its
				// row type, together with this RecyclerView.
				InFlightSearchResultItemVhFactory.onViewRecycled(holder, recyclerView);
			}
		});
		// At this point both the condition and the media info are still null, so this call returns
		// at once; the first rows appear only after both setters have supplied values.
		refreshViews();
	}

	public static RecyclerInFlightSearchResultViewController setup(RecyclerView recyclerView, Listener listener) {
		return new RecyclerInFlightSearchResultViewController(recyclerView, listener);
	}

	public void setSearchCondition(InFlightSearchCondition searchCondition) {
		// Compares by reference, so a different but equal condition object still triggers a
		// rebuild.
		if (this.searchCondition == searchCondition) {
			return;
		}
		this.searchCondition = searchCondition;
		refreshViews();
	}

	public void setSearchMediaInfo(InFlight searchMediaInfo) {
		if (this.searchMediaInfo == searchMediaInfo) {
			return;
		}
		this.searchMediaInfo = searchMediaInfo;
		refreshViews();
	}

	private void refreshViews() {
		// A run needs both inputs, so whichever setter is called second starts the first build.
		if (this.searchCondition == null) {
			return;
		}
		if (this.searchMediaInfo == null) {
			return;
		}
		requestCode++;
		dataSetCreator.work(new DataSetCreatorInput(requestCode, searchCondition, searchMediaInfo), dataSetCreatorListener);
	}

	private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

		private final InFlightSearchResultNoResultsVhFactory noResultsVhFactory;
		private final InFlightSearchResultNoItemsVhFactory noItemsVhFactory;
		private final InFlightSearchResultSectionVhFactory sectionVhFactory;
		private final InFlightSearchResultItemVhFactory<InFlightSearchResultItemInfo> itemVhFactory;
		private final Context context;

		private DataSetCreator(Context context, InFlightSearchResultNoResultsVhFactory noResultsVhFactory, InFlightSearchResultNoItemsVhFactory noItemsVhFactory, InFlightSearchResultSectionVhFactory sectionVhFactory, InFlightSearchResultItemVhFactory<InFlightSearchResultItemInfo> itemVhFactory) {
			this.context = context;
			this.noResultsVhFactory = noResultsVhFactory;
			this.noItemsVhFactory = noItemsVhFactory;
			this.sectionVhFactory = sectionVhFactory;
			this.itemVhFactory = itemVhFactory;
		}

		@Override
		protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
			InFlightSearchCondition searchCondition = input.searchCondition;
			InFlight searchMediaInfo = input.searchMediaInfo;
			RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
			InFlightSearchResult searchResult = searchCondition.filter(searchMediaInfo);
			if (searchResult.areNoResults()) {
				// The no-results row is told whether the condition can be changed, which decides
				// what that row offers the user.
				InFlightSearchResultNoResultsViewObject vo = InFlightSearchResultNoResultsViewObject.create(searchCondition.canChangeCondition());
				builder.add(noResultsVhFactory, "noResults", vo);
				return new DataSetCreatorResult(builder.build(), false);
			}
			addCategoryItemsIfNeeded(builder, searchResult.movieItems, "section_movie", R.string.content_search_result_category_movie, "noitems_movie");
			addCategoryItemsIfNeeded(builder, searchResult.videoItems, "section_video", R.string.content_search_result_category_video, "noitems_video");
			addCategoryItemsIfNeeded(builder, searchResult.audioItems, "section_audio", R.string.content_search_result_category_audio, "noitems_audio");
			return new DataSetCreatorResult(builder.build(), true);
		}

		private void addCategoryItemsIfNeeded(RecyclerXDataSet.Builder builder, List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> items, String sectionItemId, int categoryRes, String noItemsId) {
			// A null list leaves the category out entirely, header included, while an empty list
			// still shows the header followed by a no-items row. For example, movie with 2 items,
			// video empty and audio null gives section_movie, two item rows, section_video and
			// noitems_video.
			if (items == null) {
				return;
			}
			InFlightSearchResultSectionViewObject section = InFlightSearchResultSectionViewObject.create(context.getResources().getText(categoryRes));
			builder.add(sectionVhFactory, sectionItemId, section);
			if (items.isEmpty()) {
				builder.add(noItemsVhFactory, noItemsId);
			}
			for (InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo> item : items) {
				// Each item uses its own itemId as the row id, while section and no-items rows use
				// the fixed ids passed in per category.
				builder.add(itemVhFactory, item.itemId, item);
			}
		}
	}

	private static class DataSetCreatorInput {
		final int requestCode;
		final InFlightSearchCondition searchCondition;
		final InFlight searchMediaInfo;

		private DataSetCreatorInput(int requestCode, InFlightSearchCondition searchCondition, InFlight searchMediaInfo) {
			this.requestCode = requestCode;
			this.searchCondition = searchCondition;
			this.searchMediaInfo = searchMediaInfo;
		}
	}

	private static class DataSetCreatorResult {
		final RecyclerXDataSet dataSet;
		final boolean hasResults;

		private DataSetCreatorResult(RecyclerXDataSet dataSet, boolean hasResults) {
			this.dataSet = dataSet;
			this.hasResults = hasResults;
		}
	}

	public interface Listener {
		void onSearchConditionButtonClick();

		void onItemClick(InFlightSearchResultItemInfo item);

		void onFavoriteButtonClick(InFlightSearchResultItemInfo item);

		void onResultChange(boolean hasResults);
	}
}
