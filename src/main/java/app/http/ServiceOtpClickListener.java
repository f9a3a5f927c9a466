/*
 * Click handler for the ServiceOtpFragment buttons, chosen by mode. Mode 0 cancels the login
 * through the activity. Any other mode reads the input and shows an error when it is empty.
 * Otherwise it opens a progress dialog and passes the input and the fragment's cookie list to
 * postLoginCall under the key "login_serviceotp".
 */
package app.http;

import android.text.TextUtils;
import android.view.View;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;

public final class ServiceOtpClickListener implements View.OnClickListener {
    public final int mode;
    public final ServiceOtpFragment owner;

    public ServiceOtpClickListener(ServiceOtpFragment owner, int idx) {
        this.mode = idx;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((JalLoginTemplateActivity) this.owner.requireActivity()).cancelLogin();
                return;
            default:
                ServiceOtpFragment fragment = this.owner;
                String employeeNo = fragment.inputEdit.getText().toString();
                if (TextUtils.isEmpty(employeeNo)) {
                    fragment.showErrorDialog(fragment.getString(R.string.employee_login_empty_employee_no));
                    return;
                }
                // The dialog is kept on the fragment because the fragment's onLoginResult or
                // onBeforeReplace dismisses it.
                fragment.progressDialog = new ProgressDialogFragment();
                fragment.progressDialog.show(fragment.getParentFragmentManager(), "JalLoginProgressDialogTag");
                ((JalLoginTemplateActivity) fragment.requireActivity()).postLoginCall(null, employeeNo, fragment.cookies, null, "login_serviceotp");
                return;

        }
    }
}
