package app.http;

import android.text.InputType;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;

/**
 * Click handler for the views of LoginFragment (ID/password screen). The action code picks the
 * behaviour; LoginFragment.onCreateView gives each view its code.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final int action;

    public ButtonClickListener(LoginFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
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
            case 3: // btn_reconfirm_passkey on the passkey pickup sheet
                this.fragment.bottomSheetDialog.dismiss();
                return;
            case 5: { // imv_view_password: shows or masks the password, keeping the cursor at the end
                this.fragment.maskPassword = !this.fragment.maskPassword;
                this.fragment.passwordEdit.setInputType(this.fragment.maskPassword
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.fragment.passwordEdit.setSelection(this.fragment.passwordEdit.getText().length());
                return;
            }
            case 6: // tv_passkey_pickup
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
            default: // 11: rb_auto
                this.fragment.selectLoginPattern(JALoginPattern.AUTO);
        }
    }
}
