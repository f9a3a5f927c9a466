/*
 * Shows the ID-and-password login screen and sends its login through the host template activity.
 * onCreate fills the fields from the saved state or, on first creation, from the arguments and a
 * stored login-method preference. onCreateView inflates the layout and gives each view a nested
 * listener with an action code. onStart decides which login patterns the device can offer and
 * checks the matching radio button. login shows a progress dialog and posts the request, the
 * activity reports back through the LoginCallback methods, and onSaveInstanceState writes the same
 * bundle keys onCreate reads, with the password encrypted.
 */
package app.http;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Paint;
import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.exception.JalLoginException;
import jp.co.norvolin.jalloginapp.network.http.SerialCookie;
import jal.login.tasks.TemplateClickListener;
import prefs.LoginStorage;

public class LoginFragment extends Fragment implements LoginCallback {
    /**
     * Cookies sent with each login call; onLoginResult replaces them with the list the activity
     * returns, so the next attempt sends the latest ones.
     */
    public List<AppCookie> serialCookies;
    public EditText jmbIdEdit;
    public EditText passwordEdit;
    public ProgressDialogFragment progressDialog;
    public AlertDialog alertDialog;
    public String jmbId;
    /**
     * The password as held in bundles, encrypted with LoginStorage; onCreateView decrypts it into
     * passwordEdit.
     */
    public String encryptedPassword;
    /**
     * A non-empty value makes onStart show the error dialog again; the dialog's button sets it
     * back to null through DialogClickListener.
     */
    public String errorMessage;
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Only "groupA" changes behaviour: it defaults to AUTO and keeps the auto option on devices
     * without a secure lock.
     */
    public String appGroupId = "default";
    /**
     * True gives passwordEdit the visible-password input type; false leaves it masked.
     */
    public boolean maskPassword;
    /**
     * Null until onCreate reads a pattern or onStart picks a default; selectLoginPattern and login
     * overwrite it.
     */
    public JALoginPattern loginPattern;
    public JalLoginLogger logger;
    /**
     * onCreate replaces this default with getBoolean, which gives false when the key is absent and
     * so hides the passkey reminder.
     */
    public boolean viewPasskeyPickup = true;

    public LoginFragment() {}

    /**
     * The result is always reported as an error dialog: the returned cookies are kept, the
     * password is cleared so it must be typed again, the progress dialog is closed and the message
     * is shown.
     */
    @Override
    public final void onLoginResult(String title, String message, List cookies) {
        this.serialCookies = cookies;
        this.passwordEdit.setText("");
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.showErrorDialog(message);
    }

    /**
     * Closes only the progress dialog; the alert and the bottom sheet are left to onStop.
     */
    @Override
    public final void onBeforeReplace() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The message is stored first so that onSaveInstanceState keeps it and onStart can show it
     * again. Any earlier dialog is dismissed so that only one is open. The new dialog ignores back
     * and outside touches, so it closes through its button, which clears errorMessage, or through
     * onStop.
     */
    public final void showErrorDialog(String message) {
        this.errorMessage = message;
        if(this.alertDialog != null) {
            this.alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        this.alertDialog = builder.setMessage(this.errorMessage).setCancelable(false).setPositiveButton(17039370, new DialogClickListener(this, 3)).create();
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.show();
    }

    /**
     * Both values must be non-empty; otherwise the password is cleared and the required-input
     * message is shown without a request.
     */
    public final void login(String jmbId, String password) {
        if(!TextUtils.isEmpty(jmbId) && !TextUtils.isEmpty(password)) {
            RadioButton autoLoginRb = this.requireView().findViewById(R.id.rb_auto);
            RadioButton biometricLoginRb = this.requireView().findViewById(R.id.rb_biometric);
            // The checked radio button picks the pattern, tested in the order auto, then
            // biometric, with ID and password as the fallback when neither is checked.
            if(autoLoginRb.isChecked()) {
                this.loginPattern = JALoginPattern.AUTO;
            } else if(biometricLoginRb.isChecked()) {
                this.loginPattern = JALoginPattern.BIOMETRIC;
            } else {
                this.loginPattern = JALoginPattern.JMBID_PWD;
            }

            // The progress dialog is shown before the call. onLoginResult or onBeforeReplace closes
            // it.
            this.progressDialog = new ProgressDialogFragment();
            this.progressDialog.show(this.getParentFragmentManager(), "JalLoginProgressDialogTag");

            ((JalLoginTemplateActivity)this.requireActivity()).postLoginCall(jmbId, password, this.serialCookies, this.loginPattern, "login_idpwd");
        } else {
            this.passwordEdit.setText("");
            this.showErrorDialog(this.getString(R.string.jl_login_msg_require_login));
        }

    }

    /**
     * The three options sit in separate RadioGroups, so this checks one and clears the other two
     * by hand to keep a single choice. Any value other than BIOMETRIC or AUTO checks rb_jmb, and
     * the given value is stored unchanged.
     */
    public final void selectLoginPattern(JALoginPattern loginPattern) {
        RadioGroup autoLoginRg = this.requireView().findViewById(R.id.rg_auto);
        RadioGroup biometricLoginRg = this.requireView().findViewById(R.id.rg_biometric);
        RadioGroup jmbLoginRg = this.requireView().findViewById(R.id.rg_jmb);
        if(loginPattern == JALoginPattern.BIOMETRIC) {
            autoLoginRg.clearCheck();
            biometricLoginRg.check(R.id.rb_biometric);
            jmbLoginRg.clearCheck();
        } else if(loginPattern == JALoginPattern.AUTO) {
            autoLoginRg.check(R.id.rb_auto);
            biometricLoginRg.clearCheck();
            jmbLoginRg.clearCheck();
        } else {
            autoLoginRg.clearCheck();
            biometricLoginRg.clearCheck();
            jmbLoginRg.check(R.id.rb_jmb);
        }

        this.loginPattern = loginPattern;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Everything runs inside one try. Any exception while restoring, such as a bundle without
        // serialCookies, ends the login through the activity's finishWithError with three nulls.
        try {
            super.onCreate(savedInstanceState);
            Bundle bundle;
            // A saved state wins over the arguments; maskPassword is carried only in saved state,
            // and the login pattern is read from it directly.
            if(savedInstanceState != null) {
                bundle = savedInstanceState;
                this.maskPassword = savedInstanceState.getBoolean("isMaskViewPassword");
                this.loginPattern = (JALoginPattern)savedInstanceState.getSerializable("loginPattern");
                this.appGroupId = savedInstanceState.getString("appGroupId", "default");
                this.logger = (JalLoginLogger)savedInstanceState.getSerializable("logger");
            } else {
                // Without arguments nothing else is read, so serialCookies stays null and the
                // other fields keep their defaults.
                if(this.getArguments() == null) return;

                bundle = this.getArguments();
                this.appGroupId = bundle.getString("appGroupId", "default");
                this.maskPassword = false;
                String loginMethod = bundle.getString("loginMethod");
                // An empty loginMethod argument falls back to the stored preference.
                if(TextUtils.isEmpty(loginMethod)) {
                    loginMethod = LoginStorage.getPreference(this.requireContext(), "JalLoginLoginMethod");
                }

                // Only a name that isMember accepts reaches valueOf; otherwise loginPattern stays
                // null and onStart picks a default.
                if(JALoginPattern.isMember(loginMethod)) {
                    this.loginPattern = JALoginPattern.valueOf(loginMethod);
                }

                this.logger = (JalLoginLogger)bundle.getSerializable("logger");
            }

            // These keys are read from whichever bundle was chosen above, so onSaveInstanceState
            // must write them under the same names.
            this.jmbId = bundle.getString("jmbId");
            this.encryptedPassword = bundle.getString("encryptPassword");
            this.errorMessage = bundle.getString("errorMessage");
            this.viewPasskeyPickup = bundle.getBoolean("isViewPasskeyPickup");
            ArrayList<SerialCookie> receiveCookies = (ArrayList)bundle.getSerializable("serialCookies");
            this.serialCookies = new ArrayList();

            // Converts each SerialCookie into a AppCookie. onSaveInstanceState does the reverse.
            for(SerialCookie receiveCookie : receiveCookies) {
                this.serialCookies.add(new AppCookie(receiveCookie.getRawValue(), receiveCookie.getHostName(), receiveCookie.getWillExpires()));
            }
        } catch(Exception e) {
            ((JalLoginTemplateActivity)this.requireActivity()).finishWithError((String)null, (String)null, (String)null);
        }
    }

    /**
     * The host activity maps the layout ID before inflating, and each view then gets a
     * ButtonClickListener whose code must match one of its cases.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(this.logger != null) {
            this.logger.debug("###   JalLoginFragment onCreateView   ###");
        }
        View view = inflater.inflate(((JalLoginTemplateActivity)this.requireActivity()).resolveDisplayId(R.layout.jl_fragment_login), container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(new ButtonClickListener(this, 0));
        view.findViewById(R.id.tv_other_patterns).setOnClickListener(new ButtonClickListener(this, 8));
        view.findViewById(R.id.ll_biometric).setOnClickListener(new ButtonClickListener(this, 9));
        view.findViewById(R.id.rb_biometric).setOnClickListener(new ButtonClickListener(this, 10));
        view.findViewById(R.id.rb_auto).setOnClickListener(new ButtonClickListener(this, 11));
        view.findViewById(R.id.rb_jmb).setOnClickListener(new ButtonClickListener(this, 1));
        view.findViewById(R.id.btn_login).setOnClickListener(new ButtonClickListener(this, 2));
        this.jmbIdEdit = view.findViewById(R.id.et_jmbid);
        jmbIdEdit.setText(this.jmbId);
        this.jmbIdEdit.setOnFocusChangeListener(new FocusListener(this,0));
        this.jmbIdEdit.setOnEditorActionListener(new EditorListener(this, 0));
        this.passwordEdit = view.findViewById(R.id.et_password);
        this.passwordEdit.setHint(R.string.jl_input_login_password_hint);
        // A saved password is decrypted back into the field; on a decryption error it is only
        // logged and the field stays empty.
        if(!TextUtils.isEmpty(this.encryptedPassword)) {
            try {
                String password = LoginStorage.decrypt(this.encryptedPassword);
                this.passwordEdit.setText(password);
            } catch (JalLoginException e) {
                if(this.logger != null) {
                    this.logger.error(e.getMessage(), e);
                }
            }
        }

        this.passwordEdit.setOnFocusChangeListener(new FocusListener(this,1));
        this.passwordEdit.setOnEditorActionListener(new EditorListener(this,1));
        // Restores the visible-password state saved across recreation; otherwise the layout's
        // input type is kept.
        if(this.maskPassword) {
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        view.findViewById(R.id.imv_view_password).setOnClickListener(new ButtonClickListener(this, 5));
        ((JalLoginTemplateActivity)this.requireActivity()).bindVariableTextsTo(R.layout.jl_fragment_login, view);
        AppCompatTextView passkeyPickupLink = view.findViewById(R.id.tv_passkey_pickup);
        // Adds the underline flag while keeping the flags already set.
        passkeyPickupLink.setPaintFlags(passkeyPickupLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        passkeyPickupLink.setOnClickListener(new ButtonClickListener(this, 6));
        ConstraintLayout passkeyReminder = view.findViewById(R.id.cly_passkey_registration_reminder);
        view.findViewById(R.id.tv_btr_notification_close).setOnClickListener(new TemplateClickListener(3, this, passkeyReminder));
        // The reminder is hidden when viewPasskeyPickup is false, which is also the case when the
        // bundle lacked the flag.
        if(!this.viewPasskeyPickup) {
            view.findViewById(R.id.cly_passkey_registration_reminder).setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_forget_password).setOnClickListener(new ButtonClickListener(this, 7));
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // The ID is read from the view, when there is one, not the jmbId field, so unsaved edits are kept.
        View view = this.getView();
        outBundle.putString("jmbId", view != null ? ((EditText) view.findViewById(R.id.et_jmbid)).getText().toString() : this.jmbId);
        String password = this.passwordEdit.getText().toString();
        String encryptPassword = null;
        // An empty password is saved as null, which onCreateView's isEmpty check skips. An
        // encryption error is logged and also saves null, so the password is lost on restore.
        if(!TextUtils.isEmpty(password)) {
            try {
                encryptPassword = LoginStorage.encrypt(password);
            } catch (JalLoginException e) {
                if(this.logger != null) {
                    this.logger.error(e.getMessage(), e);
                }
            }
        }

        outBundle.putString("encryptPassword", encryptPassword);
        outBundle.putString("errorMessage", this.errorMessage);
        outBundle.putString("appGroupId", this.appGroupId);
        outBundle.putBoolean("isMaskViewPassword", this.maskPassword);
        outBundle.putSerializable("loginPattern", this.loginPattern);
        outBundle.putBoolean("isViewPasskeyPickup", this.viewPasskeyPickup);
        outBundle.putSerializable("logger", this.logger);
        // Cookies go back into SerialCookie form for the bundle; a null list is saved as an empty
        // one, so onCreate's loop gets a list.
        ArrayList<SerialCookie> serialCookies = new ArrayList();

        if(this.serialCookies != null) {
            for(AppCookie loginCookie : this.serialCookies) {
                serialCookies.add(loginCookie.toSerialCookie());
            }
        }

        outBundle.putSerializable("serialCookies", serialCookies);
    }

    /**
     * The pattern is settled in steps. A null field gets a default by group; then the local copy
     * falls back when biometrics are unusable or, outside groupA, when the device has no secure
     * lock, and these checks read the field, not the local copy. Example: with the field null,
     * appGroupId "default", no biometrics and no lock, the field becomes JMBID_PWD, both options
     * are hidden and rb_jmb is checked.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if(this.loginPattern == null) {
            switch(this.appGroupId) {
                case "groupA":
                    this.loginPattern = JALoginPattern.AUTO;
                    break;
                default:
                    this.loginPattern = JALoginPattern.JMBID_PWD;
            }
        }

        JALoginPattern loginPattern = this.loginPattern;
        boolean isActiveAutoBtn = true;
        // A missing BiometricManager is treated as unavailable hardware, which hides the biometric
        // option; weak-class biometrics count as usable.
        BiometricManager biometricManager = this.requireContext().getApplicationContext().getSystemService(BiometricManager.class);
        int authenticateResult;
        if(biometricManager == null) {
            Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
            authenticateResult = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
        } else {
            authenticateResult = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        }
        boolean isActiveBiometricsBtn = authenticateResult == BiometricManager.BIOMETRIC_SUCCESS;
        if(!isActiveBiometricsBtn) {
            // Only the local copy falls back here; selectLoginPattern then stores it, so the field
            // changes too.
            if(this.loginPattern == JALoginPattern.BIOMETRIC) {
                switch(this.appGroupId) {
                    case "groupA":
                        loginPattern = JALoginPattern.AUTO;
                        break;
                    default:
                        loginPattern = JALoginPattern.JMBID_PWD;
                }
            }
        }

        // Without a secure lock, groups other than groupA lose the auto option, and an AUTO choice
        // drops to ID and password.
        KeyguardManager keyguardManager = (KeyguardManager)this.requireContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isSecured = keyguardManager.isDeviceSecure();
        if(!isSecured) {
            switch(this.appGroupId) {
                case "groupA":
                    break;
                default:
                    isActiveAutoBtn = false;
                    if(this.loginPattern == JALoginPattern.AUTO) {
                        loginPattern = JALoginPattern.JMBID_PWD;
                    }
            }
        }

        // Each option shows its radio button and label when usable and its lly_ view otherwise,
        // never both.
        if(isActiveBiometricsBtn) {
            this.requireView().findViewById(R.id.rb_biometric).setVisibility(View.VISIBLE);
            this.requireView().findViewById(R.id.tv_biometric).setVisibility(View.VISIBLE);
            this.requireView().findViewById(R.id.lly_biometrics).setVisibility(View.GONE);
        } else {
            this.requireView().findViewById(R.id.rb_biometric).setVisibility(View.GONE);
            this.requireView().findViewById(R.id.tv_biometric).setVisibility(View.GONE);
            this.requireView().findViewById(R.id.lly_biometrics).setVisibility(View.VISIBLE);
        }

        if(isActiveAutoBtn) {
            this.requireView().findViewById(R.id.rb_auto).setVisibility(View.VISIBLE);
            this.requireView().findViewById(R.id.tv_auto).setVisibility(View.VISIBLE);
            this.requireView().findViewById(R.id.lly_auto).setVisibility(View.GONE);
        } else {
            this.requireView().findViewById(R.id.rb_auto).setVisibility(View.GONE);
            this.requireView().findViewById(R.id.tv_auto).setVisibility(View.GONE);
            this.requireView().findViewById(R.id.lly_auto).setVisibility(View.VISIBLE);
        }

        this.selectLoginPattern(loginPattern);
        // An error kept in saved state is shown again, since onStop dismisses the dialog without
        // clearing errorMessage.
        if(!TextUtils.isEmpty(this.errorMessage)) {
            this.showErrorDialog(this.errorMessage);
        }
    }

    /**
     * Both dialogs are dismissed and their fields nulled, so the null checks elsewhere skip them;
     * errorMessage is kept for onStart.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if(this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        if(this.bottomSheetDialog != null) {
            this.bottomSheetDialog.dismiss();
            this.bottomSheetDialog = null;
        }
    }

    /**
     * Click handler for the views of LoginFragment (ID/password screen). The action code picks the
     * behaviour; LoginFragment.onCreateView gives each view its code.
     */
    public static final class ButtonClickListener implements View.OnClickListener {
        public final LoginFragment fragment;
        public final int action;

        public ButtonClickListener(LoginFragment fragment, int action) {
            this.action = action;
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // The activity is fetched once for every action, so a detached fragment throws from
            // requireActivity even for cases that do not use it.
            JalLoginTemplateActivity activity = (JalLoginTemplateActivity) this.fragment.requireActivity();
            switch (action) {
                case 0: // btn_back
                    if (this.fragment.logger != null) {
                        this.fragment.logger.debug("###   戻るボタンクリックイベント   ###");
                    }
                    activity.cancelLogin();
                    return;
                case 1: // rb_jmb
                    this.fragment.selectLoginPattern(JALoginPattern.JMBID_PWD);
                    return;
                case 2: // btn_login
                    this.fragment.login(this.fragment.jmbIdEdit.getText().toString(), this.fragment.passwordEdit.getText().toString());
                    return;
                // Only the sheet's button gets code 3, and it is wired right after case 6 creates
                // the sheet.
                case 3: // btn_reconfirm_passkey on the passkey pickup sheet
                    this.fragment.bottomSheetDialog.dismiss();
                    return;
                case 5: { // imv_view_password: shows or masks the password, keeping the cursor at the end
                    // Flipping maskPassword together with the input type keeps onSaveInstanceState
                    // in step with what is shown.
                    this.fragment.maskPassword = !this.fragment.maskPassword;
                    this.fragment.passwordEdit.setInputType(this.fragment.maskPassword
                            ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    this.fragment.passwordEdit.setSelection(this.fragment.passwordEdit.getText().length());
                    return;
                }
                case 6: // tv_passkey_pickup
                    // Any earlier sheet is dismissed, so only the new one stays on screen and in
                    // bottomSheetDialog.
                    if (this.fragment.bottomSheetDialog != null) {
                        this.fragment.bottomSheetDialog.dismiss();
                    }
                    this.fragment.bottomSheetDialog = new BottomSheetDialog(this.fragment.requireContext());
                    this.fragment.bottomSheetDialog.setContentView(activity.resolveDisplayId(R.layout.jl_fragment_passkey_pickup_bottom_sheet));
                    this.fragment.bottomSheetDialog.findViewById(R.id.btn_reconfirm_passkey).setOnClickListener(new ButtonClickListener(this.fragment, 3));
                    activity.bindVariableTexts(this.fragment.bottomSheetDialog, R.layout.jl_fragment_passkey_pickup_bottom_sheet);
                    this.fragment.bottomSheetDialog.show();
                    return;
                case 7: // btn_forget_password
                    activity.onClickLink(this.fragment.requireContext().getString(R.string.jl_forget_password_url));
                    return;
                case 8: // tv_other_patterns
                    activity.onClickLink(this.fragment.requireContext().getString(R.string.jl_tv_other_patterns_url));
                    return;
                case 9: // ll_biometric, the row around rb_biometric
                case 10: // rb_biometric
                    this.fragment.selectLoginPattern(JALoginPattern.BIOMETRIC);
                    return;
                // Codes without a case, 4 included, also land here and select AUTO.
                default: // 11: rb_auto
                    this.fragment.selectLoginPattern(JALoginPattern.AUTO);
            }
        }
    }

    /**
     * Done action and Enter key on LoginFragment's ID (0) and password (1) fields: both hide the
     * keyboard; on the password field the login is sent, as btn_login does.
     */
    public static final class EditorListener implements TextView.OnEditorActionListener {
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
                // The password field logs in with both fields as they are now, which goes through
                // login's empty-input checks.
                if (this.field == 1) {
                    this.fragment.login(this.fragment.jmbIdEdit.getText().toString(), this.fragment.passwordEdit.getText().toString());
                }
                return true;
            }
            // Returning false lets the platform run its default handling for other actions.
            return false;
        }
    }
}
