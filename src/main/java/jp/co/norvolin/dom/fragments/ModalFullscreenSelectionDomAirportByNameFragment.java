/*
 * Shows a modal list for picking a domestic airport by name and returns the chosen code to the
 * host. newInstance stores the departure, multi-airport and award-ticket flags as arguments, and
 * onViewCreated hands them to SelectionListDomAirportByNameViewController. The view model's list
 * data then feeds that controller's master list and search input. A list tap passes through
 * onItemSelect, which reports the code to the Listener and dismisses the modal.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewcontrollers.SelectionListDomAirportByNameViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionDomAirportByNameViewModel;

public class ModalFullscreenSelectionDomAirportByNameFragment extends BaseModalFragment<ModalFullscreenSelectionDomAirportByNameFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionDomAirportByNameViewModel>  {
    private static final String ARG_KEY_IS_DEP = "ARG_KEY_IS_DEP";
    private static final String ARG_KEY_MULTI_AIRPORT = "ARG_KEY_MULTI_AIRPORT";
    private static final String ARG_KEY_IS_AWARD_TICKET = "ARG_KEY_IS_AWARD_TICKET";

    /**
     * The three flags are read from getArguments() in onViewCreated, so the fragment has to be
     * created through this factory or that read fails.
     */
    public static ModalFullscreenSelectionDomAirportByNameFragment newInstance(boolean isDep, boolean multiAirport, boolean isAwardTicket) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_IS_DEP, isDep);
        args.putBoolean(ARG_KEY_IS_AWARD_TICKET, isAwardTicket);
        args.putBoolean(ARG_KEY_MULTI_AIRPORT, multiAirport);
        ModalFullscreenSelectionDomAirportByNameFragment fragment = new ModalFullscreenSelectionDomAirportByNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ModalFullscreenSelectionDomAirportByNameViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (ModalFullscreenSelectionDomAirportByNameViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection_airport_by_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDep = getArguments().getBoolean(ARG_KEY_IS_DEP);
        boolean isAwardTicket = getArguments().getBoolean(ARG_KEY_IS_AWARD_TICKET);
        boolean multiAirport = getArguments().getBoolean(ARG_KEY_MULTI_AIRPORT);
        final SelectionListDomAirportByNameViewController selectionViewController = SelectionListDomAirportByNameViewController.setup(view.findViewById(R.id.selection), isDep, multiAirport, new SelectionListDomAirportByNameViewController.Listener() {
            @Override
            public void onItemClick(String itemCode) {
                // When beginUiBlockingAction returns true the tap is ignored and nothing is
                // selected.
                if (beginUiBlockingAction()) {
                    return;
                }
                onItemSelect(itemCode);
            }
        }, isAwardTicket);
        // The search EditText comes from the controller, so the soft-input setup has to follow the
        // controller's setup.
        PresentationHelper.SoftInputManager.setup(view, selectionViewController.getSearchViewController().getEditText());

        // Each update replaces the controller's list contents first and then its search input
        // text.
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionDomAirportByNameViewModel.ListData>() {
            @Override
            public void onChanged(ModalFullscreenSelectionDomAirportByNameViewModel.ListData masters) {
                selectionViewController.setMasters(masters.masters);
                selectionViewController.setInput(masters.input);
            }
        });

    }

    /**
     * Without a host listener the modal stays open and nothing is reported; otherwise the code is
     * delivered before dismiss. Being protected, it can be overridden by a subclass.
     */
    protected void onItemSelect(String itemCode) {
        Listener listener = findListener();
        if (listener == null) {
            return;
        }
        listener.onModalFullscreenSelectionDomAirportByNameFragmentDone(itemCode);
        dismiss();
    }

    @Override
    public Class<ModalFullscreenSelectionDomAirportByNameViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionDomAirportByNameViewModel.class;
    }

    @Override
    protected Class<ModalFullscreenSelectionDomAirportByNameFragment.Listener> getListenerClass() {
        return ModalFullscreenSelectionDomAirportByNameFragment.Listener.class;
    }

    /**
     * Implemented by the host to receive the selected airport code.
     */
    public interface Listener {
        void onModalFullscreenSelectionDomAirportByNameFragmentDone(String itemCode);
    }
}
