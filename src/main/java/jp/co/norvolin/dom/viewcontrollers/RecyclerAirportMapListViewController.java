/*
 * Fills a RecyclerView with airport map rows followed by one trailing others row, building the
 * data set through a UiWorker. setup wires the adapter, the layout manager and two view-holder
 * factories whose clicks go straight to the Listener. Each set call with a different array
 * reference stores it and starts a new build. A finished build is applied only if its input array
 * is still the current one, so an older build that finishes late cannot overwrite a newer list.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.adapters.AirportMapListItemVhFactory;
import jp.co.norvolin.dom.adapters.AirportMapListOthersVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.AirportMapInfo;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.AirportMapListItemViewObject;

public class RecyclerAirportMapListViewController {
	private final DataSetCreator dataSetCreator;
	/**
	 * One listener instance serves every build; it reads the current airportMapInfos at completion
	 * time, not at request time.
	 */
	private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

	private final RecyclerXAdapter adapter;

	/**
	 * Compared only by reference, both in set and in the completion check, never by contents.
	 */
	private AirportMapInfo[] airportMapInfos;

	private RecyclerAirportMapListViewController(final RecyclerView recyclerView, final Listener listener) {
		final Context context = recyclerView.getContext();

		adapter = new RecyclerXAdapter();
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

		final AirportMapListItemVhFactory itemVhFactory = AirportMapListItemVhFactory.create(new AirportMapListItemVhFactory.Listener() {
			@Override
			public void onItemClick(final AirportMapInfo airportMapInfo) {
				listener.onItemClick(airportMapInfo);
			}
		});

		final AirportMapListOthersVhFactory othersVhFactory = AirportMapListOthersVhFactory.create(new AirportMapListOthersVhFactory.Listener() {
			@Override
			public void onDomLinkClick() {
				listener.onDomLinkClick();
			}

			@Override
			public void onIntLinkClick() {
				listener.onIntLinkClick();
			}
		});

		dataSetCreator = new DataSetCreator(
				itemVhFactory,
				othersVhFactory
		);

		dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
			// Because the comparison is by reference, a new array with equal contents still counts
			// as newer.
			@Override
			public void onWorkComplete(final DataSetCreatorInput input, final DataSetCreatorResult result) {
				// 結果の返ってきたものが最新のものと、異なるものの場合は何もしない
				if (airportMapInfos != input.airportMapInfos) return;

				Logger.d("dataSetCreatorResult : " + result);
				adapter.set(result.dataSet);
			}
		};

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(itemAnimator);

		// Here airportMapInfos is still null, so the first build holds only the trailing others
		// row.
		refreshViews();
	}

	public static RecyclerAirportMapListViewController setup(final RecyclerView recyclerView, final Listener listener) {
		return new RecyclerAirportMapListViewController(recyclerView, listener);
	}

	public void set(final Masters masters) {
		final AirportMapInfo[] argAirportMapInfos;
		// A null Masters is handled the same as a missing array.
		if (masters == null) {
			argAirportMapInfos = null;
		} else {
			argAirportMapInfos = masters.jpIntAirport_airportMapInfos;
		}

		// The same reference, including null after null, skips the rebuild.
		if (airportMapInfos == argAirportMapInfos) return;
		airportMapInfos = argAirportMapInfos;

		refreshViews();
	}

	private void refreshViews() {
		dataSetCreator.work(new DataSetCreatorInput(airportMapInfos), dataSetCreatorListener);
	}

	private static class DataSetCreatorInput {
		final AirportMapInfo[] airportMapInfos;

		private DataSetCreatorInput(final AirportMapInfo[] airportMapInfos) {
			this.airportMapInfos = airportMapInfos;
		}
	}

	private static class DataSetCreatorResult {
		final RecyclerXDataSet dataSet;

		private DataSetCreatorResult(final RecyclerXDataSet dataSet) {
			this.dataSet = dataSet;
		}
	}

	private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
		private final AirportMapListItemVhFactory itemVhFactory;
		private final AirportMapListOthersVhFactory othersVhFactory;

		private DataSetCreator(
				final AirportMapListItemVhFactory itemVhFactory,
				final AirportMapListOthersVhFactory othersVhFactory
		) {
			this.itemVhFactory = itemVhFactory;
			this.othersVhFactory = othersVhFactory;
		}

		@Override
		protected DataSetCreatorResult performWorking(final DataSetCreatorInput input) {
			final List<AirportMapListItemViewObject> viewObjectList = createViewObjectList(input.airportMapInfos);

			final RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

			// A null list adds no item rows, but the others row below is added in every case.
			if (viewObjectList != null) {
				for (final AirportMapListItemViewObject viewObject : viewObjectList) {
					// Item rows get a null key; the others row uses its factory's class name, so
					// every build carries the same key for it.
					builder.add(itemVhFactory, null, viewObject);
				}
			}

			builder.add(othersVhFactory, othersVhFactory.getClass().getName(), null);

			return new DataSetCreatorResult(
					builder.build()
			);
		}

		/**
		 * Entries for which createOrNull returns null are skipped. An empty result, for example 3
		 * entries all rejected or an empty array, becomes null, which performWorking handles like
		 * a missing array.
		 */
		private static List<AirportMapListItemViewObject> createViewObjectList(final AirportMapInfo[] airportMapInfos) {
			if (airportMapInfos == null) return null;

			final List<AirportMapListItemViewObject> list = new ArrayList<>();

			for (final AirportMapInfo airportMapInfo : airportMapInfos) {
				Util.addIfNotNull(list, AirportMapListItemViewObject.createOrNull(airportMapInfo));
			}

			if (list.isEmpty()) return null;

			return list;
		}
	}

	public interface Listener {
		void onItemClick(AirportMapInfo airportMapInfo);

		void onDomLinkClick();

		void onIntLinkClick();
	}

}
