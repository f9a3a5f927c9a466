/*
 * Holds the rows of a RecyclerView list, each with a tag, a view type and a value, together with a
 * map from view type to the factory that creates and binds rows of that type. Builder.add gives
 * each factory class a view type and records the row, and build freezes the rows into an array.
 * RecyclerXAdapter forwards its type, id, create, bind and count calls here, so a position's view
 * type selects the factory that both inflates and fills it.
 */
package jp.co.norvolin.dom.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerXDataSet {

    public static class ItemViewTypeHelper {

        private ArrayList<String> list = new ArrayList<>();

        /**
         * Returns the index at which the factory's class name was first recorded, adding it if
         * new, e.g. the first class seen gets 0 and the next new class gets 1, while asking again
         * returns the same number. Synchronized because one instance is shared through a static
         * field.
         */
        public synchronized int get(RecyclerXVhFactory vhFactory) {

            // Keyed by class name, so two instances of the same factory class get the same view
            // type.
            String factoryName = vhFactory.getClass().getName();

            int index = list.indexOf(factoryName);
            if (index != -1) {

                return index;

            }

            list.add(factoryName);
            return list.size()-1;

        } // get

    } // ItemViewTypeHelper
    /**
     * Static, so view types stay the same across every data set built in the process.
     */
    private static final ItemViewTypeHelper ITEM_VIEW_TYPE_HELPER = new ItemViewTypeHelper();

    public RecyclerXDataSet(SparseArray<RecyclerXVhFactory> vhFactoryMap, RecyclerXItem[] items) {

        this.vhFactoryMap = vhFactoryMap;
        this.items = items;

    } // RecyclerXDataSet

    final SparseArray<RecyclerXVhFactory> vhFactoryMap;
    final RecyclerXItem[] items;

    public int getItemViewType(int position) { return items[position].itemViewType; } // getItemViewType

    public String getItemTag(int position) { return items[position].itemTag; } // getItemTag

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type must come from this data set's rows; SparseArray returns null for a type
        // it does not hold.
        RecyclerXVhFactory vhFactory = vhFactoryMap.get(viewType);
        return vhFactory.createViewHolder(inflater, parent);

    } // onCreateViewHolder

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // DataSet情報詰め替え
        RecyclerXItem item = items[position];

        // 保持しているFactoryにより、ItemValue設定
        //noinspection UnnecessaryLocalVariable,unchecked
        RecyclerXVhFactory vhFactory = vhFactoryMap.get(item.itemViewType);
        // The value is passed unchecked, so it must match what the factory for this type binds;
        // the typed add methods are what guarantee this.
        vhFactory.bindViewHolder(holder, item.itemValue);

    } // onBindViewHolder

    public int getItemCount() {

        // The constructor accepts any array, so a null one is counted as empty; build always
        // passes an array.
        return items == null
                ? 0
                : items.length;

    } // getItemCount

    public static class Builder {

        SparseArray<RecyclerXVhFactory> vhFactoryMap = new SparseArray<>();
        ArrayList<RecyclerXItem> itemList = new ArrayList<>();

        public <Vh extends RecyclerView.ViewHolder> Builder add(RecyclerXVhFactory<Vh, Void> viewHolderFactory, String tag) {

            return addInternal(viewHolderFactory, tag, null);

        } // add

        public <Vh extends RecyclerView.ViewHolder, ItemValue> Builder add(RecyclerXVhFactory<Vh, ItemValue> viewHolderFactory, String tag, ItemValue itemValue) {

            return addInternal(viewHolderFactory, tag, itemValue);

        } // add

        private <Vh extends RecyclerView.ViewHolder, ItemValue> Builder addInternal(RecyclerXVhFactory<Vh, ItemValue> viewHolderFactory, String tag, ItemValue itemValue) {

            // Rows from the same factory class share this number, which is also what RecyclerView
            // uses to pool their holders.
            int itemViewType = ITEM_VIEW_TYPE_HELPER.get(viewHolderFactory);
            // Only the first factory instance per view type is kept; rows added later with another
            // instance of the same class are created and bound by that first one.
            if (vhFactoryMap.get(itemViewType) == null) {

                vhFactoryMap.put(itemViewType, viewHolderFactory);

            }

            RecyclerXItem<ItemValue> item = new RecyclerXItem<>(tag, itemViewType, itemValue);
            itemList.add(item);

            return this;

        } // addInternal

        /**
         * EMPTY only supplies the element type; toArray allocates a new array sized to the number
         * of rows.
         */
        public RecyclerXDataSet build() { return new RecyclerXDataSet(vhFactoryMap, itemList.toArray(RecyclerXItem.EMPTY)); }

    } // class Builder

} // class RecyclerXDataSet
