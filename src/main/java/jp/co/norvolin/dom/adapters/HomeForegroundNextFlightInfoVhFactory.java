/*
 * Builds and fills the RecyclerView card for the next flight on the home screen from a
 * HomeForegroundNextFlightInfoViewObject and its FlightInfoVo. The constructor turns one Listener
 * into click handlers, one per control. createViewHolder inflates the layout and passes those
 * handlers to Vh, whose constructor looks up each view and wraps most of them in view controllers.
 * bindViewHolder first hides the optional parts through dataReset and stores the item as the tag
 * that the handlers read back. It then reveals messages, buttons, boarding data and a QR or Aztec
 * boarding code according to flight type, ticket status and the current time. getLayoutHintHeight
 * separately estimates a fixed pixel height for the layout from dimension resources.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiIntAztecTsaPreCheckEnum;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AirlineCompanyViewController;
import jp.co.norvolin.dom.viewcontrollers.AirportBoardingHomeViewController;
import jp.co.norvolin.dom.viewcontrollers.AirportDataViewController;
import jp.co.norvolin.dom.viewcontrollers.AttentionButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusViewController;
import jp.co.norvolin.dom.viewcontrollers.HomeIconButtonsViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.MessageBoxGrayMViewController;
import jp.co.norvolin.dom.viewcontrollers.MessageBoxGrayMsViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SubIconButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundNextFlightInfoViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.AirportBoardingVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * VhFactory of HomeForegroundNextFlightInfoViewObject
 */
public class HomeForegroundNextFlightInfoVhFactory
        implements RecyclerXVhFactory<HomeForegroundNextFlightInfoVhFactory.Vh, HomeForegroundNextFlightInfoViewObject> {

    /**
     * Callbacks the host supplies. The inherited HomeIconButtonsViewController.Listener methods
     * serve the icon button row. Most methods declared here receive the FlightInfoVo of the card
     * whose control was clicked, read back from the tag that bindViewHolder stored on that
     * control.
     */
    public interface Listener extends HomeIconButtonsViewController.Listener {
        void onInfoButtonClick(FlightInfoVo flightInfoVo);

        void onSubMenuButtonClick(FlightInfoVo flightInfoVo);

        /**
         * Receives the clicked view's selected state at click time, not a FlightInfoVo.
         * setTouchAndGoOrQrImage and setAztecImage set the bright button's selection from
         * isBrightMax when they show a code.
         */
        void onBrightnessButtonClick(boolean currentShown);

        void onCardClick(FlightInfoVo flightInfoVo);

        void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo);

        void onWebCheckInNowButtonClick(FlightInfoVo flightInfoVo);

        void onDepartureDateUpgradeButtonClick(FlightInfoVo flightInfoVo);

        void onUpgradeStandbyRegisteredButtonClick(FlightInfoVo flightInfoVo);

        void onStandbyRegisteredButtonClick(FlightInfoVo flightInfoVo);

        void onAirportMapButtonClick(FlightInfoVo flightInfoVo);

        /**
         * Also receives the clicked view, because openButton and closeButton share one handler.
         * The view passed here is what distinguishes the two.
         */
        void onIntAccordionButtonClick(View view, FlightInfoVo flightInfoVo);

        void onIntReservationListLinkClick(FlightInfoVo flightInfoVo);

        void onGetBarcodeButtonClick(FlightInfoVo flightInfoVo);

        void onReservationButtonClick();

        void onReservationDetailButtonClick();

        void onWifiButtonClick();
    }

    /**
     * This is the only way to obtain an instance, since the constructor is private. The listener
     * is required and is captured by every click handler built in the constructor.
     */
    @NonNull
    public static HomeForegroundNextFlightInfoVhFactory create(@NonNull Listener listener) {
        return new HomeForegroundNextFlightInfoVhFactory(listener);
    }

    /**
     * Builds each click handler once, and the same handler instances go to every Vh this factory
     * creates. This works because each handler looks up its item from the clicked view's tag at
     * click time instead of capturing one item. On a view whose tag was never set, the cast yields
     * null and reading vo.flightInfoVo throws NullPointerException.
     */
    private HomeForegroundNextFlightInfoVhFactory(@NonNull Listener listener) {
        onInfoButtonClickListener = (v) -> {
            // The cast holds because bindViewHolder stores the
            // HomeForegroundNextFlightInfoViewObject itself as the tag of this view.
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onInfoButtonClick(vo.flightInfoVo);
        };
        onSubMenuButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onSubMenuButtonClick(vo.flightInfoVo);
        };
        // mBright is never tagged, so this handler ignores tags and forwards only the clicked
        // view's current selection.
        onBrightButtonClickListener = (v) -> {
            listener.onBrightnessButtonClick(v.isSelected());
        };
        onCardClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onCardClick(vo.flightInfoVo);
        };
        // Unlike the other handlers, this one receives the item object directly. bindViewHolder
        // supplies it through vcIrregularInfo.setValue instead of through a view tag.
        irregularInfoButtonListener = (vo) -> {
            listener.onIrregularInfoButtonClick(vo.flightInfoVo);
        };
        onWebCheckInNowButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onWebCheckInNowButtonClick(vo.flightInfoVo);
        };
        onDepartureDateUpgradeButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onDepartureDateUpgradeButtonClick(vo.flightInfoVo);
        };
        onUpgradeStandbyRegisteredButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onUpgradeStandbyRegisteredButtonClick(vo.flightInfoVo);
        };
        onStandbyRegisteredButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onStandbyRegisteredButtonClick(vo.flightInfoVo);
        };
        onAirportMapButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onAirportMapButtonClick(vo.flightInfoVo);
        };
        // Passes the clicked view along with the flight. Vh attaches this handler to both
        // openButton and closeButton, and bindViewHolder tags both with the item.
        onIntAccordionButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onIntAccordionButtonClick(v, vo.flightInfoVo);
        };
        onIntReservationListLinkClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onIntReservationListLinkClick(vo.flightInfoVo);
        };
        onGetBarcodeButtonClickListener = (v) -> {
            HomeForegroundNextFlightInfoViewObject vo = (HomeForegroundNextFlightInfoViewObject) v.getTag();
            listener.onGetBarcodeButtonClick(vo.flightInfoVo);
        };
        // Kept as the whole Listener rather than a lambda, because
        // HomeIconButtonsViewController.setup takes its own Listener type, which this interface
        // extends.
        onOtherButtonsClickListener = listener;
    }

    /**
     * Each handler is final and assigned once in the constructor, then read by createViewHolder
     * for every holder it builds.
     */
    private final View.OnClickListener onInfoButtonClickListener;
    private final View.OnClickListener onSubMenuButtonClickListener;
    private final View.OnClickListener onBrightButtonClickListener;
    private final View.OnClickListener onCardClickListener;
    /**
     * Typed to the item class so the button controller can pass back the value given to setValue.
     */
    private final AttentionButtonViewController.Listener<HomeForegroundNextFlightInfoViewObject> irregularInfoButtonListener;
    private final View.OnClickListener onWebCheckInNowButtonClickListener;
    private final View.OnClickListener onDepartureDateUpgradeButtonClickListener;
    private final View.OnClickListener onUpgradeStandbyRegisteredButtonClickListener;
    private final View.OnClickListener onStandbyRegisteredButtonClickListener;
    private final View.OnClickListener onAirportMapButtonClickListener;
    private final View.OnClickListener onIntAccordionButtonClickListener;
    private final View.OnClickListener onIntReservationListLinkClickListener;
    private final View.OnClickListener onGetBarcodeButtonClickListener;
    private final Listener onOtherButtonsClickListener;

    /**
     * Inflates without attaching to parent, since RecyclerView attaches the item view itself.
     * Every holder gets the same shared handlers. The argument order must match the Vh
     * constructor's parameters: most are View.OnClickListener, so a swap would still compile but
     * wire the wrong button.
     */
    @NonNull
    @Override
    public Vh createViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        final View view = inflater.inflate(
                R.layout.template_home_member_nextflightinfo,
                parent,
                false
        );

        return new Vh(
                view,
                onInfoButtonClickListener,
                onSubMenuButtonClickListener,
                onBrightButtonClickListener,
                onCardClickListener,
                onOtherButtonsClickListener,
                irregularInfoButtonListener,
                onWebCheckInNowButtonClickListener,
                onDepartureDateUpgradeButtonClickListener,
                onUpgradeStandbyRegisteredButtonClickListener,
                onStandbyRegisteredButtonClickListener,
                onAirportMapButtonClickListener,
                onIntAccordionButtonClickListener,
                onIntReservationListLinkClickListener,
                onGetBarcodeButtonClickListener
        );
    }

    /**
     * Fills a holder for one item, and the order of steps matters. dataReset hides the optional
     * views first, so every later step only needs to turn views visible. Tags are set next, so any
     * click reaching the shared handlers finds this item. A null item returns early and leaves the
     * holder's previous content and tags unchanged.
     */
    @Override
    public void bindViewHolder(@NonNull final Vh vh, final HomeForegroundNextFlightInfoViewObject object) {
        if (object == null) {
            return;
        }
        // Must run before any step that shows a view. Otherwise a recycled holder would keep the
        // previous flight's buttons, messages and code image visible.
        dataReset(vh);
        // Each clickable view gets the item as its tag, which is how the shared click handlers
        // find the FlightInfoVo.
        vh.clickLayout.setTag(object);
        vh.infoButtonView.setTag(object);
        vh.subMenuButtonView.setTag(object);
        vh.vcIrregularInfo.setValue(object);
        vh.vcWebCheckInNow.setTag(object);
        vh.openButton.setTag(object);
        vh.closeButton.setTag(object);
        vh.vcDepartureDateUpgrade.setTag(object);
        vh.vcUpgradeStandbyRegistered.setTag(object);
        vh.vcStandbyRegistered.setTag(object);
        vh.vcAirportMap.setTag(object);
        vh.linkText.setTag(object);
        vh.vcGetBarcode.setTag(object);

        // Strings and dimensions are read from the item view's resources, so they follow its
        // configuration.
        final Resources res = vh.itemView.getResources();
        // Placeholder used below wherever terminal, gate, seat or the international boarding
        // fields are empty.
        final String doubleHyphen = res.getString(R.string.double_hyphen);
        // Captured once, so every time-window check in this bind compares against the same
        // instant. Reading the clock for each check could let two checks fall on opposite sides of
        // a boundary and pick inconsistent branches.
        final long nowMilli = System.currentTimeMillis();
        final FlightInfoVo flightInfoVo = object.flightInfoVo;
        // 情報ボタン表示
        vh.vcInfoButton.setText(flightInfoVo.isDom() ? R.string.home_dom_member_nextflight : R.string.home_int_member_nextflight);
        // INVISIBLE rather than GONE keeps the button's layout space on domestic flights while
        // hiding it.
        if (flightInfoVo.isDom()) {
            vh.vcInfoButton.setVisibility(View.INVISIBLE);
        } else {
            vh.vcInfoButton.setVisibility(View.VISIBLE);
        }
        // 搭乗日
        vh.boardingDateText.setText(TextFormatter.format_Month_Day_DayOfWeek_Short(
                res, flightInfoVo.getBoardLocalTimeDisplay()));
        // 便名
        // 国際線でope・dispが共にあり、表示便名と異なる場合のみ運航便名を併記
        boolean needsOpeDisplay = false;
        // Only international flights that have both an operating airline display code and an
        // operating flight number are compared. Every other flight shows the plain marketed
        // number.
        if (flightInfoVo.isInt()
                && !StringUtils.isEmpty(flightInfoVo.airlineCodeOpeDisplay)
                && !StringUtils.isEmpty(flightInfoVo.flightNumberOpe)) {

            // Compares concatenated strings. For example, airlineCode "AB", flightNumber "5",
            // airlineCodeOpeDisplay "CD" and flightNumberOpe "123" give "AB5" versus "CD123", so
            // the text becomes "AB5/CD123". Equal pairs fall back to the single number.
            needsOpeDisplay = !(flightInfoVo.airlineCode + flightInfoVo.flightNumber).equals(flightInfoVo.airlineCodeOpeDisplay + flightInfoVo.flightNumberOpe);
        }

        if (!needsOpeDisplay) {
            vh.flightNumberText.setText(String.format("%s%s", flightInfoVo.airlineCode, flightInfoVo.flightNumber));
        } else {
            vh.flightNumberText.setText(String.format("%s%s/%s%s", flightInfoVo.airlineCode, flightInfoVo.flightNumber,
                    flightInfoVo.airlineCodeOpeDisplay, flightInfoVo.flightNumberOpe));
        }
        // 時刻
        final CharSequence depTimeText = JalHelper.createTimeChangedStyleText4Home(res,
                flightInfoVo.boardTimeDisplay, flightInfoVo.oldBoardTimeDisplay);
        // Both times go through the same JalHelper call with the current and the old display
        // value. The day difference below uses the old board and arrival times for a canceled
        // flight and the current times otherwise.
        final CharSequence arrTimeText = JalHelper.createTimeChangedStyleText4Home(res,
                flightInfoVo.arrivalTimeDisplay, flightInfoVo.oldArrivalTimeDisplay);
        // 日差表示
        final String dayDiffText =
                (FlightInfoFlightStatusEnum.CANCELED == flightInfoVo.flightStatus)
                        ? JalHelper.getDiffDayOrNull(
                        flightInfoVo.oldBoardTime, flightInfoVo.oldArrivalTime)
                        : JalHelper.getDiffDayOrNull(
                        flightInfoVo.boardTime, flightInfoVo.arrivalTime);

        // ViewController設定：飛行経路
        vh.mAirportBoarding_dep.setViewObject(AirportBoardingVo.create(flightInfoVo.depAirportName, flightInfoVo.depAirportCode, depTimeText));
        // Only the arrival airport receives dayDiffText; the departure object is built with the
        // three-argument create.
        vh.mAirportBoarding_arr.setViewObject(AirportBoardingVo.create(flightInfoVo.arrAirportName, flightInfoVo.arrAirportCode, arrTimeText, dayDiffText));

        // 状態表示
        if (flightInfoVo.isShownStatusMsg(nowMilli)) {
            // The status controller chooses its own type and visibility from the flight. When
            // isShownStatusMsg is false it stays hidden, as dataReset left it.
            vh.flightStatus.setTypeAndVisibility(flightInfoVo);
        }
        // TSA PRE CHECK表示
        if (flightInfoVo.tsaPreCheck != null) {
            // tsaPreCheck is checked for null first and then compared with the TSA_PRE constant.
            // Any other value leaves the mark hidden.
            if (flightInfoVo.tsaPreCheck.equals(ApiIntAztecTsaPreCheckEnum.TSA_PRE)) {
                vh.tsaPre.setVisibility(View.VISIBLE);
            }
        }
        // 航空会社表示
        if (flightInfoVo.airlineCompany != null) {
            // Logo and name both come from airlineCompany. A null company leaves the controller
            // hidden.
            vh.vcAirlineCompany.setValue(flightInfoVo.airlineCompany.logoIdRes, flightInfoVo.airlineCompany.name);
            vh.vcAirlineCompany.setVisibility(View.VISIBLE);
        }
        // 予約詳細などのボタン
        vh.button_list.set(flightInfoVo);
        // 欠航・遅延メッセージ表示
        if (flightInfoVo.isCanceledWithinBoardTime(nowMilli) || flightInfoVo.isDelay()) {
            // The reason text appears only when the flight is canceled within board time or
            // delayed, and the text is non-empty. Either condition without text shows nothing.
            if (!StringUtils.isEmpty(flightInfoVo.irregularReasonMsg)) {
                vh.mMessageBoxM.setText(flightInfoVo.irregularReasonMsg);
                vh.mMessageBoxM.setVisibility(View.VISIBLE);
            }
        }

        /** 航空券ステータスによるメッセージ＆ボタン判定 */
        // 出発時刻前の欠航
        if (flightInfoVo.isCanceledWithinBoardTime(nowMilli)) {
            // 国際ツアーの欠航・運休予約
            if (flightInfoVo.isTour()) {
                // 予約詳細
                vh.button_list.setVisibility_Detail(View.VISIBLE);
            } else {
                // 予約詳細変更
                vh.button_list.setVisibility_Change(View.VISIBLE);
            }
            // 払戻手続きボタン
            vh.button_list.setVisibility_Refunds(View.VISIBLE);

            // upgradeキャンセル待ち
        } else if (flightInfoVo.isIntUpgradeCancelWaiting()) {
            // This if/else-if chain picks at most one ticket-status case, checked in order:
            // canceled before board time, upgrade cancel waiting, waiting list, ready-for-seat,
            // non-purchase. A flight both canceled within board time and on a waiting list gets
            // only the first case's buttons. The time-window branches below run only when none of
            // these match.
            vh.mMessageBoxMs.setValueAutoVisibility(R.string.home_waitUpgradeCancel, flightInfoVo.getIntUpgradeCancelWaitingText(res));
            // 予約購入・変更・取消
            if (flightInfoVo.isNonPurchaseWithinDeadline()) {
                // A non-purchased booking still within its deadline gets the purchase button
                // instead of the change button.
                vh.button_list.setVisibility_Purchased(View.VISIBLE);
            } else {
                vh.button_list.setVisibility_Change(View.VISIBLE);
            }

            // 出発時刻前のキャンセル待ち
        } else if (flightInfoVo.isWaitingListWithinTimeLimit()) {
            // A waiting list within its time limit gets the same tour/non-tour choice of detail or
            // change button as the cancel case, but no refund button.
            vh.mMessageBoxMs.setValueAutoVisibility(R.string.home_waitingList_limit, flightInfoVo.getWaitingListWithinTimeLimitText(res));
            // 国際ツアーのキャンセル待ち予約
            if (flightInfoVo.isTour()) {
                // 予約詳細
                vh.button_list.setVisibility_Detail(View.VISIBLE);
            } else {
                // 予約詳細変更
                vh.button_list.setVisibility_Change(View.VISIBLE);
            }

            // 出発時刻前の事前発券済み
        } else if (flightInfoVo.isReadyForSeatWithinTimeLimit()) {
            // Ready-for-seat shows only the cancel button, with no change or detail choice.
            vh.mMessageBoxMs.setValueAutoVisibility(R.string.home_ready_for_seat, flightInfoVo.getReadyForSeatWithinTimeLimitText(res));
            // 事前発券取消
            vh.button_list.setVisibility_Cancel(View.VISIBLE);

            // 出発時刻前の非購入・既発券済み
        } else if (flightInfoVo.isNonPurchaseWithinDeadline()) {
            // Passing a null title gives the message box body text only.
            vh.mMessageBoxMs.setValueAutoVisibility(null, flightInfoVo.getNonPurchaseWithinDeadlineText(res));
            // 予約購入変更取消
            vh.button_list.setVisibility_Purchased(View.VISIBLE);
        }
        /** 搭乗時刻前か否かで判定 */
        // 出発時刻+15分＞現在時刻
        else if (flightInfoVo.isBeforeBoardTimeAfter15Minutes(nowMilli)) {
            // 国内線QR表示判定
            if (flightInfoVo.isDom()
                    && !StringUtils.isEmpty(flightInfoVo.barcodeData) && flightInfoVo.shouldShowBarcode()) {

                Logger.d("【国内線QR表示判定】出発時刻+15分＞現在時刻");
                // First time window, before board time plus 15 minutes. A domestic flight with
                // barcode data that may be shown gets the touch-and-go message or a QR code. Every
                // other flight goes to setAztecImage, which draws only for international flights,
                // so a domestic flight without barcode data shows no code here.
                setTouchAndGoOrQrImage(vh, object, flightInfoVo);
            } else {
                setAztecImage(vh, object, flightInfoVo);
            }

            /* ターミナル情報を表示判定 */
            if (!StringUtils.isEmpty(flightInfoVo.depTerminal)) {
                // Terminal, and gate below, pass the current and old values to
                // JalHelper.createChangedStyleText. An empty value shows the placeholder, and the
                // row is made visible either way.
                vh.mAirportData_terminal.setTextView(JalHelper.createChangedStyleText(flightInfoVo.depTerminal, flightInfoVo.oldDepTerminal));
            } else {
                vh.mAirportData_terminal.setTextView(doubleHyphen);
            }
            vh.mAirportData_terminal.setVisibility(View.VISIBLE);

            /* ゲート情報を表示判定 */
            if (!StringUtils.isEmpty(flightInfoVo.depGate)) {
                vh.mAirportData_gate.setTextView(JalHelper.createChangedStyleText(flightInfoVo.depGate, flightInfoVo.oldDepGate));
            } else {
                vh.mAirportData_gate.setTextView(doubleHyphen);
            }
            vh.mAirportData_gate.setVisibility(View.VISIBLE);

            // 座席番号表示
            setSeatNumber(vh, flightInfoVo, doubleHyphen);

            // 出発時刻<=現在時刻＜到着時刻
        } else if (flightInfoVo.isBoardTimeToArrivalTime(nowMilli)) {
            // 国内線
            if (flightInfoVo.isDom()) {
                // Wi-Fiを表示
                vh.button_list.setVisibility_Wifi(View.VISIBLE);
                // 国内線QR表示判定
                if (!StringUtils.isEmpty(flightInfoVo.barcodeData) && flightInfoVo.shouldShowBarcode()) {

                    // Second time window, from board time up to arrival time. Domestic flights
                    // always get the Wi-Fi button here, and get a code only when barcode data
                    // exists and may be shown.
                    Logger.d("【国内線QR表示判定】出発時刻<=現在時刻現在時刻＜到着時刻");
                    // ・現在時刻が出発時刻から到着時刻までの間：QR表示

                    setTouchAndGoOrQrImage(vh, object, flightInfoVo);
                }
            } else {
                // 国際線(JL/NU便)の場合のみ、WI-FIボタンを表示する
                String airlineCode = flightInfoVo.airlineCode;
                String airlineCodeOpe = flightInfoVo.airlineCodeOpe;
                // && binds tighter than ||, so this reads: (marketed code JL or NU with no
                // operating code) or operating code JL or operating code NU. For example,
                // airlineCode "JL" with airlineCodeOpe "CD" shows no button, while airlineCode
                // "CD" with airlineCodeOpe "NU" shows it.
                if ((airlineCode.equals("JL") || airlineCode.equals("NU"))
                        && StringUtils.isEmpty(airlineCodeOpe)
                        || "JL".equals(airlineCodeOpe)
                        || "NU".equals(airlineCodeOpe)) {
                    vh.button_list.setVisibility_Wifi(View.VISIBLE);
                }

                setAztecImage(vh, object, flightInfoVo);
            }
            // 座席番号表示
            setSeatNumber(vh, flightInfoVo, doubleHyphen);

            // 到着時刻経過
        } else {
            // 乗り継ぎ便の場合
            if (flightInfoVo.isTransit) {
                // Third time window, arrival time passed. A transit flight keeps its domestic code
                // with no further time check in this method and always shows its seat.
                Logger.d("乗り継ぎ便(UEO→HND)");
                // 国内線QR表示判定
                if (flightInfoVo.isDom() && !StringUtils.isEmpty(flightInfoVo.barcodeData) && flightInfoVo.shouldShowBarcode()) {
                    Logger.d("【国内線QR表示判定】乗継便:到着時刻＋2時間＞現在時刻");
                    setTouchAndGoOrQrImage(vh, object, flightInfoVo);
                }
                // 座席番号表示
                setSeatNumber(vh, flightInfoVo, doubleHyphen);

                // 国内線の場合
            } else if (flightInfoVo.isDom()) {
                // QRを表示
                if (flightInfoVo.isBeforeArrivalTimeAfter5Minutes(nowMilli)
                        && !StringUtils.isEmpty(flightInfoVo.barcodeData) && flightInfoVo.shouldShowBarcode()) {
                    // A non-transit domestic flight keeps its code only until five minutes after
                    // arrival. After that, only log lines are written and no code is shown.
                    Logger.d("【国内線QR表示判定】到着時刻＋5分＞現在時刻");
                    setTouchAndGoOrQrImage(vh, object, flightInfoVo);
                } else {
                    // 【国内線QR表示判定】到着時刻＋5分<=現在時刻
                    Logger.d("【国内線QR表示判定】到着時刻＋5分<=現在時刻");
                    Logger.d("【国内線QR表示判定】" + flightInfoVo.airlineCode + flightInfoVo.flightNumber + "便のタッチ&ゴー、もしくは国内QRを非表示");
                }
            }
            // Aztec表示
            if (flightInfoVo.isInt()) {
                // Runs for every international flight whose arrival has passed, transit or not,
                // because it sits after the transit/domestic chain.
                setAztecImage(vh, object, flightInfoVo);
            }
        }

        // 国際線COMMON表示
        if (flightInfoVo.isInt()) {

            // International flights show the boarding-data accordion. The open button follows the
            // container's current expanded state; the item's state is not consulted.
            vh.int2dbcLayout.setVisibility(View.VISIBLE);
            vh.int2dbcContainer.setVisibility(View.VISIBLE);

            if (vh.int2dbcContainer.isExpanded()) {
                vh.openButton.setVisibility(View.GONE);
            } else {
                vh.openButton.setVisibility(View.VISIBLE);
            }

            if (flightInfoVo.boardingStartTime != null) {
                // A missing boarding start time shows the placeholder on each side of a colon
                // instead of a clock time.
                vh.mAirportData_boardingStartTime.setTextView(JalHelper.createTimeChangedStyleText4Home(res, flightInfoVo.boardingStartTime, null));
            } else {
                vh.mAirportData_boardingStartTime.setTextView(String.format("%s:%s", doubleHyphen, doubleHyphen));
            }

            vh.mAirportData_boardingStartTime.setVisibility(View.VISIBLE);

            // Group, class, lounge and ticket number follow one pattern: the value when non-empty,
            // the placeholder otherwise, and the row always visible.
            if (!StringUtils.isEmpty(flightInfoVo.boardingGroup)) {
                vh.mAirportData_boardingGroup.setTextView(flightInfoVo.boardingGroup);
            } else {
                vh.mAirportData_boardingGroup.setTextView(doubleHyphen);
            }
            vh.mAirportData_boardingGroup.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(flightInfoVo.cabinClass)) {
                vh.mAirportData_cabinClass.setTextView(flightInfoVo.cabinClass);
            } else {
                vh.mAirportData_cabinClass.setTextView(doubleHyphen);
            }
            vh.mAirportData_cabinClass.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(flightInfoVo.loungeInfo)) {
                vh.mAirportData_lounge.setTextView(flightInfoVo.loungeInfo);
            } else {
                vh.mAirportData_lounge.setTextView(doubleHyphen);
            }
            vh.mAirportData_lounge.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(flightInfoVo.ticketNumber)) {
                vh.mAirportData_ticketNumber.setTextView(flightInfoVo.ticketNumber);
            } else {
                vh.mAirportData_ticketNumber.setTextView(doubleHyphen);
            }
            vh.mAirportData_ticketNumber.setVisibility(View.VISIBLE);
            // テキスト挿入
            vh.int2dbcText.setText(R.string.home_mobile_boarding_pass_message1);
            // Both texts are fixed resources. The link was tagged earlier, so its click reaches
            // onIntReservationListLinkClick with this flight.
            vh.linkText.setText(R.string.home_mobile_boarding_pass_message2);

        } else {
            // Domestic flights keep the accordion, its container and the open button gone.
            vh.int2dbcLayout.setVisibility(View.GONE);
            vh.int2dbcContainer.setVisibility(View.GONE);
            vh.openButton.setVisibility(View.GONE);
        }
        // 国内線でQRコード非表示設定のものに対してメッセージ表示
        if (flightInfoVo.isDom() && !flightInfoVo.shouldShowBarcode()) {
            // Shown for every domestic flight whose barcode must not be shown, whichever time
            // branch ran above.
            vh.hideQrMessageBox.setText(R.string.hide_code_share_barcode);
            vh.hideQrMessageBox.setVisibility(View.VISIBLE);
        }

        /** 搭乗名の表示(国際線+国内線)) */
        // 国際線
        if (flightInfoVo.isInt() && flightInfoVo.guestName != null) {
            // International flights need only guestName; domestic ones also need generatedGuestId.
            // Only null is checked, so a set but empty name still makes the text visible.
            vh.boardingNameText.setText(flightInfoVo.guestName);
            vh.boardingNameText.setVisibility(View.VISIBLE);
        }
        // 国内線
        if (flightInfoVo.isDom() && flightInfoVo.guestName != null && flightInfoVo.generatedGuestId != null) {
            vh.boardingNameText.setText(flightInfoVo.guestName);
            vh.boardingNameText.setVisibility(View.VISIBLE);
        }

        // イレギュラー情報ボタン
        if (flightInfoVo.isIrregular) {
            // vcIrregularInfo already holds the item from setValue, so making it visible is enough
            // for its listener to report this flight.
            vh.vcIrregularInfo.setVisibility(View.VISIBLE);
        }
        // ウェブチェックイン
        switch (flightInfoVo.getWebCheckInStatus(nowMilli)) {
            // Only DONE and AVAILABLE_NOW show anything. Any status outside the three listed
            // throws ImplementationException, and a null status makes the enum switch throw
            // NullPointerException.
            case DONE:
                vh.vcWebCheckInDone.setVisibility(View.VISIBLE);
                break;
            case AVAILABLE_NOW:
                vh.vcWebCheckInNow.setVisibility(View.VISIBLE);
                break;
            case UNAVAILABLE:
                break;
            default:
                throw new ImplementationException();
        }

        // その他各種ボタン
        if (vh.button_list.isVisibility()) {
            // Checked after every sub-button decision above, so the row container becomes visible
            // only when its controller reports something to show. Otherwise it stays hidden from
            // dataReset.
            vh.button_list.setVisibility(View.VISIBLE);
        }

        // At most one of the three upgrade or standby buttons appears, in this priority order. The
        // standby button also needs both marketingAirline and marketingFlightNumber, which fill
        // its label.
        if (flightInfoVo.displayUpgrade) {
            vh.vcDepartureDateUpgrade.setVisibility(View.VISIBLE);
        } else if (flightInfoVo.displayUpgradeStandbyRegistered) {
            vh.vcUpgradeStandbyRegistered.setVisibility(View.VISIBLE);
        } else if (flightInfoVo.displayStandbyRegistered &&
                flightInfoVo.marketingAirline != null && flightInfoVo.marketingFlightNumber != null) {
            // The label comes from the format resource with the marketing airline and flight
            // number as its two arguments.
            final String text = res.getString(R.string.home_standby_registered_button, flightInfoVo.marketingAirline, flightInfoVo.marketingFlightNumber);
            vh.vcStandbyRegistered.setText(text);
            vh.vcStandbyRegistered.setVisibility(View.VISIBLE);
        }

        // The map button is shown only when every condition holds: not canceled,
        // getDorvoMexVenueId(true) returns a value, the time is before board time plus 15 minutes,
        // and the flight is domestic.
        final boolean isShownAirportMapButton =
                !(flightInfoVo.flightStatus == FlightInfoFlightStatusEnum.CANCELED
             || flightInfoVo.getDorvoMexVenueId(true) == null
             || !flightInfoVo.isBeforeBoardTimeAfter15Minutes(nowMilli)
             || !flightInfoVo.isDom());

        if (isShownAirportMapButton) {
            vh.vcAirportMap.setVisibility(View.VISIBLE);
        }

        // FlightInfoVo decides on its own whether the get-barcode button is shown.
        if (flightInfoVo.isShownGetBarcodeButton()) {
            vh.vcGetBarcode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the optional parts of the card and clears both airport rows, giving bindViewHolder a
     * blank starting state on a recycled holder. A new bind step that only ever sets VISIBLE needs
     * a matching GONE here.
     */
    @Deprecated
    private static void dataReset(@NonNull final Vh vh) {
        vh.mAirportBoarding_dep.setViewObject(
                AirportBoardingVo.create("", "", ""));
        vh.mAirportBoarding_arr.setViewObject(
                AirportBoardingVo.create("", "", ""));
        vh.flightStatus.setVisibility(View.GONE);
        vh.tsaPre.setVisibility(View.GONE);
        vh.vcAirlineCompany.setVisibility(View.GONE);
        vh.mMessageBoxMs.setVisibility(View.GONE);
        vh.boardingNameText.setVisibility(View.GONE);
        vh.layout_qrImage.setVisibility(View.GONE);
        vh.button_list.setVisibility(View.GONE);
        vh.button_list.setVisibility_Wallet(View.GONE);
        vh.button_list.setVisibility_Wifi(View.GONE);
        vh.button_list.setVisibility_Change(View.GONE);
        vh.button_list.setVisibility_Refunds(View.GONE);
        vh.button_list.setVisibility_Purchased(View.GONE);
        vh.button_list.setVisibility_Cancel(View.GONE);
        vh.button_list.setVisibility_Detail(View.GONE);
        vh.vcIrregularInfo.setVisibility(View.GONE);
        vh.vcWebCheckInNow.setVisibility(View.GONE);
        vh.vcWebCheckInDone.setVisibility(View.GONE);
        vh.mMessageBoxM_TouchAndGo.setVisibility(View.GONE);
        vh.mMessageBoxM.setVisibility(View.GONE);
        vh.hideQrMessageBox.setVisibility(View.GONE);
        vh.mAirportData_terminal.setVisibility(View.GONE);
        vh.mAirportData_gate.setVisibility(View.GONE);
        vh.mAirportData_seat.setVisibility(View.GONE);
        vh.mAirportData_boardingStartTime.setVisibility(View.GONE);
        vh.mAirportData_boardingGroup.setVisibility(View.GONE);
        vh.int2dbcLayout.setVisibility(View.GONE);
        vh.int2dbcContainer.setVisibility(View.GONE);
        vh.openButton.setVisibility(View.GONE);
        vh.vcDepartureDateUpgrade.setVisibility(View.GONE);
        vh.vcUpgradeStandbyRegistered.setVisibility(View.GONE);
        vh.vcStandbyRegistered.setVisibility(View.GONE);
        vh.vcAirportMap.setVisibility(View.GONE);
        vh.vcGetBarcode.setVisibility(View.GONE);
    }

    /**
     * 本レイアウトの高さを取得するメソッドです。
     *  - 通常時は項目の表示状態などにより高さが変動しますが、比較的高さが大きくなる状態に固定して、マージンやfontpaddingを加味して計算しています。
     *  - 各タイムライン(フォアグラウンド通知)のカスタムが必要になった場合、それぞれに合わせて修正が必要になるのに注意が必要です。
     */
    static int getLayoutHintHeight(Resources resources){
        // Returns a pixel estimate built from a fixed sequence of dimension resources. density
        // scales the small spacing term near the end, while the R.dimen.sp dimension is the unit
        // for the font padding terms.
        final float scaledDensity = resources.getDisplayMetrics().density;
        final float scaledSize = resources.getDimension(R.dimen.sp);
        // Each addition is in pixels. getDimensionPixelSize gives whole pixels, and a text row
        // counts its text size times 1.35, truncated to int, as an approximate line height; a 20
        // px text size gives 27 px.
        int layoutHintHeight = 0;
        //paddingtop
         layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_m);
        //上部メッセージボックスMs用スロット
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_m);
        //飛行経路の高さ分
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.icon_size_16dp);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        //空港名、時刻
        layoutHintHeight += (int) (resources.getDimension(R.dimen.textSize_heading_l) * 1.35f);
        //日付
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        // The font padding terms here are negative. With the sp dimension at 3 px, -4.5 * 3 + 0.5
        // = -13.0, truncated to -13 px, and it is applied on both sides of the two-line body text.
        layoutHintHeight += (int) (-4.5f * scaledSize + 0.5f); //fontpadding
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.textSize_body_l_2lines_height);
        layoutHintHeight += (int) (-4.5f * scaledSize + 0.5f); //fontpadding
        layoutHintHeight += (int) (resources.getDimension(R.dimen.textSize_subtext_s) * 1.35f);
        // This padding is positive: with the same 3 px sp dimension, 4 * 3 + 0.5 = 12.5, truncated
        // to 12 px.
        layoutHintHeight += (int) (4 * scaledSize + 0.5f); //fontpadding
        //m 背景灰緑（button_listの上に配置）
        layoutHintHeight += (int) (resources.getDimension(R.dimen.textSize_heading_l) * 1.35f);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_xs);
        //ラベル、：、値
        layoutHintHeight += (int) (resources.getDimension(R.dimen.textSize_heading_r) * 1.35f);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_m);

        // layout_qrimage
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.image_qrImage);
        // The QR image size and its margin are always counted, so the estimate assumes a code is
        // shown even though bind may hide it.
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_m);
        // qr下 中央ぞろえのテキスト
        layoutHintHeight += (int) (resources.getDimension(R.dimen.textSize_subtext_s) * 1.35f);
        // Two density-scaled pixels, rounded by adding 0.5 before truncating; density 2.75 gives
        // (int) 6.0 = 6 px.
        layoutHintHeight += (int) (2 * scaledDensity + 0.5f);

        //アコーディオン閉じた時の項目名
        layoutHintHeight += (int) (resources.getDimension(R.dimen.textSize_heading_r) * 1.35f);
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.margin_m);

        // ＊アイキャッチ項目、ボタンの配置
        layoutHintHeight += resources.getDimensionPixelSize(R.dimen.button_minheight);

        // The result depends only on resources and never on a bound item.
        return layoutHintHeight;
    }

    /**
     * ＜タッチ＆ゴー登録済みの場合＞
     * タッチ＆ゴー登録済みのメッセージを表示
     * <p>
     * <未登録の場合>
     * 表示されている便の搭乗券QRを表示
     */
    private static void setTouchAndGoOrQrImage(@NonNull Vh vh, HomeForegroundNextFlightInfoViewObject object, FlightInfoVo flightInfoVo) {

        // Touch-and-go availability on the item takes precedence over the code image: the message
        // appears, no QR is drawn, and the bright button's selection is not touched.
        if (object.isTouchAndGoAvailable) {
            Logger.d("Felica タッチアンドゴー登録済み");

            if (flightInfoVo.isDom()) {
                Logger.d("【国内線QR表示判定】" + flightInfoVo.airlineCode + flightInfoVo.flightNumber + "便のタッチ&ゴーを表示");
            }

            vh.mMessageBoxM_TouchAndGo.setText(R.string.timeline_message_touchAndGo_available);
            vh.mMessageBoxM_TouchAndGo.setVisibility(View.VISIBLE);

        } else {
            // A null bitmap leaves layout_qrImage hidden from dataReset, so the card shows no
            // code; the bright selection below is still set.
            final Bitmap bitmap = JalHelper.createBoardingBarcodeQrBitmap(flightInfoVo.barcodeData);
            if (bitmap != null) {
                ViewHelper.setQrImage(vh.qrImage, bitmap);
                vh.layout_qrImage.setVisibility(View.VISIBLE);
                if (flightInfoVo.isDom()) {
                    Logger.d("【国内線QR表示判定】" + flightInfoVo.airlineCode + flightInfoVo.flightNumber + "便の国内QRを表示");
                }
            }
            // Reflects isBrightMax on the bright button whether or not the bitmap was created.
            vh.mBright.setSelected(object.isBrightMax);
        }
    }


    /**
     * 国際線Aztecコード表示。
     */
    private static void setAztecImage(@NonNull Vh vh, HomeForegroundNextFlightInfoViewObject object, FlightInfoVo flightInfoVo) {
        // The isInt guard means calls from domestic paths, such as the else branch of the first
        // time window, draw nothing. Drawing also needs isShownAztecCode and a non-null bitmap.
        // Unlike the QR path, the bright selection is set only when the image is shown.
        if (flightInfoVo.isInt()) {
            if (flightInfoVo.isShownAztecCode()) {
                final Bitmap bitmap = JalHelper.createBoardingBarcodeAztecBitmap(flightInfoVo.barcodeData);
                if (bitmap != null) {
                    ViewHelper.setQrImage(vh.qrImage, bitmap);
                    vh.layout_qrImage.setVisibility(View.VISIBLE);
                    vh.mBright.setSelected(object.isBrightMax);
                }
            }
        }
    }

    private static void setSeatNumber(@NonNull Vh vh, FlightInfoVo flightInfoVo, String doubleHyphen){
        // A null or empty seat shows the placeholder, and the row is made visible in both cases.
        if (!StringUtils.isEmpty(flightInfoVo.seatNumber)) {
            vh.mAirportData_seat.setTextView(flightInfoVo.seatNumber);
        } else {
            vh.mAirportData_seat.setTextView(doubleHyphen);
        }
        vh.mAirportData_seat.setVisibility(View.VISIBLE);
    }


    /**
     * Holds the looked-up views and controllers for one card. Fields are assigned once in the
     * constructor and read by the factory's static helpers, which can reach the private ones
     * because Vh is nested in the factory.
     */
    public static class Vh extends RecyclerView.ViewHolder {

        private TextInfoViewController vcInfoButton;
        private View infoButtonView;
        private View subMenuButtonView;
        private AirportBoardingHomeViewController mAirportBoarding_dep;
        private AirportBoardingHomeViewController mAirportBoarding_arr;
        private FlightStatusViewController flightStatus;
        private ImageView tsaPre;
        private AirlineCompanyViewController vcAirlineCompany;
        private HomeIconButtonsViewController button_list;
        private AirportDataViewController mAirportData_terminal;
        private AirportDataViewController mAirportData_gate;
        private AirportDataViewController mAirportData_seat;
        private AirportDataViewController mAirportData_boardingStartTime;
        private AirportDataViewController mAirportData_boardingGroup;
        private AirportDataViewController mAirportData_cabinClass;
        private AirportDataViewController mAirportData_lounge;
        private AirportDataViewController mAirportData_ticketNumber;
        private View int2dbcLayout;
        private ExpandableLayout int2dbcContainer;
        private View openButton;
        private View closeButton;
        private TextView int2dbcText;
        private TextView linkText;
        private View clickLayout;
        TextView boardingDateText;
        TextView flightNumberText;
        private MessageBoxGrayMsViewController mMessageBoxMs;
        TextView boardingNameText;
        LinearLayout layout_qrImage;
        ImageView qrImage;
        private SubIconButtonViewController mBright;
        private MessageBoxGrayMViewController mMessageBoxM_TouchAndGo;
        private MessageBoxGrayMViewController mMessageBoxM;
        private MessageBoxGrayMViewController hideQrMessageBox;
        private AttentionButtonViewController<HomeForegroundNextFlightInfoViewObject> vcIrregularInfo;
        private SecondaryButtonViewController vcWebCheckInNow;
        private MessageBoxGrayMViewController vcWebCheckInDone;
        private SecondaryButtonViewController vcDepartureDateUpgrade;
        private ListButtonViewController vcUpgradeStandbyRegistered;
        private ListButtonViewController vcStandbyRegistered;
        private SecondaryButtonViewController vcAirportMap;
        private SecondaryButtonViewController vcGetBarcode;

        /**
         * Wires each handler to its view once; the item-specific data arrives later through the
         * tags set in bindViewHolder.
         */
        public Vh(@NonNull View view,
                  final View.OnClickListener onInfoButtonClickListener,
                  final View.OnClickListener onSubMenuButtonClickListener,
                  final View.OnClickListener onBrightButtonClickListener,
                  final View.OnClickListener onCardClickListener,
                  final Listener onOtherButtonsClickListener,
                  final AttentionButtonViewController.Listener<HomeForegroundNextFlightInfoViewObject> irregularInfoButtonListener,
                  final View.OnClickListener onWebCheckInNowButtonClickListener,
                  final View.OnClickListener onDepartureDateUpgradeButtonClickListener,
                  final View.OnClickListener onUpgradeStandbyRegisteredButtonClickListener,
                  final View.OnClickListener onStandbyRegisteredButtonClickListener,
                  final View.OnClickListener onAirportMapButtonClickListener,
                  final View.OnClickListener onIntAccordionButtonClickListener,
                  final View.OnClickListener onIntReservationListLinkClickListener,
                  final View.OnClickListener onGetBarcodeButtonClickListener) {
            super(view);
            // The view returned by getListenerView is the one that receives the item tag, because
            // the info handler reads the tag from the clicked view.
            vcInfoButton = TextInfoViewController.setup(view.findViewById(R.id.info), onInfoButtonClickListener);
            infoButtonView = vcInfoButton.getListenerView();// TextInfoViewController で把持していた View を取得するメソッドです。
            // Only the submenu's listener view is kept, for tagging; the controller itself is not
            // stored.
            subMenuButtonView = SubIconButtonViewController.setup(
                    view.findViewById(R.id.submenu_button),
                    SubIconButtonViewController.Type.SUB_MENU,
                    onSubMenuButtonClickListener
            ).getListenerView();
            // 出発空港
            mAirportBoarding_dep = AirportBoardingHomeViewController.setup(
                    view.findViewById(R.id.airport_dep));

            // 到着空港
            mAirportBoarding_arr = AirportBoardingHomeViewController.setup(
                    view.findViewById(R.id.airport_arr));

            // 状態
            flightStatus = FlightStatusViewController.setup(view.findViewById(R.id.flightStatus));

            // TSA PRE CHECKマーク
            tsaPre = view.findViewById(R.id.tsa_pre);

            //航空会社情報
            vcAirlineCompany = AirlineCompanyViewController.setup(view.findViewById(R.id.airlineCompany));

            // アイキャッチボタンエリア
            button_list = HomeIconButtonsViewController.setup(
                    view.findViewById(R.id.button_list),
                    onOtherButtonsClickListener);

            // ターミナル
            mAirportData_terminal = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_terminal),
                    AirportDataViewController.Type.TERMINAL
            );

            // 搭乗ゲート
            mAirportData_gate = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_gate),
                    AirportDataViewController.Type.BOARDING_GATE
            );

            // 座席番号
            mAirportData_seat = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_seatNumber),
                    AirportDataViewController.Type.SEAT
            );

            // 搭乗開始時間
            mAirportData_boardingStartTime = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_boardingStartTime),
                    AirportDataViewController.Type.BOARDING_START_TIME
            );

            // ＜国際線COMMON表示＞
            // 搭乗グループ
            mAirportData_boardingGroup = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_boardingGroup),
                    AirportDataViewController.Type.BOARDING_GROUP
            );

            // 搭乗クラス
            mAirportData_cabinClass = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_cabinClass),
                    AirportDataViewController.Type.SEAT_CLASS
            );

            // ラウンジ
            mAirportData_lounge = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_lounge),
                    AirportDataViewController.Type.LOUNGE
            );

            // チケット番号
            mAirportData_ticketNumber = AirportDataViewController.setup(
                    view.findViewById(R.id.layout_ticketNumber),
                    AirportDataViewController.Type.TICKET_NUMBER
            );

            // アコーディオンレイアウト
            int2dbcLayout = view.findViewById(R.id.layout_2dbcInfo);
            // アコーディオンContainer
            int2dbcContainer = view.findViewById(R.id.int2dbc_container);
            // OPEN・CLOSEボタン
            openButton = view.findViewById(R.id.button_open);
            // Open and close share one handler and both get the item as tag in bindViewHolder. The
            // handler passes on the clicked view, so the receiver can tell which button was used.
            openButton.setOnClickListener(onIntAccordionButtonClickListener);
            closeButton = view.findViewById(R.id.button_close);
            closeButton.setOnClickListener(onIntAccordionButtonClickListener);

            // 初期表示はCLOSE側で表示判定
            if (int2dbcContainer.isExpanded()) {
                openButton.setVisibility(View.GONE);
            }
            int2dbcText = view.findViewById(R.id.int2dbc_text);
            linkText = view.findViewById(R.id.button_2dbcLink);
            // linkText gets its tag in bindViewHolder, and its handler reads the flight from that
            // tag.
            linkText.setOnClickListener(onIntReservationListLinkClickListener);

            // 画面全体のタップレイヤー
            clickLayout = view.findViewById(R.id.click_layout);
            // Tap layer covering the whole card; its tag supplies the flight for onCardClick.
            clickLayout.setOnClickListener(onCardClickListener);

            //各種情報
            // 搭乗日付
            boardingDateText = view.findViewById(R.id.text_boardingDate);
            // 搭乗便名
            flightNumberText = view.findViewById(R.id.text_flightNumber);

            // メッセージボックスMs
            mMessageBoxMs = MessageBoxGrayMsViewController.setup(view.findViewById(R.id.messageBox_top));


            // 搭乗者名
            boardingNameText = view.findViewById(R.id.text_boardingName);

            // 搭乗QRコード
            layout_qrImage = view.findViewById(R.id.layout_qrImage);
            // Shared by the QR and Aztec paths; layout_qrImage controls whether the image is
            // visible.
            qrImage = view.findViewById(R.id.image_qrImage);

            // 明るさ調整
            mBright = SubIconButtonViewController.setup(
                    view.findViewById(R.id.bright_button),
                    SubIconButtonViewController.Type.BRIGHT,
                    onBrightButtonClickListener
            );

            // タッチ＆ゴー登録済み表示
            mMessageBoxM_TouchAndGo = MessageBoxGrayMViewController.setup(view.findViewById(R.id.messageBox_touchandgo));

            // QR表示場所の下のメッセージ
            mMessageBoxM = MessageBoxGrayMViewController.setup(view.findViewById(R.id.messageBox_bottom));
            // 国内線でQRコード非表示設定のものに対してメッセージ表示
            hideQrMessageBox = MessageBoxGrayMViewController.setup(view.findViewById(R.id.hide_qr_message));

            // イレギュラー情報ボタンvc
            vcIrregularInfo = AttentionButtonViewController.setup(view.findViewById(R.id.irregularInfoButton), R.string.irregular_info_button, R.drawable.common_24px_icn_attention, irregularInfoButtonListener);

            // ウェブチェックイン Now ボタンvc
            vcWebCheckInNow = SecondaryButtonViewController.setup(view.findViewById(R.id.webCheckInNowButton), R.string.web_checkin_now_button, 0, onWebCheckInNowButtonClickListener);

            // ウェブチェックイン Done メッセージボックスvc
            vcWebCheckInDone = MessageBoxGrayMViewController.setup(view.findViewById(R.id.webCheckInDoneMessage));
            // The done message is fixed, so it is set once here rather than on every bind.
            vcWebCheckInDone.setText(R.string.web_checkin_done_message);

            // 出発日アップグレードボタンvc
            vcDepartureDateUpgrade = SecondaryButtonViewController.setup(view.findViewById(R.id.departureDateUpgradeButton), R.string.home_departure_date_upgrade_button, 0, onDepartureDateUpgradeButtonClickListener);
            // アップグレードスタンバイ登録済みボタンvc
            vcUpgradeStandbyRegistered = ListButtonViewController.setup(view.findViewById(R.id.upgradeStandbyRegisteredButton), R.string.home_upgrade_standby_registered_button, 0, R.drawable.common_16px_btn_arrow_right, onUpgradeStandbyRegisteredButtonClickListener);
            // スタンバイ登録済みボタンvc
            vcStandbyRegistered = ListButtonViewController.setup(view.findViewById(R.id.standbyRegisteredButton), R.string.home_standby_registered_button, 0, R.drawable.common_16px_btn_arrow_right, onStandbyRegisteredButtonClickListener);

            // 空港マップボタンvc
            vcAirportMap = SecondaryButtonViewController.setup(view.findViewById(R.id.airportMapButton), R.string.home_card_button_show_airport_map, 0, onAirportMapButtonClickListener);

            // バーコードを取得ボタンvc
            vcGetBarcode = SecondaryButtonViewController.setup(view.findViewById(R.id.getBarcodeButton), R.string.getBarcode_button, 0, onGetBarcodeButtonClickListener);
        }
    }

}
