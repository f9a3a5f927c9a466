/*
 * A full-screen modal that shows airports grouped by region in an expandable list and reports the
 * tapped entry to a parent listener. newInstance packs four flags and two airport codes into the
 * arguments, and onViewCreated reads them back to configure the list controller. onCreate fetches
 * the view model, and onViewCreated subscribes to its ListData so that each emission refills the
 * controller. A tap passes the beginUiBlockingAction guard, then onItemSelect hands the string to
 * the listener from findListener and dismisses the modal. onViewCreated reads getArguments()
 * without a null check, so the fragment is expected to be built through newInstance.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewcontrollers.SelectionListIntRecyclerExpandableViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionIntAirportByRegionViewModel;

public class ModalFullscreenSelectionIntAirportByRegionFragment<Vo, ItemViewBinder>
        extends BaseModalFullscreenFragment<ModalFullscreenSelectionIntAirportByRegionFragment.Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionIntAirportByRegionViewModel>{

    /**
     * Argument keys written by newInstance and read back in onViewCreated; a renamed key must
     * change in both places, or the read falls back to the Bundle default.
     */
    private static final String ARG_KEY_IS_DEP = "ARG_KEY_IS_DEP";
    private static final String ARG_KEY_IS_AWARD_TICKET = "ARG_KEY_IS_AWARD_TICKET";
    private static final String ARG_KEY_IS_FLIGHT_STATUS = "ARG_KEY_IS_FLIGHT_STATUS";
    private static final String ARG_KEY_IS_RETURN = "ARG_KEY_IS_RETURN";
    private static final String ARG_KEY_DEP_AIRPORT_CODE = "ARG_KEY_DEP_AIRPORT_CODE";
    private static final String ARG_KEY_ARR_AIRPORT_CODE = "ARG_KEY_ARR_AIRPORT_CODE";
    private ModalFullscreenSelectionIntAirportByRegionViewModel mViewModel;

    public static ModalFullscreenSelectionIntAirportByRegionFragment newInstance(boolean isDep,
                                                                                 boolean isAwardTicket,
                                                                                 boolean isFlightStatus,
                                                                                 boolean isReturn,
                                                                                 String depAirportCode,
                                                                                 String arrAirportCode) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_IS_DEP, isDep);
        args.putBoolean(ARG_KEY_IS_AWARD_TICKET, isAwardTicket);
        args.putBoolean(ARG_KEY_IS_FLIGHT_STATUS, isFlightStatus);
        args.putBoolean(ARG_KEY_IS_RETURN, isReturn);
        args.putString(ARG_KEY_DEP_AIRPORT_CODE, depAirportCode);
        args.putString(ARG_KEY_ARR_AIRPORT_CODE, arrAirportCode);
        ModalFullscreenSelectionIntAirportByRegionFragment fragment = new ModalFullscreenSelectionIntAirportByRegionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per instance, before onViewCreated subscribes to its LiveData; the cast
        // matches the class returned by getOwnedViewModelClass.
        mViewModel = (ModalFullscreenSelectionIntAirportByRegionViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_modal_selection_airport_by_region, container, false);
        ViewHelper.addViewExtraVerticalSpacingDp(view.findViewById(R.id.recyclerView), 1000);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing boolean key reads as false and a missing string key as null, so a fragment
        // built without newInstance arguments would get all-false flags and null codes.
        boolean isDep = getArguments().getBoolean(ARG_KEY_IS_DEP);
        boolean isAwardTicket = getArguments().getBoolean(ARG_KEY_IS_AWARD_TICKET);
        boolean isFlightStatus = getArguments().getBoolean(ARG_KEY_IS_FLIGHT_STATUS);
        boolean isReturn = getArguments().getBoolean(ARG_KEY_IS_RETURN);
        String depAirportCode = getArguments().getString(ARG_KEY_DEP_AIRPORT_CODE);
        String arrAirportCode = getArguments().getString(ARG_KEY_ARR_AIRPORT_CODE);
        Context context = view.getContext();
        // The six argument values go to the controller in the same order that newInstance received
        // them; the controller owns the RecyclerView from here on.
        final SelectionListIntRecyclerExpandableViewController regionViewController = SelectionListIntRecyclerExpandableViewController.setup(view.findViewById(R.id.recyclerView), isDep, isAwardTicket, isFlightStatus, isReturn, depAirportCode, arrAirportCode,
                new SelectionListIntRecyclerExpandableViewController.Listener() {
                    @Override
                    public void onItemClick(String item) {
                        // A true result means the tap is dropped, so two quick taps cannot select
                        // twice or dismiss twice.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        onItemSelect(item);
                    }
                });

        // Bound to the view lifecycle, so the observer goes away with the view and is added again
        // if the view is recreated; LiveData then delivers its latest value at once, and the list
        // is refilled without a new load.
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionIntAirportByRegionViewModel.ListData>() {
            @Override
            public void onChanged(ModalFullscreenSelectionIntAirportByRegionViewModel.ListData listData) {
                // Each emission replaces the masters, the input and the selected city together, so
                // the controller never mixes values from two emissions.
                regionViewController.setMasters(listData.masters);
                regionViewController.setInput(listData.input);
                regionViewController.setSelectedCity(listData.selectedCity);
            }
        });
    }

    /**
     * With no listener found the selection is dropped and the modal stays open; otherwise the
     * listener is told before dismiss runs.
     */
    protected void onItemSelect(String item) {
        final ModalFullscreenSelectionIntAirportByRegionFragment.Listener listener = findListener();
        if (listener == null) {
            return;
        }

        listener.onModalFullscreenSelectionAirportByRegionFragmentDone(item);

        dismiss();
    }

    @Override
    public Class<ModalFullscreenSelectionIntAirportByRegionViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionIntAirportByRegionViewModel.class;
    }

    @Override
    protected Class<ModalFullscreenSelectionIntAirportByRegionFragment.Listener> getListenerClass() {
        return ModalFullscreenSelectionIntAirportByRegionFragment.Listener.class;
    }

    /**
     * Looked up by findListener through getListenerClass; the parameter named selectedCity
     * receives the raw string that the list controller reported for the tapped row.
     */
    public interface Listener {
        void onModalFullscreenSelectionAirportByRegionFragmentDone(String selectedCity);
    }
}
