/*
 * Shows reservation notes in a modal built the same way as the guest notes one, but driven by four
 * values passed through newInstance. The argument bundle carries a date string and three Boolean
 * flags that may be null. onViewCreated reads them back and passes them, with the isEn() language
 * flag, to ModalInfoReservationNotesViewController, which fills the items stub. The header's close
 * action dismisses the modal unless beginUiBlockingAction reports a block.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoReservationNotesViewController;

public class ModalInfoReservationNotesFragment
    extends BaseModalSelectionFragment<Void> {

    /**
     * Bundle keys shared by newInstance and onViewCreated; both sides must use the same constant
     * for a value to round-trip.
     */
    private static final String ARG_RM_SPECIFIC_DATE = "rmSpecificDate";
    private static final String ARG_DOM_FLG = "domFlg";
    private static final String ARG_NO_BOOKING = "noBooking";
    private static final String ARG_IS_OVERSEAS_MARKET = "isOverseasMarket";

    /**
     * Stores the four values in the argument bundle for onViewCreated. The Boolean values are
     * boxed and may be passed as null; they are forwarded as is.
     */
    public static ModalInfoReservationNotesFragment newInstance(final String rmSpecificDate,
                                                                final Boolean domFlg,
                                                                final Boolean noBooking,
                                                                final Boolean isOverseasMarket) {
        final Bundle args = new Bundle();
        args.putString(ARG_RM_SPECIFIC_DATE, rmSpecificDate);
        // putSerializable is used rather than putBoolean so that a null flag can be stored and
        // comes back as null.
        args.putSerializable(ARG_DOM_FLG, domFlg);
        args.putSerializable(ARG_NO_BOOKING, noBooking);
        args.putSerializable(ARG_IS_OVERSEAS_MARKET, isOverseasMarket);
        final ModalInfoReservationNotesFragment fragment = new ModalInfoReservationNotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<Void> getListenerClass() {
        // No listener class: the modal sends no result.
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        ModalInfoHeaderViewController.setup(view.findViewById(R.id.header), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });
        // The values are read from this instance's argument bundle when the view is created.
        final Bundle args = getArguments();
        // getArguments() is non-null only when the fragment came from newInstance. A key holding
        // null comes back as null and is passed to the view controller unchanged.
        ModalInfoReservationNotesViewController.setup((ViewStub) view.findViewById(R.id.items),
                args.getString(ARG_RM_SPECIFIC_DATE), isEn(),
                (Boolean) args.getSerializable(ARG_DOM_FLG),
                (Boolean) args.getSerializable(ARG_NO_BOOKING),
                (Boolean) args.getSerializable(ARG_IS_OVERSEAS_MARKET));
    }

}
