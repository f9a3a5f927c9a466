/*
 * Builds an abstract modal that lists items of type T in a RecyclerView, fed by the view model's
 * selectionListItemsLiveData. A subclass supplies a LayoutSetting for the title, each item's code
 * and text, and the action taken when an item is picked. The code stored by createBaseArguments
 * marks which row is drawn as selected. A tap blocks the UI, passes the item to the listener from
 * findListener, then dismisses the modal. The adapter gives the first and last rows their own
 * layouts, chosen by position.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewmodels.ModalSelectionCommonViewModel;

public abstract class BaseModalMediaCommonFragment<ViewModel extends ModalSelectionCommonViewModel<T>, Listener, T> extends BaseModalSelectionFragment<Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ViewModel>
{
	/**
	 * View types returned by RecyclerAdapter.getItemViewType; onCreateViewHolder uses them to pick
	 * which row template to inflate.
	 */
	private static final int VIEW_TYPE_FIRST = 1;
	private static final int VIEW_TYPE_COMMON = 2;
	private static final int VIEW_TYPE_LAST = 3;

	private static final String KEY_DEFAULT_SELECTED_ITEM_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEFAULT_SELECTED_ITEM_CODE";

	private ViewModel viewModel;

	/**
	 * Subclasses set this bundle as the fragment arguments; onViewCreated reads the key back
	 * through getArguments(), so these arguments must be set before the view is created.
	 */
	protected static Bundle createBaseArguments(String selectedItemCode)
	{
		final Bundle arguments = new Bundle();
		arguments.putString(KEY_DEFAULT_SELECTED_ITEM_CODE, selectedItemCode);
		return arguments;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// viewModel が必要なため View 化前に viewModel を取得する
		viewModel = getViewModel();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_modal_subtitle_selection, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		final Context context = getContext();
		// A row is drawn selected when its item code equals this value; a null value leaves every
		// row unselected, because the code calls itemCode.equals(selectedItemCode).
		final String selectedItemCode = getArguments().getString(KEY_DEFAULT_SELECTED_ITEM_CODE);
		final LayoutSetting<Listener, T> layoutSetting = getLayoutSetting();
		final View.OnClickListener onItemClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// アクション後は連打を防ぐためレイアウトをブロッキング状態へ遷移する
				if (beginUiBlockingAction())
				{
					return;
				}

				final Listener listener = findListener();
				if (listener == null)
				{
					return;
				}

				// onBindViewHolder stores the bound item in the view's tag, so a recycled view
				// always reports the item it currently shows.
				final T item = (T)v.getTag();
				final String itemCode = layoutSetting.getItemCode(item);
				layoutSetting.onItemClick(listener, itemCode, item);

				// The modal is dismissed only after the listener has been told about the choice.
				dismissIfStable();
			}
		};

		SelectionHeaderViewController.setup(
				view.findViewById(R.id.selection_header),
				layoutSetting.getTitleResId(),
				new SelectionHeaderViewController.Listener()
				{
					@Override
					public void onExitButtonClick()
					{
						dismissIfStable();
					}
				}
		);

		final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		final RecyclerAdapter<ViewHolder, T> adapter = new RecyclerAdapter<ViewHolder, T>()
		{
			@Override
			protected ViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType)
			{
				final View itemView;

				// VIEW_TYPE_COMMON and any other value fall through to the default middle-row
				// template.
				switch (viewType)
				{
					case VIEW_TYPE_FIRST:
					{
						itemView = inflater.inflate(R.layout.template_modal_selection_common_item_first, parent, false);
						break;
					}
					case VIEW_TYPE_LAST:
					{
						itemView = inflater.inflate(R.layout.template_modal_selection_common_item_last, parent, false);
						break;
					}
					default:
					{
						itemView = inflater.inflate(R.layout.template_modal_selection_common_item, parent, false);
					}
				}

				// One listener serves every row; the row is told apart by its tag, not by its
				// position.
				itemView.setOnClickListener(onItemClickListener);

				return new ViewHolder(itemView);
			}

			@Override
			public void onBindViewHolder(ViewHolder holder, T item)
			{
				final String itemCode = layoutSetting.getItemCode(item);
				final CharSequence itemText = layoutSetting.getItemText(item);
				holder.itemView.setTag(item);
				holder.itemView.setSelected(itemCode.equals(selectedItemCode));
				holder.textView.setText(itemText);
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
		viewModel.selectionListItemsLiveData.observe(lifecycleOwner, new Observer<T[]>()
		{
			@Override
			public void onChanged(T[] items)
			{
				// Replaces the array that getItemCount, getItemViewType and onBindViewHolder read
				// from.
				adapter.setItems(items);
			}
		});
	}

	protected abstract LayoutSetting<Listener, T> getLayoutSetting();

	protected interface LayoutSetting<Listener, T>
	{
		int getTitleResId();
		String getItemCode(T item);
		CharSequence getItemText(T item);
		void onItemClick(Listener listener, String itemCode, T item);
	}

	static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView textView;

		public ViewHolder(View itemView)
		{
			super(itemView);

			textView = itemView.findViewById(R.id.text);
		}
	}

	/**
	 * Turns RecyclerView.Adapter callbacks into hooks that receive a ready Context and
	 * LayoutInflater, or the item itself instead of a position. It keeps the items as a plain
	 * array.
	 */
	protected static abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder, V> extends RecyclerView.Adapter<VH>
	{
		private V[] items;

		public void setItems(V[] items)
		{
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position)
		{
			// Position 0 is checked first, so a one-item list gets the FIRST layout, not LAST.
			// With three items, positions 0, 1 and 2 map to FIRST, COMMON and LAST.
			if (position == 0)
			{
				return VIEW_TYPE_FIRST;
			}
			if (position == items.length - 1)
			{
				return VIEW_TYPE_LAST;
			}

			return VIEW_TYPE_COMMON;
		}

		@NonNull
		@Override
		public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			final Context context = parent.getContext();
			return onCreateViewHolder(context, LayoutInflater.from(context), parent, viewType);
		}

		@Override
		public void onBindViewHolder(@NonNull VH holder, int position)
		{
			onBindViewHolder(holder, items[position]);
		}

		@Override
		public int getItemCount()
		{
			// A null array counts as zero rows, so the callbacks that index items are not reached
			// before setItems is called.
			return items == null ? 0 : items.length;
		}

		protected abstract VH onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);
		public abstract void onBindViewHolder(VH holder, V listItem);
	}
}
