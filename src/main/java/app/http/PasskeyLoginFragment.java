/*
 * Screen for a passkey login by ID. It restores the ID, an error title and message, a logger and a
 * cookie list from saved state or arguments, shows the form, and on submit posts the login to the
 * hosting JalLoginTemplateActivity's handler. Cookies travel as SerialCookie lists in Bundles and
 * are held as AppCookie objects in memory, converted on each restore and save. A set error message
 * survives recreation and is shown again in onStart. The progress dialog opened by
 * clickPasskeyLogin stays up until the activity calls onLoginResult or onBeforeReplace through
 * LoginCallback.
 */
package app.http;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.http.SerialCookie;

public class PasskeyLoginFragment extends Fragment implements LoginCallback {
    public EditText jmbIdEdit;

    public ProgressDialogFragment progressDialog;
    public AlertDialog errorDialog;
    public BottomSheetDialog bottomSheetDialog;

    public String jmbId;
    public String errorTitle;
    public String errorMessage;
    public String appGroupId;
    public JalLoginLogger logger;
    /**
     * Raw list of AppCookie objects. It is null when onCreate returned before reading a bundle,
     * and then no cookies are saved.
     */
    public ArrayList serialCookies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            // Saved state wins over arguments, so values from before recreation, such as a typed
            // ID, replace the original arguments.
            Bundle bundle = savedInstanceState;
            if (bundle != null) {
                appGroupId = bundle.getString("appGroupId", "default");
                logger = (JalLoginLogger) bundle.getSerializable("logger");
            } else if (getArguments() != null) {
                bundle = getArguments();
                appGroupId = bundle.getString("appGroupId", "default");
                logger = (JalLoginLogger) bundle.getSerializable("logger");
            } else {
                // With neither bundle, every field stays null, including the logger and the cookie
                // list.
                return;
            }

            jmbId = bundle.getString("jmbId");
            errorTitle = bundle.getString("errorTitle");
            errorMessage = bundle.getString("errorMessage");

            String logStr = "###   errorMessage 2 : " + errorMessage;
            if (logger != null) {
                logger.debug(logStr);
            }

            // Each stored SerialCookie is rebuilt with the three-argument AppCookie constructor,
            // so its saved expiry becomes a max-age again.
            ArrayList storedCookies = (ArrayList) bundle.getSerializable("serialCookies");
            serialCookies = new ArrayList();

            if (storedCookies != null) {
                for (Object storedCookie : storedCookies) {
                    SerialCookie cookie = (SerialCookie) storedCookie;
                    serialCookies.add(new AppCookie(cookie.getRawValue(), cookie.getHostName(), cookie.getWillExpires()));
                }
            }
            
        } catch (Exception e){
            ((JalLoginTemplateActivity) requireActivity()).finishWithError(null, null, null);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment onCreateView   ###");
        }
        // The activity picks the actual layout for this layout id and then fills its variable
        // texts into the inflated view.
        View v = inflater.inflate(((JalLoginTemplateActivity) requireActivity()).resolveDisplayId(R.layout.passkey_login_layout), container, false);
        ((JalLoginTemplateActivity) requireActivity()).bindVariableTextsTo(R.layout.passkey_login_layout, v);

        // Each listener gets this fragment and a different index, one per control.
        v.findViewById(R.id.passkey_login_call_sign_btn).setOnClickListener(new LoginClickListener(this, 0));
        v.findViewById(R.id.passkey_login_forgot_call_sign).setOnClickListener(new LoginClickListener(this, 1));
        v.findViewById(R.id.passkey_login_back).setOnClickListener(new LoginClickListener(this, 2));

        jmbIdEdit = v.findViewById(R.id.passkey_login_call_sign_value);
        jmbIdEdit.setText(jmbId);
        // The focus and editor listeners use index 0 for this screen; the OTP screens use 1 and 2.
        jmbIdEdit.setOnFocusChangeListener(new FocusListener(this, 0));
        jmbIdEdit.setOnEditorActionListener(new EditorActionListener(this, 0));


        ((Button) v.findViewById(R.id.passkey_login_btn)).setOnClickListener(new LoginClickListener(this, 3));
        v.findViewById(R.id.passkey_regist_login_btn).setOnClickListener(new LoginClickListener(this, 4));

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment onSaveInstanceState   ###");
        }
        // The ID is read from the live view, when there is one, because typing never updates the jmbId field.
        View view = getView();
        if (view != null) {
            jmbIdEdit = view.findViewById(R.id.passkey_login_call_sign_value);
            outState.putString("jmbId", jmbIdEdit.getText().toString());
        } else {
            outState.putString("jmbId", jmbId);
        }

        outState.putString("errorTitle", errorTitle);
        outState.putString("errorMessage", errorMessage);
        outState.putString("appGroupId", appGroupId);
        outState.putSerializable("logger", logger);

        // Cookies are turned back into SerialCookie, the form onCreate reads, under the same key.
        ArrayList saveCookies = new ArrayList();
        if (serialCookies != null) {
            for (Object cookie : serialCookies) {
                saveCookies.add(((AppCookie) cookie).toSerialCookie());
            }
        }
        outState.putSerializable("serialCookies", saveCookies);
    }
    @Override
    public void onStart() {
        super.onStart();
        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment onStart   ###");
        }
        // Reopens a pending error after recreation, for example after rotation, because onStop
        // closed the earlier dialog.
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorDialog(errorTitle, errorMessage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment onStop   ###");
        }
        // Dialogs are dismissed and dropped here so that none outlives the visible fragment.
        // onStart builds a new one when a message is still set.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
    }

    @Override
    public void onLoginResult(String title, String message, List cookies) {
        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment viewLoginError   ###");
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        showErrorDialog(title, message);
    }

    @Override
    public void onBeforeReplace() {
        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment replaceFragment   ###");
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The title and message are stored first so that onSaveInstanceState and onStart can show the
     * same dialog again. Any open dialog is closed before a new one is built, so only one is up at
     * a time, and the user can close it only with its OK button.
     */
    public void showErrorDialog(String errorTitle, String message) {
        this.errorTitle = errorTitle;
        this.errorMessage = message;

        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (!TextUtils.isEmpty(this.errorTitle)) {
            builder.setTitle(this.errorTitle);
        }

        errorDialog = builder.setMessage(this.errorMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0))
                .create();
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    public void clickPasskeyLogin() {
        if (logger != null) {
            logger.debug("###   JalLoginPasskeyFragment clickPasskeyLogin   ###");
        }

        String logStr = "###   jmbIdEdit 2 : " + jmbIdEdit.getText().toString();
        if (logger != null) {
            logger.debug(logStr);
        }

        // An empty ID shows an error and returns before any progress dialog or login call.
        if (TextUtils.isEmpty(jmbIdEdit.getText().toString())) {
            showErrorDialog(null, getString(R.string.passkey_login_empty_call_sign));
            return;
        }

        // The progress dialog goes up before the work is posted. onLoginResult or onBeforeReplace
        // take it down.
        progressDialog = new ProgressDialogFragment();
        progressDialog.show(getParentFragmentManager(), "JalLoginProgressDialogTag");

        JalLoginTemplateActivity activity = (JalLoginTemplateActivity) requireActivity();
        // The ID and the cookie list are read on the main thread before posting. The lambda gets
        // the same list object, not a copy.
        String jmbId = jmbIdEdit.getText().toString();
        ArrayList cookieList = serialCookies;
        
        // Hand the passkey login over to the activity's handler
        Handler handler = activity.subHandler;
        if (handler != null) {
            // The login runs on the activity's subHandler; when there is no handler, nothing is
            // posted.
            handler.post(() -> activity.loginPasskeyAssociation(jmbId, cookieList));
        }
    }

}
