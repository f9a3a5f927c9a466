/*
 * Inflates a passenger-count row from a ViewStub, shows the icon chosen by Type, and keeps the row
 * hidden until the stored count is positive. setup builds it, and setValue stores a new count and
 * re-renders only when the count changes. refreshViews is the one place that turns the count into
 * visibility and label text.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;

public class PersonViewController {
	private final View mView;
	private final ImageView mIcon;
	private final TextView mText;
	private int mValue;

	private PersonViewController(final ViewStub stub, final Type type) {
		stub.setLayoutResource(R.layout.include_person);
		// Giving the inflated view the stub's own id means lookups by that id still find the row
		// after the stub replaces itself.
		stub.setInflatedId(stub.getId());
		mView = stub.inflate();

		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mText = (TextView) mView.findViewById(R.id.text);

		mIcon.setImageResource(type.iconResId);

		// mValue starts at 0, so this first render always hides the row until setValue is given a
		// positive count.
		refreshViews();
	}

	public void setValue(final int value) {
		if (mValue == value) {
			return;
		}
		mValue = value;
		refreshViews();
	}

	public int getValue() {
		return mValue;
	}

	private void refreshViews() {
		// Zero or negative counts hide the row with GONE, so it takes no layout space; for
		// example, setValue(2) makes it visible with the formatted text for 2.
		if (mValue <= 0) {
			mView.setVisibility(View.GONE);
		} else {
			mView.setVisibility(View.VISIBLE);

			final String text;
			if (mValue <= 0) {
				text = null;
			} else {
				text = TextFormatter.format_PassengerCount(mView.getResources(), mValue);
			}
			mText.setText(text);
		}
	}

	public static PersonViewController setup(final ViewStub stub, final Type type) {
		return new PersonViewController(stub, type);
	}

	/**
	 * Several categories share an icon, and DOM_TOUR_SENIOR uses the youth icon.
	 */
	public enum Type {
		DOM_ADULT(R.drawable.common_24px_icn_adult),
		DOM_CHILD(R.drawable.common_24px_icn_child),
		DOM_INFANT(R.drawable.common_24px_icn_infant),
		DOM_TOUR_ADULT(R.drawable.common_24px_icn_adult),
		DOM_TOUR_SENIOR(R.drawable.common_24px_icn_youth),
		DOM_TOUR_CHILD(R.drawable.common_24px_icn_child),
		DOM_TOUR_INFANT(R.drawable.common_24px_icn_infant),
		INT_ADULT(R.drawable.common_24px_icn_adult),
		INT_CHILD(R.drawable.common_24px_icn_child),
		INT_INFANT(R.drawable.common_24px_icn_infant),
		INT_4_ADULT(R.drawable.common_24px_icn_adult),
		INT_4_YOUTH(R.drawable.common_24px_icn_youth),
		INT_4_CHILD(R.drawable.common_24px_icn_child),
		INT_4_INFANT(R.drawable.common_24px_icn_infant);

		final int iconResId;

		Type(final int iconResId) {
			this.iconResId = iconResId;
		}
	}
}
