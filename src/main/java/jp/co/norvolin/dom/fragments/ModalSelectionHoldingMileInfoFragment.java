/*
 * Shows a modal that contains only a header, titled with the keep-mile string and its explanation
 * text. The Listener interface is empty, so the host gets no callbacks, and the only action is
 * closing the modal with the header's exit button.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;

public class ModalSelectionHoldingMileInfoFragment extends BaseModalSelectionFragment<ModalSelectionHoldingMileInfoFragment.Listener> {

	public interface Listener {
	}

	public static ModalSelectionHoldingMileInfoFragment newInstance() {
		return new ModalSelectionHoldingMileInfoFragment();
	}

	@Override
	protected Class<ModalSelectionHoldingMileInfoFragment.Listener> getListenerClass() {
		return ModalSelectionHoldingMileInfoFragment.Listener.class;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_modal_header, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SelectionHeaderViewController.setup(
				view.findViewById(R.id.header),
				R.string.mileage_keep_mile,
				R.string.mileage_keep_mile_explanation,
				new SelectionHeaderViewController.Listener() {
					@Override
					public void onExitButtonClick() {
						// When beginUiBlockingAction returns true, the click is ignored. Otherwise
						// dismissIfStable closes the modal.
						if (beginUiBlockingAction()) { return; }
						dismissIfStable();
					}
				}
		);

	}
}
