/*
 * Binds a full-screen flight card to its views and shows the traveller's nearest flight, or a "no
 * flight" state when there is none. The constructor looks up the child views once, wraps several
 * of them in small view controllers and forwards their clicks to a Listener. set() takes a guest
 * list if there is one, otherwise a member list. It picks the flight nearest to now and either
 * fills the card or hides it. setBrightMax() stores a flag and calls set() again with the last
 * stored view object, so set() must already have received a non-null object for the flag to show.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiIntAztecTsaPreCheckEnum;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewobjects.RecyclerModalFullScreenFlightCardViewObject;
import jp.co.norvolin.dom.vos.AirportBoardingVo;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances are made only through setup(), because the constructor is private.
 */
public class UpdateFlightCardViewController<Value> {

    /**
     * Kept so that set() can reach Resources for string lookups and time formatting.
     */
    private final View mView;
    private TextView flightCardMessage;
    private TextView noFlightCardMessage;
    private SubIconButtonViewController closeButton;
    private TextView nextFlightButton;
    TextView boardingDateText;
    TextView flightNumberText;
    private AirportBoardingHomeViewController mAirportBoarding_dep;
    private AirportBoardingHomeViewController mAirportBoarding_arr;
    TextView boardingNameText;
    /**
     * Made visible only for domestic flights whose barcode must not be shown. Its text is set at
     * that point too.
     */
    private MessageBoxGrayMViewController hideQrMessageBox;
    /**
     * Starts hidden in the constructor and is shown only after a barcode bitmap has been built.
     */
    LinearLayout layout_qrImage;
    ImageView qrImage;
    ImageView tsaPre;
    /**
     * Shows the sequence number, or a double-hyphen placeholder, only for international flights.
     */
    AirportDataViewController seqNumber;
    /**
     * Its selected state is set from isBrightMax whenever a barcode is drawn.
     */
    private SubIconButtonViewController mBright;
    private SecondaryButtonViewController reservationIntButton;
    private SecondaryButtonViewController reservationDomButton;
    private RelativeLayout boardingLayout;

    /**
     * The click handlers call the listener without a null check, so a null listener would throw on
     * the first click rather than here.
     */
    public static  UpdateFlightCardViewController setup(View view , Listener listener){
        return new UpdateFlightCardViewController(view , listener);
    }

    private UpdateFlightCardViewController(View view , final Listener listener) {
        mView = view;
        // One of these two message views is visible at a time: the first when a flight is found,
        // the second when none is found.
        flightCardMessage = (TextView) view.findViewById(R.id.text_flightcard_messsage);
        noFlightCardMessage = (TextView) view.findViewById(R.id.text_flightcard_messsage_sub);
        closeButton = SubIconButtonViewController.setup(view.findViewById(R.id.close_button),
                R.drawable.common_24px_btn_close, 0, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        listener.onCloseButtonClick();
                    }
                });
        nextFlightButton = (TextView) view.findViewById(R.id.next_flight_info);
        boardingDateText = (TextView) view.findViewById(R.id.text_boardingDate);
        flightNumberText = (TextView) view.findViewById(R.id.text_flightNumber);
        mAirportBoarding_dep = AirportBoardingHomeViewController.setup(view.findViewById(R.id.airport_dep));
        mAirportBoarding_arr = AirportBoardingHomeViewController.setup(view.findViewById(R.id.airport_arr));
        boardingNameText = (TextView) view.findViewById(R.id.text_boardingName);
        hideQrMessageBox = MessageBoxGrayMViewController.setup(view.findViewById(R.id.hide_qr_message));
        layout_qrImage = (LinearLayout) view.findViewById(R.id.layout_qrImage);
        // Hidden until set() produces a barcode, so an empty image frame never appears before data
        // arrives.
        layout_qrImage.setVisibility(View.GONE);
        qrImage = (ImageView) view.findViewById(R.id.image_qrImage);
        tsaPre = (ImageView) view.findViewById(R.id.tsa_pre);
        seqNumber = AirportDataViewController.setup(view.findViewById(R.id.layout_sequenceNumber) ,
                AirportDataViewController.Type.SEQUENCE_NUMBER);
        mBright = SubIconButtonViewController .setup(view.findViewById(R.id.bright_button),
                SubIconButtonViewController.Type.BRIGHT,
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Passes the button's selected state as it reads at click time. The screen
                        // can then pass the result back through setBrightMax.
                        listener.onBrightButtonClick(v.isSelected());
                    }
                });
        reservationIntButton = SecondaryButtonViewController.setup(
                view.findViewById(R.id.reservation_int_button),
                R.string.int_reservation_confirmation_title,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReservationIntButtonClick();
                    }
                });
        reservationDomButton = SecondaryButtonViewController.setup(
                view.findViewById(R.id.reservation_dom_button),
                R.string.dom_reservation_confirmation_title,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReservationDomButtonClick();
                    }
                });
        // Groups the boarding details; only the no-flight branch hides it as a whole.
        boardingLayout = (RelativeLayout) view.findViewById(R.id.click_layout);
    }

    /**
     * The last non-null object given to set(). setBrightMax redraws the card from it.
     */
    private RecyclerModalFullScreenFlightCardViewObject mRecyclerModalFullScreenFlightCardViewObject;

    public void set(RecyclerModalFullScreenFlightCardViewObject recyclerModalFullScreenFlightCardViewObject) {
        // A null argument leaves both the views and the stored object unchanged.
        if (recyclerModalFullScreenFlightCardViewObject == null) {
            return;
        }

        // This is stored before the flight list is checked, so setBrightMax will replay even an
        // object that has no list.
        mRecyclerModalFullScreenFlightCardViewObject = recyclerModalFullScreenFlightCardViewObject;

        FlightInfoListVo flightInfoList = null;
        // When both guest and member are present, the guest list wins.
        if (recyclerModalFullScreenFlightCardViewObject.guest != null) {
            flightInfoList = recyclerModalFullScreenFlightCardViewObject.guest.flightInfoList;
        } else if (recyclerModalFullScreenFlightCardViewObject.member != null) {
            flightInfoList = recyclerModalFullScreenFlightCardViewObject.member.flightInfoList;
        }

        // With no list at all the method returns without changing any view; the no-flight state is
        // shown only when a list exists but has no nearest flight.
        if (flightInfoList == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The same currentTime is reused for the 24-hour check below, so both decisions rest on
        // one instant.
        final FlightInfoVo flightInfo = flightInfoList.findNearlestFlightInfo(currentTime);

        if (flightInfo != null) {
            final Resources res = mView.getResources();
            flightCardMessage.setText(R.string.flight_detail_explanation);
            flightCardMessage.setVisibility(View.VISIBLE);
            noFlightCardMessage.setVisibility(View.GONE);
            nextFlightButton.setVisibility(View.VISIBLE);
            // The heading text depends on whether the flight is domestic or international.
            nextFlightButton.setText(flightInfo.isDom() ? R.string.home_dom_member_nextflight
                    : R.string.home_int_member_nextflight);
            boardingDateText.setVisibility(View.VISIBLE);
            boardingDateText.setText(TextFormatter.format_Month_Day_DayOfWeek_Short(res, flightInfo.getBoardLocalTimeDisplay()));
            boardingLayout.setVisibility(View.VISIBLE);
            mBright.setVisibility(View.VISIBLE);
            qrImage.setVisibility(View.VISIBLE);
            // The flight counts as the operating flight unless it is international and both
            // operating fields are non-empty.
            boolean isOperatingFlightSame = true;
            if (flightInfo.isInt() && !StringUtils.isEmpty(flightInfo.airlineCodeOpeDisplay) && !StringUtils.isEmpty(flightInfo.flightNumberOpe)) {
                // The compare joins code and number on each side. For example, "AB"+"123" against
                // "CD"+"456" gives "AB123" versus "CD456", which are not equal, so the card shows
                // "AB123/CD456".
                isOperatingFlightSame = (flightInfo.airlineCode + flightInfo.flightNumber).equals(flightInfo.airlineCodeOpeDisplay + flightInfo.flightNumberOpe);
            }

            if (isOperatingFlightSame) {
                // 運航情報と搭乗便表示が一緒の表示処理
                flightNumberText.setText(String.format("%s%s",
                        flightInfo.airlineCode3Letter,flightInfo.flightNumber));
            } else {
                // 運航情報と搭乗便表示が異なる場合の表示処理
                flightNumberText.setText(String.format("%s%s/%s%s",
                        flightInfo.airlineCode,
                        flightInfo.flightNumber,
                        flightInfo.airlineCodeOpeDisplay,
                        flightInfo.flightNumberOpe));
            }
            // These log lines only trace the time values; they do not change what is displayed.
            Logger.d("搭乗時刻及び到着時刻のデータをセットする");
            Logger.d( "boardTime="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.boardTime)
                    + " / stdBoardTime="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.stdBoardTime));
            Logger.d( "arrivalTime="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.arrivalTime)
                    + " / staArrivalTime="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.staArrivalTime));
            Logger.d( "boardTimeDisplay="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.boardTimeDisplay)
                    + " / oldBoardTimeDisplay="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.oldBoardTimeDisplay));
            Logger.d( "arrivalTimeDisplay="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.arrivalTimeDisplay)
                    + " / oldArrivalTimeDisplay="
                    + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.oldArrivalTimeDisplay));

            CharSequence depTimeLabel;
            CharSequence arrTimeLabel;
            // Within 24 hours of departure, the labels compare the current boardTime and
            // arrivalTime against their scheduled values. Earlier than that, they compare the
            // display times against the previous display times. In both cases the helper receives
            // the new value first and the reference value second.
            if (flightInfo.isWithin24Hours(currentTime)) {
                Logger.d( "24時間以内");
                Logger.d( "出発地に使用する値 boardTime="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.boardTime)
                        + " stdBoardTime="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.stdBoardTime));
                Logger.d( "到着地に使用する値 arrivalTime="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.arrivalTime)
                        + " staArrivalTime="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.staArrivalTime));
                depTimeLabel = JalHelper.createTimeChangedStyleText4Home(res, flightInfo.boardTime, flightInfo.stdBoardTime);
                arrTimeLabel = JalHelper.createTimeChangedStyleText4Home(res, flightInfo.arrivalTime, flightInfo.staArrivalTime);
            } else {
                Logger.d( "24時間より前");
                Logger.d( "出発地に使用する値 boardTimeDisplay="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.boardTimeDisplay)
                        + " / oldBoardTimeDisplay="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.oldBoardTimeDisplay));
                Logger.d( "到着地に使用する値 arrivalTimeDisplay="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.arrivalTimeDisplay)
                        + " / oldArrivalTimeDisplay="
                        + TextFormatter.format_Year_Month_Day_BoardingTime(res, flightInfo.oldArrivalTimeDisplay));
                depTimeLabel = JalHelper.createTimeChangedStyleText4Home(res, flightInfo.boardTimeDisplay, flightInfo.oldBoardTimeDisplay);
                arrTimeLabel = JalHelper.createTimeChangedStyleText4Home(res, flightInfo.arrivalTimeDisplay, flightInfo.oldArrivalTimeDisplay);
            }

            String arrivalDiffDays;
            // A cancelled flight counts its day difference from the old boarding and arrival
            // times; any other status uses the current times. The helper may return null, and that
            // null is passed on to the arrival view as it is.
            if (FlightInfoFlightStatusEnum.CANCELED == flightInfo.flightStatus) {
                arrivalDiffDays = JalHelper.getDiffDayOrNull(flightInfo.oldBoardTime, flightInfo.oldArrivalTime);
            } else {
                arrivalDiffDays = JalHelper.getDiffDayOrNull(flightInfo.boardTime, flightInfo.arrivalTime);
            }

            // The departure side takes no day-difference argument; only the arrival side can show
            // a day offset.
            mAirportBoarding_dep.setViewObject(AirportBoardingVo.create(
                    flightInfo.depAirportName,
                    flightInfo.depAirportCode,
                    depTimeLabel));
            mAirportBoarding_arr.setViewObject(AirportBoardingVo.create(
                    flightInfo.arrAirportName,
                    flightInfo.arrAirportCode,
                    arrTimeLabel,
                    arrivalDiffDays));

            // International flights show the name whenever guestName is set. Domestic flights also
            // need generatedGuestId. The name is hidden first and shown again only when these
            // conditions hold.
            boardingNameText.setVisibility(View.GONE);
            if (flightInfo.isInt() && flightInfo.guestName != null) {
                boardingNameText.setText(flightInfo.guestName);
                boardingNameText.setVisibility(View.VISIBLE);
            }

            if (flightInfo.isDom() && flightInfo.guestName != null && flightInfo.generatedGuestId != null) {
                boardingNameText.setText(flightInfo.guestName);
                boardingNameText.setVisibility(View.VISIBLE);
            }

            // Domestic flights that may not show a barcode get an explanatory message in its
            // place.
            if (flightInfo.isDom() && !flightInfo.shouldShowBarcode()) {
                hideQrMessageBox.setText(R.string.hide_code_share_barcode);
                hideQrMessageBox.setVisibility(View.VISIBLE);
            } else {
                hideQrMessageBox.setVisibility(View.GONE);
            }

            // A domestic QR code needs non-empty barcodeData and shouldShowBarcode(). An
            // international Aztec code depends only on isShownAztecCode(). The domestic path sets
            // the bright button's selected state even when no bitmap is built; the international
            // path sets it only when a bitmap exists.
            if (flightInfo.isDom() && !StringUtils.isEmpty(flightInfo.barcodeData) && flightInfo.shouldShowBarcode()) {
                Bitmap bitmap = JalHelper.createBoardingBarcodeQrBitmap(flightInfo.barcodeData);
                if (bitmap != null) {
                    ViewHelper.setQrImage(qrImage, bitmap);
                    layout_qrImage.setVisibility(View.VISIBLE);
                } else {
                    layout_qrImage.setVisibility(View.GONE);
                }
                mBright.setSelected(isBrightMax);
            } else if (flightInfo.isInt() && flightInfo.isShownAztecCode()) {
                Bitmap bitmap = JalHelper.createBoardingBarcodeAztecBitmap(flightInfo.barcodeData);
                if (bitmap != null) {
                    ViewHelper.setQrImage(qrImage, bitmap);
                    layout_qrImage.setVisibility(View.VISIBLE);
                    mBright.setSelected(isBrightMax);
                } else {
                    layout_qrImage.setVisibility(View.GONE);
                }
            } else {
                layout_qrImage.setVisibility(View.GONE);
            }

            // The null check comes first, so a missing tsaPreCheck hides the icon instead of
            // throwing.
            if (null != flightInfo.tsaPreCheck && flightInfo.tsaPreCheck.equals(ApiIntAztecTsaPreCheckEnum.TSA_PRE)) {
                tsaPre.setVisibility(View.VISIBLE);
            } else {
                tsaPre.setVisibility(View.GONE);
            }

            // Used as the placeholder when SEQNumber is null or empty.
            String noInformationMessage = res.getString(R.string.double_hyphen);
            if (!StringUtils.isEmpty(flightInfo.SEQNumber)) {
                seqNumber.setTextView(flightInfo.SEQNumber);
            } else {
                seqNumber.setTextView(noInformationMessage);
            }
            // The text is set for every flight, but the field is visible only for international
            // ones.
            if(flightInfo.isInt()) {
                seqNumber.setVisibility(View.VISIBLE);
            }else {
                seqNumber.setVisibility(View.GONE);
            }
        } else {
            // No nearest flight: the explanation text is swapped and every detail view is hidden,
            // including the barcode frame and the bright button.
            noFlightCardMessage.setText(R.string.flight_detail_none);
            noFlightCardMessage.setVisibility(View.VISIBLE);
            flightCardMessage.setVisibility(View.GONE);
            // The label text is cleared as well as hidden, so no old "next flight" wording stays
            // behind.
            nextFlightButton.setText("");
            nextFlightButton.setVisibility(View.GONE);
            boardingDateText.setVisibility(View.GONE);
            boardingNameText.setVisibility(View.GONE);
            hideQrMessageBox.setVisibility(View.GONE);
            boardingLayout.setVisibility(View.GONE);
            qrImage.setVisibility(View.GONE);
            layout_qrImage.setVisibility(View.GONE);
            tsaPre.setVisibility(View.GONE);
            seqNumber.setVisibility(View.GONE);
            mBright.setVisibility(View.GONE);
        }

    }

    /**
     * Defaults to false until the screen calls setBrightMax.
     */
    private boolean isBrightMax;
    /**
     * Stores the flag, then redraws the whole card so the bright button picks up the new state.
     * Before any non-null set() call, the redraw receives null and does nothing.
     */
    public void setBrightMax(boolean isBrightMax) {
        this.isBrightMax = isBrightMax;
        set(mRecyclerModalFullScreenFlightCardViewObject);
    }

    /**
     * Receives the card's four button clicks. All four callbacks are wired in the constructor.
     */
    public interface Listener {
        void onCloseButtonClick();
        void onBrightButtonClick(boolean isSelected);
        void onReservationIntButtonClick();
        void onReservationDomButtonClick();
    }
}
