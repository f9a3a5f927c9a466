/*
 * Shows a companion's mobile boarding pass as a dialog that outside taps don't close, with the
 * screen kept on at full brightness. The dialog holds a QR image plus the flight date, flight
 * number, airports, times and status. The static show method is the entry point: it returns early
 * if a dialog with TAG is already attached, does nothing for non-domestic flights, and builds the
 * QR bitmap, showing an error message instead if that fails. The flight and bitmap are handed over
 * to each instance in fields rather than the argument bundle, so a dialog rebuilt after the process
 * ended has none and closes; a rotation keeps the retained instance.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.AirportBoardingHomeViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusViewController;
import jp.co.norvolin.dom.vos.AirportBoardingVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/**
 * 同行者の搭乗券（モバイル搭乗券）を表示するダイアログ。
 */
public class ModalCompanionMobileTicketFragment
        extends BaseDialogFragment<Void> {

    /**
     * Fragment tag used both to add the dialog and to detect one that is already shown.
     */
    private static final String TAG =
            ModalCompanionMobileTicketFragment.class.getName();

    /**
     * Bundle key for the title text, read back in onViewCreated.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_QR_TEXT = "KEY_QR_TEXT";

    /**
     * This instance's flight, set by newInstance and retained across a configuration change. A
     * dialog rebuilt after the process ended has none, and onViewCreated closes it.
     */
    private FlightInfoVo flightInfo;
    /**
     * QR image built in show before the fragment exists; onViewCreated draws it only when it is
     * non-null.
     */
    private Bitmap qrBitmap;

    /**
     * @param title 画面タイトル
     * @param qrImageStr QR画像となる文字列
     */
    private static ModalCompanionMobileTicketFragment newInstance(String title, String qrImageStr, FlightInfoVo flightInfo, Bitmap qrBitmap) {
        ModalCompanionMobileTicketFragment fragment = new ModalCompanionMobileTicketFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_QR_TEXT, qrImageStr);
        // The flight and bitmap are kept in fields, not in args, so they never become part of the
        // fragment's saved arguments.
        fragment.flightInfo = flightInfo;
        fragment.qrBitmap = qrBitmap;
        fragment.setRetainInstance(true);

        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentManager fm, String title, String qrImageStr, FlightInfoVo flightInfo) {
        // Returns early when a dialog with TAG is already in the manager, so repeated calls do not
        // stack dialogs.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        // 国際線の場合にはモバイル搭乗券自体を表示しない。
        if (flightInfo.isDom()) {
            // The bitmap is built before the fragment is created, so a failed QR string leads to
            // an error dialog instead of a ticket without an image.
            Bitmap qrBitmap = JalHelper.createCompanionBoardingBarcodeQrBitmap(qrImageStr);
            if (qrBitmap == null) {
                MessageDialogFragment.show(fm, MessageParams.MOBILE_BOARDING_PASS_ERROR);
                return;
            }
            newInstance(title, qrImageStr, flightInfo, qrBitmap).show(fm, TAG);
            // Runs the pending show transaction immediately, so the TAG lookup above finds this
            // dialog on a second call made right after.
            fm.executePendingTransactions();
        }
    }

    @Override
    protected Class<Void> getListenerClass() {
        // No listener type for this dialog, so null is returned.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it; the close button's dismissIfStable path
        // closes it.
        dialog.setCanceledOnTouchOutside(false);

        final Window window = Objects.requireNonNull(dialog.getWindow());
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Keeps the display on while the pass is visible; the next lines also override the window
        // brightness to full.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modal_mobile_ticket, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // Rebuilt after the process ended, the dialog has lost its flight, so it closes as its close button
        // does.
        if (flightInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        View closeButton = rootView.findViewById(R.id.close);
        TextView titleTextView = rootView.findViewById(R.id.title);
        ImageView qrImageView = rootView.findViewById(R.id.image_qrImage);

        AirportBoardingHomeViewController airportDepController = AirportBoardingHomeViewController.setup(rootView.findViewById(R.id.airport_dep));
        AirportBoardingHomeViewController airportArrController = AirportBoardingHomeViewController.setup(rootView.findViewById(R.id.airport_arr));

        TextView boardingDate = rootView.findViewById(R.id.text_boardingDate);
        TextView flightNumber = rootView.findViewById(R.id.text_flightNumber);
        FlightStatusViewController flightStatus = FlightStatusViewController.setup(rootView.findViewById(R.id.flightStatus));
        ImageView tsaPreView = rootView.findViewById(R.id.tsa_pre);

        // One timestamp is taken up front, so the status decision below uses a single moment.
        final long now = System.currentTimeMillis();

        // ここから基本ロジックロード
        final Resources resources = rootView.getResources();

        boardingDate.setText(TextFormatter.format_Month_Day_DayOfWeek_Short(resources, flightInfo.getBoardLocalTimeDisplay())); // 搭乗日の表示

        // Concatenates with no separator, for example airlineCode JL and flightNumber 123 give
        // JL123.
        String flightNo = String.format("%s%s", flightInfo.airlineCode, flightInfo.flightNumber);
        flightNumber.setText(flightNo); // 便名

        // Each call receives the current time and the previous time, so the helper can style a
        // changed time.
        CharSequence departureTime = JalHelper.createTimeChangedStyleText4Home(resources, flightInfo.boardTimeDisplay, flightInfo.oldBoardTimeDisplay);
        CharSequence arrivalTime = JalHelper.createTimeChangedStyleText4Home(resources, flightInfo.arrivalTimeDisplay, flightInfo.oldArrivalTimeDisplay);

        // 過去便の場合は変更前の時刻（無ければ現在の時刻）で表示する
        if (flightInfo.shouldShowPastFlight) {

            // For past flights, both arguments get the same value: the old time if present, else
            // the current one. For example, old 10:00 and current 10:30 passes 10:00 twice, so no
            // change is expressed.
            departureTime = JalHelper.createTimeChangedStyleText4Home(
                    resources
                    , flightInfo.oldBoardTimeDisplay == null ? flightInfo.boardTimeDisplay : flightInfo.oldBoardTimeDisplay
                    , flightInfo.oldBoardTimeDisplay == null ? flightInfo.boardTimeDisplay : flightInfo.oldBoardTimeDisplay);

            arrivalTime = JalHelper.createTimeChangedStyleText4Home(
                    resources
                    , flightInfo.oldArrivalTimeDisplay == null ? flightInfo.arrivalTimeDisplay : flightInfo.oldArrivalTimeDisplay
                    , flightInfo.oldArrivalTimeDisplay == null ? flightInfo.arrivalTimeDisplay : flightInfo.oldArrivalTimeDisplay);
        }

        // A canceled flight takes the day difference from the old board and arrival times, other
        // flights from the current ones. A null result is passed on unchanged to the arrival view
        // object.
        String arrivalDayDiff = (FlightInfoFlightStatusEnum.CANCELED == flightInfo.flightStatus)
                ? JalHelper.getDiffDayOrNull(flightInfo.oldBoardTime, flightInfo.oldArrivalTime)
                : JalHelper.getDiffDayOrNull(flightInfo.boardTime, flightInfo.arrivalTime);

        AirportBoardingVo boardingVoDep = AirportBoardingVo.create(flightInfo.depAirportName, flightInfo.depAirportCode, departureTime);
        AirportBoardingVo boardingVoArr = AirportBoardingVo.create(flightInfo.arrAirportName, flightInfo.arrAirportCode, arrivalTime, arrivalDayDiff);

        airportDepController.setViewObject(boardingVoDep);   // 出発空港
        airportArrController.setViewObject(boardingVoArr);   // 到着空港

        // Status is shown only when isShownStatusMsg holds at now and the flight is not displayed
        // as past; otherwise the view is set to GONE.
        if (flightInfo.isShownStatusMsg(now) && !flightInfo.shouldShowPastFlight) {
            flightStatus.setTypeAndVisibility(flightInfo);
            flightStatus.setVisibility(View.VISIBLE);
        } else {
            flightStatus.setVisibility(View.GONE);
        }

        // この画面ではTsaMarkは常に非表示にする
        tsaPreView.setVisibility(View.GONE);

        // Throws if the arguments are missing; newInstance always sets them.
        Bundle args = Objects.requireNonNull(getArguments());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When beginUiBlockingAction returns true, the tap is ignored.
                if (beginUiBlockingAction()) return;

                dismissIfStable();
            }
        });

        titleTextView.setText(args.getString(KEY_TITLE));

        // Draws the QR image only for domestic flights, and only when show produced a bitmap.
        if (flightInfo.isDom()) {
            if (qrBitmap != null) {
                ViewHelper.setQrImage(qrImageView, qrBitmap);
            }
        }
    }
}
