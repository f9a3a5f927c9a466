/*
 * Screen with one input field and a notice that shows the mail address, or the phone number when
 * no address is set. State comes from saved state or arguments, with cookies stored as
 * SerialCookie and held as AppCookie objects. RiskOtpClickListener submits the input with the
 * cookie list, and the activity answers through LoginCallback. onLoginResult takes over the
 * returned cookie list and shows the message, while onBeforeReplace only closes the progress
 * dialog. A set error message is shown again on each onStart until it changes.
 */
package app.http;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.network.http.SerialCookie;

public class RiskOtpFragment extends Fragment implements LoginCallback {
    public EditText inputEdit;

    public ProgressDialogFragment progressDialog;
    public AlertDialog errorDialog;

    public String phoneNumber;
    public String mailAddress;
    public String errorMessage;
    public List cookies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; with neither, all fields stay null.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle == null) {
            return;
        }
        mailAddress = bundle.getString("argMailAddress");
        phoneNumber = bundle.getString("argPhoneNumber");
        errorMessage = bundle.getString("argErrorMessage");
        // The bundle must hold a list under argCookie; a missing list makes the loop throw
        // NullPointerException.
        ArrayList storedCookies = (ArrayList) bundle.getSerializable("argCookie");
        cookies = new ArrayList();
        for (Object storedCookie : storedCookies) {
            SerialCookie cookie = (SerialCookie) storedCookie;
            AppCookie appCookie = new AppCookie(
                    cookie.getRawValue(),
                    cookie.getHostName(),
                    cookie.getWillExpires());
            this.cookies.add(appCookie);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(((JalLoginTemplateActivity) requireActivity()).resolveDisplayId(R.layout.riskotp), container, false);
        // The back button uses mode 0 and the send button uses mode 1 of RiskOtpClickListener. The
        // focus and editor listeners use index 1 for this screen.
        mainLayout.findViewById(R.id.riskotp_back).setOnClickListener(new RiskOtpClickListener(this, 0));
        inputEdit = mainLayout.findViewById(R.id.riskotp_input);
        mainLayout.findViewById(R.id.riskotp_send_button).setOnClickListener(new RiskOtpClickListener(this, 1));
        inputEdit.setOnFocusChangeListener(new FocusListener(this, 1));
        inputEdit.setOnEditorActionListener(new EditorActionListener(this, 1));
        TextView mail = mainLayout.findViewById(R.id.riskotp_notice_mail);

        // An empty or null mail address falls back to the phone number. For example, mail "" with
        // a phone number set shows the phone number.
        String defaultAddress = TextUtils.isEmpty(mailAddress) ? phoneNumber : mailAddress;
        mail.setText(requireContext().getString(R.string.riskotp_notice_title_mail, defaultAddress));

        ((JalLoginTemplateActivity) requireActivity()).bindVariableTextsTo(R.layout.riskotp, mainLayout);
        return mainLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("argMailAddress", this.mailAddress);
        outState.putString("argPhoneNumber", this.phoneNumber);
        outState.putString("argErrorMessage", this.errorMessage);

        ArrayList sCookies = new ArrayList();
        // The cast requires every element to be AppCookie. onLoginResult swaps in the caller's
        // list, so callers must pass AppCookie lists too.
        if (this.cookies != null) {
            for (AppCookie cookie : (List<AppCookie>) this.cookies) {
                sCookies.add(cookie.toSerialCookie());
            }
        }
        outState.putSerializable("argCookie", sCookies);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A message restored in onCreate reopens the dialog after recreation.
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorDialog(this.errorMessage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dropped on stop so that onStart builds a fresh one.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
    }

    @Override
    public void onLoginResult(String errorTitle, String message, List cookies) {
        // The returned list replaces the current one, so the next submit sends those cookies. The
        // title is ignored, and the input is cleared for a new entry.
        this.cookies = cookies;
        inputEdit.setText("");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        showErrorDialog(message);
    }

    @Override
    public void onBeforeReplace() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The message is kept for saving and for onStart. An open dialog is closed first, and the user
     * can close the new one only with OK, which goes to DialogClickListener with index 1.
     */
    public void showErrorDialog(String message) {
        this.errorMessage = message;
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
        this.errorDialog = new AlertDialog.Builder(getContext())
                .setMessage(this.errorMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 1))
                .create();
        this.errorDialog.setCanceledOnTouchOutside(false);
        this.errorDialog.show();
    }
}
