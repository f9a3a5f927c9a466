/*
 * Sets up a secondary button with a label, an optional icon and a click listener. The label comes
 * from either a string resource or a plain String. The resource-id setup inflates a ViewStub
 * first, while the String setup uses rootView as the button view itself.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class SecondaryButtonViewController
{
	private final View mView;

	private SecondaryButtonViewController(View view, int textId, int iconId, View.OnClickListener onClickListener)
	{
		mView = view;
		TextView textView = view.findViewById(R.id.text);
		ImageView leftIconView = view.findViewById(R.id.icon_left);
		ImageView rightIconView = view.findViewById(R.id.icon_right);

		textView.setText(textId);
		// An icon id of 0 means no icon, so both icon views are removed from layout.
		if(iconId == 0)
		{
			leftIconView.setVisibility(View.GONE);
			rightIconView.setVisibility(View.GONE);
		}
		else
		{
			leftIconView.setImageResource(iconId);
			// The left copy is INVISIBLE, so it takes the same space as the visible right icon
			// without being drawn.
			leftIconView.setVisibility(View.INVISIBLE);
			rightIconView.setImageResource(iconId);
			rightIconView.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(onClickListener);
	}

	private SecondaryButtonViewController(View view, String text, int iconId, View.OnClickListener onClickListener)
	{
		mView = view;
		TextView textView = view.findViewById(R.id.text);
		ImageView leftIconView = view.findViewById(R.id.icon_left);
		ImageView rightIconView = view.findViewById(R.id.icon_right);

		textView.setText(text);
		if(iconId == 0)
		{
			leftIconView.setVisibility(View.GONE);
			rightIconView.setVisibility(View.GONE);
		}
		else
		{
			leftIconView.setImageResource(iconId);
			leftIconView.setVisibility(View.INVISIBLE);
			rightIconView.setImageResource(iconId);
			rightIconView.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(onClickListener);
	}
	private static View inflateIfViewStub(View view)
	{
		if (!(view instanceof ViewStub))
		{
			return view;
		}
		ViewStub stub = (ViewStub)view;
		stub.setLayoutResource(R.layout.include_secondarybutton);
		stub.setInflatedId(stub.getId());
		return stub.inflate();
	}

	public static SecondaryButtonViewController setup(View rootView, int textId, int iconId, View.OnClickListener onClickListener)
	{
		return new SecondaryButtonViewController(inflateIfViewStub(rootView), textId, iconId, onClickListener);
	}
	/**
	 * The rootView is used as is, so it must already hold the text and icon views that the
	 * constructor looks up.
	 */
	public static SecondaryButtonViewController setup(View rootView, String text, int iconId, View.OnClickListener onClickListener)
	{
		return new SecondaryButtonViewController(rootView, text, iconId, onClickListener);
	}

	public void setTag(Object tag)
	{
		mView.setTag(tag);
	}
	public void setVisibility(int visibility)
	{
		mView.setVisibility(visibility);
	}

}
