/*
 * Builds a bottom-sheet single-choice list. The view model's selectionListItemsLiveData supplies
 * an item array, and a RecyclerAdapter renders each item through the subclass's LayoutSetting. The
 * item whose code equals the default code from the arguments is shown as selected. A tap finds the
 * listener, reports the chosen code and item through LayoutSetting.onItemClick, and then
 * dismisses. Subclasses must use createBaseArguments output as their arguments and supply a
 * LayoutSetting. The view model is fetched in onCreate and observed in onViewCreated.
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
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewmodels.ModalSelectionCommonViewModel;

public abstract class BaseModalSelectionCommonFragment<ViewModel extends ModalSelectionCommonViewModel<T>, Listener, T>
        extends BaseModalSelectionFragment<Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ViewModel> {

    /**
     * Row types let the first and last rows use their own templates, while every row in between
     * uses the common one.
     */
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_COMMON = 2;
    private static final int VIEW_TYPE_LAST = 3;

    /**
     * Prefixing the class name keeps this argument key apart from other keys placed in the same
     * bundle.
     */
    private static final String KEY_DEFAULT_SELECTED_ITEM_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEFAULT_SELECTED_ITEM_CODE";

    /**
     * Subclass hooks for title, item identity, label and click delivery. getItemCode is compared
     * with the default code at bind time and also supplies the code reported on a tap.
     */
    protected interface LayoutSetting<Listener, T> {
        @StringRes
        int getTitleResId();

        /**
         * @return 任意の値を返却. アイテムを一意に判別出来れば何でもよい
         */
        @NonNull
        String getItemCode(T item);

        @NonNull
        CharSequence getItemText(T item);

        void onItemClick(@NonNull Listener listener,
                         @NonNull String selectedItemCode,
                         T item);

    }

    @NonNull
    protected static Bundle createBaseArguments(@NonNull String defaultSelectedItemCode) {
        final Bundle arguments = new Bundle();
        arguments.putString(KEY_DEFAULT_SELECTED_ITEM_CODE, defaultSelectedItemCode);
        return arguments;
    }

    protected abstract @NonNull LayoutSetting<Listener, T> getLayoutSetting();


    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
        }

    }

    private ViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This class implements ViewModelOwner, so getViewModel's instanceof check passes and the
        // view model for getOwnedViewModelClass is fetched once per fragment instance.
        viewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_modal_selection_common,
                container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();
        // getArguments must not be null here. If the key is absent the code is null, and since
        // equals(null) is false, no row appears selected.
        final String selectedItemCode = getArguments().getString(KEY_DEFAULT_SELECTED_ITEM_CODE);
        final LayoutSetting<Listener, T> layoutSetting = getLayoutSetting();

        final View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                // When beginUiBlockingAction returns true, the tap is dropped without reporting
                // anything.
                if (beginUiBlockingAction()) {
                    return;
                }

                final Listener listener = findListener();
                // If no resumed listener is found, the tap is ignored and the sheet stays open.
                if (listener == null) {
                    return;
                }

                // The tag holds the item set in onBindViewHolder, so the reported code is the
                // tapped item's; this local shadows the default code read above.
                final T item = (T) view.getTag();
                final String selectedItemCode = layoutSetting.getItemCode(item);

                layoutSetting.onItemClick(listener, selectedItemCode, item);
                // Dismissal comes after the callback, so the listener receives the selection while
                // this fragment is still attached.
                dismissIfStable();
            }
        };

        final View headerView = view.findViewById(R.id.selection_header);
        // The header's exit button closes the sheet without reporting any selection.
        SelectionHeaderViewController.setup(
                headerView,
                layoutSetting.getTitleResId(),
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        dismissIfStable();
                    }
                });

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final RecyclerAdapter<ViewHolder, T> adapter
                = new RecyclerAdapter<ViewHolder, T>() {
            @Override
            protected ViewHolder onCreateViewHolder(@NonNull Context context,
                                                    @NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent,
                                                    int viewType) {
                final View itemView;
                switch (viewType) {
                    case VIEW_TYPE_FIRST:
                        itemView = inflater.inflate(R.layout.template_modal_selection_common_item_first, parent, false);
                        break;
                    case VIEW_TYPE_LAST:
                        itemView = inflater.inflate(R.layout.template_modal_selection_common_item_last, parent, false);
                        break;
                    case VIEW_TYPE_COMMON:
                    default:
                        itemView = inflater.inflate(R.layout.template_modal_selection_common_item, parent, false);
                        break;
                }
                // All rows share one listener, which tells them apart only through the tag set at
                // bind time.
                itemView.setOnClickListener(onItemClickListener);
                return new ViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, T item) {
                final String itemCode = layoutSetting.getItemCode(item);
                final CharSequence itemText = layoutSetting.getItemText(item);

                holder.itemView.setTag(item);
                // Selection is recomputed on every bind, so a recycled view never keeps a stale
                // selected state.
                holder.itemView.setSelected(itemCode.equals(selectedItemCode));
                holder.textView.setText(itemText);
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        // Observing with the view lifecycle owner stops updates when the view is destroyed and
        // delivers the latest array when it is recreated.
        viewModel.selectionListItemsLiveData.observe(viewLifecycleOwner, new Observer<T[]>() {
            @Override
            public void onChanged(T[] items) {
                adapter.setItems(items);
            }
        });

    }

    protected abstract static class RecyclerAdapter<VH extends RecyclerView.ViewHolder, V>
            extends RecyclerView.Adapter<VH> {

        /**
         * Null until the first LiveData value arrives. Meanwhile getItemCount reports zero, so the
         * other methods never read it before then.
         */
        private V[] items;

        public void setItems(V[] items) {
            this.items = items;
            // The array is kept by reference and the whole list is rebound.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(final int position) {
            // Position 0 is checked first. With 3 items the types are FIRST, COMMON, LAST; with 2
            // they are FIRST, LAST; a single item is FIRST.
            if (position == 0) {
                return VIEW_TYPE_FIRST;
            } else if (position == items.length - 1) {
                return VIEW_TYPE_LAST;
            } else {
                return VIEW_TYPE_COMMON;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final LayoutInflater from = LayoutInflater.from(context);
            // Bridges the framework callback to the subclass variant, supplying the parent's
            // context and an inflater built from it.
            return onCreateViewHolder(context, from, parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Passes the item at this position, so subclasses bind by item rather than by index.
            onBindViewHolder(holder, items[position]);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        protected abstract VH onCreateViewHolder(@NonNull Context context,
                                                 @NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent,
                                                 int viewType);

        public abstract void onBindViewHolder(VH holder, V item);

    }

}
