package app.http;

import android.text.TextUtils;
import android.view.View;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;

/**
 * Handles clicks on the service OTP screen. Mode 0 cancels the login through the activity; any
 * other mode submits the entered code.
 */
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
                ServiceOtpFragment f = this.owner;
                String employeeNo = f.inputEdit.getText().toString();
                // Empty input shows an error and sends nothing.
                if (TextUtils.isEmpty(employeeNo)) {
                    f.showErrorDialog(f.getString(R.string.employee_login_empty_employee_no));
                    return;
                }
                // The dialog is stored on the fragment so its callbacks can hide it.
                f.progressDialog = new ProgressDialogFragment();
                f.progressDialog.show(f.getParentFragmentManager(), "JalLoginProgressDialogTag");
                ((JalLoginTemplateActivity) f.requireActivity()).postLoginCall(null, employeeNo, f.cookies, null, "login_serviceotp");
                return;

        }
    }
}
