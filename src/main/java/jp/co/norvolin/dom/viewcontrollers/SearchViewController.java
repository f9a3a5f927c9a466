/*
 * Binds a keyword EditText and its clear button inside a root view, first inflating the search
 * layout when the root is a ViewStub. Text changes go to the supplied TextWatcher.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.os.IBinder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import jp.co.norvolin.dom.R;

public class SearchViewController
{
	private EditText mEditText;

	private SearchViewController(View rootView, TextWatcher textWatcher)
	{
		mEditText = rootView.findViewById(R.id.editText_keyword);
		ImageView clearButton = rootView.findViewById(R.id.button_clear_keyword);

		mEditText.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Clearing through setText also reaches the TextWatcher added above, so
						// the caller sees the cleared keyword like any typed change.
						mEditText.setText(null);
					}
				}
		);
	}

	private static View inflateIfViewStub(View view)
	{
		if (!(view instanceof ViewStub))
		{
			return view;
		}
		ViewStub stub = (ViewStub)view;
		stub.setLayoutResource(R.layout.include_search);
		// Giving the inflated layout the stub's id keeps lookups by that id working after the stub
		// is replaced.
		stub.setInflatedId(stub.getId());
		return stub.inflate();
	}

	public static SearchViewController setup(View rootView, TextWatcher textWatcher)
	{
		SearchViewController controller = new SearchViewController(inflateIfViewStub(rootView), textWatcher);
		return controller;
	}

	public EditText getEditText()
	{
		return mEditText;
	}

	public IBinder getWindowToken()
	{
		return mEditText.getWindowToken();
	}
}
