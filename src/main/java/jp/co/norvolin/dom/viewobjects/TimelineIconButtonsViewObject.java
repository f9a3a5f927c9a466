package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.utils.Conf;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Decides which icon buttons a timeline card shows in three phases: before departure (createPre),
 * at departure (createDep) and in flight (createFly). Each phase derives its booleans from the
 * voset's FlightInfoVo and funnels them through create into ten positional flags. Each phase sets
 * a different subset of those flags; the others are passed as false.
 */
public class TimelineIconButtonsViewObject extends ViewObject<TimelineVoset> {
    public final boolean calenderAdd;
    public final boolean qrCode;
    public final boolean wifi;
    public final boolean searchData;
    public final boolean seatSelect;
    public final boolean refunds;
    public final boolean contact;
    public final boolean searchDataRed;
    public final boolean cancelCheck;
    public final boolean reservationDetails;

    private TimelineIconButtonsViewObject(@Nonnull TimelineVoset voset, boolean calenderAdd, boolean qrCode, boolean wifi, boolean searchData, boolean seatSelect, boolean refunds, boolean contact, boolean searchDataRed, boolean cancelCheck, boolean reservationDetails) {
        super(voset);
        this.calenderAdd = calenderAdd;
        this.qrCode = qrCode;
        this.wifi = wifi;
        this.searchData = searchData;
        this.seatSelect = seatSelect;
        this.refunds = refunds;
        this.contact = contact;
        this.searchDataRed = searchDataRed;
        this.cancelCheck = cancelCheck;
        this.reservationDetails = reservationDetails;
    }

    /**
     * All ten flags are positional booleans, so a swapped pair still compiles; callers must keep
     * exactly this order.
     */
    public static TimelineIconButtonsViewObject create(@Nonnull TimelineVoset voset, boolean calenderAdd, boolean qrCode, boolean wifi, boolean searchData, boolean seatSelect, boolean refunds, boolean contact, boolean searchDataRed, boolean cancelCheck, boolean reservationDetails) {
        return new TimelineIconButtonsViewObject(voset, calenderAdd, qrCode, wifi, searchData, seatSelect, refunds, contact, searchDataRed, cancelCheck, reservationDetails);
    }

    /**
     * 出発前アイコンの表示生成
     */
    @Nullable
    public static TimelineIconButtonsViewObject createPre(TimelineVoset voset, long boardTime, boolean domRmFlag) {
        FlightInfoVo flightInfoVo = voset.flightInfoVo;
        boolean isCanceled = flightInfoVo.isCanceledWithinBoardTime(boardTime);
        boolean isNonPurchaseTimeWithinDeadline = flightInfoVo.isNonPurchaseWithinDeadline();
        boolean isReadyForSeatWithinTimeLimit = flightInfoVo.isReadyForSeatWithinTimeLimit();

        // Every flag except the cancelCheck and reservationDetails pair is suppressed once the
        // flight counts as cancelled for boardTime.
        boolean refunds = !isCanceled;
        boolean contact = !isCanceled && isNonPurchaseTimeWithinDeadline;
        boolean searchDataRed = !isCanceled && isReadyForSeatWithinTimeLimit;
        boolean cancelCheck = false;
        boolean reservationDetails = false;

        // Exactly one of reservationDetails or cancelCheck becomes true whenever contact and
        // searchDataRed are both false, which includes every cancelled case. For example, a flight
        // that is not cancelled and not a tour, with neither deadline active, gets cancelCheck
        // true.
        if (!contact && !searchDataRed)
            if (flightInfoVo.isTour())
                reservationDetails = true;
            else
                cancelCheck = true;

        boolean changeSeat = false;
        // Here && binds tighter than ||, and BooleanUtils.isTrue treats a null isDomRmApplied as
        // false. So a domestic flight with domRmFlag true and isDomRmApplied null gets changeSeat
        // false, while any non-domestic flight that is not cancelled gets true.
        if ((flightInfoVo.isDom() && !domRmFlag || BooleanUtils.isTrue(flightInfoVo.isDomRmApplied) || !flightInfoVo.isDom()) && !isCanceled)
            changeSeat = true;

        if (!(refunds || isCanceled || isCanceled || contact || searchDataRed || cancelCheck || changeSeat || reservationDetails))
            return null;

        return create(voset,
                refunds, // カレンダー追加
                false, // QRコード
                false, // Wi-Fi
                cancelCheck, // 検索データ
                changeSeat, // 座席指定
                isCanceled, // 払い戻し
                isCanceled, // 問い合わせ
                contact, // 検索データ(赤)
                searchDataRed, // キャンセル確認
                reservationDetails); // 予約詳細
    }

    @Nullable
    public static TimelineIconButtonsViewObject createDep(TimelineVoset voset, long boardTime, boolean domRmFlag, boolean noBarcode) {
        FlightInfoVo flightInfoVo = voset.flightInfoVo;
        boolean isNonPurchaseTimeWithinDeadline = flightInfoVo.isNonPurchaseWithinDeadline();
        boolean isReadyForSeatWithinTimeLimit = flightInfoVo.isReadyForSeatWithinTimeLimit();

        // The barcode check splits by route. Domestic flights need barcodes allowed, non-empty
        // barcodeData (StringUtils.isEmpty also treats null as empty) and shouldShowBarcode().
        // Other flights need isShownAztecCode() and a bitmap that can actually be created.
        // Short-circuiting means the bitmap is built only when the Aztec flag is set, and it is
        // used only for the null test.
        boolean qrCode = false;
        if (flightInfoVo.isDom())
            qrCode = !noBarcode && !StringUtils.isEmpty(flightInfoVo.barcodeData) && flightInfoVo.shouldShowBarcode();
        else if (flightInfoVo.isShownAztecCode() && JalHelper.createBoardingBarcodeAztecBitmap(flightInfoVo.barcodeData) != null)
            qrCode = true;

        // Unlike createPre, nothing here depends on cancellation, and refunds is always false in
        // this phase.
        boolean refunds = false;
        boolean contact = isNonPurchaseTimeWithinDeadline;
        boolean searchDataRed = isReadyForSeatWithinTimeLimit;
        boolean cancelCheck = false;
        boolean reservationDetails = false;

        // Same fallback as in createPre: when neither deadline applies, a tour flight gets
        // reservationDetails and any other flight gets cancelCheck.
        if (!isNonPurchaseTimeWithinDeadline && !isReadyForSeatWithinTimeLimit) {
            if (flightInfoVo.isTour())
                reservationDetails = true;
            else
                cancelCheck = true;
        }

        boolean changeSeat = false;
        // This is the same seat-change rule as in createPre, minus the cancellation guard.
        if (flightInfoVo.isDom() && !domRmFlag || BooleanUtils.isTrue(flightInfoVo.isDomRmApplied) || !flightInfoVo.isDom())
            changeSeat = true;

        if (!(qrCode || isNonPurchaseTimeWithinDeadline || isReadyForSeatWithinTimeLimit || cancelCheck || changeSeat || reservationDetails))
            return null;

        return create(voset,
                refunds, // カレンダー追加
                qrCode, // QRコード
                false, // Wi-Fi
                cancelCheck, // 検索データ
                changeSeat, // 座席指定
                false, // 払い戻し
                false, // 問い合わせ
                contact, // 検索データ(赤)
                searchDataRed, // キャンセル確認
                reservationDetails); // 予約詳細
    }

    /**
     * 搭乗中アイコンの表示生成
     */
    @Nullable
    public static TimelineIconButtonsViewObject createFly(TimelineVoset voset, Conf conf) {
        FlightInfoVo flightInfoVo = voset.flightInfoVo;

        String airlineCode = flightInfoVo.airlineCode;
        String airlineCodeOpe = flightInfoVo.airlineCodeOpe;

        // Because && binds tighter than ||, this reads as: domestic, or (marketing code is one of
        // the two listed codes and airlineCodeOpe is empty), or airlineCodeOpe is one of those two
        // codes. For example, an international flight marketed under another code but operated
        // under a listed code qualifies through the last test.
        boolean wifi = flightInfoVo.isDom()
                // 国際線JL運航
                || (airlineCode.equals("JL") || airlineCode.equals("NU"))
                && StringUtils.isEmpty(airlineCodeOpe)
                // JLコードシェア
                || "JL".equals(airlineCodeOpe) || "NU".equals(airlineCodeOpe);
        if (!wifi)
            return null;

        // Only the wifi flag can be true in this phase; the other nine are passed as false.
        return create(voset, false, false, wifi, false, false, false, false, false, false, false);
    }
}
