/*
 * Wraps a tappable settings row and shows a text resource on it, inflating the row layout first
 * when a ViewStub is passed. A click reports the opposite of the row's current selected flag but
 * leaves the flag unchanged, so the owner decides whether to apply it through setSelected.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

/**
 * Component to show a button and its text.
 * 
 */
public class InFlightSettingItemViewController {

	private final View mView;

	private InFlightSettingItemViewController(View view, int textResId, final Listener listener) {
		mView = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the requested new state only; the view stays as it was until setSelected
				// is called.
				listener.onItemClick(!v.isSelected());
			}
		});
		((TextView) view.findViewById(R.id.text)).setText(textResId);
	}

	public static InFlightSettingItemViewController setup(View view, int textResId, final Listener listener) {
		view = inflateIfViewStub(view);
		return new InFlightSettingItemViewController(view, textResId, listener);
	}

	private static View inflateIfViewStub(View view) {
		if (!(view instanceof ViewStub)) {
			return view;
		}
		ViewStub viewStub = (ViewStub) view;
		viewStub.setLayoutResource(R.layout.include_inflight_setting_item);
		viewStub.setInflatedId(viewStub.getId());
		return viewStub.inflate();
	}

	public void setSelected(boolean selected) {
		mView.setSelected(selected);
	}

	public boolean isSelected() {
		return mView.isSelected();
	}

	public static interface Listener {
		void onItemClick(boolean selected);
	}

}
