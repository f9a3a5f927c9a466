/*
 * Shows a full-screen list of stay areas for one prefecture and returns the chosen area with its
 * prefecture code. The starting prefecture comes from the arguments, and the list rows come from
 * the view model's LiveData. A change-prefecture button opens
 * ModalFullscreenSelectionDomTourStayPrefFragment as a child dialog. This class implements that
 * picker's Listener: a chosen prefecture swaps the list in place, and closing the picker closes
 * this modal too.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionListDomTourStayAreaRecyclerExpandableViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionDomTourStayAreaViewModel;

public class ModalFullscreenSelectionDomTourStayAreaFragment<Vo, ItemViewBinder>
    extends BaseModalFullscreenFragment<ModalFullscreenSelectionDomTourStayAreaFragment.Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionDomTourStayAreaViewModel>
                    , ModalFullscreenSelectionDomTourStayPrefFragment.Listener
{
    /**
     * Fetched in onCreate so it already exists when onViewCreated subscribes to its list data.
     */
    private ModalFullscreenSelectionDomTourStayAreaViewModel mViewModel;

    private static final String ARG_KEY_SELECT_PREF_CODE = "ARG_KEY_SELECT_PREF_CODE";


    /**
     * Kept as a field because the prefecture picker's callback changes its prefecture after setup.
     */
    private SelectionListDomTourStayAreaRecyclerExpandableViewController regionViewController;

    /**
     * The prefecture code becomes the list controller's starting prefecture in onViewCreated.
     */
    public static ModalFullscreenSelectionDomTourStayAreaFragment newInstance(@NonNull String prefCode) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_SELECT_PREF_CODE, prefCode);

        ModalFullscreenSelectionDomTourStayAreaFragment fragment = new ModalFullscreenSelectionDomTourStayAreaFragment();

        fragment.setArguments(args);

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
        return inflater.inflate(R.layout.fragment_modal_selection_stay_area, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getContext();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        String prefCode = getArguments().getString(ARG_KEY_SELECT_PREF_CODE);

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.vacancy_dom_tour_stay_area,
                AppbarViewController.Type.CLOSE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( beginUiBlockingAction() ) return;  // GUARD
                        dismiss();
                    }
                }
        );

        // Opens the prefecture picker on this fragment's child fragment manager, tagged with its
        // class name; the click is ignored while a blocking action is running.
        view.findViewById(R.id.change_prefecture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( beginUiBlockingAction() ) return;  // GUARD

                ModalFullscreenSelectionDomTourStayPrefFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenSelectionDomTourStayPrefFragment.class.getName());
            }
        });

        // The controller reports the prefecture code together with the clicked area, and both go
        // to onItemSelect.
        regionViewController = SelectionListDomTourStayAreaRecyclerExpandableViewController.setup(
                recyclerView,
                prefCode,
                new SelectionListDomTourStayAreaRecyclerExpandableViewController.Listener() {
                    @Override
                    public void onItemClick(String prefCode, DomDpStayArea item) {
                        if ( beginUiBlockingAction() ) return;  // GUARD

                        onItemSelect(prefCode, item);
                    }
                }
        );

        // Bound to the view lifecycle owner so updates stop when the view is destroyed; each
        // emission replaces the controller's master list.
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionDomTourStayAreaViewModel.ListData>() {
            @Override
            public void onChanged(ModalFullscreenSelectionDomTourStayAreaViewModel.ListData listData) {
                regionViewController.setMasters(listData.masters);
            }
        });
    }

    /**
     * With no listener found it returns before dismiss, so the modal stays open.
     */
    protected void onItemSelect(String prefCode, DomDpStayArea item) {
        Listener listener;

        if ((listener = findListener()) == null) return;

        listener.onModalFullscreenSelectionDomTourStayAreaFragmentDone(prefCode, item);

        dismiss();
    }

    @NonNull
    @Override
    public Class<ModalFullscreenSelectionDomTourStayAreaViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionDomTourStayAreaViewModel.class;
    }

    /**
     * This one-argument method belongs to the prefecture picker's Listener, not this class's own
     * Listener: it reloads the list for the chosen prefecture and leaves this modal open.
     */
    @Override
    public void onModalFullscreenSelectionDomTourStayAreaFragmentDone(String prefCode) {
        regionViewController.setPrefCode(prefCode);
    }

    /**
     * Closing the prefecture picker closes this area modal as well.
     */
    @Override
    public void onModalFullscreenSelectionDomTourStayAreaFragmentClose() {
        dismiss();
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onModalFullscreenSelectionDomTourStayAreaFragmentDone(String prefCode, DomDpStayArea item);
    }
}
