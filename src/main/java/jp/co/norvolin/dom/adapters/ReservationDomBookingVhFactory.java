/*
 * Builds and fills the RecyclerView row for one booked domestic flight. The constructor turns the
 * caller's Listener into three click handlers once, and every holder this factory creates shares
 * them. createViewHolder inflates the row and attaches those handlers. bindViewHolder stores the
 * FlightInfoVo as the tag on the card and on the sub-menu view, so the shared handlers can read
 * back which flight was tapped. It then fills the text fields and sub-controllers from the same
 * item, using one clock reading for every time-based choice.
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
import jp.co.norvolin.dom.viewcontrollers.AttentionButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusViewController;
import jp.co.norvolin.dom.viewcontrollers.MessageBoxGrayMsViewController;
import jp.co.norvolin.dom.viewcontrollers.SubIconButtonViewController;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * The first type argument is the holder this factory builds and the second is the item bound into
 * it, one FlightInfoVo per row.
 */
public class ReservationDomBookingVhFactory implements RecyclerXVhFactory<ReservationDomBookingVhFactory.Vh, FlightInfoVo> {

    /**
     * These handlers do not know the row they belong to; they find it through the view tag that
     * bindViewHolder writes, so they can be shared by every holder.
     */
    private final View.OnClickListener onSubMenuButtonClickListener;
    private final View.OnClickListener onCardClickListener;
    private final AttentionButtonViewController.Listener<FlightInfoVo> onIrregularInfoButtonClickListener;

    /**
     * The listener is only captured, not checked, so a null listener fails only when one of the
     * handlers first fires.
     */
    public static ReservationDomBookingVhFactory create(final Listener listener) {
        return new ReservationDomBookingVhFactory(listener);
    }

    private ReservationDomBookingVhFactory(final Listener listener) {

        onSubMenuButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the item from the latest bind; a click on a view that was never
                // bound passes null to the listener, because getTag returns null when no tag was
                // set.
                FlightInfoVo flightInfoVo = (FlightInfoVo) v.getTag();
                listener.onSubMenuButtonClick(flightInfoVo);
            }
        };
        onCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightInfoVo flightInfoVo = (FlightInfoVo) v.getTag();
                listener.onCardClick(flightInfoVo);
            }
        };
        // Unlike the two tag-based handlers, this callback gets the item straight from the
        // attention-button controller, which was handed it through setValue during binding.
        onIrregularInfoButtonClickListener = new AttentionButtonViewController.Listener<FlightInfoVo>() {
            @Override
            public void onClick(FlightInfoVo flightInfoVo) {
                listener.onIrregularInfoButtonClick(flightInfoVo);
            }

        };
    }

    @Override
    public Vh createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout parameters of the row's root resolve.
        View view = layoutInflater.inflate(R.layout.template_reservation_dom_booking, parent, false);
        Vh vh = new Vh(view, onSubMenuButtonClickListener, onCardClickListener, onIrregularInfoButtonClickListener);
        return vh;
    }

    @Override
    public void bindViewHolder(Vh vh, FlightInfoVo flightInfoVo) {

        // Holders are recycled, so returning early leaves every field showing the previous item's
        // values, and the card's tags still point at that item.
        if (flightInfoVo == null) {
            return;
        }
        // Tags are written first so that a tap on the card or the sub-menu button reports this
        // item and not the one a recycled holder showed before.
        vh.itemView.setTag(flightInfoVo);
        vh.subMenuButtonView.setTag(flightInfoVo);
        vh.vcIrregularInfo.setValue(flightInfoVo);

        final Resources res = vh.itemView.getResources();
        // One timestamp feeds both isShownStatusMsg and isCanceledWithinBoardTime, so the two
        // checks judge the same instant.
        long now = System.currentTimeMillis();

        // 搭乗日
        String dateText = TextFormatter.format_Month_Day_DayOfWeek_Short(res, flightInfoVo.getBoardLocalTimeDisplay());
        vh.boardingDate.setText(dateText);

        // 便名: {航空会社略称}{便名} Ex.)JL265
        vh.flightNumber.setText(String.format("%s%s", flightInfoVo.airlineCode, flightInfoVo.flightNumber));

        // 座席番号
        String seatNumber = flightInfoVo.seatNumber;
        // isEmpty is true for both null and "", and either one shows the double-hyphen string
        // resource in place of a seat.
        if (StringUtils.isEmpty(seatNumber)) {
            vh.seatNumber.setText(R.string.double_hyphen);
        } else {
            vh.seatNumber.setText(seatNumber);
        }

        // 出発地/到着地名
        vh.depAirportName.setText(flightInfoVo.depAirportName);
        vh.arrAirportName.setText(flightInfoVo.arrAirportName);

        // ステータス(フライトステータスメッセージ)
        final boolean needStatusMsg = flightInfoVo.isShownStatusMsg(now);
        // Each branch sets the visibility explicitly; on a recycled holder a skipped branch would
        // keep the previous flight's status on screen.
        if (needStatusMsg) {
            vh.vcFlightStatus.setTypeAndVisibility(flightInfoVo);
        } else {
            vh.vcFlightStatus.setVisibility(View.GONE);
        }

        // 航空会社の表示
        if (flightInfoVo.airlineCompany != null) {
            // The logo resource id and the display name both come from the same airlineCompany
            // object, so a null company hides the whole block.
            vh.vcAirlineCompany.setValue(flightInfoVo.airlineCompany.logoIdRes, flightInfoVo.airlineCompany.name);
            vh.vcAirlineCompany.setVisibility(View.VISIBLE);
        } else {
            vh.vcAirlineCompany.setVisibility(View.GONE);
        }

        // 出発/到着時刻：属性をつけて表示
        CharSequence boardTimeText = JalHelper.createTimeChangedStyleText4Reservation(res, flightInfoVo.boardTimeDisplay, flightInfoVo.oldBoardTimeDisplay);
        // Each time label is built from the current display value together with the previous one,
        // so the helper sees both when it styles the text.
        CharSequence arrivalTimeText = JalHelper.createTimeChangedStyleText4Reservation(res, flightInfoVo.arrivalTimeDisplay, flightInfoVo.oldArrivalTimeDisplay);

        vh.depAirportTime.setText(boardTimeText);
        vh.arrAirportTime.setText(arrivalTimeText);

        // For a cancellation within boarding time, the day offset uses the old boarding and
        // arrival times, not the current ones. The message box is hidden in this branch.
        if (flightInfoVo.isCanceledWithinBoardTime(now)) {
            // [欠航の場合]
            vh.vcMessageBoxGrayMs.setVisibility(View.GONE);
            // A null result from getDiffDayOrNull hides the day-offset label rather than leaving
            // stale text from an earlier bind.
            String diffDay = JalHelper.getDiffDayOrNull(flightInfoVo.oldBoardTime, flightInfoVo.oldArrivalTime);
            if (diffDay != null) {
                vh.arrAirportTimeDiffDay.setText(diffDay);
                vh.arrAirportTimeDiffDay.setVisibility(View.VISIBLE);
            } else {
                vh.arrAirportTimeDiffDay.setVisibility(View.GONE);
            }

        } else {
            // [欠航以外の場合]
            String diffDay = JalHelper.getDiffDayOrNull(flightInfoVo.boardTime, flightInfoVo.arrivalTime);
            if (diffDay != null) {
                vh.arrAirportTimeDiffDay.setText(diffDay);
                vh.arrAirportTimeDiffDay.setVisibility(View.VISIBLE);
            } else {
                vh.arrAirportTimeDiffDay.setVisibility(View.GONE);
            }

            // The checks run in a fixed order: waiting list, then ready-for-seat, then unpurchased
            // within deadline. Only the first one that matches fills the gray message box, and if
            // none match the box is hidden.
            if (flightInfoVo.isWaitingListWithinTimeLimit()) {
                // 予約(Waiting List)の場合
                vh.vcMessageBoxGrayMs.setValueAutoVisibility(res.getString(R.string.home_waitingList_limit), flightInfoVo.getWaitingListWithinTimeLimitText(res));
            } else if (flightInfoVo.isReadyForSeatWithinTimeLimit()) {
                // Ready for seatの場合
                vh.vcMessageBoxGrayMs.setValueAutoVisibility(res.getString(R.string.home_ready_for_seat), flightInfoVo.getReadyForSeatWithinTimeLimitText(res));
            } else if (flightInfoVo.isNonPurchaseWithinDeadline()) {
                // [未購入座席]かつ購入期限内の場合

                vh.vcMessageBoxGrayMs.setValueAutoVisibility(null, flightInfoVo.getNonPurchaseWithinDeadlineText(res));

            } else {
                // これ以外は通常メッセージなし
                vh.vcMessageBoxGrayMs.setVisibility(View.GONE);
            }

        }
        // This runs after both branches, so the attention button's visibility depends only on
        // isIrregular, whether or not the flight is canceled.
        vh.vcIrregularInfo.setVisibility(flightInfoVo.isIrregular ? View.VISIBLE : View.GONE);
    }

    /**
     * All child views and controllers are looked up once in the constructor, and bindViewHolder
     * only writes into these fields.
     */
    public static class Vh extends RecyclerView.ViewHolder {

        /**
         * 搭乗日
         */
        private TextView boardingDate;
        /**
         * 便名
         */
        private TextView flightNumber;
        /**
         * 座席
         */
        private TextView seatNumber;

        private TextView depAirportName; // 出発空港名
        private TextView arrAirportName; // 到着空港名
        private TextView depAirportTime; // 出発時刻
        private TextView arrAirportTime; // 到着時刻
        private TextView arrAirportTimeDiffDay; // 到着時刻差異

        /**
         * サブメニューボタン
         */
        private View subMenuButtonView;

        private FlightStatusViewController vcFlightStatus;
        private AirlineCompanyViewController vcAirlineCompany;
        private MessageBoxGrayMsViewController vcMessageBoxGrayMs;
        /**
         * i情報ボタン
         */
        private AttentionButtonViewController<FlightInfoVo> vcIrregularInfo;

        public Vh(
                final View root,
                final View.OnClickListener onSubMenuButtonClickListener,
                final View.OnClickListener onCardClickListener,
                final AttentionButtonViewController.Listener<FlightInfoVo> onIrregularInfoButtonClickListener
        ) {

            super(root);
            // The whole card is the click target for onCardClickListener, and bindViewHolder puts
            // the item on this same root view as its tag.
            root.setOnClickListener(onCardClickListener);

            boardingDate = root.findViewById(R.id.text_boardingDate);
            flightNumber = root.findViewById(R.id.text_flightNumber);
            seatNumber = root.findViewById(R.id.text_seatNumber);
            depAirportName = root.findViewById(R.id.text_depAirportName);
            arrAirportName = root.findViewById(R.id.text_arrAirportName);
            depAirportTime = root.findViewById(R.id.text_depAirportTime);
            arrAirportTime = root.findViewById(R.id.text_arrAirportTime);
            arrAirportTimeDiffDay = root.findViewById(R.id.text_diffDay);

            SubIconButtonViewController submenu = SubIconButtonViewController.setup(root.findViewById(R.id.submenu_button), SubIconButtonViewController.Type.SUB_MENU, onSubMenuButtonClickListener);
            // The tag must sit on the view that the controller returns here, because that view
            // receives the click; bindViewHolder tags this view, not the container found by
            // submenu_button.
            subMenuButtonView = submenu.getListenerView();

            vcFlightStatus = FlightStatusViewController.setup(root.findViewById(R.id.flightStatus));
            vcAirlineCompany = AirlineCompanyViewController.setup(root.findViewById(R.id.airlineCompany));
            vcMessageBoxGrayMs = MessageBoxGrayMsViewController.setup(root.findViewById(R.id.messageBox));
            // The button is built with a fixed label and icon, and its click callback receives the
            // value that bindViewHolder later passes to setValue.
            vcIrregularInfo = AttentionButtonViewController.setup(root.findViewById(R.id.irregularInfoButton),
                    R.string.irregular_info_button,
                    R.drawable.common_24px_icn_attention,
                    onIrregularInfoButtonClickListener);
        }
    }

    /**
     * Callbacks for the three tap targets; vo is the item of the tapped row, or null if the view
     * was never bound.
     */
    public interface Listener {
        void onSubMenuButtonClick(FlightInfoVo vo);
        void onCardClick(FlightInfoVo vo);
        void onIrregularInfoButtonClick(FlightInfoVo vo);
    }
}
