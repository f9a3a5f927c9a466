/*
 * Builds and binds RecyclerView holders for a timeline row with two QR-code buttons, a main
 * mobile-ticket button and a companion button, and decides whether the row appears at all.
 * shouldShow sets two static flags, mobileTicketFlg and companionFlg, and the Vh constructor reads
 * them to choose which title and button are visible. shouldShow must therefore run before
 * createViewHolder for the flags to match the item. Clicks on either button go through listeners
 * made once per factory, which take the bound item from the clicked view's tag and pass its
 * FlightInfoVo to the caller's Listener.
 */
package jp.co.norvolin.dom.adapters;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.viewcontrollers.SecondaryDescriptionViewButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineCompanionViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class TimelineCompanionVhFactory implements RecyclerXVhFactory<TimelineCompanionVhFactory.Vh, TimelineCompanionViewObject> {
    /**
     * Static, so these flags are shared by every factory instance and every row; the most recent
     * shouldShow call decides what the next created holder shows.
     */
    private static boolean mobileTicketFlg = false;
    private static boolean companionFlg = false;

    public interface Listener {
        void onQrCodeMainClickListener(@NonNull final FlightInfoVo flightInfo);
        void onQrCodeCompanionClickListener(@NonNull final FlightInfoVo flightInfo);
    }

    private final View.OnClickListener onQrCodeMainClickListener;
    private final View.OnClickListener onQrCodeCompanionClickListener;

    /**
     * Both click listeners are built once here and shared by all holders this factory creates.
     * Each casts the clicked view's tag to TimelineCompanionViewObject and forwards its
     * flightInfoVo to the matching Listener method.
     */
    private TimelineCompanionVhFactory(@NonNull final Listener listener) {
        this.onQrCodeMainClickListener = new View.OnClickListener() {
            public void onClick(@NonNull View v) {
                final TimelineCompanionViewObject viewObject = (TimelineCompanionViewObject) v.getTag();
                listener.onQrCodeMainClickListener(viewObject.flightInfoVo);
            }
        };
        this.onQrCodeCompanionClickListener = new View.OnClickListener() {
            public void onClick(@NonNull View v) {
                final TimelineCompanionViewObject viewObject = (TimelineCompanionViewObject) v.getTag();
                listener.onQrCodeCompanionClickListener(viewObject.flightInfoVo);
            }
        };
    }

    @NonNull
    public static TimelineCompanionVhFactory create(final Listener listener) {
        return new TimelineCompanionVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_timeline_list_item_companion, parent, false);
        return new Vh(view, onQrCodeMainClickListener, onQrCodeCompanionClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh holder, @Nullable TimelineCompanionViewObject viewObject) {
        if (viewObject == null) {
            return;
        }
        holder.vcDepartureDateUpgrade.setTag(viewObject);
        holder.vcUpgradeStandbyRegistered.setTag(viewObject);
        holder.mobileTicketTitleTextView.setVisibility(mobileTicketFlg ? View.VISIBLE : View.GONE);
        holder.vcDepartureDateUpgrade.setVisibility(mobileTicketFlg ? View.VISIBLE : View.GONE);
        holder.companionTitleTextView.setVisibility(companionFlg ? View.VISIBLE : View.GONE);
        holder.vcUpgradeStandbyRegistered.setVisibility(companionFlg ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether the row should be shown, and as a side effect updates both static flags.
     * Example: a domestic flight that has barcode data, is not canceled or reserved, builds a QR
     * bitmap and is before its cutoff, with forceShow false and a member present, sets
     * mobileTicketFlg to true and returns true.
     */
    public boolean shouldShow(@Nullable final TimelineCompanionViewObject viewObject, final boolean forceShow) {
        // Timelineのcompanionが表示されるか
        final boolean isShowCompanion = viewObject == null || !viewObject.flightInfoVo.isDom() || (!forceShow && viewObject.flightInfoVo.barcodeData == null && viewObject.flightInfoVo.flightStatus != FlightInfoFlightStatusEnum.CANCELED) ? false : true;
        if (viewObject == null) {
            return false;
        }
        // 乗継便以外で到着済みかつ到着時刻から5分経過した場合は非表示
        final boolean isDepartDomArrivedTime = !viewObject.flightInfoVo.isTransit && viewObject.flightInfoVo.flightStatus == FlightInfoFlightStatusEnum.ARRIVED && viewObject.flightInfoVo.appArrivalTime.utcTimeMillis + (5 * DateUtils.MINUTE_IN_MILLIS) <= System.currentTimeMillis();
        // 乗継便は到着時刻から2時間経過した場合は非表示
        final boolean isTransitArrivedTime = viewObject.flightInfoVo.isTransit && viewObject.flightInfoVo.appArrivalTime.utcTimeMillis + 2 * DateUtils.HOUR_IN_MILLIS <= System.currentTimeMillis();
        // When isShowCompanion is false, false is returned and both flags keep their previous
        // values. Cutoffs computed above: a non-transit flight with status ARRIVED expires 5
        // minutes after appArrivalTime (an arrival at 10:00 is hidden from 10:05), and a transit
        // flight expires 2 hours after it whatever its status.
        if (isShowCompanion) {
            // The mobile-ticket button needs a flight that is not reserved, shouldShowBarcode
            // true, forceShow false, non-empty barcode data that yields a QR bitmap, and neither
            // cutoff reached.
            if (!(viewObject.flightInfoVo != null && viewObject.flightInfoVo.isReserved())
                    && viewObject.flightInfoVo.shouldShowBarcode() && !forceShow && !StringUtils.isEmpty(viewObject.flightInfoVo.barcodeData)
                    && JalHelper.createBoardingBarcodeQrBitmap(viewObject.flightInfoVo.barcodeData) != null && !isDepartDomArrivedTime && !isTransitArrivedTime) {
                // ゲストIDも会員情報もない場合は前回の値を維持
                if (viewObject.flightInfoVo.generatedGuestId != null || viewObject.member != null) {
                    mobileTicketFlg = true;
                }
            } else {
                mobileTicketFlg = false;
            }
            // companionFlg ends up true only when there is no generated guest ID, the flight is
            // not both reserved and held by a member, shouldShowBarcode holds and no cutoff has
            // passed.
            if (viewObject.flightInfoVo.generatedGuestId == null) {
                if (!(viewObject.member == null || !viewObject.flightInfoVo.isReserved())
                        || !viewObject.flightInfoVo.shouldShowBarcode() || isDepartDomArrivedTime || isTransitArrivedTime) {
                    companionFlg = false;
                } else {
                    companionFlg = true;
                }
            } else {
                companionFlg = false;
            }
            // Either button being visible is enough to show the row.
            return mobileTicketFlg || companionFlg;
        }
        // 上記以外は非表示
        return false;
    }

    // ########################################################################################
    // ### ViewHolder
    // ########################################################################################

    public static class Vh extends RecyclerView.ViewHolder {
        private TextView mobileTicketTitleTextView;
        private TextView companionTitleTextView;
        private SecondaryDescriptionViewButtonViewController vcDepartureDateUpgrade;
        private SecondaryDescriptionViewButtonViewController vcUpgradeStandbyRegistered;

        /**
         * Visibility is first set here, from the static flags as they stand when the holder is
         * created; each later bind sets it again from the flags as they stand then.
         */
        public Vh(@NotNull View itemView, @NotNull final View.OnClickListener mainListener, @NotNull final View.OnClickListener companionListener) {
            super(itemView);
            mobileTicketTitleTextView = itemView.findViewById(R.id.mobile_ticket_title);
            companionTitleTextView = itemView.findViewById(R.id.companion_title);
            vcDepartureDateUpgrade = SecondaryDescriptionViewButtonViewController.setup(itemView.findViewById(R.id.departureDateUpgradeButton), R.string.timeline_mobile_ticket_button, 0, 0, mainListener);
            vcUpgradeStandbyRegistered = SecondaryDescriptionViewButtonViewController.setup(itemView.findViewById(R.id.standbyRegisteredButton), R.string.timeline_companions_mobile_ticket_button, 0, 0, companionListener);

            if (mobileTicketFlg) {
                mobileTicketTitleTextView.setVisibility(View.VISIBLE);
                vcDepartureDateUpgrade.setVisibility(View.VISIBLE);
            } else {
                mobileTicketTitleTextView.setVisibility(View.GONE);
                vcDepartureDateUpgrade.setVisibility(View.GONE);
            }
            if (companionFlg) {
                companionTitleTextView.setVisibility(View.VISIBLE);
                vcUpgradeStandbyRegistered.setVisibility(View.VISIBLE);
            } else {
                companionTitleTextView.setVisibility(View.GONE);
                vcUpgradeStandbyRegistered.setVisibility(View.GONE);
            }
        }
    }
}
