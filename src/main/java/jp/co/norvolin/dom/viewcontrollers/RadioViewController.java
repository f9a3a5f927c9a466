/*
 * Wraps an inflated radio row: it sets a label from a resource, puts the listener on the radio
 * button itself, and makes a click anywhere on the row check it. setChecked keeps the row's
 * selected state and the radio's checked state in step.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class RadioViewController {
	private View mView;
	private RadioButton mRadioButton;
	private TextView mTextView;

	private RadioViewController(final View view, final int textResId, final CompoundButton.OnCheckedChangeListener listener) {
		mView = view;
		mRadioButton = (RadioButton) mView.findViewById(R.id.radio);
		mRadioButton.setOnCheckedChangeListener(listener);
		mTextView = (TextView) mView.findViewById(R.id.text);
		mTextView.setText(textResId);

		ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A row click only ever checks the radio; unchecking happens only through
				// setChecked(false).
				setChecked(true);
			}
		});
	}

	public static RadioViewController setup(View view, final int textResId, final CompoundButton.OnCheckedChangeListener listener) {
		if (view instanceof ViewStub) {
			ViewStub stub = (ViewStub) view;
			// No inflated id is set here, so the inflated root keeps the id from the layout.
			stub.setLayoutResource(R.layout.include_radio);
			view = stub.inflate();
		}

		return new RadioViewController(view, textResId, listener);
	}

	public void setChecked(final boolean checked) {
		// The row is marked selected before the radio changes, so the checked-change listener
		// already sees the row in the matching state.
		mView.setSelected(checked);
		mRadioButton.setChecked(checked);
	}

	public boolean isChecked() {
		return mRadioButton.isChecked();
	}

	public void showView() {
		mView.setVisibility(View.VISIBLE);
	}

	public void hideView() {
		// INVISIBLE keeps the row's space; goneView removes it from the layout.
		mView.setVisibility(View.INVISIBLE);
	}

	public void goneView() {
		mView.setVisibility(View.GONE);
	}

}
