/*
 * Shows a modal list of international airports, searched by name, and returns the code of the
 * tapped airport. newInstance packs six settings into the arguments: direction, award-ticket,
 * flight-status and return flags, plus departure and arrival codes. onViewCreated reads them back
 * and passes them all to the list controller. The view model's LiveData then fills the list, the
 * search input and the selected city. A tap reports the code to the Listener and dismisses.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewcontrollers.SelectionListIntAirportByNameViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionIntAirportByNameViewModel;

/**
 * Extends BaseModalFragment rather than the full-screen base that the other pickers here use.
 */
public class ModalFullscreenSelectionIntAirportByNameFragment
    extends BaseModalFragment<ModalFullscreenSelectionIntAirportByNameFragment.Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionIntAirportByNameViewModel>
{
    private ModalFullscreenSelectionIntAirportByNameViewModel mViewModel;

    private static final String ARG_KEY_IS_DEP = "ARG_KEY_IS_DEP";

    private static final String ARG_KEY_IS_AWARD_TICKET = "ARG_KEY_IS_AWARD_TICKET";
    private static final String ARG_KEY_IS_FLIGHT_STATUS = "ARG_KEY_IS_FLIGHT_STATUS";
    private static final String ARG_KEY_IS_RETURN = "ARG_KEY_IS_RETURN";

    private static final String ARG_KEY_DEP_AIRPORT_CODE = "ARG_KEY_DEP_AIRPORT_CODE";
    private static final String ARG_KEY_ARR_AIRPORT_CODE = "ARG_KEY_ARR_AIRPORT_CODE";


    /**
     * All six values go into the arguments, which the framework keeps across recreation;
     * onViewCreated reads them back under the same keys.
     */
    public static ModalFullscreenSelectionIntAirportByNameFragment newInstance(
            boolean isDep,
            boolean isAwardTicket,
            boolean isFlightStatus,
            boolean isReturn,
            String depAirportCode,
            String arrAirportCode
    ) {
        Bundle ars = new Bundle();
        ars.putBoolean(ARG_KEY_IS_DEP, isDep);
        ars.putBoolean(ARG_KEY_IS_AWARD_TICKET, isAwardTicket);
        ars.putBoolean(ARG_KEY_IS_FLIGHT_STATUS, isFlightStatus);
        ars.putBoolean(ARG_KEY_IS_RETURN, isReturn);
        ars.putString(ARG_KEY_DEP_AIRPORT_CODE, depAirportCode);
        ars.putString(ARG_KEY_ARR_AIRPORT_CODE, arrAirportCode);

        ModalFullscreenSelectionIntAirportByNameFragment fragment = new ModalFullscreenSelectionIntAirportByNameFragment();

        fragment.setArguments(ars);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection_airport_by_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing boolean reads as false and a missing airport code as null, following Bundle's
        // defaults.
        boolean isDep = getArguments().getBoolean(ARG_KEY_IS_DEP);

        boolean isAwardTicket = getArguments().getBoolean(ARG_KEY_IS_AWARD_TICKET);
        boolean isFlightStatus = getArguments().getBoolean(ARG_KEY_IS_FLIGHT_STATUS);
        boolean isReturn = getArguments().getBoolean(ARG_KEY_IS_RETURN);

        String depAirportCode = getArguments().getString(ARG_KEY_DEP_AIRPORT_CODE);
        String arrAirportCode = getArguments().getString(ARG_KEY_ARR_AIRPORT_CODE);

        // The controller receives every argument and owns the search field; taps come back through
        // onItemClick.
        final SelectionListIntAirportByNameViewController selectionViewController = SelectionListIntAirportByNameViewController.setup(
                view.findViewById(R.id.selection),
                isDep,
                isAwardTicket, isFlightStatus, isReturn, depAirportCode, arrAirportCode, new SelectionListIntAirportByNameViewController.Listener() {
                    @Override
                    public void onItemClick(String airportCode) {
                        // Ignores taps while a UI-blocking action is already running, so rapid
                        // taps cannot report twice.
                        if (beginUiBlockingAction()) return;  // GUARD

                        onItemSelect(airportCode);
                    }
                }
        );
        // Hooks soft-keyboard handling to the controller's search field, which exists only after
        // setup returns.
        PresentationHelper.SoftInputManager.setup(view, selectionViewController.getSearchViewController().getEditText());

        // Each emission sets the masters, then the typed input, then the selected city, in that
        // order.
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionIntAirportByNameViewModel.ListData>() {
            @Override
            public void onChanged(ModalFullscreenSelectionIntAirportByNameViewModel.ListData listData) {
                selectionViewController.setMasters(listData.masters);
                selectionViewController.setInput(listData.input);
                selectionViewController.setSelectedCity(listData.selectedCity);
            }
        });

    }

    /**
     * With no listener found it returns before dismiss, leaving the modal open; otherwise it
     * reports the code, then closes.
     */
    protected void onItemSelect(String airportCode) {
        Listener listener;

        if ((listener = findListener()) == null) return;

        listener.onModalFullscreenSelectionIntAirportByNameFragmentDone(airportCode);

        dismiss();
    }

    @NonNull
    @Override
    public Class<ModalFullscreenSelectionIntAirportByNameViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionIntAirportByNameViewModel.class;
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * The one result of this modal: the code of the tapped airport.
     */
    public interface Listener {
        void onModalFullscreenSelectionIntAirportByNameFragmentDone(String airportCode);
    }
}
