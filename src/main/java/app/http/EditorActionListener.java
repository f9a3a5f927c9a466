/*
 * Handles the keyboard Done action and the Enter key for one of three fragments, chosen by the
 * type code given at construction. Each branch hides the soft keyboard from the edited view's
 * window and then starts that screen's next step. The passkey screen logs the entered ID and runs
 * clickPasskeyLogin. The two OTP screens check the input and hand it to the host activity's
 * postLoginCall behind a progress dialog. The fragment must match the code, or the cast throws
 * ClassCastException.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Fragment fragment;
    /**
     * 0 is for PasskeyLoginFragment, 1 for RiskOtpFragment, and any other value for
     * ServiceOtpFragment.
     */
    public final int type;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(type) {
            case 0: {
                boolean handled = false;
                PasskeyLoginFragment passkeyLoginFragment = (PasskeyLoginFragment)fragment;
                // Done counts on its own; otherwise only a key-down of Enter counts, so the key-up
                // of the same press fails the test and returns false.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                } else {
                    if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        handled = true;
                    }
                }

                // Returning true tells the platform the action is consumed; false leaves its
                // default handling in place.
                if(handled) {
                    InputMethodManager inputMethodManager = (InputMethodManager)passkeyLoginFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The log line reads jmbIdEdit at submit time and is written only when the
                    // fragment has a logger.
                    String message = "###   jmbIdEdit 1 : " + passkeyLoginFragment.jmbIdEdit.getText().toString();
                    JalLoginLogger logger = passkeyLoginFragment.logger;
                    if(logger != null) {
                        logger.debug(message);
                    }
                    passkeyLoginFragment.clickPasskeyLogin();
                    return true;
                }
                return false;
            }
            case 1: {
                boolean handled = false;
                RiskOtpFragment riskOtpFragment = (RiskOtpFragment)fragment;
                if(actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handled = true;
                }

                if(handled) {
                    InputMethodManager inputMethodManager = (InputMethodManager)riskOtpFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String riskOtp = riskOtpFragment.inputEdit.getText().toString();
                    // An empty field shows the required-input message instead of sending; the
                    // keyboard is already hidden either way.
                    if(TextUtils.isEmpty(riskOtp)) {
                        String message = riskOtpFragment.getString(R.string.jl_login_msg_require_error);
                        riskOtpFragment.showErrorDialog(message);
                    } else {
                        // The progress dialog goes up first. The OTP is then sent in the slot
                        // LoginFragment.login uses for the password, with no ID and no login
                        // pattern, along with the fragment's cookies and a tag naming the OTP
                        // step.
                        riskOtpFragment.progressDialog = new ProgressDialogFragment();
                        riskOtpFragment.progressDialog.show(riskOtpFragment.getParentFragmentManager(), "JalLoginProgressDialogTag");
                        ((JalLoginTemplateActivity)riskOtpFragment.requireActivity()).postLoginCall(null, riskOtp, riskOtpFragment.cookies, null, "login_riskotp");
                    }
                    return true;
                }
                return false;
            }
            // Reached for any type other than 0 and 1; it follows the same flow as the RiskOtp
            // branch but with a ServiceOtpFragment and its own step tag.
            default: {
                boolean handled = false;
                ServiceOtpFragment serviceOtpFragment = (ServiceOtpFragment)fragment;
                if(actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handled = true;
                }

                if(handled) {
                    InputMethodManager inputMethodManager = (InputMethodManager)serviceOtpFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String serviceOtp = serviceOtpFragment.inputEdit.getText().toString();
                    if(TextUtils.isEmpty(serviceOtp)) {
                        String message = serviceOtpFragment.getString(R.string.jl_login_msg_require_error);
                        serviceOtpFragment.showErrorDialog(message);
                    } else {
                        serviceOtpFragment.progressDialog = new ProgressDialogFragment();
                        serviceOtpFragment.progressDialog.show(serviceOtpFragment.getParentFragmentManager(), "JalLoginProgressDialogTag");
                        ((JalLoginTemplateActivity)serviceOtpFragment.requireActivity()).postLoginCall(null, serviceOtp, serviceOtpFragment.cookies, null, "login_serviceotp");
                    }
                    return true;
                }
                return false;
            }
        }
    }

    public EditorActionListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
