/*
 * Shows a modal list of AirlineDom entries for a reservation guest registration step, using the
 * common selection base with the airline name as label and the airline code as key. The selected
 * code goes to the host through this fragment's own Listener method, separate from the other
 * airline picker's callback, and the title uses the reservation airline string. newInstance stores
 * the starting code through createBaseArguments.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.viewmodels.ModalSelectionJpDomReservationGuestRegistrationAirlineViewModel;

public class ModalSelectionJpDomReservationGuestRegistrationAirlineFragment extends
        BaseModalSelectionCommonFragment<ModalSelectionJpDomReservationGuestRegistrationAirlineViewModel,
                ModalSelectionJpDomReservationGuestRegistrationAirlineFragment.Listener, AirlineDom> {

    public interface Listener {
        void onModalSelectionJpDomReservationGuestRegistrationAirlineFragmentDone(String airlineCode);
    }

    /**
     * Required public no-argument constructor; state such as the initial code lives in the
     * arguments bundle set by newInstance.
     */
    public ModalSelectionJpDomReservationGuestRegistrationAirlineFragment() {
    }

    public static ModalSelectionJpDomReservationGuestRegistrationAirlineFragment newInstance(String initialCode) {
        Bundle arguments = createBaseArguments(initialCode);

        ModalSelectionJpDomReservationGuestRegistrationAirlineFragment fragment = new ModalSelectionJpDomReservationGuestRegistrationAirlineFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected LayoutSetting<Listener, AirlineDom> getLayoutSetting() {
        return new LayoutSetting<Listener, AirlineDom>() {
            @Override
            public CharSequence getItemText(AirlineDom model) {
                return model.airlineName;
            }

            @Override
            public String getItemCode(AirlineDom model) {
                return model.airlineCode;
            }

            @Override
            public void onItemClick(Listener listener, String code, AirlineDom model) {
                listener.onModalSelectionJpDomReservationGuestRegistrationAirlineFragmentDone(code);
            }

            @Override
            public int getTitleResId() {
                return R.string.reservation_getInfometion_airlineCompany;
            }

        };
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalSelectionJpDomReservationGuestRegistrationAirlineViewModel> getOwnedViewModelClass() {
        return ModalSelectionJpDomReservationGuestRegistrationAirlineViewModel.class;
    }

}
