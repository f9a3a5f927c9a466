/*
 * Builds timeline rows that show one string inside a gray message box. createViewHolder inflates
 * the row and sets up the box controller from the ViewStub with id messageBox. bindViewHolder
 * passes each item string to that controller's setText. The factory holds no state, so one
 * instance can serve any number of rows.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.MessageBoxGrayMViewController;

public class TimelineMessageBoxVhFactory
        implements RecyclerXVhFactory<TimelineMessageBoxVhFactory.Vh, String> {

    private TimelineMessageBoxVhFactory() {
    }

    @NonNull
    public static TimelineMessageBoxVhFactory create() {
        return new TimelineMessageBoxVhFactory();
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        final View v = inflater.inflate(R.layout.template_timeline_list_item_messagebox, parent, false);
        return new Vh(v);
    }

    @Override
    public void bindViewHolder(@NonNull final Vh vh, @NonNull final String item) {
        vh.viewController.setText(item);
    }

    public static class Vh extends RecyclerView.ViewHolder {

        @NonNull
        final MessageBoxGrayMViewController viewController;

        public Vh(@NonNull final View v) {
            super(v);
            // The cast requires that messageBox be a ViewStub in the layout; any other view type
            // throws ClassCastException here.
            viewController = MessageBoxGrayMViewController.setup((ViewStub) v.findViewById(R.id.messageBox));
        }
    }

}
