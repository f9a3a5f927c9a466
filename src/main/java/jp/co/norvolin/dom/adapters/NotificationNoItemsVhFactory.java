/*
 * Supplies the fixed row shown when there are no notifications. It takes no value: its content
 * comes entirely from the template, and rows are added through the builder's two-argument add,
 * which passes a null value.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

public class NotificationNoItemsVhFactory implements RecyclerXVhFactory<NotificationNoItemsVhFactory.Vh, Void> {

    public static NotificationNoItemsVhFactory create() {

        return new NotificationNoItemsVhFactory();

    } // create

    private NotificationNoItemsVhFactory() {
    } // NotificationNoItemsVhFactory

    @Override
    public NotificationNoItemsVhFactory.Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.template_notification_noitem, parent, false);
        Vh vh = new Vh(view);
        return vh;

    } // createViewHolder

    /**
     * Nothing to fill, because the template carries all of the row's content.
     */
    @Override
    public void bindViewHolder(NotificationNoItemsVhFactory.Vh vh, Void nothing) {
    } // bindViewHolder

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(View itemView) {
            super(itemView);
        }
    }

} // NotificationNoItemsVhFactory
