/*
 * Controls a gray message box with a normal line and a red line. Each line is hidden when empty,
 * and the whole box is hidden only when both are. The constructor hides the box outright, and
 * setValueAutoVisibility is the public way to fill it: it writes both texts and then recomputes
 * the three visibilities from the text views' current contents. The resource id overload resolves
 * the string through the root view's resources and passes it to the String overload.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class MessageBoxGrayMsViewController {
    public static MessageBoxGrayMsViewController setup(View rootView) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_messagebox_gray_ms);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();
        }

        return new MessageBoxGrayMsViewController(rootView);
    }

    private View mView;
    private TextView mTextView;
    private TextView mTextRedView;

    private String textRedView;
    private String textView;

    private MessageBoxGrayMsViewController(View rootView) {
        mView = rootView;
        mTextView = rootView.findViewById(R.id.message_text_top_normal);
        mTextRedView = rootView.findViewById(R.id.message_text_top_red);

        // The box stays hidden until values are set, even if the layout carries default text.
        setVisibility(View.GONE);
    }

    private void refreshViews(){
        String text = getText();
        mTextView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);

        String textRed = getTextRed();
        mTextRedView.setVisibility(textRed.isEmpty() ? View.GONE : View.VISIBLE);

        // This is checked after the two lines above so the box mirrors their new state; for
        // example, empty normal text with red text "x" leaves the box visible with only the red
        // line.
        mView.setVisibility(mTextView.getVisibility() == View.GONE && mTextRedView.getVisibility() == View.GONE
                ? View.GONE : View.VISIBLE);
    }

    private void setText(String text) {
        // Equal values skip the setText call, but setValueAutoVisibility still runs refreshViews
        // afterwards.
        if (Objects.equals(this.textView, text)) {
            return;
        }
        this.textView = text;
        mTextView.setText(text);
    }

    private String getText() {
        return mTextView.getText().toString();
    }

    private void setTextRed(String textRed) {
        if (Objects.equals(this.textRedView, textRed)) {
            return;
        }
        this.textRedView = textRed;
        mTextRedView.setText(textRed);
    }

    private String getTextRed() {
        return mTextRedView.getText().toString();
    }

    public void setValueAutoVisibility(int textResId, String textRed) {
        Resources resources = mView.getResources();
        String text = resources.getString(textResId);
        setValueAutoVisibility(text, textRed);
    }

    public void setValueAutoVisibility(String text, String textRed) {
        setText(text);
        setTextRed(textRed);

        refreshViews();
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

}
