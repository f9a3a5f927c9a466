/*
 * Binds a flight number EditText, inflating a ViewStub first when one is passed, and registers the
 * caller's TextWatcher on it so every edit reaches that caller. Getters expose the field, its
 * window token and its text as a String, and setText writes only when the value differs.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.os.IBinder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class FlightNumViewController {
    private EditText mEditText;

    public static FlightNumViewController setup(View targetView, TextWatcher textWatcher) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_flightnum);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new FlightNumViewController(view, textWatcher);
    }

    private FlightNumViewController(View targetView, TextWatcher textWatcher) {
        this.mEditText = targetView.findViewById(R.id.edittext);
        this.mEditText.addTextChangedListener(textWatcher);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public IBinder getWindowToken() {
        return mEditText.getWindowToken();
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String value) {
        // Skipping an equal value avoids a needless setText, which would fire the TextWatcher and
        // reset the cursor with no real change.
        if (Objects.equals(mEditText.getText().toString(), value)) {
            return;
        }
        mEditText.setText(value);
    }
}
