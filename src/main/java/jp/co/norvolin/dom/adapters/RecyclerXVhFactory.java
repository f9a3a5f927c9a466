/*
 * Contract for one kind of row: createViewHolder inflates and caches views once per holder, and
 * bindViewHolder fills them with a row's value on each bind.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerXVhFactory<
        ViewHolder extends RecyclerView.ViewHolder,
        ItemValue
        > {

    ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);
    void bindViewHolder(ViewHolder vh, ItemValue itemValue);

} // RecyclerXVhFactory
