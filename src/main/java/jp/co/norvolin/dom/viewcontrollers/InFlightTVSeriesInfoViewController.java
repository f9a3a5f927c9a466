/*
 * Fills a non-scrolling list with TV series entries from a list of key-value maps and forwards
 * favorite and play taps, keyed by item id, to the caller's listener. set builds a new adapter for
 * each non-null list; refreshViews then shows the list for non-null data and hides it for null.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightVideoSeriesAdapter;
import jp.co.norvolin.dom.views.NonScrollListView;

public class InFlightTVSeriesInfoViewController {

	/**
	 * Per instance, so each controller writes and reads only its own list reference.
	 */
	public NonScrollListView listView;

	private final View mView;

	private InFlightVideoSeriesAdapter mInFlightAudioSeriesAdapter;

	private InFlightTVSeriesInfoViewController(View view, Listener mListener) {
		mView = view;
		this.mListener = mListener;
		listView = (NonScrollListView) view.findViewById(R.id.video_series_info);
	}

	public static InFlightTVSeriesInfoViewController setup(View view, Listener listener) {

		return new InFlightTVSeriesInfoViewController(view, listener);
	}

	public void set(List<? extends Map<String, ?>> data) {

		// A null list keeps the previous adapter and only hides the list.
		if (data != null) {
			mInFlightAudioSeriesAdapter = new InFlightVideoSeriesAdapter(mView.getContext(), data,
					R.layout.template_tv_series_item,
					new InFlightVideoSeriesAdapter.Listener() {

						@Override
						public void onFavoriteClick(String id) {
							mListener.onFavoriteClick(id);
						}

						@Override
						public void onPlayButtonClick(String id) {
							mListener.onPlayButtonClick(id);
						}
					},
					new String[]{"icon", "text1", "text3"},
					new int[]{R.id.content_pickup_image, R.id.detail_title, R.id.detail_description});

			listView.setAdapter(mInFlightAudioSeriesAdapter);
			listView.setTextFilterEnabled(false);
		}
		refreshViews(data);
	}

	public void refreshViews(List<? extends Map<String, ?>> data) {
		if (data == null) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Assigned in the constructor; the adapter callbacks read it when items are tapped.
	 */
	private Listener mListener;
	public void setVisibility(int visibility){
		mView.setVisibility(visibility);
	}

	public static interface Listener {
		void onPlayButtonClick(String id);

		void onFavoriteClick(String id);
	}

}
