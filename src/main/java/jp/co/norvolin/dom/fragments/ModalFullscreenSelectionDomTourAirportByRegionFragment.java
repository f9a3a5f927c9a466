/*
 * Shows a full-screen list of tour airports grouped by region and reports the tapped code to a
 * Listener before closing. Only the departure flag is passed: it is stored in the arguments and
 * read in onViewCreated to set up SelectionListDomTourRecyclerExpandableViewController. The list
 * content comes from ModalFullscreenSelectionDomAirportByRegionViewModel, fetched in onCreate and
 * observed while the view exists. Taps pass beginUiBlockingAction before onItemSelect notifies the
 * Listener and dismisses.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewcontrollers.SelectionListDomTourRecyclerExpandableViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionDomAirportByRegionViewModel;

public class ModalFullscreenSelectionDomTourAirportByRegionFragment<Vo, ItemViewBinder> extends BaseModalFullscreenFragment<ModalFullscreenSelectionDomTourAirportByRegionFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionDomAirportByRegionViewModel> {
    private static final String ARG_KEY_IS_DEP = "ARG_KEY_IS_DEP";

    /**
     * The flag sits in the argument Bundle so it is still readable after Android recreates the
     * fragment.
     */
    public static ModalFullscreenSelectionDomTourAirportByRegionFragment newInstance(boolean isDep) {
        Bundle args = new Bundle();
        final ModalFullscreenSelectionDomTourAirportByRegionFragment fragment = new ModalFullscreenSelectionDomTourAirportByRegionFragment();
        args.putBoolean(ARG_KEY_IS_DEP, isDep);
        fragment.setArguments(args);
        return fragment;
    }

    private ModalFullscreenSelectionDomAirportByRegionViewModel mViewModel;

    @Override
    public Class<ModalFullscreenSelectionDomAirportByRegionViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionDomAirportByRegionViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_selection_airport_by_region, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Extra vertical spacing is applied during inflation, so the RecyclerView has it before
        // onViewCreated wraps it in the controller.
        ViewHelper.addViewExtraVerticalSpacingDp(recyclerView, 1000.0F);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDep = getArguments().getBoolean(ARG_KEY_IS_DEP);

        // The controller is created before the observer, which captures it and passes each data
        // update to it.
        final SelectionListDomTourRecyclerExpandableViewController regionViewController = SelectionListDomTourRecyclerExpandableViewController.setup(
                view.<RecyclerView>findViewById(R.id.recyclerView) ,
                isDep,
                new SelectionListDomTourRecyclerExpandableViewController.Listener() {
                    @Override
                    public void onItemClick(String regionCode) {
                        // When beginUiBlockingAction returns true, the tap is ignored and neither
                        // the listener nor dismiss runs.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        ModalFullscreenSelectionDomTourAirportByRegionFragment.this.onItemSelect(regionCode);
                    }
                });

        // ViewModel に紐付いているビューデータ情報のオブザーバーを設定する
        {
            // Tied to the view lifecycle, so LiveData stops delivering once the view is destroyed
            // and gives the latest value to a recreated view. Each change sets masters, then
            // input.
            mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionDomAirportByRegionViewModel.ListData>() {
                @Override
                public void onChanged(ModalFullscreenSelectionDomAirportByRegionViewModel.ListData v) {
                    regionViewController.setMasters(v.masters);
                    regionViewController.setInput(v.input);
                }
            });
        }
    }

    /**
     * A missing listener ends the method early and leaves the modal open. Otherwise the code is
     * reported before the modal is dismissed.
     */
    protected void onItemSelect(String regionCode) {
        final Listener listener = findListener();
        if (listener == null) { return; }
        listener.onModalFullscreenSelectionAirportByRegionFragmentDone(regionCode);
        dismiss();
    }

    public interface Listener {
        void onModalFullscreenSelectionAirportByRegionFragmentDone(String regionCode);
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
