/*
 * Shows a searchable modal list of tour airports and reports the tapped airport code to a Listener
 * before dismissing. Only the departure flag is passed: it goes through the argument Bundle and is
 * read back in onViewCreated to set up SelectionListDomTourAirportByNameViewController. The list
 * data comes from ModalFullscreenSelectionDomAirportByNameViewModel, fetched in onCreate and
 * observed for as long as the view lives. Unlike the by-region screens it extends
 * BaseModalFragment, and it hands the controller's search field to the soft-input helper.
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
import jp.co.norvolin.dom.viewcontrollers.SelectionListDomTourAirportByNameViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionDomAirportByNameViewModel;

public class ModalFullscreenSelectionDomTourAirportByNameFragment extends BaseModalFragment<ModalFullscreenSelectionDomTourAirportByNameFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionDomAirportByNameViewModel> {
    private static final String ARG_KEY_IS_DEP = "ARG_KEY_IS_DEP";

    /**
     * isDep is kept in the arguments so it survives recreation of the fragment.
     */
    public static ModalFullscreenSelectionDomTourAirportByNameFragment newInstance(boolean isDep) {
        Bundle args = new Bundle();
        final ModalFullscreenSelectionDomTourAirportByNameFragment fragment = new ModalFullscreenSelectionDomTourAirportByNameFragment();
        args.putBoolean(ARG_KEY_IS_DEP, isDep);
        fragment.setArguments(args);
        return fragment;
    }

    private ModalFullscreenSelectionDomAirportByNameViewModel mViewModel;

    @Override
    public Class<ModalFullscreenSelectionDomAirportByNameViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionDomAirportByNameViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so that the observer set up in onViewCreated, which runs later, can use it.
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_selection_airport_by_name, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDep = getArguments().getBoolean(ARG_KEY_IS_DEP);

        final SelectionListDomTourAirportByNameViewController selectionViewController = SelectionListDomTourAirportByNameViewController.setup(
                view.findViewById(R.id.selection) ,
                isDep ,
                new SelectionListDomTourAirportByNameViewController.Listener() {
                    @Override
                    public void onItemClick(String airportCode) {
                        // A true result from beginUiBlockingAction drops the tap, so nothing is
                        // forwarded and the modal stays open.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        ModalFullscreenSelectionDomTourAirportByNameFragment.this.onItemSelect(airportCode);
                    }
                });

        // ソフトインプット
        {
            // This call needs the controller built above, since the EditText comes from its search
            // view controller. It receives the root view and that field.
            PresentationHelper.SoftInputManager.setup(view, selectionViewController.getSearchViewController().getEditText());
        }

        // ViewModel に紐付いているビューデータ情報のオブザーバーを設定する
        {
            // The observer uses the view's lifecycle owner, so updates stop when the view is
            // destroyed and the latest list is delivered again to a new view. Masters are set
            // before input on each change.
            mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionDomAirportByNameViewModel.ListData>() {
                @Override
                public void onChanged(ModalFullscreenSelectionDomAirportByNameViewModel.ListData v) {
                    selectionViewController.setMasters(v.masters);
                    selectionViewController.setInput(v.input);
                }
            });
        }
    }

    /**
     * With no listener, the method returns early and the modal is not dismissed. Otherwise the
     * airport code is reported first and then the modal is dismissed.
     */
    protected void onItemSelect(String airportCode) {
        final Listener listener = findListener();
        if (listener == null) { return; }
        listener.onModalFullscreenSelectionDomAirportByNameFragmentDone(airportCode);
        dismiss();
    }

    public interface Listener {
        void onModalFullscreenSelectionDomAirportByNameFragmentDone(String airportCode);
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
