/*
 * Builds and fills RecyclerView rows that each show one flight booking from a FlightInfoVo. The
 * constructor wraps the caller's Listener in three click handlers once, and every holder made by
 * createViewHolder shares them. The sub-menu and card handlers read the row's FlightInfoVo from
 * the clicked view's tag, so a click carries the right item only after bindViewHolder has tagged
 * that holder. Binding reads the clock once and then takes one of two paths: a cancelled layout
 * with no message box, or the normal layout where a priority chain picks at most one message.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.viewcontrollers.AirlineCompanyViewController;
import jp.co.norvolin.dom.viewcontrollers.AttentionButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusViewController;
import jp.co.norvolin.dom.viewcontrollers.MessageBoxGrayMsViewController;
import jp.co.norvolin.dom.viewcontrollers.SubIconButtonViewController;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

public class ReservationIntBookingVhFactory implements RecyclerXVhFactory<ReservationIntBookingVhFactory.Vh, FlightInfoVo> {

    /**
     * Shared by every holder from this factory. It finds its item through the tag that
     * bindViewHolder puts on subMenuButtonView.
     */
    private final View.OnClickListener onSubMenuButtonClickListener;
    /**
     * Set on each holder's root view, so a tap anywhere on the card that is not handled by a child
     * view lands here. The item comes from the itemView tag.
     */
    private final View.OnClickListener onCardClickListener;
    /**
     * Unlike the other two handlers, this one gets the item passed in directly. bindViewHolder
     * supplies it to the controller through setValue.
     */
    private final AttentionButtonViewController.Listener<FlightInfoVo> onIrregularInfoButtonClickListener;

    /**
     * Private so that instances come only from create. The listener is captured by the three
     * handlers and is never stored as a field.
     */
    private ReservationIntBookingVhFactory(final Listener listener) {

        onSubMenuButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes only FlightInfoVo is ever stored in this tag. bindViewHolder is
                // the only place in this class that sets it.
                listener.onSubMenuButtonClick((FlightInfoVo) v.getTag());
            }
        };

        onCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardClick((FlightInfoVo) v.getTag());
            }
        };

        onIrregularInfoButtonClickListener = new AttentionButtonViewController.Listener<FlightInfoVo>() {
            @Override
            public void onClick(FlightInfoVo value) {
                listener.onIrregularInfoButtonClick(value);
            }
        };
    }

    /**
     * This is the only way to obtain a factory. Each call builds a new set of shared handlers
     * around the given listener.
     */
    public static ReservationIntBookingVhFactory create(Listener listener) {
        return new ReservationIntBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false keeps the inflated row detached, because RecyclerView adds it to the
        // parent itself. The parent is still used to resolve the layout parameters.
        final View root = inflater.inflate(R.layout.template_reservation_int_booking, parent, false);
        return new Vh(root, onSubMenuButtonClickListener, onCardClickListener, onIrregularInfoButtonClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh vh, FlightInfoVo value) {

        // A null item returns before anything is touched. The recycled holder then keeps the text,
        // visibility and tags of whatever item it showed before.
        if (value == null) {
            return;
        }

        // The tags are set first so that both click handlers resolve to this item even if a later
        // step throws.
        vh.itemView.setTag(value);
        vh.subMenuButtonView.setTag(value);
        vh.vcIrregularInfo.setValue(value);

        final Resources resources = vh.itemView.getResources();
        // One timestamp is taken for the whole bind. isShownStatusMsg and
        // isCanceledWithinBoardTime are therefore judged at the same instant.
        final long now = System.currentTimeMillis();

        vh.boardingDate.setText(TextFormatter.format_Month_Day_DayOfWeek_Short(resources, value.getBoardLocalTimeDisplay()));
        // The code and the number are joined with no separator, so "XY" and "123" become "XY123".
        // A null field is rendered as the text "null" by String.format.
        vh.flightNumber.setText(String.format("%s%s", value.airlineCode, value.flightNumber));

        final String seatNumber = value.seatNumber;

        // StringUtils.isEmpty is true for both null and "". Either case shows the double_hyphen
        // placeholder instead of a blank field.
        if (StringUtils.isEmpty(seatNumber)) {
            vh.seatNumber.setText(R.string.double_hyphen);
        } else {
            vh.seatNumber.setText(seatNumber);
        }

        vh.depAirportName.setText(value.depAirportName);
        vh.arrAirportName.setText(value.arrAirportName);

        // 特別な表示が存在する場合はフライトの状態表示を変える
        if (value.isShownStatusMsg(now)) {
            vh.vcFlightStatus.setTypeAndVisibility(value);
        } else {
            vh.vcFlightStatus.setVisibility(View.GONE);
        }

        // Both branches set visibility explicitly, because a recycled holder may still show the
        // logo and name of a previous item.
        if (value.airlineCompany != null) {
            vh.vcAirlineCompany.setValue(value.airlineCompany.logoIdRes, value.airlineCompany.name);
            vh.vcAirlineCompany.setVisibility(View.VISIBLE);
        } else {
            vh.vcAirlineCompany.setVisibility(View.GONE);
        }

        // 時間
        final CharSequence depAirportTimeText = JalHelper.createTimeChangedStyleText4Reservation(resources, value.boardTimeDisplay, value.oldBoardTimeDisplay);
        final CharSequence arrAirportTimeText = JalHelper.createTimeChangedStyleText4Reservation(resources, value.arrivalTimeDisplay, value.oldArrivalTimeDisplay);

        // The times are always set, whether or not the flight is cancelled. Only the
        // day-difference label and the message box depend on the branch below.
        vh.depAirportTime.setText(depAirportTimeText);
        vh.arrAirportTime.setText(arrAirportTimeText);

        // 欠航変更
        if (value.isCanceledWithinBoardTime(now)) {
            // In this branch the message box is hidden and the day difference is worked out from
            // oldBoardTime and oldArrivalTime, not from the current times.
            vh.vcMessageBoxGrayMs.setVisibility(View.GONE);
            final String diffDay = JalHelper.getDiffDayOrNull(value.oldBoardTime, value.oldArrivalTime);

            // A null result from getDiffDayOrNull hides the label. Otherwise the returned text is
            // shown beside the arrival time.
            if (diffDay != null) {
                vh.arrAirportTimeDiffDay.setText(diffDay);
                vh.arrAirportTimeDiffDay.setVisibility(View.VISIBLE);
            } else {
                vh.arrAirportTimeDiffDay.setVisibility(View.GONE);
            }
        } else { // 通常表示
            // This is the normal path, and the day difference uses the current boardTime and
            // arrivalTime.
            final String diffDay = JalHelper.getDiffDayOrNull(value.boardTime, value.arrivalTime);

            if (diffDay != null) {
                vh.arrAirportTimeDiffDay.setText(diffDay);
                vh.arrAirportTimeDiffDay.setVisibility(View.VISIBLE);
            } else {
                vh.arrAirportTimeDiffDay.setVisibility(View.GONE);
            }

            // Only the first true check fills the message box. For example, an item that is both
            // waiting-listed and ready for a seat shows only the waiting-list text. The first
            // argument is a resource id here, a resolved string in the next two cases, and null in
            // the fourth.
            if (value.isIntUpgradeCancelWaiting()) {
                vh.vcMessageBoxGrayMs.setValueAutoVisibility(R.string.home_waitUpgradeCancel, value.getIntUpgradeCancelWaitingText(resources));
            } else if (value.isWaitingListWithinTimeLimit()) {
                vh.vcMessageBoxGrayMs.setValueAutoVisibility(resources.getString(R.string.home_waitingList_limit), value.getWaitingListWithinTimeLimitText(resources));
            } else if (value.isReadyForSeatWithinTimeLimit()) {
                vh.vcMessageBoxGrayMs.setValueAutoVisibility(resources.getString(R.string.home_ready_for_seat), value.getReadyForSeatWithinTimeLimitText(resources));
            } else if (value.isNonPurchaseWithinDeadline()) {
                vh.vcMessageBoxGrayMs.setValueAutoVisibility(null, value.getNonPurchaseWithinDeadlineText(resources));
            } else {
                // If no condition matches, the box is hidden so that a recycled holder shows no
                // earlier message.
                vh.vcMessageBoxGrayMs.setVisibility(View.GONE);
            }
        }

        // The irregular-info button always holds the current item via setValue at the top of this
        // method. Here only its visibility is decided, from isIrregular.
        vh.vcIrregularInfo.setVisibility(value.isIrregular ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every child view and controller once, when the holder is created. Binding then only
     * updates values and visibility and never searches the view tree.
     */
    public static class Vh extends RecyclerView.ViewHolder {

        private TextView boardingDate;
        private TextView flightNumber;
        private TextView seatNumber;
        private TextView depAirportName;
        private TextView arrAirportName;
        private TextView depAirportTime;
        private TextView arrAirportTime;
        private TextView arrAirportTimeDiffDay;
        private View subMenuButtonView;

        private FlightStatusViewController vcFlightStatus;
        private AirlineCompanyViewController vcAirlineCompany;
        private MessageBoxGrayMsViewController vcMessageBoxGrayMs;
        private AttentionButtonViewController<FlightInfoVo> vcIrregularInfo;

        public Vh(@NonNull final View root,
                  @NonNull final View.OnClickListener onSubMenuButtonClickListener,
                  @NonNull final View.OnClickListener onCardClickListener,
                  @NonNull final AttentionButtonViewController.Listener<FlightInfoVo> onIrregularInfoButtonClickListener) {

            super(root);

            // 項目全体にリンクを貼る為、カード全体にクリックイベントを設定
            root.setOnClickListener(onCardClickListener);

            this.boardingDate = root.findViewById(R.id.text_boardingDate);
            this.flightNumber = root.findViewById(R.id.text_flightNumber);
            this.seatNumber = root.findViewById(R.id.text_seatNumber);
            this.depAirportName = root.findViewById(R.id.text_depAirportName);
            this.arrAirportName = root.findViewById(R.id.text_arrAirportName);
            this.depAirportTime = root.findViewById(R.id.text_depAirportTime);
            this.arrAirportTime = root.findViewById(R.id.text_arrAirportTime);
            // The label that shows the arrival day difference. bindViewHolder shows or hides it on
            // each bind.
            this.arrAirportTimeDiffDay = root.findViewById(R.id.text_diffDay);

            // sub menu button
            this.subMenuButtonView = SubIconButtonViewController.setup(
                    root.findViewById(R.id.submenu_button),
                    SubIconButtonViewController.Type.SUB_MENU, onSubMenuButtonClickListener)
                    .getListenerView();

            // Each controller is set up once per holder around its container view. Per-item state
            // is pushed to it later, in bindViewHolder.
            this.vcFlightStatus = FlightStatusViewController.setup(root.findViewById(R.id.flightStatus));
            this.vcAirlineCompany = AirlineCompanyViewController.setup(root.findViewById(R.id.airlineCompany));
            this.vcMessageBoxGrayMs = MessageBoxGrayMsViewController.setup(root.findViewById(R.id.messageBox));
            // The label, icon and click listener are fixed when the holder is created. The
            // FlightInfoVo it reports on a click is refreshed on every bind.
            this.vcIrregularInfo = AttentionButtonViewController.setup(
                    root.findViewById(R.id.irregularInfoButton), R.string.irregular_info_button,
                    R.drawable.common_24px_icn_attention, onIrregularInfoButtonClickListener
            );
        }
    }

    /**
     * Each callback receives the FlightInfoVo of the row that was tapped.
     */
    public interface Listener {

        void onSubMenuButtonClick(@NonNull final FlightInfoVo vo);

        void onCardClick(@NonNull final FlightInfoVo vo);

        void onIrregularInfoButtonClick(@NonNull final FlightInfoVo vo);
    }
}
