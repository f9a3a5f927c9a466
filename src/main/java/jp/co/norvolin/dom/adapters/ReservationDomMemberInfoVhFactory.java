/*
 * Builds the info row for members, using the same layout as the guest info row but with the member
 * string and callback. The info control is set up with its tap handler and then set to INVISIBLE,
 * so the row's space stays on screen. Binding does nothing, since the row has no item (Void).
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;

public class ReservationDomMemberInfoVhFactory implements RecyclerXVhFactory<ReservationDomMemberInfoVhFactory.Vh, Void> {

    private final View.OnClickListener onDomMemberInfoButtonClickListener;

    public static ReservationDomMemberInfoVhFactory create(Listener listener) {
        return new ReservationDomMemberInfoVhFactory(listener);
    }

    /**
     * The handler forwards any tap to onDomMemberInfoButtonClick without reading the view.
     */
    private ReservationDomMemberInfoVhFactory(final Listener listener) {

        onDomMemberInfoButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomMemberInfoButtonClick();
            }
        };
    }

    @Override
    public Vh createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        // This is the same layout the guest info factory inflates, so a change to that layout
        // affects both rows.
        View view = layoutInflater.inflate(R.layout.template_reservation_dom_info, parent, false);
        Vh vh = new Vh(view, onDomMemberInfoButtonClickListener);
        return vh;
    }

    /**
     * Empty, so nothing in binding can make the hidden info area visible again.
     */
    @Override
    public void bindViewHolder(Vh vh, Void unused) {

    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(View itemView, final View.OnClickListener onClickListener) {
            super(itemView);

            // Infoエリアは領域を残したまま非表示にする
            TextInfoViewController.setup(itemView.findViewById(R.id.info),
                    R.string.reservation_dom_member_info, onClickListener)
                    .setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Single callback for a tap on the member info control.
     */
    public interface Listener {
        void onDomMemberInfoButtonClick();
    }
}
