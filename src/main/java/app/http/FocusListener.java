package app.http;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focus handler for LoginFragment's ID (0) and password (1) fields: the keyboard is hidden when a
 * field loses focus.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final LoginFragment fragment;
    public final int field;

    public FocusListener(LoginFragment fragment, int field) {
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
