/*
 * Renders one card for an already-boarded flight reservation from a FlightInfoVo. The Vh
 * constructor looks up every view once and decides whether the card gets the shared click
 * listener. bindViewHolder fills the views for each item and stores the item as the card's tag,
 * which the click listener reads back and passes to Listener.onCardClick. The presence of barcode
 * data decides both whether the mobile boarding pass message shows and whether the card is
 * clickable.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.viewcontrollers.AirlineCompanyViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusViewController;
import jp.co.norvolin.dom.viewcontrollers.SubIconButtonViewController;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * 搭乗済み予約のリストアイテム
 */
public class ReservationIntBookingArrivedListVhFactory
        implements RecyclerXVhFactory<ReservationIntBookingArrivedListVhFactory.Vh, FlightInfoVo> {

    public interface Listener {
        void onCardClick(FlightInfoVo flightInfo);
    }

    /**
     * One instance is shared by all holders; it knows which card was tapped only through the
     * view's tag.
     */
    private final View.OnClickListener onCardClickListener;

    private ReservationIntBookingArrivedListVhFactory(Listener listener) {
        onCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast depends on bindViewHolder having set the tag first; before any bind,
                // the tag is the view's default, which is null.
                listener.onCardClick((FlightInfoVo) v.getTag());
            }
        };
    }

    public static ReservationIntBookingArrivedListVhFactory create(Listener listener) {
        return new ReservationIntBookingArrivedListVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_reservation_int_booking_arrived, parent, false);
        return new Vh(view, onCardClickListener);
    }

    @Override
    public void bindViewHolder(Vh holder, FlightInfoVo item) {
        // A null item leaves the recycled views showing whatever the previous bind wrote.
        if (item == null) {
            return;
        }
        holder.itemView.setTag(item);

        final Resources res = holder.itemView.getResources();
        // Flight status and the submenu are always hidden for past flights.
        holder.vcFlightStatus.setVisibility(View.GONE);
        holder.subMenuButtonView.setVisibility(View.GONE);

        holder.boardingDate.setText(TextFormatter.format_Month_Day_DayOfWeek_Short(res, item.getBoardLocalTime()));
        // The airline code and number are joined without a separator, for example "XY" and "123"
        // give "XY123".
        holder.flightNumber.setText(String.format("%s%s", item.airlineCode, item.flightNumber));

        final String seatNumber = item.seatNumber;
        // isEmpty treats null and "" alike, so either case shows the double-hyphen resource.
        if (StringUtils.isEmpty(seatNumber)) {
            holder.seatNumber.setText(R.string.double_hyphen);
        } else {
            holder.seatNumber.setText(seatNumber);
        }

        holder.depAirportName.setText(item.depAirportName);
        holder.arrAirportName.setText(item.arrAirportName);

        // Without airline company data the logo row is hidden rather than left with stale values
        // from a reused holder.
        if (item.airlineCompany != null) {
            holder.vcAirlineCompany.setValue(item.airlineCompany.logoIdRes, item.airlineCompany.name);
            holder.vcAirlineCompany.setVisibility(View.VISIBLE);
        } else {
            holder.vcAirlineCompany.setVisibility(View.GONE);
        }

        // Both times go through the same styling helper with null as the third argument.
        final CharSequence boardTimeText = JalHelper.createTimeChangedStyleText4Reservation(res, item.pnrBoardTime, null);
        final CharSequence arrivalTimeText = JalHelper.createTimeChangedStyleText4Reservation(res, item.pnrArrivalTime, null);
        holder.depAirportTime.setText(boardTimeText);
        holder.arrAirportTime.setText(arrivalTimeText);

        // モバイル搭乗券のメッセージ
        if (item.barcodeData == null) {
            holder.vcMessageBoxGrayMs.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
        } else {
            holder.vcMessageBoxGrayMs.setVisibility(View.VISIBLE);
            holder.itemView.setClickable(true);
        }
    }

    /** ViewHolder */
    public static class Vh extends RecyclerView.ViewHolder {

        private TextView boardingDate;
        private TextView flightNumber;
        private TextView seatNumber;
        private TextView depAirportName;
        private TextView arrAirportName;
        private TextView depAirportTime;
        private AirlineCompanyViewController vcAirlineCompany;
        private TextView arrAirportTime;
        private TextView arrAirportTimeDiffDay;
        private View subMenuButtonView;
        private FlightStatusViewController vcFlightStatus;
        private TextView vcMessageBoxGrayMs;

        /**
         * Views are looked up once here so each bind only sets values.
         */
        public Vh(final View itemView, View.OnClickListener listener) {
            super(itemView);
            boardingDate = itemView.findViewById(R.id.text_boardingDate);
            flightNumber = itemView.findViewById(R.id.text_flightNumber);
            seatNumber = itemView.findViewById(R.id.text_seatNumber);
            depAirportName = itemView.findViewById(R.id.text_depAirportName);
            arrAirportName = itemView.findViewById(R.id.text_arrAirportName);
            depAirportTime = itemView.findViewById(R.id.text_depAirportTime);
            arrAirportTime = itemView.findViewById(R.id.text_arrAirportTime);
            arrAirportTimeDiffDay = itemView.findViewById(R.id.text_diffDay);
            vcAirlineCompany = AirlineCompanyViewController.setup(itemView.findViewById(R.id.airlineCompany));
            // The submenu button is set up with no listener, and only its listener view is kept so
            // bind can hide it.
            subMenuButtonView = SubIconButtonViewController.setup(
                itemView.findViewById(R.id.submenu_button),
                SubIconButtonViewController.Type.SUB_MENU,
                null).getListenerView();
            vcFlightStatus = FlightStatusViewController.setup(itemView.findViewById(R.id.flightStatus));
            vcMessageBoxGrayMs = itemView.findViewById(R.id.messageBox);
            vcMessageBoxGrayMs.setText(R.string.reservation_redisplay_int_past_reservation_mobile_boarding_pass);
            // The card gets the listener only if the message box is visible in the freshly
            // inflated layout; later binds never attach or remove it.
            if (vcMessageBoxGrayMs.getVisibility() == View.VISIBLE) {
                itemView.setOnClickListener(listener);
                itemView.setClickable(true);
            } else {
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            }
        }
    }
}
