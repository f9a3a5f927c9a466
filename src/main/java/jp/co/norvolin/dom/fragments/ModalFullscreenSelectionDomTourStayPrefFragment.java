/*
 * Shows the prefecture picker used by the stay-area modal, as a dialog that fills the screen. The
 * list rows come from the same view model class the area modal uses, delivered through LiveData to
 * a list controller. Tapping a prefecture reports its code through the Listener and dismisses. The
 * app bar's close button reports a close instead. Both exits skip the report and the dismiss when
 * no listener is found.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionListDomTourStayPrefRecyclerExpandableViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionDomTourStayAreaViewModel;

/**
 * The Listener method names use the StayArea prefix, so they must match the methods
 * ModalFullscreenSelectionDomTourStayAreaFragment implements.
 */
public class ModalFullscreenSelectionDomTourStayPrefFragment<Vo, ItemViewBinder>
        extends BaseModalFullscreenFragment<ModalFullscreenSelectionDomTourStayPrefFragment.Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionDomTourStayAreaViewModel>
{
    private ModalFullscreenSelectionDomTourStayAreaViewModel mViewModel;

    /**
     * Takes no arguments; the picker always starts from whatever the view model supplies.
     */
    public static ModalFullscreenSelectionDomTourStayPrefFragment newInstance() {
        ModalFullscreenSelectionDomTourStayPrefFragment fragment = new ModalFullscreenSelectionDomTourStayPrefFragment();

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds its own dialog from a right-side dialog theme, and Gravity.FILL stretches the
        // window over the whole screen.
        Dialog dialog = createDialog(R.style.AppTheme_RightDialogTheme);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.FILL);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   // ソフトキーボード表示時はリサイズ

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_selection_stay_pref, container, false);

        // Applied in onCreateView, on the same recycler view that onViewCreated later hands to the
        // list controller.
        ViewHelper.addViewExtraVerticalSpacingDp((RecyclerView) view.findViewById(R.id.stay_recyclerView), 1000);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getContext();

        RecyclerView recyclerView = view.findViewById(R.id.stay_recyclerView);

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.vacancy_dom_tour_prefecture,
                AppbarViewController.Type.CLOSE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( beginUiBlockingAction() ) return;  // GUARD
                        onClose();
                    }
                }
        );

        // A final local is enough here because only the observer below needs the controller after
        // setup.
        final SelectionListDomTourStayPrefRecyclerExpandableViewController regionViewController = SelectionListDomTourStayPrefRecyclerExpandableViewController.setup(
                recyclerView,
                new SelectionListDomTourStayPrefRecyclerExpandableViewController.Listener() {
                    @Override
                    public void onItemClick(String item) {
                        if ( beginUiBlockingAction() ) return;  // GUARD

                        onItemSelect(item);
                    }
                }
        );

        // Tied to the view lifecycle owner; each emission replaces the controller's masters.
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionDomTourStayAreaViewModel.ListData>() {
            @Override
            public void onChanged(ModalFullscreenSelectionDomTourStayAreaViewModel.ListData listData) {
                regionViewController.setMasters(listData.masters);
            }
        });
    }

    /**
     * Reports the close before dismissing. ModalFullscreenSelectionDomTourStayAreaFragment handles
     * this by dismissing itself, so both modals close.
     */
    protected void onClose() {
        Listener listener;

        if ((listener = findListener()) == null) return;

        listener.onModalFullscreenSelectionDomTourStayAreaFragmentClose();

        dismiss();
    }

    /**
     * item is the prefecture code string that the area modal passes to setPrefCode.
     */
    protected void onItemSelect(String item) {
        Listener listener;

        if ((listener = findListener()) == null) return;

        listener.onModalFullscreenSelectionDomTourStayAreaFragmentDone(item);

        dismiss();
    }


    @NonNull
    @Override
    public Class<ModalFullscreenSelectionDomTourStayAreaViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionDomTourStayAreaViewModel.class;
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onModalFullscreenSelectionDomTourStayAreaFragmentDone(String item);

        void onModalFullscreenSelectionDomTourStayAreaFragmentClose();
    }
}
