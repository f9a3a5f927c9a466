/*
 * Binds an existing button view to a label, an optional icon pair and a click listener, then
 * forwards enabled state, focus, clicks and visibility to that view. The text-resource and Type
 * setup overloads accept a ViewStub and inflate the primary button layout into it first. The
 * String overload uses the view exactly as given. Both constructors lay out the icons the same
 * way.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class PrimaryButtonViewController {
	private final View mView;
	private TextView mText;

	private PrimaryButtonViewController(final View view, final int textResId, final int iconResId, final View.OnClickListener listener) {
		mView = view;

		mText = (TextView) mView.findViewById(R.id.text);
		final ImageView iconLeft  = (ImageView) mView.findViewById(R.id.icon_left);
		final ImageView iconRight = (ImageView) mView.findViewById(R.id.icon_right);

		mText.setText(textResId);
		// An icon id of 0 means no icon, so both image views are GONE. Otherwise the same image
		// goes on both sides, but the left copy stays INVISIBLE: it keeps its space while only the
		// right icon is drawn.
		if (iconResId == 0) {
			iconLeft.setVisibility(View.GONE);
			iconRight.setVisibility(View.GONE);
		} else {
			iconLeft.setImageResource(iconResId);
			iconLeft.setVisibility(View.INVISIBLE);
			iconRight.setImageResource(iconResId);
			iconRight.setVisibility(View.VISIBLE);
		}

		mView.setOnClickListener(listener);
	}

	private PrimaryButtonViewController(final View view, final String text, final int iconResId, final View.OnClickListener listener) {
		mView = view;

		mText = (TextView) mView.findViewById(R.id.text);
		final ImageView iconLeft  = (ImageView) mView.findViewById(R.id.icon_left);
		final ImageView iconRight = (ImageView) mView.findViewById(R.id.icon_right);

		mText.setText(text);
		if (iconResId == 0) {
			iconLeft.setVisibility(View.GONE);
			iconRight.setVisibility(View.GONE);
		} else {
			iconLeft.setImageResource(iconResId);
			iconLeft.setVisibility(View.INVISIBLE);
			iconRight.setImageResource(iconResId);
			iconRight.setVisibility(View.VISIBLE);
		}

		mView.setOnClickListener(listener);
	}

	public static PrimaryButtonViewController setup(View view, final int textResId, final int iconResId, final View.OnClickListener listener) {
		if (view instanceof ViewStub) {
			ViewStub stub = (ViewStub) view;
			stub.setLayoutResource(R.layout.include_primarybutton);
			// The inflated root takes the stub's id, so later lookups by that id find the button.
			stub.setInflatedId(stub.getId());
			view = stub.inflate();
		}

		return new PrimaryButtonViewController(view, textResId, iconResId, listener);
	}

	public static PrimaryButtonViewController setup(View view, final Type type, final View.OnClickListener listener) {
		// The Type constants supply a fixed label and icon; an icon of 0 gives a button with no
		// icons.
		return setup(view, type.textResId, type.iconResId, listener);
	}

	/**
	 * This overload skips the ViewStub check, so the view passed in must already hold the button
	 * layout.
	 */
	public static PrimaryButtonViewController setup(final View view, final String text, final int iconResId, final View.OnClickListener listener) {
		return new PrimaryButtonViewController(view, text, iconResId, listener);
	}

	public void setText(final String text) {
		// The shown text is compared as a String, and the view is updated only on a difference. A
		// null argument never equals the shown string, so it is always applied.
		if (Objects.equals(mText.getText().toString(), text)) {
			return;
		}

		mText.setText(text);
	}

	public void setText(final int textResId) {
		// The resource is resolved to a String first so that the same skip-if-equal check applies.
		setText(mView.getResources().getString(textResId));
	}

	public boolean isEnabled() {
		return mView.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		mView.setEnabled(enabled);
	}

	public void requestFocus() {
		mView.requestFocus();
	}

	public boolean performClick() {
		return mView.performClick();
	}

	public void setVisibility(int visibility) {
		mView.setVisibility(visibility);
	}

	/**
	 * Fixed label and icon of a button used on several screens.
	 */
	public enum Type {
		// 字幕・多重音声選択モーダルの再生ボタン
		IN_FLIGHT_SUB_SETTING(R.string.content_subtitle_voice_button_play, 0);

		final int textResId;
		/**
		 * A value of 0 here makes setup hide both icon views.
		 */
		final int iconResId;

		Type(int textResId, int iconResId) {
			this.textResId = textResId;
			this.iconResId = iconResId;
		}
	}
}
