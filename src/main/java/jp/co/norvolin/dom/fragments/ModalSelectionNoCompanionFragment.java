/*
 * Shows a modal built from the no-companion layout, with a header titled with the companions title
 * and error text that closes through its exit button. It binds a ModalSelectionCompanionViewModel
 * and observes its liveData for the lifetime of the view. The listener type is Void and
 * getListenerClass returns null, so the host receives no callbacks.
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
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewmodels.ModalSelectionCompanionViewModel;

public class ModalSelectionNoCompanionFragment extends BaseModalSelectionFragment<Void>
		implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalSelectionCompanionViewModel> {

	private ModalSelectionCompanionViewModel mViewModel;

	public static ModalSelectionNoCompanionFragment newInstance() {
		return new ModalSelectionNoCompanionFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained in onCreate so the view model exists before onViewCreated subscribes to its
		// liveData.
		mViewModel = ((ModalSelectionCompanionViewModel)getViewModel());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_modal_selection_no_companion, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// ヘッダー設定
		SelectionHeaderViewController.setup(view.findViewById(R.id.header),
				R.string.companions_title,
				R.string.companions_error_text,
				new SelectionHeaderViewController.Listener() {
					@Override
					public void onExitButtonClick() {
						// If beginUiBlockingAction returns true, the tap is dropped. Otherwise
						// dismissIfStable closes the modal.
						if (beginUiBlockingAction()) {
							return;
						}
						dismissIfStable();
					}
				});

		// Using getViewLifecycleOwner ends the subscription when the view is destroyed, so
		// recreating the view does not stack observers.
		mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ModalSelectionCompanionViewModel.ViewModelData>() {
			@Override
			public void onChanged(ModalSelectionCompanionViewModel.ViewModelData viewModelData) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected Class getListenerClass() {
		// Returning null matches the Void listener type: this modal has no host listener to look
		// up.
		return null;
	}

	@Override
	public Class<ModalSelectionCompanionViewModel> getOwnedViewModelClass() {
		return ModalSelectionCompanionViewModel.class;
	}
}
