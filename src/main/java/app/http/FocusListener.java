package app.http;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Focus handler for the input fields of the login screens (LoginFragment's ID and password,
 * PasskeyLoginFragment's ID, the OTP fields): the keyboard is hidden when a field loses focus. The
 * field number only tells the callers' fields apart. (FocusChangeListener, the R8-merged class that
 * also carries material-library handlers, did the same for the passkey and OTP screens.)
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final Fragment fragment;
    public final int field;

    public FocusListener(Fragment fragment, int field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
