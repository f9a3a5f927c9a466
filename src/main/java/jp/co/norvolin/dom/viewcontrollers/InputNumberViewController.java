/*
 * Controls one numeric entry field, likely one of several in a row, and reports navigation to the
 * owner rather than moving focus itself. Typing a character, the right arrow or an IME next action
 * calls forward; delete on an empty field, the left arrow or an IME previous action calls
 * backward; done-like IME actions call done. Every text change also calls onInputChanged so the
 * owner can revalidate.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class InputNumberViewController {

	private EditText mEditText;

	private InputNumberViewController(View view, int id, String hint, final Listener listener) {
		// Clears the container's id when it equals the requested id, so afterwards only the
		// EditText carries it and findViewById returns the field.
		if (view.getId() == id) {
			view.setId(View.NO_ID);
		}
		mEditText = (EditText) view.findViewById(R.id.editText);
		mEditText.setId(id);
		// The value passed as hint becomes the field's initial text.
		mEditText.setText(hint);

		// No forward-focus target; moving between fields is left to the listener.
		mEditText.setNextFocusForwardId(View.NO_ID);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// prepare event listeners
		mEditText.setSelectAllOnFocus(true);
		mEditText.setLongClickable(false);
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch passes through to give focus, and select-all-on-focus marks the
				// text; later touches are consumed, so the cursor and selection cannot be moved by
				// touch.
				return mEditText.hasFocus();
			}
		});
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled, so each key press acts once.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				EditText editText = (EditText) v;
				switch (keyCode) {
					// Delete on a non-empty field breaks out and deletes normally; on an empty
					// field it falls through and steps back.
					case KeyEvent.KEYCODE_DEL:
						if (editText.getText().length() != 0) {
							break;
						}
						// fall-through
					case KeyEvent.KEYCODE_DPAD_LEFT:
						listener.backward(InputNumberViewController.this);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						listener.forward(InputNumberViewController.this);
						return true;
					default:
						break;
				}
				// Unhandled keys select all and return false, so a typed digit replaces the
				// current content.
				editText.selectAll();
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty result advances, which moves on after each character; clearing the
				// field does not advance.
				if (s.length() != 0) {
					listener.forward(InputNumberViewController.this);
				}
				listener.onInputChanged();
			}
		});

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Maps IME actions to the listener; other actions return false and keep default
				// handling.
				switch (actionId) {
					case EditorInfo.IME_ACTION_PREVIOUS:
						listener.backward(InputNumberViewController.this);
						return true;
					case EditorInfo.IME_ACTION_NEXT:
						listener.forward(InputNumberViewController.this);
						return true;
					case EditorInfo.IME_ACTION_DONE:
					case EditorInfo.IME_ACTION_SEARCH:
					case EditorInfo.IME_ACTION_GO:
					case EditorInfo.IME_ACTION_SEND:
						listener.done(InputNumberViewController.this);
						return true;
				}
				return false;
			}
		});
	}

	public static InputNumberViewController setup(View view, int id, String value, final Listener listener) {
		view = inflateIfViewStub(view);
		return new InputNumberViewController(view, id, value, listener);
	}

	private static View inflateIfViewStub(View view) {
		if (!(view instanceof ViewStub)) {
			return view;
		}
		ViewStub viewStub = (ViewStub) view;
		viewStub.setLayoutResource(R.layout.include_input_number);
		viewStub.setInflatedId(viewStub.getId());
		view = viewStub.inflate();
		return view;
	}

	public void setError(boolean error) {
		mEditText.setActivated(error);
	}

	public EditText getEditText() {
		return mEditText;
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void requestFocus() {
		mEditText.requestFocus();
	}

	public static interface Listener {
		void onInputChanged();

		void backward(InputNumberViewController controller);

		void forward(InputNumberViewController controller);

		void done(InputNumberViewController controller);
	}


}
