/*
 * Drives a four-box passcode entry in which each box is an InputNumberViewController. One shared
 * listener moves focus forward or back between the boxes, hides the soft keyboard after the last
 * box or on done, and reports after every edit whether all four characters are present. An error
 * message marks all four boxes as in error and shows its title and text below them. The assembled
 * code is read through getInputValueIfInputDone, which returns null until the boxes hold four
 * characters in total.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.MessageParam;

public class InFlightInputPasscodeViewController {

    /**
     * Shared fallback used when no initial values are given; all four of its entries are null.
     */
    private static final String[] EMPTY = new String[4];

    private View mView;
    private InputNumberViewController mVc1;
    private InputNumberViewController mVc2;
    private InputNumberViewController mVc3;
    private InputNumberViewController mVc4;
    private TextView mErrorTitleText;
    private TextView mErrorMessageText;

    public interface Listener {
        void onInputChanged(boolean isInputDone);
    }

    private InFlightInputPasscodeViewController(View view, final View nextFocusView, String[] values, final Listener listener) {
        mView = view;

        final InputNumberViewController.Listener inputListener = new InputNumberViewController.Listener() {
            @Override
            public void backward(InputNumberViewController vc) {
                // Moving backward from box 1 finds no target, so focus stays where it is.
                InputNumberViewController nextVc = null;
                if (vc == mVc4) nextVc = mVc3;
                else if (vc == mVc3) nextVc = mVc2;
                else if (vc == mVc2) nextVc = mVc1;

                if (nextVc != null) {
                    nextVc.requestFocus();
                }
            }

            @Override
            public void forward(InputNumberViewController vc) {
                InputNumberViewController nextVc = null;
                if (vc == mVc1) nextVc = mVc2;
                else if (vc == mVc2) nextVc = mVc3;
                else if (vc == mVc3) nextVc = mVc4;

                // From box 4 there is no next box, so the keyboard is hidden first. In touch mode
                // focus is then simply cleared; in non-touch navigation it moves to nextFocusView
                // so that some view still holds focus.
                if (nextVc != null) {
                    nextVc.requestFocus();
                } else {
                    PresentationHelper.SoftInputManager.hideSoftInputIfInputMethodTarget(vc.getEditText());
                    if (vc.getEditText().isInTouchMode()) {
                        vc.getEditText().clearFocus();
                    } else {
                        nextFocusView.requestFocus();
                    }
                }
            }

            @Override
            public void onInputChanged() {
                // Recomputes completion across all four boxes on each change, not only the box
                // that changed.
                listener.onInputChanged(isInputDone());
            }

            @Override
            public void done(InputNumberViewController vc) {
                PresentationHelper.SoftInputManager.hideSoftInputIfInputMethodTarget(vc.getEditText());
            }
        };

        // All four boxes must exist before the setError call below, because it updates every one
        // of them.
        mVc1 = InputNumberViewController.setup(mView.findViewById(R.id.input_number_1), R.id.input_number_1, values[0], inputListener);
        mVc2 = InputNumberViewController.setup(mView.findViewById(R.id.input_number_2), R.id.input_number_2, values[1], inputListener);
        mVc3 = InputNumberViewController.setup(mView.findViewById(R.id.input_number_3), R.id.input_number_3, values[2], inputListener);
        mVc4 = InputNumberViewController.setup(mView.findViewById(R.id.input_number_4), R.id.input_number_4, values[3], inputListener);

        mErrorTitleText = (TextView) mView.findViewById(R.id.text_error_title);
        mErrorMessageText = (TextView) mView.findViewById(R.id.text_error_message);

        // Starts with no error: the boxes are unmarked and both error texts are GONE.
        setError(null);
    }

    public static InFlightInputPasscodeViewController setup(View view, View nextFocusView, String[] values, final Listener listener) {
        return new InFlightInputPasscodeViewController(inflateIfViewStub(view), nextFocusView, validateValues(values), listener);
    }

    private static View inflateIfViewStub(View view) {
        if (!(view instanceof ViewStub)) {
            return view;
        }

        final ViewStub viewStub = (ViewStub) view;
        viewStub.setLayoutResource(R.layout.include_inflight_input_passcode);
        viewStub.setInflatedId(viewStub.getId());
        return viewStub.inflate();
    }

    public void setError(MessageParam message) {
        final boolean hasError = (message != null);

        mVc1.setError(hasError);
        mVc2.setError(hasError);
        mVc3.setError(hasError);
        mVc4.setError(hasError);

        final Resources resources = mView.getResources();
        // If the title or message lookup returns null, that text view is set to GONE while the
        // boxes still show the error.
        setText(mErrorTitleText, message == null ? null : message.findTitle(resources));
        setText(mErrorMessageText, message == null ? null : message.findMessage(resources));
    }

    private static void setText(TextView textView, CharSequence text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public EditText getEditText1() {
        return mVc1.getEditText();
    }

    public EditText getEditText2() {
        return mVc2.getEditText();
    }

    public EditText getEditText3() {
        return mVc3.getEditText();
    }

    public EditText getEditText4() {
        return mVc4.getEditText();
    }

    private static String[] validateValues(String[] values) {
        if (values == null) {
            return EMPTY;
        }

        // A non-null array must have exactly four entries, one per box; any other length throws
        // ImplementationException.
        if (values.length != 4) {
            throw new ImplementationException();
        }

        return values;
    }

    public String getInputValueIfInputDone() {
        return isInputDone() ? getInputValue() : null;
    }

    public boolean isInputDone() {
        // Sums the lengths of the four fields and requires exactly 4. For example, one digit in
        // each box gives 1+1+1+1 = 4, and a blank fourth box gives 3.
        return (mVc1.getEditText().length() + mVc2.getEditText().length() + mVc3.getEditText().length() + mVc4.getEditText().length() == 4);
    }

    private String getInputValue() {
        // Concatenates the box texts in order, from box 1 to box 4.
        return mVc1.getText() + mVc2.getText() + mVc3.getText() + mVc4.getText();
    }

}
