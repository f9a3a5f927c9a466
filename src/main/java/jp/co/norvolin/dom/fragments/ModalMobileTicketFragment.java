/*
 * Shows a boarding ticket as a full-brightness dialog with the flight's route, times, flight
 * number, status and a scannable code. show skips adding when a ticket is already under TAG.
 * newInstance puts the title and code text in the argument bundle, keeps the FlightInfoVo in a
 * field and retains the instance. onCreateDialog blocks cancel on outside touch, keeps the screen
 * on and raises brightness. onViewCreated closes at once when the flight is missing; otherwise it
 * fills each view from flightInfo, hides status and TSA Pre for past flights, and draws a QR code
 * for domestic flights or an Aztec code for others.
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
import jp.co.norvolin.dom.enums.ApiIntAztecTsaPreCheckEnum;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewcontrollers.AirportBoardingHomeViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusViewController;
import jp.co.norvolin.dom.vos.AirportBoardingVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

public class ModalMobileTicketFragment
    extends BaseDialogFragment<Void> {

    /**
     * Fragment tag under which show adds the dialog and looks for one already showing.
     */
    private static final String TAG = ModalMobileTicketFragment.class.getName();
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_QR_TEXT = "KEY_QR_TEXT";
    /**
     * Outside the bundle, as FlightInfoVo is not Parcelable: newInstance sets it for this instance
     * only, which is retained across a configuration change; a ticket rebuilt after the process
     * ended has none and closes.
     */
    private FlightInfoVo flightInfo;

    /**
     * Public no-argument constructor the framework uses to recreate the fragment; it sets no
     * flight.
     */
    public ModalMobileTicketFragment() {
    }

    private static ModalMobileTicketFragment newInstance(final String title, final String qrText,
                                                         final FlightInfoVo fi) {
        final ModalMobileTicketFragment fragment = new ModalMobileTicketFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_QR_TEXT, qrText);
        fragment.flightInfo = fi;
        fragment.setRetainInstance(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void show(final FragmentManager fragmentManager,
                            final String title,
                            final String qrText,
                            final FlightInfoVo fi) {
        // A ticket already in the manager under TAG makes this call do nothing, so a repeat call
        // does not add a second dialog.
        if (fragmentManager.findFragmentByTag(ModalMobileTicketFragment.TAG) != null) {
            return;
        }
        final ModalMobileTicketFragment mw = ModalMobileTicketFragment.newInstance(title, qrText, fi);
        mw.show(fragmentManager, ModalMobileTicketFragment.TAG);
        // Runs the show transaction now instead of later. The fragment can then be found by TAG as
        // soon as this method returns, so an immediate second call hits the guard above.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected Class<Void> getListenerClass() {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        // Throws NullPointerException here if the dialog has no window, before any window setting
        // is attempted.
        final Window window = Objects.requireNonNull(dialog.getWindow());
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Keeps the screen on while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Brightness 1.0f is the top of the window's 0 to 1 range; the changed attributes apply
        // only once set back on the window.
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = 1.0f;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_mobile_ticket, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Rebuilt after the process ended, the ticket has lost its flight, so it closes as its close view
        // does.
        if (flightInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        final View closeView = view.findViewById(R.id.close);
        final TextView textView = view.findViewById(R.id.title);
        final ImageView imageViewQrImage = view.findViewById(R.id.image_qrImage);
        final AirportBoardingHomeViewController airportDep = AirportBoardingHomeViewController.setup(view.findViewById(R.id.airport_dep));
        final AirportBoardingHomeViewController airportArr = AirportBoardingHomeViewController.setup(view.findViewById(R.id.airport_arr));
        final TextView boardingDate = view.findViewById(R.id.text_boardingDate);
        final TextView flightNumber = view.findViewById(R.id.text_flightNumber);
        final FlightStatusViewController flightStatusController = FlightStatusViewController.setup(view.findViewById(R.id.flightStatus));
        final ImageView tsaPreView = view.findViewById(R.id.tsa_pre);

        // A single timestamp, taken once, is what isShownStatusMsg judges the status message
        // against.
        final long nowMilliSeconds = System.currentTimeMillis();
        final Resources resources = view.getResources();
        boardingDate.setText(TextFormatter.format_Month_Day_DayOfWeek_Short(resources, flightInfo.getBoardLocalTimeDisplay()));
        // The marketing code and number appear alone unless the flight is international, both
        // operating fields are non-empty, and the two concatenations differ. For example, XX12
        // operated as YY34 shows XX12/YY34, while XX12 operated as XX12 shows XX12.
        if (!flightInfo.isInt()
            || StringUtils.isEmpty(flightInfo.airlineCodeOpeDisplay)
            || StringUtils.isEmpty(flightInfo.flightNumberOpe)
            || (flightInfo.airlineCode + flightInfo.flightNumber).equals(flightInfo.airlineCodeOpeDisplay + flightInfo.flightNumberOpe)) {
            flightNumber.setText(String.format("%s%s", flightInfo.airlineCode, flightInfo.flightNumber));
        } else {
            flightNumber.setText(String.format("%s%s/%s%s", flightInfo.airlineCode, flightInfo.flightNumber, flightInfo.airlineCodeOpeDisplay, flightInfo.flightNumberOpe));
        }
        // Each time text is built from the current and the previous display time.
        CharSequence depTime = JalHelper.createTimeChangedStyleText4Home(resources, flightInfo.boardTimeDisplay, flightInfo.oldBoardTimeDisplay);
        CharSequence arrTime = JalHelper.createTimeChangedStyleText4Home(resources, flightInfo.arrivalTimeDisplay, flightInfo.oldArrivalTimeDisplay);
        // For a past flight both arguments are the same value: the old time if there is one, or
        // else the current one, so the helper sees no difference between them. With
        // oldBoardTimeDisplay null, boardTimeDisplay is passed twice.
        if (flightInfo.shouldShowPastFlight) {
            depTime = JalHelper.createTimeChangedStyleText4Home(resources,
                (flightInfo.oldBoardTimeDisplay == null) ? flightInfo.boardTimeDisplay : flightInfo.oldBoardTimeDisplay,
                (flightInfo.oldBoardTimeDisplay == null) ? flightInfo.boardTimeDisplay : flightInfo.oldBoardTimeDisplay);
            arrTime = JalHelper.createTimeChangedStyleText4Home(resources,
                (flightInfo.oldArrivalTimeDisplay == null) ? flightInfo.arrivalTimeDisplay : flightInfo.oldArrivalTimeDisplay,
                (flightInfo.oldArrivalTimeDisplay == null) ? flightInfo.arrivalTimeDisplay : flightInfo.oldArrivalTimeDisplay);
        }
        // Canceled flights take the day difference from the old times
        @Nullable
        final String diffDay = FlightInfoFlightStatusEnum.CANCELED == flightInfo.flightStatus ? JalHelper.getDiffDayOrNull(flightInfo.oldBoardTime, flightInfo.oldArrivalTime) : JalHelper.getDiffDayOrNull(flightInfo.boardTime, flightInfo.arrivalTime);
        // Only the arrival side receives diffDay, which may be null.
        airportDep.setViewObject(AirportBoardingVo.create(flightInfo.depAirportName, flightInfo.depAirportCode, depTime));
        airportArr.setViewObject(AirportBoardingVo.create(flightInfo.arrAirportName, flightInfo.arrAirportCode, arrTime, diffDay));


        // The status row shows only when isShownStatusMsg is true at nowMilliSeconds and the
        // flight is not shown as past; otherwise it is GONE and takes no space.
        if (flightInfo.isShownStatusMsg(nowMilliSeconds) && !flightInfo.shouldShowPastFlight) {
            flightStatusController.setTypeAndVisibility(flightInfo);
            flightStatusController.setVisibility(View.VISIBLE);
        } else {
            flightStatusController.setVisibility(View.GONE);
        }
        //TSA_PRE
        if (flightInfo.tsaPreCheck != null && flightInfo.tsaPreCheck.equals(ApiIntAztecTsaPreCheckEnum.TSA_PRE) && !flightInfo.shouldShowPastFlight) {
            // The TSA Pre badge shows only for a TSA_PRE value on a flight not shown as past; a
            // null tsaPreCheck hides it.
            tsaPreView.setVisibility(View.VISIBLE);
        } else {
            tsaPreView.setVisibility(View.GONE);
        }

        // newInstance always sets arguments; without them this throws.
        final Bundle arguments = Objects.requireNonNull(getArguments());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });
        final String title = arguments.getString(KEY_TITLE);
        textView.setText(title);

        // Domestic flights get a QR code and all others an Aztec code, both built from the same
        // KEY_QR_TEXT string. When the helper returns null, the image view is left as the layout
        // has it.
        if (flightInfo.isDom()) {
            final Bitmap qrBitmap = JalHelper.createBoardingBarcodeQrBitmap(arguments.getString(KEY_QR_TEXT));
            if (qrBitmap != null) {
                ViewHelper.setQrImage(imageViewQrImage, qrBitmap);
            }
        } else {
            final Bitmap qrBitmap = JalHelper.createBoardingBarcodeAztecBitmap(arguments.getString(KEY_QR_TEXT));
            if (qrBitmap != null) {
                ViewHelper.setQrImage(imageViewQrImage, qrBitmap);
            }
        }

    }
}
