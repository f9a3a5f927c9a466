/*
 * Controls a gray message box whose root view is hidden whenever its text view is empty. Setup
 * inflates a ViewStub if it is given one. The constructor looks up the message text and applies
 * the visibility rule once, and each setText overload updates the text and then applies the rule
 * again.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class MessageBoxGrayMViewController {
    public static MessageBoxGrayMViewController setup(View rootView) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_messagebox_gray_m);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();
        }

        return new MessageBoxGrayMViewController(rootView);
    }

    private View mView;
    private TextView mTextView;

    /**
     * The last resource id and the last string are tracked separately, and setting one clears the
     * other so that switching between the two forms reaches the text view; a resource id of 0
     * matches the initial field value and is ignored until another id has been set.
     */
    private int textResIdView;
    private String textView;

    private MessageBoxGrayMViewController(View rootView) {
        mView = rootView;
        mTextView = rootView.findViewById(R.id.message_text);

        refreshViews();
    }

    private void refreshViews() {
        String text = mTextView.getText().toString();
        // Visibility follows the text actually shown, so a resource that resolves to an empty
        // string also hides the box.
        mView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTag(Object tag) {
        mView.setTag(tag);
    }

    public void setText(int textResId) {
        if (Objects.equals(this.textResIdView, textResId)) {
            return;
        }
        this.textResIdView = textResId;
        this.textView = null;

        mTextView.setText(textResId);

        refreshViews();
    }

    public void setText(String text) {
        if (Objects.equals(this.textView, text)) {
            return;
        }
        this.textView = text;
        this.textResIdView = 0;

        mTextView.setText(text);

        refreshViews();
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

}
