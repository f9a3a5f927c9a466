/*
 * Shows a full-screen list of airports grouped by region, reports the code the user taps to a
 * Listener, then closes itself. newInstance stores the departure, multi-airport and award-ticket
 * flags in the arguments, and onViewCreated reads them back to set up
 * SelectionListDomRecyclerExpandableViewController with a click callback. The list content comes
 * from ModalFullscreenSelectionDomAirportByRegionViewModel, which is fetched in onCreate and
 * observed while the view exists. A tap first passes beginUiBlockingAction, then onItemSelect
 * notifies the Listener and dismisses the modal.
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
import jp.co.norvolin.dom.viewcontrollers.SelectionListDomRecyclerExpandableViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionDomAirportByRegionViewModel;

public class ModalFullscreenSelectionDomAirportByRegionFragment<Vo, ItemViewBinder> extends BaseModalFullscreenFragment<ModalFullscreenSelectionDomAirportByRegionFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionDomAirportByRegionViewModel> {
    private static final String ARG_KEY_IS_DEP = "ARG_KEY_IS_DEP";
    private static final String ARG_KEY_MULTI_AIRPORT = "ARG_KEY_MULTI_AIRPORT";
    private static final String ARG_KEY_IS_AWARD_TICKET = "ARG_KEY_IS_AWARD_TICKET";

    /**
     * The flags live in the argument Bundle rather than in fields, so they are still there when
     * Android recreates the fragment. Each flag is read back with the same key constant.
     */
    public static ModalFullscreenSelectionDomAirportByRegionFragment newInstance(boolean isDep, boolean isMultiAirportFlag, boolean isAwardTicket) {
        Bundle args = new Bundle();
        final ModalFullscreenSelectionDomAirportByRegionFragment fragment = new ModalFullscreenSelectionDomAirportByRegionFragment();
        args.putBoolean(ARG_KEY_IS_DEP, isDep);
        args.putBoolean(ARG_KEY_IS_AWARD_TICKET, isAwardTicket);
        args.putBoolean(ARG_KEY_MULTI_AIRPORT, isMultiAirportFlag);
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
        // The spacing is added while the view is inflated, so the RecyclerView already has it when
        // onViewCreated hands it to the controller.
        ViewHelper.addViewExtraVerticalSpacingDp(recyclerView, 1000.0F);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDep = getArguments().getBoolean(ARG_KEY_IS_DEP);
        boolean isAwardTicket = getArguments().getBoolean(ARG_KEY_IS_AWARD_TICKET);
        boolean isMultiAirportFlag = getArguments().getBoolean(ARG_KEY_MULTI_AIRPORT);

        // The controller must exist before the observer below, because the observer captures it
        // and feeds it every data update.
        final SelectionListDomRecyclerExpandableViewController regionViewController = SelectionListDomRecyclerExpandableViewController.setup(
                view.<RecyclerView>findViewById(R.id.recyclerView) ,
                isDep,
                isMultiAirportFlag,
                new SelectionListDomRecyclerExpandableViewController.Listener() {
                    @Override
                    public void onItemClick(String regionCode) {
                        // When beginUiBlockingAction returns true, the tap is dropped, so neither
                        // the listener nor dismiss runs.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        ModalFullscreenSelectionDomAirportByRegionFragment.this.onItemSelect(regionCode);
                    }
                },
                isAwardTicket);

        // ViewModel に紐付いているビューデータ情報のオブザーバーを設定する
        {
            // The observer is bound to the view lifecycle. LiveData delivers only while the view
            // is started, removes the observer when the view is destroyed, and replays the latest
            // value to a new view. Each emission sets masters first, then input.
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
     * With no listener, the method returns early and the modal stays open. Otherwise the code is
     * reported before dismiss is called.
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
