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
     * These values are static, not in an argument bundle, so every instance shares them and the
     * last newInstance call wins.
     */
    private static String rmSpecificDate;
    private static Boolean domFlg;
    private static Boolean noBooking;
    private static Boolean isOverseasMarket;

    /**
     * Stores the four values for the next onViewCreated. The Boolean values are boxed and may be
     * passed as null; they are forwarded as is.
     */
    public static ModalInfoReservationNotesFragment newInstance(final String rmSpecificDate,
                                                                final Boolean domFlg,
                                                                final Boolean noBooking,
                                                                final Boolean isOverseasMarket) {
        ModalInfoReservationNotesFragment.rmSpecificDate = rmSpecificDate;
        ModalInfoReservationNotesFragment.domFlg = domFlg;
        ModalInfoReservationNotesFragment.noBooking = noBooking;
        ModalInfoReservationNotesFragment.isOverseasMarket = isOverseasMarket;
        return new ModalInfoReservationNotesFragment();
    }

    @Override
    protected Class<Void> getListenerClass() {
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
                // When beginUiBlockingAction returns true, the tap is ignored and the modal stays
                // open.
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });
        // The static values are read when the view is created, not when newInstance ran.
        ModalInfoReservationNotesViewController.setup((ViewStub) view.findViewById(R.id.items), rmSpecificDate, isEn(), domFlg, noBooking, isOverseasMarket);
    }

}
