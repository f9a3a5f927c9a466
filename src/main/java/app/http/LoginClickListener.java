/*
 * Click handler for PasskeyLoginFragment's views, where the action code picks what runs. The
 * actions are going back, opening a link from string resources, showing the passkey pickup bottom
 * sheet, starting passkey login, or switching to login without a passkey. The sheet's own button
 * gets a new listener with code 5, which falls into the default branch and closes the sheet.
 */
package app.http;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;

public final class LoginClickListener implements View.OnClickListener {
    public final PasskeyLoginFragment fragment;
    /**
     * Codes 0 to 4 are used, plus 5 for the sheet button; any other value also reaches the default
     * branch.
     */
    public final int action;

    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0: {
                JalLoginLogger logger = this.fragment.logger;
                if(logger != null) {
                    logger.debug("###   戻るボタンクリックイベント   ###");
                }
                JalLoginTemplateActivity activity = (JalLoginTemplateActivity)this.fragment.requireActivity();
                activity.cancelLogin();
                return;
            }
            case 1: {
                String message = this.fragment.requireContext().getString(R.string.jl_tv_can_create_free_account_url);
                JalLoginTemplateActivity activity = (JalLoginTemplateActivity)this.fragment.requireActivity();
                activity.onClickLink(message);
                return;
            }
            case 2: {
                // A sheet left over from an earlier tap is dismissed first, so only one sheet is
                // on screen and the field points to the visible one.
                if(this.fragment.bottomSheetDialog != null) {
                    this.fragment.bottomSheetDialog.dismiss();
                }

                this.fragment.bottomSheetDialog = new BottomSheetDialog(this.fragment.requireContext());
                this.fragment.bottomSheetDialog.setContentView(((JalLoginTemplateActivity)this.fragment.requireActivity()).resolveDisplayId(R.layout.jl_fragment_passkey_pickup_bottom_sheet));
                // The button is looked up after setContentView, because before that call the sheet
                // has no such view.
                this.fragment.bottomSheetDialog.findViewById(R.id.btn_reconfirm_passkey).setOnClickListener(new LoginClickListener(this.fragment, 5));
                JalLoginTemplateActivity activity = (JalLoginTemplateActivity)this.fragment.requireActivity();
                activity.bindVariableTexts(this.fragment.bottomSheetDialog, R.layout.jl_fragment_passkey_pickup_bottom_sheet);
                this.fragment.bottomSheetDialog.show();
                return;
            }
            case 3: {
                PasskeyLoginFragment passkeyLoginFragment = this.fragment;
                passkeyLoginFragment.clickPasskeyLogin();
                return;
            }
            case 4: {
                PasskeyLoginFragment passkeyLoginFragment = this.fragment;
                JalLoginLogger logger = passkeyLoginFragment.logger;
                if(logger != null) {
                    logger.debug("###   JalLoginPasskeyFragment clickLoginWithoutPasskey   ###");
                }

                String message = "###   jmbIdEdit 3 : " + passkeyLoginFragment.jmbIdEdit.getText().toString();
                JalLoginLogger jmbIdLogger = passkeyLoginFragment.logger;
                if(jmbIdLogger != null) {
                    jmbIdLogger.debug(message);
                }
                // The progress dialog is stored on the fragment before the activity is asked to
                // show login without a passkey, using the ID as typed at click time.
                passkeyLoginFragment.progressDialog = new ProgressDialogFragment();
                passkeyLoginFragment.progressDialog.show(passkeyLoginFragment.getParentFragmentManager(), "JalLoginProgressDialogTag");
                JalLoginTemplateActivity activity = (JalLoginTemplateActivity)passkeyLoginFragment.requireActivity();
                String jmbId = passkeyLoginFragment.jmbIdEdit.getText().toString();
                activity.displayLoginWithoutPasskey(jmbId);
                return;
            }
            default:
                // Expects bottomSheetDialog to be set; only the sheet's own button is given this
                // code.
                this.fragment.bottomSheetDialog.dismiss();
        }
    }

    public LoginClickListener(PasskeyLoginFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
