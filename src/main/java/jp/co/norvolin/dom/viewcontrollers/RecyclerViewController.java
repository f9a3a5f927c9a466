/*
 * Wraps a RecyclerView with a RecyclerXAdapter, a linear layout manager and the default item
 * animator, and shows whatever RecyclerXDataSet the caller passes to set().
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.views.AdvLinearLayoutManager;

public class RecyclerViewController
{
	private final RecyclerView recyclerView;
	private final RecyclerXAdapter adapter;

	private RecyclerXDataSet dataSet;

	private RecyclerViewController(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
		final Context context = recyclerView.getContext();
		this.adapter = new RecyclerXAdapter();

		AdvLinearLayoutManager layoutManager = new AdvLinearLayoutManager(context);
		DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();

		recyclerView.setAdapter(this.adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(defaultItemAnimator);

		// Runs while dataSet is still null, so the adapter receives null until set() is first
		// called with another value.
		refreshViews();
	}

	public static RecyclerViewController setup(RecyclerView recyclerView)
	{
		return new RecyclerViewController(recyclerView);
	}

	public void set(RecyclerXDataSet dataSet)
	{
		// Compares by reference: the same instance is ignored even if its contents changed, so
		// pass a new instance to update the list.
		if (this.dataSet == dataSet) {
			return;
		}

		this.dataSet = dataSet;

		refreshViews();
	}

	private void refreshViews()
	{
		this.adapter.set(dataSet);
	}

	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}
}
