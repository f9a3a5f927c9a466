package jp.co.norvolin.dom.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.heplers.ItemIdHelper;

public class RecyclerXAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final ItemIdHelper itemIdHelper = new ItemIdHelper();

    private boolean isInitialized;
    private RecyclerXDataSet dataSet;

    public RecyclerXAdapter() {

        // Stable ids let RecyclerView match rows across notifyDataSetChanged. They come from each
        // item's tag, so tags should identify items.
        setHasStableIds(true);

    } // RecyclerXAdapter

    public void set(RecyclerXDataSet dataSet) {

        // Only reference identity is compared. Setting the same instance again does nothing, but a
        // rebuilt set with equal contents still refreshes everything. The first call always
        // refreshes, even with null.
        if (isInitialized && this.dataSet == dataSet) {
            return;
        }
        if (!isInitialized) {

            isInitialized = true;

        }

        this.dataSet = dataSet;
        notifyDataSetChanged();

    } // set

    @Override
    public int getItemViewType(int position) {

        return dataSet.getItemViewType(position);

    } // getItemViewType

    @Override
    public long getItemId(int position) {

        return itemIdHelper.get(dataSet.getItemTag(position));

    } // getItemId

    /**
     * The stable id that a row with this tag has, whether or not such a row is present.
     */
    public long getItemIdFromItemTag(String itemTag) {

        return itemIdHelper.get(itemTag);

    } // getItemIdFromItemTag

    /**
     * The factory that creates and binds the row at this position.
     */
    public RecyclerXVhFactory<?, ?> getVhFactory(int position) {

        return dataSet.vhFactoryMap.get(dataSet.getItemViewType(position));

    } // getVhFactory

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return dataSet.onCreateViewHolder(parent, viewType);

    } // onCreateViewHolder

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        dataSet.onBindViewHolder(holder, position);

    } // onBindViewHolder

    @Override
    public int getItemCount() {

        // Before the first set, or after setting null, the list is empty.
        return dataSet == null
                ? 0
                : dataSet.getItemCount();

    } // getItemCount

} // class RecyclerXAdapter
