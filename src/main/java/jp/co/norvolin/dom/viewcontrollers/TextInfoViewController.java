/*
 * Wraps a line of text with an optional info button. setup inflates the info layout from a
 * ViewStub, keeping the stub's id, or takes an existing view. It sets the text when given a
 * nonzero resource, then either attaches the click listener to the button or hides the button.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class TextInfoViewController {

  private final TextView mTextView;
  private final View mListenerView;

  public static TextInfoViewController setup(View view, int textResId, View.OnClickListener listener) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.include_text_info);
      viewStub.setInflatedId(viewStub.getId());
      view = viewStub.inflate();
    }
    TextInfoViewController controller = new TextInfoViewController(view, textResId, listener);
    return controller;
  }

  /**
   * Skips inflation and leaves the layout's text as it is, so the view must already contain the
   * text and info_button children.
   */
  public static TextInfoViewController setup(View view, View.OnClickListener listener) {
    return new TextInfoViewController(view, 0, listener);
  }

  private TextInfoViewController(View view, int textResId, View.OnClickListener listener) {
    mTextView = view.findViewById(R.id.text);
    if (textResId != 0) {
      mTextView.setText(textResId);
    }

    View button = view.findViewById(R.id.info_button);
    // Without a listener the button is removed from layout with GONE and mListenerView stays null,
    // so getListenerView then returns null.
    if (listener == null) {
      button.setVisibility(View.GONE);
      mListenerView = null;
    } else {
      button.setOnClickListener(listener);
      mListenerView = button;
    }
  }

  public View getListenerView() {
    return mListenerView;
  }

  public void setText(int resId) {
    mTextView.setText(resId);
  }

  public void setText(String text) {
    mTextView.setText(text);
  }

  /**
   * Acts on the info button, not on the text.
   */
  public void setVisibility(int visibility) {
    mListenerView.setVisibility(visibility);
  }
}
