/*
 * Builds the fixed "others" row of the airport map list: a section header and two text link items,
 * one domestic and one international, each forwarding its click to the Listener. The row carries
 * no data, since its item type is Void, so all setup happens when the holder is created and bind
 * does nothing. The two click listeners are made once per factory and shared by every holder it
 * creates.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.MoreItemViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreSectionViewController;

public class AirportMapListOthersVhFactory implements RecyclerXVhFactory<AirportMapListOthersVhFactory.Vh, Void> {

    private final View.OnClickListener onDomLinkClickListener;
    private final View.OnClickListener onIntLinkClickListener;

    /**
     * Each listener calls one Listener method with no arguments, so a click reports which link was
     * pressed but no other data.
     */
    private AirportMapListOthersVhFactory(final Listener listener) {
        this.onDomLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomLinkClick();
            }
        };
        this.onIntLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntLinkClick();
            }
        };
    }

    public static AirportMapListOthersVhFactory create(final Listener listener) {
        return new AirportMapListOthersVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_airportmaplist_others, parent, false);
        return new Vh(itemView, onDomLinkClickListener, onIntLinkClickListener);
    }

    /**
     * Empty because the title, the link texts and the click handlers are fixed when the holder is
     * created, and nothing changes from one position to the next.
     */
    @Override
    public void bindViewHolder(Vh vh, Void aVoid) {
    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView, View.OnClickListener onDomLinkClickListener, View.OnClickListener onIntLinkClickListener) {
            super(itemView);
            // The view controllers are set up in the constructor and not on bind, so each stub is
            // handled once per holder, however often the row is rebound.
            MoreSectionViewController.setup((ViewStub) itemView.findViewById(R.id.section), R.string.airportmaplist_others_selection);
            MoreItemViewController.setup((ViewStub) itemView.findViewById(R.id.item_dom), MoreItemViewController.Type.TEXT, R.string.airportmaplist_others_item_dom, onDomLinkClickListener);
            // The view controllers are not kept in fields because nothing changes them after this
            // point.
            MoreItemViewController.setup((ViewStub) itemView.findViewById(R.id.item_int), MoreItemViewController.Type.TEXT, R.string.airportmaplist_others_item_int, onIntLinkClickListener);
        }
    }

    public interface Listener {
        void onDomLinkClick();
        void onIntLinkClick();
    }
}
