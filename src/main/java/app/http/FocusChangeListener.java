/*
 * Reacts to focus changes on a view, with the type code choosing both how target is cast and what
 * runs. Codes 0 to 2 hide the soft keyboard for the passkey, risk OTP or service OTP fragment when
 * the view loses focus. Code 3 and higher hand the event to classes in the Material Components
 * library.
 */
package app.http;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.datepicker.DateSelector;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Typed as Object because it is a fragment for codes 0 to 2, an EditText array for code 3, and
     * a library object otherwise; a mismatch throws ClassCastException on the first focus change.
     */
    public final Object target;
    public final int type;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch(type) {
            case 0: {
                PasskeyLoginFragment passkeyLoginFragment = (PasskeyLoginFragment)target;
                // Only losing focus hides the keyboard; gaining focus leaves the keyboard to the
                // platform.
                if(!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager)passkeyLoginFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return;
            }
            case 1: {
                RiskOtpFragment riskOtpFragment = (RiskOtpFragment)target;
                if(!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager)riskOtpFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return;
            }
            case 2: {
                ServiceOtpFragment serviceOtpFragment = (ServiceOtpFragment)target;
                if(!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager)serviceOtpFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return;
            }
            case 3:
                DateSelector.a((EditText[])target, v, hasFocus);
                return;
            // Runs on both gaining and losing focus, and hasFocus is not passed on.
            case 4: {
                com.google.android.material.textfield.d_2 endIconDelegate = (com.google.android.material.textfield.d_2)target;
                endIconDelegate.s(endIconDelegate.t());
                return;
            }
            default: {
                com.google.android.material.textfield.l_2 dropdownDelegate = (com.google.android.material.textfield.l_2)target;
                dropdownDelegate.l = hasFocus;
                dropdownDelegate.p();
                // The default branch stores hasFocus on the target before calling it, and makes
                // two more calls only when focus is lost.
                if(!hasFocus) {
                    dropdownDelegate.s(false);
                    dropdownDelegate.m = false;
                }
            }
        }
    }

    public FocusChangeListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
