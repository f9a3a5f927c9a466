package app.http;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Done action and Enter key on LoginFragment's ID (0) and password (1) fields: both hide the
 * keyboard; on the password field the login is sent, as btn_login does.
 */
public final class EditorListener implements TextView.OnEditorActionListener {
    public final LoginFragment fragment;
    public final int field;

    public EditorListener(LoginFragment fragment, int field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for IME actions other than a key press.
        if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (this.field == 1) {
                this.fragment.login(this.fragment.jmbIdEdit.getText().toString(), this.fragment.passwordEdit.getText().toString());
            }
            return true;
        }
        return false;
    }
}
