/*
 * Controls a button with a title, a description and an optional icon. It carries a caller-set
 * value that goes to the listener on each click. The setup method resolves string resources and
 * inflates a ViewStub if needed. The refreshViews method hides the title or description whenever
 * its text is null, and only the description can change after construction.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class SecondaryDescriptionButtonViewController<Value>
{
	private final View mView;
	private final TextView mTextView;
	private final TextView mDescriptionView;

	private CharSequence mText;
	private CharSequence mDescription;
	/**
	 * Null until setValue is called. The click handler reads it at click time, so the listener
	 * gets the most recently set value.
	 */
	private Value mValue;

	private SecondaryDescriptionButtonViewController(View view, CharSequence text, CharSequence description, int iconId, final Listener<Value> listener)
	{
		mView = view;
		mTextView = view.findViewById(R.id.text);
		mDescriptionView = view.findViewById(R.id.description);
		ImageView iconView = view.findViewById(R.id.icon);

		this.mText = text;
		this.mDescription = description;
		if (iconId == 0)
		{
			iconView.setVisibility(View.GONE);
		}
		else
		{
			iconView.setImageResource(iconId);
			iconView.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				listener.onClick(mValue);
			}
		});

		this.refreshViews();
	}

	private static View inflateIfViewStub(View view)
	{
		if (!(view instanceof ViewStub))
		{
			return view;
		}

		ViewStub stub = (ViewStub)view;
		stub.setLayoutResource(R.layout.include_secondary_description_button);
		stub.setInflatedId(stub.getId());
		View inflated = stub.inflate();
		return inflated;
	}

	public static <Value> SecondaryDescriptionButtonViewController<Value> setup(
			View rootView,
			int textResId,
			int descriptionResId,
			int iconId,
			final Listener<Value> listener
	)
	{
		Resources res = rootView.getResources();
		// A resource id of 0 becomes null, which refreshViews turns into a hidden view. For
		// example, descriptionResId 0 shows the title alone.
		CharSequence text = textResId == 0 ? null : res.getText(textResId);

		CharSequence description = descriptionResId == 0 ? null : res.getText(descriptionResId);
		return new SecondaryDescriptionButtonViewController<>(inflateIfViewStub(rootView), text, description, iconId, listener);
	}

	private void refreshViews()
	{
		if (mText == null)
		{
			mTextView.setVisibility(View.GONE);
		}
		else
		{
			mTextView.setText(mText);
			mTextView.setVisibility(View.VISIBLE);
		}
		if(mDescription == null)
		{
			mDescriptionView.setVisibility(View.GONE);
		}
		else
		{
			mDescriptionView.setText(mDescription);
			mDescriptionView.setVisibility(View.VISIBLE);
		}
	}

	public void setVisibility(int visibility)
	{
		mView.setVisibility(visibility);
	}

	public void setDescription(CharSequence description)
	{
		// Uses Objects.equals, so equal text, or null against null, skips the refresh; passing
		// null hides the description.
		if (Objects.equals(this.mDescription, description))
		{
			return;
		}
		this.mDescription = description;
		this.refreshViews();
	}

	/**
	 * The value is handed to the listener on the next click.
	 */
	public void setValue(Value value)
	{
		this.mValue = value;
	}

	public interface Listener<Value>
	{
		void onClick(Value value);
	}
}
