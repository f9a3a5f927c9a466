/*
 * Immutable row record: the tag that RecyclerXAdapter turns into a stable id, the view type that
 * selects the factory, and the value that factory binds.
 */
package jp.co.norvolin.dom.adapters;

public class RecyclerXItem<ItemValue> {

    public static final RecyclerXItem[] EMPTY = new RecyclerXItem[0];

    RecyclerXItem(String itemTag, int itemViewType, ItemValue itemValue) {

        this.itemTag = itemTag;
        this.itemViewType = itemViewType;
        this.itemValue = itemValue;

    } // RecyclerXItem

    public final String itemTag;
    public final int itemViewType;
    public final ItemValue itemValue;

} // class RecyclerXItem
