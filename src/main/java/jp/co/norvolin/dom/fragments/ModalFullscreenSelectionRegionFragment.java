/*
 * A modal that lists regions with a search field and reports the tapped entry to a parent
 * listener. It takes no arguments: the view model is fetched in onCreate, and its ListData fills
 * the list controller in onViewCreated. A tap passes the beginUiBlockingAction guard, then
 * onItemSelect gives the string to the listener and dismisses the modal. The back button dismisses
 * without telling the listener, so the parent hears only about a completed selection.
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
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionListRegionViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionRegionViewModel;

public class ModalFullscreenSelectionRegionFragment
        extends BaseModalFragment<ModalFullscreenSelectionRegionFragment.Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionRegionViewModel> {

    private ModalFullscreenSelectionRegionViewModel mViewModel;

    public static ModalFullscreenSelectionRegionFragment newInstance() {
        return new ModalFullscreenSelectionRegionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (ModalFullscreenSelectionRegionViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_modal_selection_region, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is resolved to a string here rather than passed as a resource id, and back
        // only dismisses, with no listener callback.
        AppbarViewController.setup(view.findViewById(R.id.appbar), view.getResources().getString(R.string.selection_city_title), AppbarViewController.Type.BACK, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final SelectionListRegionViewController selectionViewController = SelectionListRegionViewController.setup(view.findViewById(R.id.selection), new SelectionListRegionViewController.Listener() {
            @Override
            public void onItemClick(String item) {
                // A true result drops the tap, so a second quick tap cannot report twice.
                if (beginUiBlockingAction()) {
                    return;
                }
                onItemSelect(item);
            }
        });

        // The search field's EditText comes from the selection controller, so this runs after that
        // controller is set up.
        PresentationHelper.SoftInputManager.setup(view, selectionViewController.getSearchViewController().getEditText());

        // Bound to the view lifecycle; each emission replaces both the masters and the current
        // search input, and recreating the view gets the latest value again.
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<ModalFullscreenSelectionRegionViewModel.ListData>() {
            @Override
            public void onChanged(ModalFullscreenSelectionRegionViewModel.ListData listData) {
                selectionViewController.setMasters(listData.masters);
                selectionViewController.setInput(listData.input);
            }
        });
    }

    /**
     * With no listener the modal stays open and the item is dropped; otherwise the listener is
     * called before dismiss.
     */
    protected void onItemSelect(String item) {
        final Listener listener = findListener();
        if (listener == null) {
            return;
        }

        listener.onModalFullscreenSelectionRegionFragmentDone(item);

        dismiss();
    }

    @Override
    public Class<ModalFullscreenSelectionRegionViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionRegionViewModel.class;
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onModalFullscreenSelectionRegionFragmentDone(String item);
    }

}
